/*
 * Hides the system navigation and status bars in immersive-sticky mode by setting a view's system
 * UI visibility flags. The `View` flag constants and the `setSystemUiVisibility` call are both
 * reached through `ReflectionHelper` by name, not referenced directly.
 */
package com.sdk.base;

import android.os.Build;
import android.util.Log;
import android.view.View;
import com.sdk.game.helper.ReflectionHelper;

/**
 * Hide virtual navigation button
 */

public class HideVirtualButtonHelper {

    private static final String TAG = HideVirtualButtonHelper.class.getSimpleName();

    /**
     * Reads `View.SYSTEM_UI_FLAG_HIDE_NAVIGATION` by name and unboxes it to an int; a null lookup
     * result fails the cast with `NullPointerException`.
     */
    public static int getSystemUIFlagHideNavigation() {
        return (int) ReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
    }

    public static void hide(View anchorView) {
        // Below KitKat the method returns without touching the view.
        boolean hideVirtualButton = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (hideVirtualButton) {
            try {
                // ORs six layout, fullscreen, navigation and immersive-sticky flags into one mask.
                // A null result from any lookup makes its int cast throw `NullPointerException`,
                // and then no flag is applied.
                int code = (int) ReflectionHelper.getConstantValue(View.class,
                        "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION")
                        | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN")
                        | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION")
                        | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN")
                        | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY")
                        | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE") ;
                ReflectionHelper.invokeInstanceMethod(anchorView, "setSystemUiVisibility",
                        new Class[]{int.class}, new Object[]{code});
            } catch (NullPointerException e) {
                // Only `NullPointerException` is caught and logged; other failures propagate.
                Log.e(TAG, "#* EE: HideVirtualButton", e);
            }
        }
    }

}
