/*
 * A dialog that shows the current user name and offers to switch or bind an account or to
 * continue, reporting each choice and any cancel to a listener. Views are looked up in onCreate,
 * so setText has no effect until the dialog has been created. Each show sets the switch label by
 * whether the user is a guest. The close view and a back-key cancel both end in the listener's
 * onCancel.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;

public class ChangeAccountDialog extends Dialog implements DialogInterface.OnCancelListener {

    private static final String TAG = ChangeAccountDialog.class.getSimpleName();

    private Context mContext;

    private LayoutInflater mInflater;

    private OnChangeAccountDialogListener mListener;

    private TextView mTvUserName;

    private TextView mIvChangeAccount;

    private Button mContinueBtn;

    private View mIvChangeAccountParent;

    public ChangeAccountDialog(Context context, int theme, OnChangeAccountDialogListener listener) {
        super(context, theme);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        // The dialog is its own cancel listener, so a back-key cancel reaches onCancel below.
        setOnCancelListener(this);
        setCancelable(true);
        // Back cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
    }

    public void setText(String username) {
        if (null != mTvUserName) {
            mTvUserName.setText(username);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // The window is shown while not focusable so the system bars can be hidden before it
            // takes focus; the flag is cleared afterwards so the dialog still receives input.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // Checked on every show, so the label follows the current user's guest status.
        if (ToolManager.getInstance().getUserInfoModel().isGuest()) {
            mIvChangeAccount.setText(DynamicResource.getString(getContext(), "xmsdk_bind_account"));
        } else {
            mIvChangeAccount.setText(DynamicResource.getString(getContext(), "xmsdk_bind_change_account"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_dialog_change_account"), null));
        mTvUserName = findViewById(DynamicResource.id(mContext, "tvUserName"));
        mIvChangeAccount = findViewById(DynamicResource.id(mContext, "ivChangeAccount"));
        mIvChangeAccountParent = findViewById(DynamicResource.id(mContext, "ivChangeAccountParent"));
        mContinueBtn = findViewById(DynamicResource.id(mContext, "btnContinue"));
        // Any language other than "zh" selects the English button image.
        int id = DynamicResource.drawable(mContext, isChinese() ? "xmsdk_change_resume_btn" : "xmsdk_change_resume_btn_en");
        mContinueBtn.setBackground(AppCompatResources.getDrawable(mContext, id));

        View close = findViewById(DynamicResource.id(mContext, "close"));
        if (close != null) {
            // Calls onCancel directly rather than cancel(), so the listener is told but the dialog
            // itself is not dismissed here.
            close.setOnClickListener(v -> onCancel(this));
        }

        mIvChangeAccountParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither choice dismisses the dialog; closing it is left to the listener.
                if (mListener != null) {
                    mListener.onChangeAccount();
                }
            }
        });
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinue();
                }
            }
        });

    }

    private boolean isChinese() {
        return ToolManager.getInstance().getConfigModel().getLanguage().equals("zh");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public interface OnChangeAccountDialogListener {
        void onChangeAccount();

        void onContinue();

        void onCancel();
    }


}
