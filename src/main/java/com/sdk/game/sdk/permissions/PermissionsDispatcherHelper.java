/*
 * Drives the request for a fixed set of necessary runtime permissions and sends the system's
 * answer back to a listener. getNecessaryPermissionsWithCheck stores the target under one request
 * code in a static map of weak references. It reports permissions already held as granted. For the
 * rest it either hands a rationale request to the target or asks the system through the support
 * library by reflection. onRequestPermissionsResult must receive the result for that code: it
 * finds the target again, splits the results into granted and denied, and reports denials as
 * never-ask-again when no rationale would be shown. A new call replaces the stored target, so only
 * one can be pending.
 */
package com.sdk.game.sdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sdk.game.permissions.PermissionUtils;
import com.sdk.game.sdk.permissions.request.NecessaryPermissionsRequest;
import com.sdk.game.sdk.permissions.target.NecessaryPermissionsTarget;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 帮助类
 */

public class PermissionsDispatcherHelper {
    /**
     * Checked on every call; its length also sets how many outcomes the target's done signal waits
     * for.
     */
    public static final String[] PERMISSION_NECESSARY = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    private static final int REQUEST_BASE = 75;

    /**
     * The only request code handled here (75 + 1 = 76); onRequestPermissionsResult ignores results
     * with any other code.
     */
    private static final int REQUEST_NECESSARY = REQUEST_BASE + 1;

    /**
     * Keyed by request code and held weakly, so the helper does not keep a target alive; if the
     * target is collected before the result arrives, the result is dropped.
     */
    private static ConcurrentHashMap<Integer, WeakReference<Object>> mMap = new ConcurrentHashMap<>();

    private static final String TAG = PermissionsDispatcherHelper.class.getSimpleName();

    /**
     * 权限检测函数，针对Support库使用
     * @return boolean
     */
    public static boolean hasCheckSelfPermission(){
        try{
            Class<?> checkerClass = Class.forName("android.support.v4.content.PermissionChecker");
            Method checkMethod = checkerClass.getMethod("checkSelfPermission", Context.class, String.class);

            // getMethod throws rather than returning null when the method is absent, so reaching
            // this line means the method exists.
            return checkMethod != null;
        }catch (ClassNotFoundException | NoSuchMethodException | RuntimeException ignored){
            return false;
        }
    }

    /**
     * 权限请求函数，针对Support库使用
     *
     * @param activity Activity
     * @param permissions String
     * @param requestCode int
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // The call goes through reflection, so the support library is not a hard dependency. Any
        // failure is printed and answered as a denial of every permission, so the target still
        // hears an outcome for each.
        try{
            Class<?> compatClass = Class.forName("android.support.v4.app.ActivityCompat");
            Method requestMethod = compatClass.getMethod("requestPermissions", Activity.class, String[].class, int.class);
            requestMethod.invoke(null, activity, permissions, requestCode);
        }catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            // One denied entry per requested permission keeps the array the same length as the
            // target's stored permission list, so verifyPermissions can pair them by position.
            int[] denied = new int[permissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            onRequestPermissionsResult(activity, requestCode, denied);
        }
    }

    private PermissionsDispatcherHelper() {
    }

    public static void getNecessaryPermissionsWithCheck(final Activity activity, NecessaryPermissionsTarget necessaryListener) {
        // Must be stored before any request starts, because onRequestPermissionsResult finds the
        // target only through this map.
        mMap.put(REQUEST_NECESSARY, new WeakReference<Object>(necessaryListener));
        //过滤需要授权的列表
        necessaryListener.setDoneSignal(PERMISSION_NECESSARY.length);
        // Copied into a list so that held permissions can be removed while iterating; each removal
        // counts down the target's done signal once through onPermissionGranted. Example: with two
        // of the three already held, one count is left for the system result.
        List<String> checkPermissionList = new LinkedList<>();
        Collections.addAll(checkPermissionList, PERMISSION_NECESSARY);
        Iterator<String> iterator = checkPermissionList.iterator();
        while (iterator.hasNext()){
            String permission = iterator.next();
            if(PermissionUtils.hasSelfPermissions(activity, permission)) {
                iterator.remove();
                necessaryListener.onPermissionGranted(permission);
            }
        }

        // When every permission is already held, nothing is requested, and the three grants above
        // have already brought the done signal to zero.
        if(checkPermissionList.size() > 0) {
            String[] allNeededPermissions = checkPermissionList.toArray(new String[0]);
            // Stored on the target so that the order of grantResults can later be mapped back to
            // these names.
            necessaryListener.setPermissions(allNeededPermissions);
            // When a rationale is due, the request is deferred to NecessaryPermissionsRequest,
            // which carries the same request code so its result reaches
            // onRequestPermissionsResult.
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, allNeededPermissions)) {
                necessaryListener.showRationale(activity, new NecessaryPermissionsRequest(activity, necessaryListener, allNeededPermissions, REQUEST_NECESSARY));
            } else {
                requestPermissions(activity, allNeededPermissions, REQUEST_NECESSARY);
            }
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_NECESSARY){
            NecessaryPermissionsTarget target = null;
            WeakReference<Object> weakReference = mMap.get(REQUEST_NECESSARY);
            if(weakReference != null) {
                Object obj = weakReference.get();
                // The instanceof test also fails for a null from a cleared reference, so target
                // stays null and nothing is reported.
                if (obj instanceof NecessaryPermissionsTarget)
                    target = (NecessaryPermissionsTarget) obj;
            }

            if(target != null) {
                List<String> denyPermissionList = new LinkedList<>();
                List<String> grantPermissionList = new LinkedList<>();
                // Result codes become 1 for granted and 0 for not, keyed by the names last given
                // to setPermissions.
                final Map<String, Integer> permissionMap = target.verifyPermissions(grantResults);
                for (final Map.Entry<String, Integer> entry : permissionMap.entrySet()) {
                    // 0 表示未授权
                    if (entry.getValue() == 0) {
                        denyPermissionList.add(entry.getKey());
                    } else {
                        grantPermissionList.add(entry.getKey());
                    }
                }

                if (grantPermissionList.size() > 0) {
                    target.onPermissionGranted(grantPermissionList.toArray(new String[0]));
                }

                if (denyPermissionList.size() > 0) {
                    String[] removePermissions = denyPermissionList.toArray(new String[0]);
                    // The denied subset replaces the target's stored list, so the results of a
                    // later retry line up with it by position.
                    target.setPermissions(removePermissions);
                    // A false rationale after a denial is taken as the user having chosen not to
                    // be asked again, which is reported as never-ask-again; otherwise it is a
                    // plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, removePermissions)) {
                        target.onNeverAskAgain(removePermissions);
                    } else {
                        target.onPermissionDenied(removePermissions);
                    }
                }
            }
        }
    }
}
