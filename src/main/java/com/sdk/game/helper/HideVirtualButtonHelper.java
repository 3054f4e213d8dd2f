/*
 * Builds an immersive full-screen flag mask from View's SYSTEM_UI_FLAG constants, read by name
 * through ReflectionHelper, and applies it by reflectively calling setSystemUiVisibility on the
 * given view.
 */
package com.sdk.game.helper;

import android.os.Build;
import android.util.Log;
import android.view.View;

/**
 * 隐藏虚拟按键
 */
public class HideVirtualButtonHelper {
  private static final String TAG = HideVirtualButtonHelper.class.getSimpleName();

  /**
   * The (int) cast unboxes the looked-up value, so a null lookup result throws
   * NullPointerException here, and this method does not catch it.
   */
  public static int getSystemUIFlagHideNavigation() {
    return (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
  }

  //隐藏底部虚拟按键
  public static void hide(View view) {
    // KITKAT is API 19. On older devices the method returns without touching the view.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        int uiOptions;
        try {
          // ORs six layout and visibility flags together. If any single lookup fails, no flags are
          // applied at all.
          uiOptions = (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION")
                | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN")
                | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION")
                | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN")
                | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY")
                | (int) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
          ReflectionHelper.invokeInstanceMethod(view,"setSystemUiVisibility",new Class[]{int.class},new Object[]{uiOptions});
        }catch (NullPointerException e) {
          Log.e(TAG, "#* EE: HideVirtualButton", e);
        }
    }
  }
}
