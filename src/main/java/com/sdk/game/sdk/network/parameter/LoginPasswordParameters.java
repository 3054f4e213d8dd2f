/*
 * Holds an account name, a password and a maintenance flag for password login, all set once by the
 * constructor.
 */
package com.sdk.game.sdk.network.parameter;

public class LoginPasswordParameters {
    private String mAccount;
    private String mPassword;
    private  boolean  maintenance;

    public boolean isMaintenance() {
        return maintenance;
    }

    public LoginPasswordParameters(String account, String password,boolean maintenance) {
        this.mAccount = account;
        this.mPassword = password;
        this.maintenance = maintenance;
    }

    /**
     * Values come back unchanged, so null or empty input reaches the caller just as it was passed.
     */
    public String getAccount() {
        return mAccount;
    }

    public String getPassword() {
        return mPassword;
    }
}
