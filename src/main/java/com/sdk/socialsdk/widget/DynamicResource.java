package com.sdk.socialsdk.widget;

import android.content.Context;

/**
 * Looks resources up by name in the app package, as com.sdk.game.util.DynamicResource does.
 */
public class DynamicResource {

    public static int string(Context context, String name) {
        return com.sdk.game.util.DynamicResource.string(context, name);
    }

    public static String getString(Context context, String name) {
        return com.sdk.game.util.DynamicResource.getString(context, name);
    }
}
