/*
 * Holds one row of a list shown through AccountListAdapter. The constructor picks one of two
 * shapes for the row: an account row (item type, ACCOUNT_TYPE, account string) or a role row (item
 * type, server, role, level). String getters turn a null field into an empty string, and getRoles
 * turns a null list into an empty one, so none of these getters ever returns null. Role details
 * from the nested AccountListSubModel entries are attached separately through setRoles.
 */
package com.sdk.game.sdk.model;

import com.sdk.game.sdk.ui.adapter.AccountListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountListModel {
    /**
     * Numeric account type, kept apart from the enum field type. Neither constructor sets it, so
     * it stays 0 until setAccount_type is called.
     */
    private int account_type;

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * Defaults to false; only setShowLine changes it, since neither constructor touches it.
     */
    private boolean showLine;
    private List<AccountListSubModel> roles;

    public List<AccountListSubModel> getRoles() {
        // When roles was never set, each call builds a fresh empty list that is not stored, so
        // items added to the returned list are lost. Call setRoles to attach a list that persists.
        return null == roles ? new ArrayList<>() : roles;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    /**
     * One role entry inside roles. Like the outer class, every String getter maps null to an empty
     * string, while account_type defaults to 0.
     */
    public static class AccountListSubModel {
        private String account;
        private int account_type;
        private String level;
        private String role_name;
        private String server_name;
        private String user_id;

        public String getAccount() {
            return null == account ? "" : account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public int getAccount_type() {
            return account_type;
        }

        public void setAccount_type(int account_type) {
            this.account_type = account_type;
        }

        public String getLevel() {
            return null == level ? "" : level;
        }

        /**
         * The parameter is named role_level but the value is stored in level.
         */
        public void setLevel(String role_level) {
            this.level = role_level;
        }

        public String getRole_name() {
            return null == role_name ? "" : role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public String getServer_name() {
            return null == server_name ? "" : server_name;
        }

        public void setServer_name(String server_name) {
            this.server_name = server_name;
        }

        public String getUser_id() {
            return null == user_id ? "" : user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * 身份赋值
     */
    private AccountListAdapter.ACCOUNT_TYPE type;

    public void setRoles(List<AccountListSubModel> roles) {
        this.roles = roles;
    }

    public AccountListAdapter.ACCOUNT_TYPE getType() {
        return type;
    }

    public void setType(AccountListAdapter.ACCOUNT_TYPE type) {
        this.type = type;
    }

    /**
     * 区服，等级，角色
     */
    private String server;

    public String getServer() {
        return null == server ? "" : server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getLevel() {
        return null == level ? "" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRole() {
        return null == role ? "" : role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * level and role are filled only by the server/role/level constructor or their setters. For
     * account rows they stay null, so their getters return an empty string.
     */
    private String level;
    private String role;

    //////账号使用//////////////////
    private String account;


    public String getAccount() {
        return null == account ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private AccountListAdapter.ITEM_TYPE itemType;

    /**
     * Builds an account row. server, role and level stay null, so getServer, getRole and getLevel
     * return empty strings for it.
     */
    public AccountListModel(AccountListAdapter.ITEM_TYPE itemType, AccountListAdapter.ACCOUNT_TYPE type, String account) {
        this.itemType = itemType;
        this.account = account;
        this.type = type;
    }

    /**
     * Builds a role row; callers must pass server, role, level in that order. type and account
     * stay null, so getType returns null while getAccount returns an empty string.
     */
    public AccountListModel(AccountListAdapter.ITEM_TYPE itemType, String server, String role, String level) {
        this.itemType = itemType;
        this.role = role;
        this.server = server;
        this.level = level;
    }

    /**
     * Fixed at construction; there is no setter, so a row cannot switch between account and role
     * shape later.
     */
    public AccountListAdapter.ITEM_TYPE getItemType() {
        return itemType;
    }
}
