/*
 * Builds and drives an account-and-password binding screen whose layout, views, strings, colours
 * and images are all looked up by name through DynamicResource. getView inflates the layout on
 * first use, finds the views, shows the agreement as ticked and wires the click handlers; later
 * calls return the same view. Every user action goes to a single OnBindXmListener: close, language
 * switch, the two protocol links, and a bind request carrying a LoginParametersHolder. refresh
 * applies the localized labels, hints, button images and protocol links, and reset clears both
 * fields; both use views found during inflation, so getView must run first. The language is read
 * from ToolManager's config each time, not cached.
 */
package com.sdk.game.sdk.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

public class BindXm {
    private View mView;
    private Context mContext;
    private OnBindXmListener mListener;

    private View mAgreeBtn;
    private View mPwdVis;
    private EditText mAccount;
    private EditText mPassword;
    private Button mBtnLogin;
    private TextView mTVProtocol;
    private View mClose;

    private ImageView imgChangeLanguage;

    private TextView mTv1;
    private TextView mTv2;

    public BindXm(Context context) {
        this.mContext = context;
    }

    /**
     * Only the exact code "zh" counts as Chinese; any other value, such as "en", selects the
     * English drawables in refresh and the English language icon.
     */
    private boolean isChinese() {
        return ToolManager.getInstance().getConfigModel().getLanguage().equals("zh");
    }

    public void setOnBindXmListener(OnBindXmListener listener) {
        this.mListener = listener;
    }

    public View getView() {
        if (mView == null) inflater();
        return mView;
    }

    /**
     * Needs getView to have run first, since the fields are only assigned during inflation.
     */
    public void reset() {
        mAccount.setText("");
        mPassword.setText("");
    }

    /**
     * Inflation does not call setSpan or set these labels and hints, so the protocol text and
     * labels stay as the layout defines them until refresh is called.
     */
    public void refresh() {
        setSpan();
        mTv1.setText(DynamicResource.string(mContext, "xmsdk_account"));
        mTv2.setText(DynamicResource.string(mContext, "xmsdk_pwd"));
        mAccount.setHint(DynamicResource.string(mContext, "xmsdk_account_tip"));
        mPassword.setHint(DynamicResource.string(mContext, "xmsdk_pwd_tip"));
        mBtnLogin.setBackground(AppCompatResources.getDrawable(mContext, DynamicResource.drawable(mContext, isChinese() ? "xmsdk_bind_xm_bind_btn" : "xmsdk_bind_xm_bind_btn_en")));
        mClose.setBackground(AppCompatResources.getDrawable(mContext, DynamicResource.drawable(mContext, isChinese() ? "xmsdk_bind_xm_quit_btn" : "xmsdk_bind_xm_quit_btn_en")));
    }

    private void inflater() {
        // Inflated with no parent, so the root's layout params are not applied until the caller
        // attaches the view to a container.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xmsdk_account_bind_xm"), null);
        mPwdVis = mView.findViewById(DynamicResource.id(mContext, "pwdVis"));
        mAccount = mView.findViewById(DynamicResource.id(mContext, "etAccount"));
        mPassword = mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        // A password input type can switch the field to another font, so the default typeface is
        // set again here and after each visibility toggle.
        mPassword.setTypeface(Typeface.DEFAULT);
        mBtnLogin = mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        mClose = mView.findViewById(DynamicResource.id(mContext, "close"));
        imgChangeLanguage = mView.findViewById(DynamicResource.id(mContext, "imgChangeLanguage"));
        // Runs here because it only needs imgChangeLanguage, which is found just above.
        refreshLanguage();
        mTVProtocol = mView.findViewById(DynamicResource.id(mContext, "tvProtocol"));
        mAgreeBtn = mView.findViewById(DynamicResource.id(mContext, "agreeBtn"));
        // The agreement starts ticked, so the bind button works without a tap on it.
        mAgreeBtn.setSelected(true);

        mTv1 = mView.findViewById(DynamicResource.id(mContext, "tv1"));
        mTv2 = mView.findViewById(DynamicResource.id(mContext, "tv2"));

        // Last, because the handlers use every view found above.
        initEvents();
    }

    /**
     * Builds the protocol text with clickable terms and protocol links.
     */
    private void setSpan() {
        String protocolText = DynamicResource.getString(mContext, "xmsdk_login_protocol_1");
        String userAgreement = DynamicResource.getString(mContext, "xmsdk_login_protocol_2");
        String privacyPolicy = DynamicResource.getString(mContext, "xmsdk_login_protocol_4");

        // If any of the three strings is missing, the protocol view keeps its current text and
        // gets no links.
        if (protocolText == null || userAgreement == null || privacyPolicy == null)
            return;

        int end;
        // Both link texts must occur inside protocolText: indexOf returning -1 would give a
        // negative start, which setSpan rejects. Only their first occurrences become links.
        SpannableString spanString = new SpannableString(protocolText);
        // Light blue covers the whole sentence; the two link ranges get blue spans and clickable
        // spans on top of it.
        spanString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(
                                mContext,
                                DynamicResource.color(mContext, "xmsdk_theme_light_blue")
                        )
                ),
                0, protocolText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        // For example, with protocolText "Read Terms and Privacy" and userAgreement "Terms",
        // indexOf is 5 and end is 10, so characters 5 to 9 are coloured and clickable.
        end = protocolText.indexOf(userAgreement) + userAgreement.length();
        spanString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(
                                mContext,
                                DynamicResource.color(mContext, "xmsdk_theme_blue")
                        )
                ),
                protocolText.indexOf(userAgreement), end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spanString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (null != mListener) mListener.onTermsClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overrides the default link look: the link keeps the theme blue and loses
                        // the underline and any shadow.
                        ds.setColor(
                                ContextCompat.getColor(mContext,
                                        DynamicResource.color(mContext, "xmsdk_theme_blue")
                                )
                        );
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, protocolText.indexOf(userAgreement), end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        // end is reused, now pointing just past the privacy policy text.
        end = protocolText.indexOf(privacyPolicy) + privacyPolicy.length();
        spanString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(
                                mContext,
                                DynamicResource.color(mContext, "xmsdk_theme_blue")
                        )
                ),
                protocolText.indexOf(privacyPolicy), end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spanString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (null != mListener) mListener.onProtocolClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(
                                ContextCompat.getColor(mContext,
                                        DynamicResource.color(mContext, "xmsdk_theme_blue")
                                )
                        );
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, protocolText.indexOf(privacyPolicy), end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        // ClickableSpan only gets taps when the TextView has LinkMovementMethod; the transparent
        // highlight hides the background flash on a tapped link.
        mTVProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTVProtocol.setText(spanString);
        mTVProtocol.setHighlightColor(Color.TRANSPARENT);
    }

    private void refreshLanguage() {
        if (isChinese()) {
            imgChangeLanguage.setImageResource(DynamicResource.mipmap(mContext, "change_language_zh"));
        } else {
            imgChangeLanguage.setImageResource(DynamicResource.mipmap(mContext, "change_language_en"));
        }
    }

    private void switchPwdVis() {
        // Activated means the password is shown; the state is flipped first and the new value
        // decides the input type.
        mPwdVis.setActivated(!mPwdVis.isActivated());
        if (mPwdVis.isActivated()) {
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            mPassword.setSelection(mPassword.getText().length());
        } else {
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPassword.setSelection(mPassword.getText().length());
        }
        mPassword.setTypeface(Typeface.DEFAULT);
    }

    private void initEvents() {
        // The close view is optional; without it no close callback can fire.
        if (mClose != null) {
            mClose.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onClose();
                }
            });
        }

        mPwdVis.setOnClickListener((v) -> switchPwdVis());
        // The bind handler reads this selected state to see whether the agreement is ticked.
        mAgreeBtn.setOnClickListener((v -> v.setSelected(!v.isSelected())));

        // The agreement must be ticked. Input is only validated when a listener is set, so without
        // one a tap does nothing more.
        mBtnLogin.setOnClickListener((v -> {
            // The agreement check runs first, so its toast appears even when no listener is set.
            if (!mAgreeBtn.isSelected()) {
                ToastUtil.getInstance().show(mContext, mContext.getString(DynamicResource.string(mContext, "xmsdk_login_check_please")));
                return;
            }
            if (mListener != null) {
                if (!checkInput()) return;
                // The holder carries the typed account and password unchanged, with an empty token
                // and a fixed login type of 1.
                LoginParametersHolder holder = new LoginParametersHolder();
                holder.mAccount = mAccount.getText().toString();
                holder.mPassword = mPassword.getText().toString();
                holder.mLoginToken = "";
                holder.mLoginType = 1;
                mListener.onBindClick(holder);
            }
        }));
        // Asks the listener for the other language, then redraws only the icon; refreshLanguage
        // reads the config again, so the icon changes only if the listener has updated it by then.
        // Labels and links change only on a later refresh.
        imgChangeLanguage.setOnClickListener((v -> {
            if (isChinese()) {
                mListener.onChangeLanguage("en");
            } else {
                mListener.onChangeLanguage("zh");
            }
            refreshLanguage();
        }));
    }

    /**
     * Only the first failing rule is reported. The account must be non-empty; the password must be
     * 6 to 20 characters inclusive, so 5 is rejected and 20 accepted. Neither value is trimmed, so
     * spaces count toward the length.
     */
    private boolean checkInput() {
        String account = mAccount.getText().toString();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.getInstance().show(mContext, DynamicResource.getString(mContext, "xmsdk_input_account"), Toast.LENGTH_SHORT);
            return false;
        }

        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            ToastUtil.getInstance().show(mContext, DynamicResource.getString(mContext, "xmsdk_input_pwd_error"), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * All callbacks are made from click handlers, so they run on the thread that delivers view
     * clicks.
     */
    public interface OnBindXmListener {
        void onClose();

        void onChangeLanguage(String language);

        void onTermsClick();

        void onProtocolClick();

        void onBindClick(LoginParametersHolder holder);
    }
}
