/*
 * Shows a full-screen, centred loading dialog whose inflated layout holds a spinning image. Views
 * are bound in onCreate, which runs on the first show, so the animation methods need the dialog to
 * have been shown before. show adds the window without focus, runs the virtual-button helper on
 * the decor view, and only then allows focus. A back-key press is forwarded to the listener before
 * the default dialog handling.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.util.DynamicResource;

public class LoadingProgress2 extends Dialog {

    private static final String TAG = LoadingProgress2.class.getSimpleName();

    /**
     * Receives back-key presses; onKeyDown calls it without checking for null.
     */
    private LoadingProgressListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mContentView;
    private AnimationDrawable mAnimationDrawable;
    private ImageView mIvCircle;
    private TextView mTvContent;

    public LoadingProgress2(Context context, int themeResId, LoadingProgressListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mListener = listener;
        this.mInflater = LayoutInflater.from(context);
    }


    /**
     * 开始动画
     */
    public void startAnimation() {
        // Needs mIvCircle from onCreate. A fresh rotation is created per call, and starting it
        // replaces any animation already on the view.
        mIvCircle.startAnimation(rotateAnimation());
    }

    public void stopAnimation() {
        mIvCircle.clearAnimation();
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window  != null) {
            // Keeps the window from taking focus while it is added; the flag is cleared again
            // after the helper has processed the decor view.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window  != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mInflater.inflate(
                DynamicResource.layout(mContext, "xmsdk_loading_progress2"), null);
        setContentView(mContentView);

        Window window = getWindow();
        if (window  != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // MATCH_PARENT in both directions with CENTER gravity makes the window cover the whole
            // screen, so where the spinner appears is decided by the inflated layout.
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // Looked up on the inflated view, so these lookups must stay after the inflate call above.
        mIvCircle = mContentView.findViewById(DynamicResource.id(mContext, "ivCircle"));
        mTvContent = mContentView.findViewById(DynamicResource.id(mContext, "tvContent"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Notifies the listener first, then lets super handle the key as usual.
            mListener.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private static Animation rotateAnimation(){
        // 0 to 355 degrees about the centre, linear, 500 ms per turn, restarting indefinitely
        // until stopAnimation clears it.
        Animation operatingAnim = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.setDuration(500);
        //重复的次数
        operatingAnim.setRepeatCount(Animation.INFINITE);
        //设置开始时间
        operatingAnim.setStartOffset(0);
        operatingAnim.setRepeatMode(Animation.RESTART);
        return operatingAnim;
    }

    /**
     * 监听方法
     */
    public interface LoadingProgressListener {
        void onBackPressed();
    }
}
