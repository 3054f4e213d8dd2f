/*
 * Stand-in for the Unity engine's multi-window helper, which is not available here: resizable
 * windows are never allowed and multi-window mode is not tracked, so the activity pauses and
 * resumes the player in onPause/onResume.
 */
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {

    static boolean getAllowResizableWindow(Activity activity) {
        return false;
    }

    static void saveMultiWindowMode(Activity activity) {
    }

    static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return false;
    }
}
