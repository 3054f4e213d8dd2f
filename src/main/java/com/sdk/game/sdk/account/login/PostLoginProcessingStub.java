package com.sdk.game.sdk.account.login;

/**
 * Keeps the current PostLoginProcessing alive (its receiver and handler are held weakly) until it
 * has published the login result. Setting another one detaches the previous.
 */
public class PostLoginProcessingStub {

    private PostLoginProcessing mPostLoginProcessing;

    private PostLoginProcessingStub() {
    }

    private static class PostLoginProcessingStubHolder {
        private static final PostLoginProcessingStub instance_ = new PostLoginProcessingStub();
    }

    public static PostLoginProcessingStub getInstance() {
        return PostLoginProcessingStubHolder.instance_;
    }

    public void setPostLoginProcessing(PostLoginProcessing postLoginProcessing) {
        if (mPostLoginProcessing != null && mPostLoginProcessing != postLoginProcessing) {
            mPostLoginProcessing.detach();
        }
        mPostLoginProcessing = postLoginProcessing;
    }
}
