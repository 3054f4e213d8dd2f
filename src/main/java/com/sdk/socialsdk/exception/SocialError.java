package com.sdk.socialsdk.exception;

public class SocialError extends Exception {

    public static final int CODE_COMMON_ERROR = 1;
    /** No platform could be made for the target: not configured, or the sdk not initialised. */
    public static final int CODE_NO_PLATFORM = 2;
    /** The platform's own sdk reported the error; the message is its message. */
    public static final int CODE_SDK_ERROR = 3;

    private final int mErrorCode;
    private final String mErrorMsg;

    public SocialError(String errorMsg) {
        this(CODE_COMMON_ERROR, errorMsg);
    }

    public SocialError(int errorCode, String errorMsg) {
        super(errorMsg);
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
