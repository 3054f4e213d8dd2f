package com.sdk.game.sdk.account;

import android.app.Activity;

import com.sdk.game.sdk.model.UserModel;

/**
 * The screen an AccountPresenter reports to.
 */
public interface IAccountView {

    boolean isActivityFinishing();

    void showLoading();

    void hideLoading();

    void showChangeAccountDialog();

    void setChangeAccountDialogText(String message);

    void hideChangeAccountDialog();

    /**
     * A guest account was bound; type is the login type it was bound to.
     */
    void guestBindAccount(int type, UserModel userModel);

    void showLoginSuccessView(int type, int code, String message, UserModel user);

    void showLoginFailedView(int type, int code, String message);

    Activity getActivity();
}
