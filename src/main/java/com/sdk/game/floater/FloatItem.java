package com.sdk.game.floater;

import android.graphics.Bitmap;

/**
 * One entry of the floating menu: its title, colours, icon and the icon's size in pixels.
 */
public class FloatItem {

    public String title;
    public int titleColor;
    public int bgColor;
    public Bitmap icon;
    public String dotNum;
    public String url;
    public int w;
    public int h;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum, String url, int w, int h) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
        this.url = url;
        this.w = w;
        this.h = h;
    }

    public String getTitle() {
        return title;
    }
}
