/*
 * Shows a dialog after a wrong password, offering retry, customer service and close. While it is
 * visible, a Handler ticks once a second to copy the countdown text from AppManager into a label,
 * and dismiss stops that ticking. Retry is refused with a toast while AppManager still reports
 * time remaining. Each button notifies the optional listener, then dismisses the dialog. Button
 * backgrounds switch between Chinese and English drawables.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

/**
 * @describe：密码错误弹框
 */
public class PwdErrorDialog extends Dialog implements View.OnClickListener {

    private PwdErrorDialogListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mBtnExit;
    private View mAgain;
    private View mCustomer;
    private TextView mTime;

    public PwdErrorDialog(Context context, int themeResId, PwdErrorDialogListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    /**
     * Builds the dialog with the login style resolved by name at runtime.
     */
    public static PwdErrorDialog createDialog(Context context, PwdErrorDialogListener listener) {
        return new PwdErrorDialog(
                context, DynamicResource.style(context, "xmsdk_activity_login_style"), listener);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window  != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window  != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // Starts the one-second ticker. The runnable reposts itself, so it keeps running until
        // dismiss removes it.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes pending posts of the runnable so the label stops updating once the dialog is
        // gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mInflater.inflate(
                DynamicResource.layout(mContext, "xmsdk_pwd_error"), null));

        // These lookups resolve against the content view, so they must follow setContentView.
        mAgain = findViewById(DynamicResource.id(mContext, "again"));
        mCustomer = findViewById(DynamicResource.id(mContext, "customer"));
        mBtnExit = findViewById(DynamicResource.id(mContext, "close"));
        mTime = findViewById(DynamicResource.id(mContext, "time"));

        // The drawable name is chosen from the current language: when isChinese() is true the base
        // name is used, otherwise the one ending in "_en".
        mAgain.setBackground(AppCompatResources.getDrawable(mContext, DynamicResource.drawable(mContext, ToolManager.getInstance().isChinese() ? "xmsdk_error_try_again_btn" : "xmsdk_error_try_again_btn_en")));
        mCustomer.setBackground(AppCompatResources.getDrawable(mContext, DynamicResource.drawable(mContext, ToolManager.getInstance().isChinese() ? "xmsdk_error_customer_btn" : "xmsdk_error_customer_btn_en")));

        mAgain.setOnClickListener(this);
        mCustomer.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DynamicResource.id(mContext, "again")) {
            //如果倒计时>0，提示，并且不执行重试
            if (AppManager.getInstance().getTime() > 0) {
                // The message is two string resources joined around the remaining time; retry is
                // neither reported nor does the dialog close.
                ToastUtil.getInstance().show(getContext(), DynamicResource.getString(getContext(), "xmsdk_pwd_error_countdown_1") + AppManager.getInstance().displayTime() + DynamicResource.getString(getContext(), "xmsdk_pwd_error_countdown_2"));
                return;
            }

            if (mListener != null) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                mListener.onContinue();
            }
            dismiss();
        } else if (v.getId() == DynamicResource.id(mContext, "customer")) {
            //联系客服
            if (mListener != null) {
                mListener.onCustomer();
            }
            dismiss();
        } else if (v.getId() == DynamicResource.id(mContext, "close")) {
            //关闭
            if (mListener != null) {
                mListener.onExit();
            }
            dismiss();
        }
    }

    /**
     * 监听方法
     */
    public interface PwdErrorDialogListener {
        void onContinue();
        void onCustomer();
        void onExit();
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the dialog.
     */
    Handler handler = new Handler();
    /**
     * Refreshes the countdown label. For example, if displayTime returns "30", the label reads
     * "(30)". An empty string means the countdown has ended, so the label is cleared.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is written until onCreate has bound the label.
            if (mTime != null) {
                String time = AppManager.getInstance().displayTime();
                if (time.length() > 0) {
                    mTime.setText("(" + time + ")");
                } else {
                    //计时结束是""
                    mTime.setText("");
                }
            }

            // Reschedules itself every second regardless of whether the countdown has ended; only
            // dismiss stops it.
            handler.postDelayed(this, 1000);
        }
    };
}
