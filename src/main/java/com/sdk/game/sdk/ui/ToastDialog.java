/*
 * A cancelable dialog that shows one text message, with a close view, on a background image chosen
 * by the configured language. The close view and cancelling (by back or by touching outside) both
 * reach the listener's onClose. onCustomer is declared on the listener but never called here.
 * show() keeps the window unfocusable while it appears and immersive mode is applied, then makes
 * it focusable again.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;

public class ToastDialog extends Dialog implements DialogInterface.OnCancelListener {

    private static final String TAG = ToastDialog.class.getSimpleName();

    private OnToastDialogListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mClose;
    private TextView mContent;

    /**
     * listener may be null, and each callback checks for that.
     */
    public ToastDialog(Context context, int themeResId,OnToastDialogListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mListener=listener;
        setOnCancelListener(this);
        setCancelable(true);// 可以点击取消
        setCanceledOnTouchOutside(true);
    }

    /**
     * mContent is set only in onCreate, which runs on the first show, so text set before that is
     * dropped.
     */
    public void setText(String text) {
        if (mContent != null) {
            mContent.setText(text);
        }
    }

    /**
     * 显示弹框时设置、隐藏"虚拟键盘"
     */
    @Override
    public void show() {

        Window window = getWindow();
        if (null != window) {
            // 设置不能获取焦点
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();

        // 采用沉浸模式,让虚拟键盘隐藏
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (null != window) {
            //清除设置的不能获取焦点
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 判断是否为中文
     */
    private boolean isChinese() {
        // Only an exact "zh" matches; for example, "zh-CN" gets the English background.
        return ToolManager.getInstance().getConfigModel().getLanguage().equals("zh");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_toast"), null));
        mContent = findViewById(DynamicResource.id(mContext, "content"));
        mClose = findViewById(DynamicResource.id(mContext, "close"));

        LinearLayout bg=findViewById(DynamicResource.id(mContext, "bg"));
        bg.setBackgroundResource(DynamicResource.mipmap(mContext,isChinese()?"tip_bg":"tip_bg_en"));

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onClose();
                }
                // dismiss() does not call the cancel listener, so one tap on close gives exactly
                // one onClose.
                dismiss();
            }
        });

    }



    /**
     * 接口回调
     */
    public interface OnToastDialogListener {

        void onClose();
        void onCustomer();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener!=null){
            mListener.onClose();
        }
    }
}
