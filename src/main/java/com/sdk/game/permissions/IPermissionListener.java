package com.sdk.game.permissions;

/**
 * Outcome of a permission request: the granted and denied names, then onDoneSignal once every
 * permission has an answer.
 */
public interface IPermissionListener {
    void onPermissionGranted(String... permissions);

    void onPermissionDenied(String... permissions);

    void onDoneSignal();
}
