/*
 * Holds one user's session state: token, account, password, sign-up and guest flags, deleted and
 * recoverable flags, a retained-day count, a login type and a list of roles. String getters turn
 * null into an empty string. Login status is derived from the token alone, so a model built with
 * the no-argument constructor reads as logged out until setToken is given a non-empty value.
 */
package com.sdk.game.sdk.model;

import java.util.List;

public class UserModel {
    /**
     * Static and not final, so one value is shared by all instances and can be reassigned at run
     * time.
     */
    public static String USER_SAVE_KEY = "SdkUserInfoSave";

    private boolean recoverable;

    public boolean isRecoverable() {
        return recoverable;
    }

    /**
     * Read through isRegister, which is true only for exactly 1; any other value, such as 0 or 2,
     * counts as not registered.
     */
    private int is_signup;

    public int getIs_signup() {
        return is_signup;
    }

    /**
     * Read through isGuest, which is true only for exactly 1.
     */
    private int tourist;

    public int getTourist() {
        return tourist;
    }

    public void setRecoverable(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public UserModel() {
    }

    public boolean isRegister() {
        return is_signup == 1;
    }

    /**
     * Reached through setRetainDay and getRetainDay; toString prints it as retain_day.
     */
    private int days;

    public void setRetainDay(int retainDay){
        this.days = retainDay;
    }
    public int getRetainDay() {
        return days;
    }

    public boolean isGuest() {
        return tourist == 1;
    }

    public void setTourist(int tourist) {
        this.tourist = tourist;
    }

    public void setIs_signup(int is_signup) {
        this.is_signup = is_signup;
    }

    private int loginType;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String token;
    private String account;
    private String password;

    /**
     * Sets only the token, so account and password stay null and read back as empty strings.
     */
    public UserModel(String token) {
        this.token = token;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDisplayName() {
        return getAccount();
    }

    /**
     * Uses getToken, so a null token gives length 0 and false instead of throwing; any non-empty
     * token, even one space, counts as logged in.
     */
    public boolean isLogined() {
        return this.getToken().length() > 0;
    }

    /**
     * Has no default list, so getRoles returns null until setRoles is called.
     */
    private List<RolesDTO> roles;

    public List<RolesDTO> getRoles() {
        return roles;
    }

    public void setRoles(List<RolesDTO> roles) {
        this.roles = roles;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset strings show as null here even though their getters
        // return empty strings.
        return "UserModel{" +
                "token='" + token + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", guest=" + is_signup +
                ", loginType=" + loginType +
                ", retain_day=" + days +
                ", deleted=" + deleted +
                ", recoverable=" + recoverable +
                ", roles=" + roles +
                '}';
    }

    /**
     * Unlike the outer class, these getters return null for unset fields, and the numbers are
     * boxed Integers, so unboxing an unset one throws NullPointerException.
     */
    public static class RolesDTO {
        private Integer gender;
        private Integer level;
        private Integer power;
        private String role_name;
        private String server_name;

        public Integer getGender() {
            return gender;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public Integer getPower() {
            return power;
        }

        public void setPower(Integer power) {
            this.power = power;
        }

        public String getRoleName() {
            return role_name;
        }

        public void setRoleName(String roleName) {
            this.role_name = roleName;
        }

        public String getServerName() {
            return server_name;
        }

        public void setServerName(String serverName) {
            this.server_name = serverName;
        }

        @Override
        public String toString() {
            return "RolesDTO{" +
                    "gender=" + gender +
                    ", level=" + level +
                    ", power=" + power +
                    ", roleName='" + role_name + '\'' +
                    ", serverName='" + server_name + '\'' +
                    '}';
        }
    }
}
