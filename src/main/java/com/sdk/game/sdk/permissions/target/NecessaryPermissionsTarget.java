/*
 * A permission target that counts outcomes for the necessary permissions and fires onDoneSignal
 * once one has been reported for each. setDoneSignal starts a background thread that waits on a
 * latch sized to the permission count. Each granted, denied or never-ask-again callback counts the
 * latch down once per permission it names, then passes on to the parent class. setPermissions
 * records the names onto which verifyPermissions maps result codes by position.
 */
package com.sdk.game.sdk.permissions.target;

import android.content.Context;

import com.sdk.game.permissions.IPermissionListener;
import com.sdk.game.permissions.PermissionTarget;
import com.sdk.game.permissions.PermissionUtils;
import com.sdk.game.permissions.dispatcher.PermissionRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 基本权限请求对象
 */

public class NecessaryPermissionsTarget extends PermissionTarget{
    private static final String TAG = NecessaryPermissionsTarget.class.getSimpleName();

    private CountDownLatch mDoneSignal;

    private String[] mPermissions;

    public NecessaryPermissionsTarget(IPermissionListener listener){
        super(listener);
    }

    public void setDoneSignal(final int count) {
        //确保子线程已创建mDoneSignal
        final CountDownLatch localDoneSignal = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {//放入子线程运行,防止阻塞UI
                try {
                    mDoneSignal = new CountDownLatch(count);

                    localDoneSignal.countDown();
                    // Waits off the UI thread. With a count of 3 it returns after three countDown
                    // calls, from any mix of the three callbacks.
                    mDoneSignal.await();//调用Countdown()函数减至零返回

                    if(mDoneSignal.getCount() == 0)
                        onDoneSignal();

                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        try {
            localDoneSignal.await();
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setPermissions(String[] permissions) {
        // The copy keeps later changes to the caller's array from shifting the index mapping.
        mPermissions = permissions.clone();
    }

    /**
     * 权限列表与授权结果转换为MAP对象
     * @param grantResults 授权结果
     * @return Map
     */
    public Map<String, Integer> verifyPermissions(int[] grantResults) {
        Map<String, Integer> permissionMap = new HashMap<>();
        // mPermissions is indexed by result position, so grantResults must be no longer than the
        // permissions last set.
        for (int i = 0; i < grantResults.length; i++) {
            //授权结果转换为1(已授权)或0(未授权)
            int granted = PermissionUtils.verifyPermissions(grantResults[i]) ? 1 : 0;
            //放入MAP集合中
            permissionMap.put(mPermissions[i], granted);
        }

        return permissionMap;
    }

    @Override
    public void showRationale(final Context context, final PermissionRequest permissionRequest){
        super.showRationale(context, permissionRequest);
    }

    @Override
    protected void showRationaleDialog(final Context context, final int resId, final PermissionRequest permissionRequest){
        super.showRationaleDialog(context, resId, permissionRequest);
    }

    @Override
    public void onPermissionDenied(String... permission) {
        for (String s : permission) {
            // One count per permission named in this call; the loop variable itself is not used.
            mDoneSignal.countDown();
        }

        super.onPermissionDenied(permission);
    }

    @Override
    public void onPermissionGranted(String... permission) {
        for (String s : permission) {
            mDoneSignal.countDown();
        }

        super.onPermissionGranted(permission);
    }

    @Override
    public void onNeverAskAgain(String... permission) {
        for (String s : permission) {
            mDoneSignal.countDown();
        }

        super.onNeverAskAgain(permission);
    }
}
