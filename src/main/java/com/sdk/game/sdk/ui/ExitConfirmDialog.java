/*
 * Shows a two-button exit confirmation dialog themed with a named style, and forwards the continue
 * and exit clicks to an ExitConfirmDialogListener. show() keeps the window unfocusable while it
 * appears, runs HideVirtualButtonHelper on the decor view, and then makes the window focusable
 * again. onCreate inflates the layout and picks a Chinese or English exit button image.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.content.res.AppCompatResources;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener{

    private ExitConfirmDialogListener mListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mBtnContinue, mBtnExit;

    /**
     * Factory that resolves the login style by name; the constructor also accepts any theme id
     * directly.
     */
    public static ExitConfirmDialog createExitConfirmDialog(Context context, ExitConfirmDialogListener listener) {
        return new ExitConfirmDialog(context, DynamicResource.style(context, "xmsdk_activity_login_style"), listener);
    }
    public ExitConfirmDialog(Context context, int themeResId, ExitConfirmDialogListener listener) {
        super(context, themeResId);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public void show() {
        // The window is marked not focusable before super.show, and the flag is cleared only after
        // HideVirtualButtonHelper.hide has run on the decor view, so the dialog does not take
        // focus while it first appears.
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_dialog_exit_confirm"), null));
        mBtnContinue = findViewById(DynamicResource.id(mContext, "btnContinue"));
        mBtnExit = findViewById(DynamicResource.id(mContext, "btnExit"));
        mBtnExit.setBackground(AppCompatResources.getDrawable(mContext, DynamicResource.drawable(mContext, ToolManager.getInstance().isChinese() ? "xmsdk_exit_btn" : "xmsdk_exit_btn_en")));

        mBtnContinue.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click and compared with the clicked view. A null
        // listener makes both buttons do nothing, and the dialog is never dismissed here, so
        // closing it is left to the listener.
        if (view.getId() == DynamicResource.id(mContext, "btnContinue")) {
            if (mListener != null) {
                mListener.onContinue();
            }

        } else if (view.getId() == DynamicResource.id(mContext, "btnExit")) {
            if (mListener != null) {
                mListener.onExit();
            }

        }
    }

    public interface ExitConfirmDialogListener {
        void onContinue();
        void onExit();
    }


}
