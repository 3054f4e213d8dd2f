/*
 * A share's content: its type is fixed at construction and picks the AbsPlatform method that
 * handles it. Title, summary and target URL are optional and can be set later.
 */
package com.sdk.socialsdk.model;

public class ShareObj {

    /**
     * Values 60 to 66, one for each of AbsPlatform's seven share methods.
     */
    public static final int SHARE_TYPE_TEXT = 60;
    public static final int SHARE_TYPE_OPEN_APP = 61;
    public static final int SHARE_TYPE_IMAGE = 62;
    public static final int SHARE_TYPE_MUSIC = 63;
    public static final int SHARE_TYPE_VIDEO = 64;
    public static final int SHARE_TYPE_WEB = 65;
    public static final int SHARE_TYPE_APP = 66;

    /**
     * One of the SHARE_TYPE constants; any other value makes AbsPlatform.share do nothing.
     */
    private final int mType;
    private String mTitle;
    private String mSummary;
    private String mTargetUrl;

    public ShareObj(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }
}
