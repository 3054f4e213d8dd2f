package com.sdk.game.sdk.account.login;

/**
 * What one login attempt sends: account and password (type 1), a platform token and user id
 * (types 5 to 8), or a saved token (auto login). Types: 1 account, 4 guest, 5 Facebook, 6 Apple,
 * 7 Google, 8 Naver.
 */
public class LoginParametersHolder {
    public String mAccount;
    public String mPassword;
    public int mLoginType;
    public String mLoginToken;
    public String mLoginUserId;
}
