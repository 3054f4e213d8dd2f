package com.sdk.game.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sdk.game.permissions.dispatcher.PermissionRequest;
import com.sdk.game.util.DynamicResource;

/**
 * Receives the outcome of one permission request and hands it to the listener; shows the
 * rationale dialog when the system asks for one.
 */
public class PermissionTarget {

    private final IPermissionListener mListener;

    public PermissionTarget(IPermissionListener listener) {
        mListener = listener;
    }

    public void showRationale(Context context, PermissionRequest permissionRequest) {
        showRationaleDialog(context, DynamicResource.string(context, "xmsdk_permission_rationale"), permissionRequest);
    }

    protected void showRationaleDialog(Context context, int resId, final PermissionRequest permissionRequest) {
        new AlertDialog.Builder(context)
                .setMessage(resId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.cancel();
                    }
                })
                .show();
    }

    public void onPermissionGranted(String... permission) {
        mListener.onPermissionGranted(permission);
    }

    public void onPermissionDenied(String... permission) {
        mListener.onPermissionDenied(permission);
    }

    /**
     * A permission the user will not be asked for again counts as denied.
     */
    public void onNeverAskAgain(String... permission) {
        mListener.onPermissionDenied(permission);
    }

    public void onDoneSignal() {
        mListener.onDoneSignal();
    }
}
