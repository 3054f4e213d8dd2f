/*
 * Bundles a Google login token, the account string and a maintenance flag for a login request.
 */
package com.sdk.game.sdk.network.parameter;

public class LoginGoogleParameters {
    private String mLoginToken;//token
    private String mAccount;
    private  boolean  maintenance;

    public boolean isMaintenance() {
        return maintenance;
    }

    /**
     * The constructor is the only writer. The getters return the stored values as given, including
     * null.
     */
    public LoginGoogleParameters(String token, String account,boolean maintenance) {
        this.mLoginToken = token;
        this.mAccount = account;
        this.maintenance = maintenance;
    }

    public String getAccount() {
        return mAccount;
    }


    public String getLoginToken() {
        return mLoginToken;
    }
}
