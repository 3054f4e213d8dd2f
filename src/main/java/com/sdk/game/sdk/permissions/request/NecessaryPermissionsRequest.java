package com.sdk.game.sdk.permissions.request;

import android.app.Activity;

import com.sdk.game.permissions.dispatcher.PermissionRequest;
import com.sdk.game.sdk.permissions.target.NecessaryPermissionsTarget;

import java.lang.ref.WeakReference;

/**
 * The necessary permissions held back for the rationale dialog: proceed asks the system for them
 * (the answer comes back through PermissionsDispatcherHelper.onRequestPermissionsResult), cancel
 * reports them denied.
 */
public class NecessaryPermissionsRequest implements PermissionRequest {

    private final WeakReference<Activity> mActivity;
    private final NecessaryPermissionsTarget mTarget;
    private final String[] mPermissions;
    private final int mRequestCode;

    public NecessaryPermissionsRequest(Activity activity, NecessaryPermissionsTarget target, String[] permissions, int requestCode) {
        mActivity = new WeakReference<>(activity);
        mTarget = target;
        mPermissions = permissions;
        mRequestCode = requestCode;
    }

    @Override
    public void proceed() {
        Activity activity = mActivity.get();
        if (activity != null) {
            activity.requestPermissions(mPermissions, mRequestCode);
        }
    }

    @Override
    public void cancel() {
        mTarget.onPermissionDenied(mPermissions);
    }
}
