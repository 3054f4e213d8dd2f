package com.sdk.game.sdk.listener;

/**
 * Callback for a location query: onSuccess gets the location, and onFail gets a code and a
 * message.
 */
public interface LocationLister {
	void onSuccess(String location);
	void onFail(int code, String msg);
}
