/*
 * Builds a combined account-and-password login and registration form and forwards every user
 * action to one OnNormalLoginListener. The view is created lazily: getView calls inflater, which
 * looks up the widgets, wires their handlers in initEvents, then calls refresh to apply
 * language-dependent text and images. switchPage holds the shared state isLoginPage; it fills or
 * clears the two fields and swaps the button rows and tab graphics. The language and saved
 * credentials come from ToolManager's config and user models. Login, register, Apple, Google and
 * guest taps only proceed while the agreement box mCb is selected, and login and register also
 * need checkInput to pass.
 */
package com.sdk.game.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.sdk.account.register.RegisterParametersHolder;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

/**
 * 账号密码登录界面
 */
public class NormalLogin {

    /**
     * Used for resource lookup and toasts, and cast to Activity by the exit button, so it must be
     * an Activity for that button to work.
     */
    private Context mContext;

    /**
     * Null until the first getView call; every widget field below stays null until then as well.
     */
    private View mView;

    private TextView mTitleLogin;

    private TextView mTitleReg;

    private TextView mTv1;

    private TextView mTv2;

    private ImageView imgChangeLanguage;

    private View mBtnLoginLayout;

    private View mBtnRegisterLayout;

    private View mPwdVis;

    private EditText mAccount;

    private EditText mPassword;

    private Button mBtnLogin;

    private Button mBtnRegister;

    private View mThirdLayout;

    private RelativeLayout mFb;

    private RelativeLayout mGoogle;

    private RelativeLayout mApple;

    private View mGuest;

    private ImageView mBtnDelete;

    /**
     * Holds the agreement sentence whose spans are built in setSpan.
     */
    private TextView mProtocol;
    private ImageView mIvGuest;
    /**
     * Agreement checkbox: its selected state means the user has accepted, and it gates most login
     * actions.
     */
    private ImageView mCb;
    /**
     * Starts on the login page; refresh re-applies whichever page was last chosen.
     */
    private boolean isLoginPage = true;
    /**
     * May stay null; most handlers check for null before calling it, and the language toggle does
     * not.
     */
    private OnNormalLoginListener mListener;

    /**
     * Only stores the context; no view work happens until getView.
     */
    public NormalLogin(Context context) {
        mContext = context;
    }

    public void setOnNormalLoginListener(OnNormalLoginListener listener) {
        mListener = listener;
    }

    /**
     * Inflates once and then returns the same view on every later call.
     */
    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    /**
     * Uses the widget fields directly, so it must run after getView has inflated the view. Each
     * drawable is picked by name, with an _en suffix whenever the language is not exactly "zh".
     * The final switchPage call also resets the field contents, so refreshing refills saved
     * credentials or clears what the user typed.
     */
    public void refresh() {
        // hint
        mAccount.setHint(DynamicResource.string(mContext, "xmsdk_account_tip"));
        // title
        mTv1.setText(DynamicResource.string(mContext, "xmsdk_account"));
        mTv2.setText(DynamicResource.string(mContext, "xmsdk_pwd"));
        // span
        setSpan();

        mIvGuest.setImageDrawable(AppCompatResources.getDrawable(mContext,
                DynamicResource.drawable(mContext, isChinese() ? "xmsdk_login_guest_btn" : "xmsdk_login_guest_btn_en")));
        mBtnDelete.setBackground(AppCompatResources.getDrawable(mContext,
                DynamicResource.drawable(mContext, isChinese() ? "xmsdk_login_delete_btn" : "xmsdk_login_delete_btn_en")));
        mBtnLogin.setBackground(AppCompatResources.getDrawable(mContext,
                DynamicResource.drawable(mContext, isChinese() ? "xmsdk_login_btn" : "xmsdk_login_btn_en")));
        mBtnRegister.setBackground(AppCompatResources.getDrawable(mContext,
                DynamicResource.drawable(mContext, isChinese() ? "xmsdk_register_enter_btn" : "xmsdk_register_enter_btn_en")));

        switchPage(isLoginPage);
    }

    /**
     * switchPage(true) first loads any saved credentials, and then the given account replaces them
     * and the password is cleared, so the user only has to type the password.
     */
    public void setAccount(String account) {
        switchPage(true);
        if (mAccount != null) {
            mAccount.setText(account);
            mPassword.setText("");
            mPassword.requestFocus();
        }
    }

    /**
     * The null check lets this run safely before the view exists; the tag is cleared along with
     * the text.
     */
    public void doLoginFailed() {
        if (mPassword != null) {
            mPassword.setText("");
            mPassword.setTag(null);
        }
    }

    /**
     * The order matters: refreshLanguage needs imgChangeLanguage, initEvents needs every widget
     * field, and refresh runs last to fill in text. The layout is inflated with a null root, so
     * the caller must attach the returned view.
     */
    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xmsdk_fragment_normal_login"), null);
        mTitleLogin = mView.findViewById(DynamicResource.id(mContext, "selLoginText"));
        mTitleReg = mView.findViewById(DynamicResource.id(mContext, "selRegisterText"));
        mTv1 = mView.findViewById(DynamicResource.id(mContext, "tv1"));
        mTv2 = mView.findViewById(DynamicResource.id(mContext, "tv2"));
        imgChangeLanguage = mView.findViewById(DynamicResource.id(mContext, "imgChangeLanguage"));
        refreshLanguage();
        mBtnLoginLayout = mView.findViewById(DynamicResource.id(mContext, "btnLoginLayout"));
        mBtnRegisterLayout = mView.findViewById(DynamicResource.id(mContext, "btnRegisterLayout"));
        mPwdVis = mView.findViewById(DynamicResource.id(mContext, "pwdVis"));
        mAccount = mView.findViewById(DynamicResource.id(mContext, "etAccount"));
        mPassword = mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        // Keeps the password field in the default font instead of the monospace font Android
        // applies to password input types.
        mPassword.setTypeface(Typeface.DEFAULT);
        // 登录按钮
        mBtnLogin = mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        // 注册按钮
        mBtnRegister = mView.findViewById(DynamicResource.id(mContext, "btnRegister"));

        // 第三方登录
        mThirdLayout = mView.findViewById(DynamicResource.id(mContext, "thirdLayout"));
        // 游客登录
        mGuest = mView.findViewById(DynamicResource.id(mContext, "guestLayout"));
        mFb = mView.findViewById(DynamicResource.id(mContext, "fbLayout"));

        mApple = mView.findViewById(DynamicResource.id(mContext, "appleLayout"));

        mGoogle = mView.findViewById(DynamicResource.id(mContext, "googleLayout"));
        //delete button
        mBtnDelete = mView.findViewById(DynamicResource.id(mContext, "btnDelete"));
        mProtocol = mView.findViewById(DynamicResource.id(mContext, "tvProtocol"));
        mIvGuest = mView.findViewById(DynamicResource.id(mContext, "ivGuest"));
        mCb = mView.findViewById(DynamicResource.id(mContext, "agreeBtn"));
        // The agreement starts accepted, so gated buttons work until the user unticks it.
        mCb.setSelected(true);
        initEvents();
        refresh();
    }

    /**
     * Needs an exact match with "zh"; any other value, such as "en" or "zh-CN", counts as
     * non-Chinese.
     */
    private boolean isChinese() {
        return ToolManager.getInstance().getConfigModel().getLanguage().equals("zh");
    }

    /**
     * Colours the whole sentence light blue, then makes the user-agreement and privacy-policy
     * phrases blue and clickable. If any of the three strings is missing it returns early, so the
     * text set by an earlier call is kept.
     */
    private void setSpan() {
        String protocolText = DynamicResource.getString(mContext, "xmsdk_login_protocol_1");
        String userAgreement = DynamicResource.getString(mContext, "xmsdk_login_protocol_2");
        String privacyPolicy = DynamicResource.getString(mContext, "xmsdk_login_protocol_4");
        if (protocolText == null || userAgreement == null || privacyPolicy == null) {
            return;
        }
        SpannableString spanString = new SpannableString(protocolText);
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
                        DynamicResource.color(mContext, "xmsdk_theme_light_blue"))),
                0, protocolText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // userAgreement and privacyPolicy must each occur inside protocolText, because indexOf
        // returns -1 otherwise and the span would start at a negative index. Each span covers the
        // first occurrence only. For example, if userAgreement is 6 chars long and starts at index
        // 10, agreementEnd is 16 and the span covers 10 to 16 (end exclusive).
        int agreementEnd = protocolText.indexOf(userAgreement) + userAgreement.length();
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
                        DynamicResource.color(mContext, "xmsdk_theme_blue"))),
                protocolText.indexOf(userAgreement), agreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A tap on the user-agreement phrase goes to onTermsClick.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onTermsClick(); //页面执行
            }

            // Overrides the default link style, which would otherwise draw the link colour and an
            // underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, DynamicResource.color(mContext, "xmsdk_theme_blue")));
                ds.setUnderlineText(false);    //去除超链接的下划线
                ds.clearShadowLayer();
            }
        }, protocolText.indexOf(userAgreement), agreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int privacyEnd = protocolText.indexOf(privacyPolicy) + privacyPolicy.length();
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
                        DynamicResource.color(mContext, "xmsdk_theme_blue"))),
                protocolText.indexOf(privacyPolicy), privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A tap on the privacy-policy phrase goes to onProtocolClick.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onProtocolClick(); //页面执行
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, DynamicResource.color(mContext, "xmsdk_theme_blue")));
                ds.setUnderlineText(false);    //去除超链接的下划线
                ds.clearShadowLayer();
            }
        }, protocolText.indexOf(privacyPolicy), privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpans, and the transparent
        // highlight hides the press highlight on the tapped phrase.
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocol.setText(spanString);
        mProtocol.setHighlightColor(Color.TRANSPARENT);  //highlight color
    }

    /**
     * The icon shows the current language, read again from config on each call.
     */
    private void refreshLanguage() {
        if (isChinese()) {
            imgChangeLanguage.setImageResource(DynamicResource.mipmap(mContext, "change_language_zh"));
        } else {
            imgChangeLanguage.setImageResource(DynamicResource.mipmap(mContext, "change_language_en"));
        }
    }

    /**
     * On the login page the saved account and password are filled in only when the stored
     * loginType is 1 or 2 (the login button sends type 1); any other type clears both fields. The
     * register page always starts empty and shows a different password hint. For example, after a
     * guest login whose stored type is not 1 or 2, the login page opens blank.
     */
    private void switchPage(boolean isLogin) {
        isLoginPage = isLogin;
        UserModel userModel = ToolManager.getInstance().getUserInfoModel();
        if (isLogin) {
            int loginType = userModel.getLoginType();
            if (loginType == 1 || loginType == 2) {
                mAccount.setText(userModel.getAccount());
                mPassword.setText(userModel.getPassword());
            } else {
                mAccount.setText("");
                mPassword.setText("");
            }
            mPassword.setHint(DynamicResource.string(mContext, "xmsdk_pwd_tip"));
        } else {
            mAccount.setText("");
            mPassword.setText("");
            mPassword.setHint(DynamicResource.string(mContext, "xmsdk_register_input_pwd"));
        }

        mBtnLoginLayout.setVisibility(isLoginPage ? View.VISIBLE : View.GONE);
        mBtnRegisterLayout.setVisibility(isLoginPage ? View.GONE : View.VISIBLE);
        // 三方登录以及游客登录目前注册界面禁止显示
        mThirdLayout.setVisibility(!isLogin ? View.INVISIBLE : View.VISIBLE);
        // 注册或登录
        if (isLoginPage) {
            // The selected tab is drawn as an image with a fixed dp size and no text, and the
            // other tab shows plain text at wrap_content. The sizes are 65x21 dp for both Chinese
            // tabs, 93x19 for the English login tab and 130x18 for the English register tab. The
            // casts require both titles to sit directly in a RelativeLayout.
            if (isChinese()) {
                mTitleLogin.setBackgroundResource(DynamicResource.mipmap(mContext, "tab_login"));
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLogin.getLayoutParams();
                layoutParams.width = AppUtil.dpToPx(mContext, 65);
                layoutParams.height = AppUtil.dpToPx(mContext, 21);
                mTitleLogin.setLayoutParams(layoutParams);
                mTitleLogin.setText(null);
                mTitleReg.setBackground(null);
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTitleReg.getLayoutParams();
                layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTitleReg.setLayoutParams(layoutParams2);
                mTitleReg.setText(DynamicResource.string(mContext, "xmsdk_login_tab2"));
            } else {
                mTitleLogin.setBackgroundResource(DynamicResource.mipmap(mContext, "tab_login_en"));
                mTitleLogin.setText(null);
                mTitleReg.setBackground(null);
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLogin.getLayoutParams();
                layoutParams.width = AppUtil.dpToPx(mContext, 93);
                layoutParams.height = AppUtil.dpToPx(mContext, 19);
                mTitleLogin.setLayoutParams(layoutParams);
                mTitleReg.setText(DynamicResource.string(mContext, "xmsdk_login_tab2"));
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTitleReg.getLayoutParams();
                layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTitleReg.setLayoutParams(layoutParams2);
            }
        } else {
            if (isChinese()) {
                mTitleReg.setBackgroundResource(DynamicResource.mipmap(mContext, "tab_register"));
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleReg.getLayoutParams();
                layoutParams.width = AppUtil.dpToPx(mContext, 65);
                layoutParams.height = AppUtil.dpToPx(mContext, 21);
                mTitleReg.setLayoutParams(layoutParams);
                mTitleReg.setText(null);
                mTitleLogin.setBackground(null);
                mTitleLogin.setText(DynamicResource.string(mContext, "xmsdk_login_tab1"));
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTitleLogin.getLayoutParams();
                layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTitleLogin.setLayoutParams(layoutParams2);
            } else {
                mTitleReg.setBackgroundResource(DynamicResource.mipmap(mContext, "tab_register_en"));
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleReg.getLayoutParams();
                layoutParams.width = AppUtil.dpToPx(mContext, 130);
                layoutParams.height = AppUtil.dpToPx(mContext, 18);
                mTitleReg.setLayoutParams(layoutParams);
                mTitleReg.setText(null);
                mTitleLogin.setBackground(null);
                mTitleLogin.setText(DynamicResource.string(mContext, "xmsdk_login_tab1"));
                // 替换成当前布局所在的父级布局的LayoutParams
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTitleLogin.getLayoutParams();
                layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTitleLogin.setLayoutParams(layoutParams2);
            }
        }
    }

    /**
     * The activated state of mPwdVis is the visibility flag. Changing the input type puts the
     * cursor back at the end of the text and needs the typeface reset again, because the password
     * variation switches to monospace.
     */
    private void switchPwdVis() {
        // 是否可见 取反
        mPwdVis.setActivated(!mPwdVis.isActivated());
        if (mPwdVis.isActivated()) {
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPassword.setSelection(mPassword.getText().length());

        } else {
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPassword.setSelection(mPassword.getText().length());

        }
        mPassword.setTypeface(Typeface.DEFAULT);

    }

    /**
     * The delete button is hidden when the init model disables it, and it only gets a listener
     * when shown. The provider buttons are hidden last, in checkThird.
     */
    private void initEvents() {
        if (!ToolManager.getInstance().getInitModel().hasShowDel()) {
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mBtnDelete.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onDelete();
                }
            });
        }
        // This asks the listener for the other language and then redraws the icon from config, so
        // the icon changes only if the listener has updated the config before it returns.
        imgChangeLanguage.setOnClickListener(view -> {
            if (isChinese()) {
                mListener.onChangeLanguage("en");
            } else {
                mListener.onChangeLanguage("zh");
            }
            refreshLanguage();
        });

        // This closes the host activity, which depends on mContext being an Activity.
        mView.findViewById(DynamicResource.id(mContext, "exit")).setOnClickListener(v -> {
            ((Activity)mContext).finish();
        });
        //同意条款边框按钮
        mCb.setOnClickListener(view -> {
            // Toggles the agreement state that the gated buttons below read.
            view.setSelected(!view.isSelected());
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 登录与注册切换
        mTitleLogin.setOnClickListener(view -> switchPage(true));
        // Switching tabs also clears or refills the fields through switchPage.
        mTitleReg.setOnClickListener(view -> switchPage(false));
        // 密码可见状态切换
        mPwdVis.setOnClickListener(view -> switchPwdVis());
        //用户协议
        mProtocol.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onProtocolClick();
            }
        });
        // Facebook login is not gated by the agreement box, unlike the Apple, Google and guest
        // buttons.
        mFb.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onFacebookLoginClick();
            }
        });

        mApple.setOnClickListener(v -> {
            // Without agreement the user only gets a toast and the listener is not called.
            if (!mCb.isSelected()) {
                ToastUtil.getInstance().show(mContext, mContext.getString(DynamicResource.string(mContext, "xmsdk_login_check_please")));
                return;
            }
            if (mListener != null) {
                mListener.onAppleLoginClick();
            }
        });

        mGoogle.setOnClickListener(v -> {
            if (!mCb.isSelected()) {
                ToastUtil.getInstance().show(mContext, mContext.getString(DynamicResource.string(mContext, "xmsdk_login_check_please")));
                return;
            }
            if (mListener != null) {
                mListener.onGoogleLoginClick();
            }
        });

        // 游客登录
        mGuest.setOnClickListener(v -> {
            if (!mCb.isSelected()) {
                ToastUtil.getInstance().show(mContext, mContext.getString(DynamicResource.string(mContext, "xmsdk_login_check_please")));
                return;
            }
            if (mListener != null) mListener.onGuestClick();
        });
        // 注册
        mBtnRegister.setOnClickListener(view -> {
            if (!mCb.isSelected()) {
                ToastUtil.getInstance().show(mContext, mContext.getString(DynamicResource.string(mContext, "xmsdk_login_check_please")));
                return;
            }
            if (mListener != null && checkInput()) {
                RegisterParametersHolder holder = new RegisterParametersHolder();
                holder.mUserName = mAccount.getText().toString();
                holder.mPassword = mPassword.getText().toString();
                mListener.onRegister(holder);
            }
        });
        // 登录
        mBtnLogin.setOnClickListener(v -> {
            if (!mCb.isSelected()) {
                ToastUtil.getInstance().show(mContext, mContext.getString(DynamicResource.string(mContext, "xmsdk_login_check_please")));
                return;
            }
            if (mListener != null) {
                if (!checkInput()) {
                    return;
                }
                LoginParametersHolder holder = new LoginParametersHolder();
                holder.mAccount = mAccount.getText().toString();
                holder.mPassword = mPassword.getText().toString();
                holder.mLoginType = 1;
                mListener.onLogin(holder);
            }
        });

        // Runs after the listeners are set, so a disabled provider keeps its listener but is
        // hidden.
        checkThird();
    }

    /**
     * 检查第三方是否显示
     */
    private void checkThird() {
        if (!ToolManager.getInstance().getInitModel().hasLoginFacebook()) mFb.setVisibility(View.GONE);
        if (!ToolManager.getInstance().getInitModel().hasLoginGoogle()) mGoogle.setVisibility(View.GONE);
        if (!ToolManager.getInstance().getInitModel().hasLoginApple()) mApple.setVisibility(View.GONE);
        if (!ToolManager.getInstance().getInitModel().hasLoginGuest()) mGuest.setVisibility(View.GONE);
    }

    /**
     * The account only has to be non-empty, so whitespace counts as valid. The password length
     * must be 6 to 20 inclusive: 5 characters fails, 6 and 20 pass, 21 fails. Only the first
     * failing check shows its toast.
     */
    private boolean checkInput() {
        String account = mAccount.getText().toString();
        String pwd = mPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.getInstance().show(mContext, DynamicResource.getString(mContext, "xmsdk_input_account"), Toast.LENGTH_SHORT);
            return false;
        }
        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 20) {
            return true;
        }
        ToastUtil.getInstance().show(mContext, DynamicResource.getString(mContext, "xmsdk_input_pwd_error"), Toast.LENGTH_SHORT);
        return false;
    }

    public void reset() {
    }

    /**
     * Implemented by the host to receive the form's actions; login and register pass parameter
     * holders built from the field text.
     */
    public interface OnNormalLoginListener {

        void onForgetPwdClick();

        void onGuestClick();

        void onChangeLanguage(String language);

        void onNaverLoginClick();

        void onFacebookLoginClick();

        void onAppleLoginClick();

        void onGoogleLoginClick();

        void onDelete();

        void onProtocolClick();

        void onTermsClick();

        void onRegister(RegisterParametersHolder holder);

        void onLogin(LoginParametersHolder holder);
    }

}
