/*
 * Puts a 50dp logo on the activity's decor view, centred vertically at the left or right edge.
 * Each tap on the logo opens or folds a FloatMenuView strip beside it. The strip is built afresh
 * on every opening and removed on every close, so a non-null mMenuView is the only sign that it is
 * open. Builder collects the look and the items, and showWithListener builds and shows in one
 * step. All calls change views of that activity, so they belong on its UI thread.
 */
package com.sdk.game.sdk.floater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.game.floater.FloatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating logo over the activity's window, at the left or right edge. Tapping the logo opens
 * the strip of items (FloatMenuView) beside it; hide() folds the strip back, destroyFloat()
 * removes the logo.
 */
public class FloatLogoMenu {

    /**
     * Values for defaultLocation; getGravity and openMenu treat any value other than RIGHT as the
     * left side.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * Whether the strip was last drawn for the right side; FloatMenuView keeps it in step.
     */
    public static boolean isReverse = false;

    private final Activity mActivity;
    private final Bitmap mLogo;
    private final boolean mCircleBg;
    private final boolean mDrawNum;
    private final Drawable mBgLeft;
    private final Drawable mBgRight;
    private final List<FloatItem> mItems;
    private final int mLocation;
    private final FloatMenuView.OnMenuClickListener mListener;

    private ImageView mLogoView;
    private FloatMenuView mMenuView;
    /**
     * True while the logo is attached; hide leaves it set, and only destroyFloat clears it.
     */
    private boolean mShow;

    private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        mActivity = builder.mActivity;
        mLogo = builder.mLogo;
        mCircleBg = builder.mCircleBg;
        mDrawNum = builder.mDrawNum;
        mBgLeft = builder.mBgLeft;
        mBgRight = builder.mBgRight;
        mItems = builder.mItems;
        mLocation = builder.mLocation;
        mListener = listener;
    }

    /**
     * Rounds to the nearest pixel: 50dp at density 2.75 gives 137.5 + 0.5 = 138.0, cast to 138.
     */
    public static int dp2Px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private ViewGroup getRoot() {
        // The decor view is a FrameLayout, which is why both views are added with
        // FrameLayout.LayoutParams.
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }

    private int getGravity() {
        // For example, RIGHT gives CENTER_VERTICAL | RIGHT, so the logo and the strip share the
        // same edge point.
        return Gravity.CENTER_VERTICAL | (mLocation == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
    }

    public void show() {
        // A second call would otherwise add the attached logo again, which ViewGroup.addView
        // rejects with IllegalStateException.
        if (mShow) {
            return;
        }
        if (mLogoView == null) {
            mLogoView = new ImageView(mActivity);
            mLogoView.setImageBitmap(mLogo);
            mLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap toggles: with no strip it opens one, and with an open strip it folds
                    // it.
                    if (mMenuView == null) {
                        openMenu();
                    } else {
                        hide();
                    }
                }
            });
        }
        int size = dp2Px(50, mActivity);
        getRoot().addView(mLogoView, new FrameLayout.LayoutParams(size, size, getGravity()));
        mShow = true;
    }

    public boolean isShow() {
        return mShow;
    }

    private void openMenu() {
        boolean right = mLocation == RIGHT;
        mMenuView = new FloatMenuView.Builder(mActivity)
                .setFloatItems(mItems)
                .setStatus(right ? FloatMenuView.STATUS_RIGHT : FloatMenuView.STATUS_LEFT)
                .setCircleBg(mCircleBg)
                .drawNum(mDrawNum)
                .create();
        // The side and the background follow mLocation, which is fixed when the menu is built; the
        // background may be null if the builder never set it.
        mMenuView.setBackground(right ? mBgRight : mBgLeft);
        mMenuView.setOnMenuClickListener(mListener);
        ViewGroup root = getRoot();
        // The strip is added after the logo, so without the bringToFront below it would be drawn
        // above the logo.
        root.addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, getGravity()));
        // The logo sits over the strip's inner end.
        mLogoView.bringToFront();
    }

    /**
     * Folds the strip away; the logo stays.
     */
    public void hide() {
        // The null check makes repeated calls harmless, and clearing the field lets the next tap
        // open the strip again.
        if (mMenuView != null) {
            getRoot().removeView(mMenuView);
            mMenuView = null;
        }
    }

    public void destroyFloat() {
        // The strip is folded first so no view is left on the decor view; clearing mShow lets a
        // later show build a new logo.
        hide();
        if (mLogoView != null) {
            getRoot().removeView(mLogoView);
            mLogoView = null;
        }
        mShow = false;
    }

    /**
     * Each setter returns the builder for chaining; unset values stay null or false, with an empty
     * item list and LEFT as defaults.
     */
    public static class Builder {
        private Activity mActivity;
        private Bitmap mLogo;
        private boolean mCircleBg;
        private boolean mDrawNum;
        private Drawable mBgLeft;
        private Drawable mBgRight;
        private List<FloatItem> mItems = new ArrayList<>();
        private int mLocation = LEFT;

        public Builder withActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            mLogo = logo;
            return this;
        }

        public Builder drawCircleMenuBg(boolean circleBg) {
            mCircleBg = circleBg;
            return this;
        }

        public Builder setBgDrawableLeft(Drawable drawable) {
            mBgLeft = drawable;
            return this;
        }

        public Builder setBgDrawableRight(Drawable drawable) {
            mBgRight = drawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> items) {
            mItems = items;
            return this;
        }

        public Builder defaultLocation(int location) {
            mLocation = location;
            return this;
        }

        public Builder drawRedPointNum(boolean drawNum) {
            mDrawNum = drawNum;
            return this;
        }

        /**
         * The menu is built and shown at once, so the activity must already be set.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            FloatLogoMenu menu = new FloatLogoMenu(this, listener);
            menu.show();
            return menu;
        }
    }
}
