package com.sdk.game.sdk.account.login;

import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.user.AppleUser;
import com.sdk.socialsdk.model.user.FacebookUser;
import com.sdk.socialsdk.model.user.GoogleUser;
import com.sdk.socialsdk.model.user.NaverUser;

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

    /**
     * The login for a social platform's result. The branch is chosen by the target, not by the
     * result, so the target recorded when the login started must match the user class cast below.
     * A mismatch throws ClassCastException.
     */
    public static LoginParametersHolder fromSocial(int target, LoginResult result) {
        LoginParametersHolder parameters = new LoginParametersHolder();
        // social targets: 36 Facebook, 37 Google, 38 Apple, 39 Naver
        if (target == 36) {
            parameters.mLoginType = 5;
            parameters.mLoginUserId = ((FacebookUser) result.getBaseUser()).getUserId();
            parameters.mLoginToken = ((FacebookUser) result.getBaseUser()).getToken();
        } else if (target == 37) {
            parameters.mLoginType = 7;
            parameters.mLoginToken = ((GoogleUser) result.getBaseUser()).getToken();
            parameters.mAccount = ((GoogleUser) result.getBaseUser()).getAccount();
        } else if (target == 38) {
            parameters.mLoginType = 6;
            parameters.mLoginToken = ((AppleUser) result.getBaseUser()).getToken();
        } else if (target == 39) {
            parameters.mLoginType = 8;
            parameters.mLoginToken = ((NaverUser) result.getBaseUser()).getToken();
        }
        return parameters;
    }
}
