/*
 * Callback reporting whether a user is active, or a failure with code and message.
 */
package com.sdk.game.sdk.listener;

public interface UserActiveStateLister {
	void onSuccess(boolean isActive);
	void onFail(int code, String msg);
}
