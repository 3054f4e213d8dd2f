package com.sdk.game.network;

/**
 * Result of a request, called on the main thread. errorCode is the server's code, or -1 when the
 * request or its answer failed.
 */
public interface ResultCallback<T> {

    void onSuccess(T response);

    void onError(int errorCode, String errorMsg);
}
