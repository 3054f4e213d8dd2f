package com.sdk.game.network;

/**
 * Paths of the SDK server, relative to the config's api_url.
 */
public class Api {
    public static final String INIT = "sdk/init";
    public static final String LOCATION = "sdk/location";

    public static final String LOGIN = "user/login";
    public static final String LOGIN_TOKEN = "user/login_token";
    public static final String LOGIN_GUEST = "user/login_guest";
    public static final String REGISTER = "user/register";
    public static final String LOGIN_FACEBOOK = "user/login_facebook";
    public static final String LOGIN_GOOGLE = "user/login_google";
    public static final String LOGIN_APPLE = "user/login_apple";
    public static final String LOGIN_NAVER = "user/login_naver";
    public static final String LOGOUT = "user/logout";
    public static final String BIND = "user/bind";
    public static final String BIND_THIRD = "user/bind_third";
    public static final String ACCOUNT_LIST = "user/account_list";
    public static final String USER_ACTIVE_STATE = "user/active_state";
    public static final String FIREBASE_TOKEN = "user/firebase_token";
    public static final String DELETE_ACCOUNT = "user/delete";
    public static final String CANCEL_DELETE_ACCOUNT = "user/cancel_delete";

    public static final String REPORT = "role/report";

    public static final String ORDER = "pay/order";
    public static final String VERIFY_PAY = "pay/verify";
}
