package com.sdk.socialsdk.widget;

import android.content.Context;

/**
 * Looks resources up by name in the app package.
 */
public class DynamicResource {

    public static int string(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(string(context, name));
    }
}
