/*
 * Builds the account-binding panel as a standalone view and routes its taps to an OnBindListener.
 * The view is inflated lazily on the first getView() call. That call looks up every child by name
 * through DynamicResource, hides login options the init model does not enable, shows the user's
 * display name and applies localized texts. refresh() reapplies texts and language-specific
 * images, but it dereferences the views and so must run only after getView(); setGuestBind and
 * setAccount do nothing before then.
 */
package com.sdk.game.sdk.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;

public class Bind {
    private View mView;
    private Context mContext;
    private OnBindListener mListener;
    private View mBindXm;
    private View mBindFb;
    private View mBindGoogle;
    private View mBindApple;
    private Button mBind;
    private View mClose;
    private TextView mDesc;
    private TextView mRow1Right;
    private TextView mRow1Left;
    private TextView mRow2Left;
    private TextView mRow2Right;
    private TextView mRow3Left;
    private TextView mRow3Right;
    private TextView mRow4Left;
    private TextView mRow4Right;
    private TextView mUserName;
    private ImageView mChangeAccount;
    private ImageView imgChangeLanguage;
    private TextView mTitle;

    /**
     * One callback per tappable control. onChangeLanguage receives the code to switch to, either
     * "en" or "zh".
     */
    public interface OnBindListener {
        void onClose();

        void onBindFacebook();

        void onBindGoogle();

        void onBindApple();

        void onBindAccount();

        void onChangeAccount();

        void onContinueGame();
        void onChangeLanguage(String lang);
    }

    /**
     * Click handlers read this field at tap time, so a listener set after getView() still takes
     * effect. Close, account, bind and continue taps are ignored while it is null.
     */
    public void setListener(OnBindListener listener) {
        mListener = listener;
    }

    public Bind(Context context) {
        mContext = context;
    }

    /**
     * The first call inflates and wires the view, and later calls return that same instance.
     */
    public View getView() {
        if (mView == null) inflater();
        return mView;
    }

    /**
     * True only when the configured language equals "zh" exactly; any other code, such as "en",
     * selects the _en images.
     */
    private boolean isChinese() {
        return ToolManager.getInstance().getConfigModel().getLanguage().equals("zh");
    }

    public void reset() {
    }

    /**
     * Reloads every string through DynamicResource so the panel follows a language change without
     * being inflated again.
     */
    public void refresh() {
        mTitle.setText(DynamicResource.string(mContext, "xmsdk_welcome"));
        mChangeAccount.setImageDrawable(AppCompatResources.getDrawable(mContext, DynamicResource.drawable(mContext,
                isChinese() ? "xmsdk_bind_switch" : "xmsdk_bind_switch_en")));
        mBind.setBackground(AppCompatResources.getDrawable(mContext, DynamicResource.drawable(mContext,
                isChinese() ? "xmsdk_wc_btn" : "xmsdk_wc_btn_en")));
        mRow1Left.setText(DynamicResource.string(mContext, "xmsdk_bind_row1_l"));
        mRow1Right.setText(DynamicResource.string(mContext, "xmsdk_bind_row1_r"));
        mRow2Left.setText(DynamicResource.string(mContext, "xmsdk_bind_row2_l"));
        mRow2Right.setText(DynamicResource.string(mContext, "xmsdk_bind_row2_r"));
        mRow3Left.setText(DynamicResource.string(mContext, "xmsdk_bind_row3_l"));
        mRow3Right.setText(DynamicResource.string(mContext, "xmsdk_bind_row3_r"));
        mRow4Left.setText(DynamicResource.string(mContext, "xmsdk_bind_row4_l"));
        mRow4Right.setText(DynamicResource.string(mContext, "xmsdk_bind_row4_r"));
        mDesc.setText(DynamicResource.string(mContext, "xmsdk_bind_desc"));
    }

    public void setGuestBind(boolean isGuestBind) {
        // INVISIBLE rather than GONE keeps the switch button's space, so the layout does not shift
        // for guests.
        if (mChangeAccount != null) mChangeAccount.setVisibility(isGuestBind ? View.INVISIBLE : View.VISIBLE);
    }

    public void setAccount(String account) {
        if (mUserName != null) {
            mUserName.setText(account);
        }
    }

    private void refreshLanguage() {
        if (isChinese()) {
            imgChangeLanguage.setImageResource(DynamicResource.mipmap(mContext, "change_language_zh"));
        } else {
            imgChangeLanguage.setImageResource(DynamicResource.mipmap(mContext, "change_language_en"));
        }
    }

    private void inflater() {
        // Every child is looked up before refreshLanguage and the listeners run, because both
        // dereference these fields.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xmsdk_account_bind"), null);
        mTitle = mView.findViewById(DynamicResource.id(mContext, "title"));
        mClose = mView.findViewById(DynamicResource.id(mContext, "close"));
        mRow1Left = mView.findViewById(DynamicResource.id(mContext, "row1_l"));
        mRow2Left = mView.findViewById(DynamicResource.id(mContext, "row2_l"));
        mRow3Left = mView.findViewById(DynamicResource.id(mContext, "row3_l"));
        mRow4Left = mView.findViewById(DynamicResource.id(mContext, "row4_l"));
        mRow1Right = mView.findViewById(DynamicResource.id(mContext, "row1_r"));
        mRow2Right = mView.findViewById(DynamicResource.id(mContext, "row2_r"));
        mRow3Right = mView.findViewById(DynamicResource.id(mContext, "row3_r"));
        mRow4Right = mView.findViewById(DynamicResource.id(mContext, "row4_r"));
        mDesc = mView.findViewById(DynamicResource.id(mContext, "desc"));
        mUserName = mView.findViewById(DynamicResource.id(mContext, "userNmae"));
        mChangeAccount = mView.findViewById(DynamicResource.id(mContext, "changeAccount"));
        mBindXm = mView.findViewById(DynamicResource.id(mContext, "bindXm"));
        mBindFb = mView.findViewById(DynamicResource.id(mContext, "bindFb"));
        mBindApple = mView.findViewById(DynamicResource.id(mContext, "bindApple"));
        mBindGoogle = mView.findViewById(DynamicResource.id(mContext, "bindGoogle"));
        mBind = mView.findViewById(DynamicResource.id(mContext, "bind"));
        imgChangeLanguage = mView.findViewById(DynamicResource.id(mContext, "imgChangeLanguage"));
        refreshLanguage();

        // Asks for the opposite language, zh to en and anything else to zh. refreshLanguage then
        // reads the configured language again, so the icon flips only if the listener has already
        // updated that setting.
        imgChangeLanguage.setOnClickListener(view -> {
            if (isChinese()) {
                mListener.onChangeLanguage("en");
            } else {
                mListener.onChangeLanguage("zh");
            }
            refreshLanguage();
        });

        mClose.setOnClickListener(view -> {
            if (mListener != null) mListener.onClose();
        });
        mChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onChangeAccount();
            }
        });
        mBindFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBindFacebook();
            }
        });
        mBindApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBindApple();
            }
        });
        mBindGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBindGoogle();
            }
        });
        mBindXm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBindAccount();
            }
        });
        mBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onContinueGame();
            }
        });

        // Each third-party bind button is removed with GONE unless the init model enables that
        // login, so the remaining buttons close up.
        if (!ToolManager.getInstance().getInitModel().hasLoginGoogle()) {
            mBindGoogle.setVisibility(View.GONE);
        }
        if (!ToolManager.getInstance().getInitModel().hasLoginFacebook()) {
            mBindFb.setVisibility(View.GONE);
        }
        if (!ToolManager.getInstance().getInitModel().hasLoginApple()) {
            mBindApple.setVisibility(View.GONE);
        }
        // The display name is set once at build time; setAccount can replace it later.
        mUserName.setText(ToolManager.getInstance().getUserInfoModel().getDisplayName());
        // Runs last, once every view it touches has been found.
        refresh();
    }
}
