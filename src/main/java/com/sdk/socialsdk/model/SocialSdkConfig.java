package com.sdk.socialsdk.model;

import android.content.Context;

/**
 * The ids of the sign-in platforms. A platform left unset gets no platform object (see each
 * platform's Creator).
 */
public class SocialSdkConfig {

    private final String mAppName;
    private boolean mDebug;
    private boolean mFacebook;
    private String mGoogleAppId;
    private String mAppleId;
    private String mAppleUrl;
    private String mAppleLoginPrefix;
    private String mNaverId;
    private String mNaverKey;
    private String mNaverName;

    public SocialSdkConfig(Context context) {
        mAppName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public SocialSdkConfig setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    /**
     * Facebook reads its app id from the manifest (com.facebook.sdk.ApplicationId).
     */
    public SocialSdkConfig facebook(boolean enable) {
        mFacebook = enable;
        return this;
    }

    /**
     * appId is the server client id the ID token is requested for.
     */
    public SocialSdkConfig google(String appId) {
        mGoogleAppId = appId;
        return this;
    }

    /**
     * loginPrefix starts the redirect that carries the token once the web sign-in is done.
     */
    public SocialSdkConfig apple(String clientId, String redirectUri, String loginPrefix) {
        mAppleId = clientId;
        mAppleUrl = redirectUri;
        mAppleLoginPrefix = loginPrefix;
        return this;
    }

    public SocialSdkConfig naver(String clientId, String clientKey, String name) {
        mNaverId = clientId;
        mNaverKey = clientKey;
        mNaverName = name;
        return this;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isFacebook() {
        return mFacebook;
    }

    public String getGoogleAppId() {
        return mGoogleAppId;
    }

    public String getAppleId() {
        return mAppleId;
    }

    public String getAppleUrl() {
        return mAppleUrl;
    }

    public String getAppleLoginPrefix() {
        return mAppleLoginPrefix;
    }

    public String getNaverId() {
        return mNaverId;
    }

    public String getNaverKey() {
        return mNaverKey;
    }

    public String getNaverName() {
        return mNaverName;
    }
}
