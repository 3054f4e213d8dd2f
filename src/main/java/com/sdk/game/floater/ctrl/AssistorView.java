/*
 * Image button whose background is a drawable loaded by name through DynamicResource, using
 * strings taken from an AssistorViewParameters. The constructor loads a normal and an expanded
 * drawable and then shows the normal one. The one-argument setter reloads the normal drawable from
 * a new path before showing it. The static Place field records a side (none, left or right); it is
 * shared by all instances and reset to NONE whenever one is constructed.
 */
package com.sdk.game.floater.ctrl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageButton;

import com.sdk.game.floater.parameters.AssistorViewParameters;
import com.sdk.game.util.DynamicResource;

public class AssistorView extends AppCompatImageButton {

    private Context mContext = null;
    private Drawable mNormalIconDrawable = null;
    private Drawable mExpandedIconDrawable = null;

    public static Place mPlace = Place.NONE;

    public AssistorView(Context context, AssistorViewParameters assistorViewParameters) {
        super(context);

        mContext = context;
        mPlace = Place.NONE;

        loadNormalIconDrawable(assistorViewParameters.getNormalIcon(), assistorViewParameters.getSelectedIcon());
        loadExpandedIconDrawable(assistorViewParameters.getExpandedIcon(), assistorViewParameters.getSelectedExpandedIcon());

        // Both loads must finish before this call, since it applies whatever mNormalIconDrawable
        // holds at that moment.
        setNormalBackgroundDrawable();

    }

    private void loadNormalIconDrawable(String normalIconImage, String selectedIconImage) {

        mNormalIconDrawable = DynamicResource.getDrawable(mContext.getApplicationContext(), normalIconImage);

    }

    private void loadExpandedIconDrawable(String expandedIconImage, String selectedExpandedIconImage) {

        mExpandedIconDrawable = DynamicResource.getDrawable(mContext.getApplicationContext(), expandedIconImage);

    }

    public void setNormalBackgroundDrawable() {
        setBackgroundDrawable(mNormalIconDrawable);
    }

    /**
     * Replaces the stored normal drawable and shows it at once; the expanded drawable is left as
     * it was.
     */
    public void setNormalBackgroundDrawable(String path) {
        loadNormalIconDrawable(path, "");
        setNormalBackgroundDrawable();
    }

    public enum Place {
        NONE, LEFT, RIGHT
    }

}
