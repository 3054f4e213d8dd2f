package com.sdk.game.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Resource ids looked up by name in the app package, so the SDK code needs no R class. A missing
 * name gives 0.
 */
public class DynamicResource {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int mipmap(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int drawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int style(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int color(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int string(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        return context.getString(string(context, name));
    }

    /**
     * Looks the name up among the drawables first, then among the mipmaps.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = drawable(context, name);
        if (id == 0) {
            id = mipmap(context, name);
        }
        return AppCompatResources.getDrawable(context, id);
    }
}
