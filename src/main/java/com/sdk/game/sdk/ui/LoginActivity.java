/*
 * Runs the SDK login flow: onCreate picks a starting view from the mode extra, actions from the
 * embedded views and dialogs go to AccountPresenter, and the presenter answers through the
 * IAccountView methods. The content container holds one view at a time, swapped by show(), and
 * dialogs appear over it. The mDone flag records that a result event was already published, so
 * onDestroy knows whether to publish a cancel. Third-party logins go through LoginManager, which
 * needs activity results forwarded to it. The target and bind flag of the latest request are kept
 * in fields that its callback reads.
 */
package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sdk.game.component.BaseActivity;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.account.AccountPresenter;
import com.sdk.game.sdk.account.IAccountView;
import com.sdk.game.sdk.account.InternalAccountPreference;
import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.sdk.account.login.PostLoginProcessing;
import com.sdk.game.sdk.account.register.RegisterParametersHolder;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.ui.account.Bind;
import com.sdk.game.sdk.ui.account.BindXm;
import com.sdk.game.sdk.ui.account.NormalLogin;
import com.sdk.game.sdk.ui.adapter.AccountListAdapter;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;
import com.sdk.helper.AppLanguageUtils;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.manager.LoginManager;
import com.sdk.socialsdk.model.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The login screen. One container shows NormalLogin (login and register), Bind or BindXm; the
 * welcome-back dialog, the history list and the lockout dialog show over it. Modes: MODE_LOGIN,
 * MODE_AUTO (welcome back, continue by the saved token), MODE_BIND (guest bind: events 22/23/24)
 * and MODE_HISTORY (the device's accounts: closing publishes 33). Leaving a login mode without a
 * login publishes the cancel event.
 */
public class LoginActivity extends BaseActivity implements IAccountView, NormalLogin.OnNormalLoginListener,
        Bind.OnBindListener, BindXm.OnBindXmListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * These are the values of the mode extra; any other value falls through to onCreate's final
     * else and is handled as MODE_LOGIN.
     */
    public static final int MODE_LOGIN = 0;
    public static final int MODE_AUTO = 1;
    public static final int MODE_BIND = 2;
    public static final int MODE_HISTORY = 3;

    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_SWITCH = "switch_account";

    private int mMode;
    /**
     * Forwarded unchanged to each presenter login and register call and with each cancel and
     * failure event published here.
     */
    private boolean mIsSwitchAccount;
    /** A result (login, bind, history closed) has been published. */
    private boolean mDone;
    private AccountPresenter mPresenter;
    private ViewGroup mContainer;
    private NormalLogin mNormalLogin;
    private Bind mBind;
    private BindXm mBindXm;
    private ChangeAccountDialog mChangeAccountDialog;
    private AccountListDialog mAccountListDialog;
    /**
     * Set by thirdLogin just before LoginManager.login and read in mOnLoginListener; a second
     * request made before the first answers overwrites both.
     */
    private int mThirdLoginTarget;
    private boolean mThirdBind;

    /**
     * The mode and switch flag travel as intent extras; onCreate reads them back with MODE_LOGIN
     * and false as defaults.
     */
    public static void startActivity(Activity activity, int mode, boolean isSwitchAccount) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_SWITCH, isSwitchAccount);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_LOGIN);
        mIsSwitchAccount = getIntent().getBooleanExtra(EXTRA_SWITCH, false);
        mPresenter = new AccountPresenter(this);
        setContentView(LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xmsdk_activity_login"), null));
        // The container is where show() swaps views, so it must be found before any of the show
        // calls below.
        mContainer = findViewById(DynamicResource.id(this, "container"));
        // The dialog is shown first so setChangeAccountDialogText has an instance to write to;
        // that method does nothing while mChangeAccountDialog is null.
        if (mMode == MODE_AUTO) {
            showChangeAccountDialog();
            setChangeAccountDialogText(InternalAccountPreference.getInstance().getLatestLoginAccount());
        } else if (mMode == MODE_BIND) {
            showBind();
        } else if (mMode == MODE_HISTORY) {
            // History mode puts nothing in the container; the screen stays empty until the account
            // list arrives or the request fails.
            loadHistory();
        } else {
            showNormalLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume so a countdown start opens the password-error dialog
        // over this screen; its customer button leads to the forget-password page, while its
        // continue and exit callbacks are empty.
        AppManager.getInstance().setAppManagerCountdownLister(new AppManager.AppManagerCountdownLister() {
            @Override
            public void start(int time) {
                // No dialog is opened while the activity is finishing.
                if (isFinishing()) return;
                PwdErrorDialog.createDialog(LoginActivity.this, new PwdErrorDialog.PwdErrorDialogListener() {
                    @Override
                    public void onContinue() {
                    }

                    @Override
                    public void onCustomer() {
                        onForgetPwdClick();
                    }

                    @Override
                    public void onExit() {
                    }
                }).show();
            }

            @Override
            public void update(int time) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ModuleManager.getInstance().resetLocale(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to LoginManager, which handles the answers of third-party
        // logins started by thirdLogin.
        LoginManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // With no result published, a guest bind ends with event 24 and every other mode with the
        // login-cancel event; for example, pressing Back on the login form in MODE_LOGIN publishes
        // the cancel.
        if (!mDone) {
            if (mMode == MODE_BIND) {
                EventPublisher.instance().publish(24);
            } else {
                EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_CANCEL, mIsSwitchAccount, "cancel");
            }
        }
        // A pending auto login is stopped and both dialogs are closed so none outlives the
        // activity, then ModuleManager is told the login UI has ended.
        mPresenter.cancelAutoLogin();
        if (mChangeAccountDialog != null) mChangeAccountDialog.dismiss();
        if (mAccountListDialog != null) mAccountListDialog.dismiss();
        ModuleManager.getInstance().loginUIFinished();
        super.onDestroy();
    }

    /**
     * Replaces whatever the container holds with view; when view is already its child the reset is
     * skipped, so the view is not removed and re-added.
     */
    private void show(View view) {
        if (view.getParent() == mContainer) return;
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    private void showNormalLogin() {
        // Created lazily and reused, so the same instance and its entered text come back after
        // switching to another view.
        if (mNormalLogin == null) {
            mNormalLogin = new NormalLogin(this);
            mNormalLogin.setOnNormalLoginListener(this);
        }
        show(mNormalLogin.getView());
    }

    private void showBind() {
        if (mBind == null) {
            mBind = new Bind(this);
            mBind.setListener(this);
        }
        show(mBind.getView());
        // The guest-bind flag is set on every show, because the same Bind view also serves the
        // welcome-back path where the mode is MODE_AUTO.
        mBind.setGuestBind(mMode == MODE_BIND);
    }

    /** The accounts this device has used, with their roles, as section and role rows. */
    private void loadHistory() {
        // The list is requested for this app and this device.
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("device_id", ToolManager.getInstance().getDeviceId());
        showLoading();
        HttpHelper.post(Api.ACCOUNT_LIST, params, new ResultCallback<CommonResultBean<List<AccountListModel>>>() {
            @Override
            public void onSuccess(CommonResultBean<List<AccountListModel>> response) {
                hideLoading();
                if (isFinishing()) return;
                // Flattens the answer into adapter rows: each account gives one section row
                // followed by one item row per role, so an account with two roles yields three
                // rows, and its section line is shown only when it has roles. A null body gives an
                // empty list and the dialog still opens.
                List<AccountListModel> rows = new ArrayList<>();
                if (response.getBody() != null) {
                    for (AccountListModel account : response.getBody()) {
                        AccountListModel section = new AccountListModel(AccountListAdapter.ITEM_TYPE.ITEM_TYPE_SECTION,
                                accountType(account.getAccount_type()), account.getAccount());
                        section.setShowLine(!account.getRoles().isEmpty());
                        rows.add(section);
                        for (AccountListModel.AccountListSubModel role : account.getRoles()) {
                            rows.add(new AccountListModel(AccountListAdapter.ITEM_TYPE.ITEM_TYPE_ITEM,
                                    role.getServer_name(), role.getRole_name(), role.getLevel()));
                        }
                    }
                }
                mAccountListDialog = AccountListDialog.createDialog(LoginActivity.this, rows, mAccountListListener);
                mAccountListDialog.show();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastUtil.getInstance().show(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                // A failed request ends the screen like the list's close button: mDone is set,
                // event 33 is published and the activity finishes.
                mAccountListListener.onClose();
            }
        });
    }

    /**
     * Account type values 4 to 8 each have their own icon type; any other value falls back to
     * Account.
     */
    private static AccountListAdapter.ACCOUNT_TYPE accountType(int loginType) {
        switch (loginType) {
            case 4: return AccountListAdapter.ACCOUNT_TYPE.Guest;
            case 5: return AccountListAdapter.ACCOUNT_TYPE.Facebook;
            case 6: return AccountListAdapter.ACCOUNT_TYPE.Apple;
            case 7: return AccountListAdapter.ACCOUNT_TYPE.Google;
            case 8: return AccountListAdapter.ACCOUNT_TYPE.Naver;
            default: return AccountListAdapter.ACCOUNT_TYPE.Account;
        }
    }

    /** Choosing an account leaves the list for the login screen and logs in with that account. */
    private final AccountListDialog.AccountListDialogListener mAccountListListener = new AccountListDialog.AccountListDialogListener() {
        @Override
        public void onGoogleClick() {
            fromHistory();
            onGoogleLoginClick();
        }

        @Override
        public void onFacebookClick() {
            fromHistory();
            onFacebookLoginClick();
        }

        @Override
        public void onNaverClick() {
            fromHistory();
            onNaverLoginClick();
        }

        @Override
        public void onAppleClick() {
            fromHistory();
            onAppleLoginClick();
        }

        @Override
        public void onGuestClick() {
            fromHistory();
            LoginActivity.this.onGuestClick();
        }

        @Override
        public void onClose() {
            mDone = true;
            EventPublisher.instance().publish(33);
            finish();
        }

        @Override
        public void onAccountClick(String account) {
            // mNormalLogin cannot be null here because fromHistory has just called
            // showNormalLogin, which creates it.
            fromHistory();
            mNormalLogin.setAccount(account);
        }
    };

    /**
     * The list is dismissed and the login form put in the container before any login starts, so
     * showLoginFailedView finds that form shown and reports the failure on it.
     */
    private void fromHistory() {
        mAccountListDialog.dismiss();
        showNormalLogin();
    }

    private void thirdLogin(int target, boolean bind) {
        mThirdLoginTarget = target;
        mThirdBind = bind;
        LoginManager.login(this, target, mOnLoginListener);
    }

    private final OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onStart() {
            Log.d(TAG, "third login onStart");
        }

        @Override
        public void onSuccess(LoginResult result) {
            // One holder is built from the saved target and the social result, then goes either to
            // a bind or to a login whose third argument is false, like the other manual logins.
            LoginParametersHolder parameters = LoginParametersHolder.fromSocial(mThirdLoginTarget, result);
            if (mThirdBind) {
                mPresenter.bind(parameters);
            } else {
                mPresenter.login(parameters, mIsSwitchAccount, false, false);
            }
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "third login onCancel");
            // A cancelled or failed bind publishes nothing, and the bind view stays open for
            // another try.
            if (!mThirdBind) {
                EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_CANCEL, mIsSwitchAccount, "cancel");
            }
        }

        @Override
        public void onFailure(SocialError error) {
            ToastUtil.getInstance().show(LoginActivity.this, error.getErrorMsg());
            Log.e(TAG, "third login error msg:" + error.getErrorMsg());
            if (!mThirdBind) {
                EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_FAILED, mIsSwitchAccount, error.getErrorMsg());
            }
        }
    };

    private void continueAutoLogin() {
        // The login is rebuilt from the saved user's login type and token alone, and is the one
        // login call here that passes true as its third argument.
        UserModel saved = AccountPresenter.getSavedUser();
        LoginParametersHolder holder = new LoginParametersHolder();
        holder.mLoginType = saved.getLoginType();
        holder.mLoginToken = saved.getToken();
        mPresenter.login(holder, mIsSwitchAccount, true, false);
    }

    /**
     * After the language change, each view created so far is refreshed; views not yet created pick
     * up the language when first built.
     */
    private void changeLanguage(String language) {
        AppLanguageUtils.changeAppLanguage(this, language, true);
        if (mNormalLogin != null) mNormalLogin.refresh();
        if (mBind != null) mBind.refresh();
        if (mBindXm != null) mBindXm.refresh();
    }

    // ---------------------------------------------------------------- NormalLogin

    @Override
    public void onForgetPwdClick() {
        ModuleManager.getInstance().toCustomer(this, ToolManager.getInstance().getInitModel().getCustomerUrl());
    }

    @Override
    public void onGuestClick() {
        LoginParametersHolder holder = new LoginParametersHolder();
        // A guest login needs only login type 4, the value that accountType also maps to Guest.
        holder.mLoginType = 4;
        mPresenter.login(holder, mIsSwitchAccount, false, false);
    }

    @Override
    public void onChangeLanguage(String language) {
        changeLanguage(language);
    }

    @Override
    public void onNaverLoginClick() {
        // Login buttons pass false to thirdLogin; the bind handlers further down pass true with
        // the same target numbers.
        thirdLogin(39, false);
    }

    @Override
    public void onFacebookLoginClick() {
        thirdLogin(36, false);
    }

    @Override
    public void onAppleLoginClick() {
        thirdLogin(38, false);
    }

    @Override
    public void onGoogleLoginClick() {
        thirdLogin(37, false);
    }

    @Override
    public void onDelete() {
        CancellationAgreementActivity.startActivity(this, ToolManager.getInstance().getInitModel().getAccountRemovalUrl());
    }

    @Override
    public void onProtocolClick() {
        // Protocol and terms pages open with an empty title.
        FloaterActivity.startActivity(this, ToolManager.getInstance().getInitModel().getProtocolUrl(), "");
    }

    @Override
    public void onTermsClick() {
        FloaterActivity.startActivity(this, ToolManager.getInstance().getInitModel().getTermUrl(), "");
    }

    @Override
    public void onRegister(RegisterParametersHolder holder) {
        mPresenter.register(holder, mIsSwitchAccount);
    }

    @Override
    public void onLogin(LoginParametersHolder holder) {
        mPresenter.login(holder, mIsSwitchAccount, false, false);
    }

    // ---------------------------------------------------------------- Bind and BindXm

    /** Closing the bind view goes back to the welcome-back dialog, or ends a guest bind. */
    @Override
    public void onClose() {
        // From the account bind view, close returns to Bind; from Bind in MODE_AUTO it empties the
        // container and brings back the welcome-back dialog; otherwise it finishes, and onDestroy
        // publishes event 24 in MODE_BIND or the cancel event in other modes.
        if (mBindXm != null && mBindXm.getView().getParent() == mContainer) {
            showBind();
        } else if (mMode == MODE_AUTO) {
            mContainer.removeAllViews();
            showChangeAccountDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBindFacebook() {
        thirdLogin(36, true);
    }

    @Override
    public void onBindGoogle() {
        thirdLogin(37, true);
    }

    @Override
    public void onBindApple() {
        thirdLogin(38, true);
    }

    @Override
    public void onBindAccount() {
        // The first creation builds the view and fills its texts once; reset runs on every open,
        // the first one included.
        if (mBindXm == null) {
            mBindXm = new BindXm(this);
            mBindXm.setOnBindXmListener(this);
            mBindXm.getView();
            mBindXm.refresh();
        }
        mBindXm.reset();
        show(mBindXm.getView());
    }

    @Override
    public void onChangeAccount() {
        showNormalLogin();
    }

    @Override
    public void onContinueGame() {
        // Outside MODE_AUTO the screen simply finishes, and onDestroy publishes the cancel or
        // event 24 unless a result was already published.
        if (mMode == MODE_AUTO) {
            continueAutoLogin();
        } else {
            finish();
        }
    }

    @Override
    public void onBindClick(LoginParametersHolder holder) {
        mPresenter.bind(holder);
    }

    // ---------------------------------------------------------------- IAccountView

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showProgress(false, null);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    /** Welcome back: continue by token, or change account (a guest goes to the bind view). */
    @Override
    public void showChangeAccountDialog() {
        // The dialog is built once and shown again on later calls, keeping the same listener.
        if (mChangeAccountDialog == null) {
            mChangeAccountDialog = new ChangeAccountDialog(this, DynamicResource.style(this, "xmsdk_activity_login_style"),
                    new ChangeAccountDialog.OnChangeAccountDialogListener() {
                        @Override
                        public void onChangeAccount() {
                            hideChangeAccountDialog();
                            // A guest user is sent to the bind view instead of the login form.
                            if (ToolManager.getInstance().getUserInfoModel().isGuest()) {
                                showBind();
                            } else {
                                showNormalLogin();
                            }
                        }

                        @Override
                        public void onContinue() {
                            hideChangeAccountDialog();
                            continueAutoLogin();
                        }

                        @Override
                        public void onCancel() {
                            hideChangeAccountDialog();
                            // Cancelling leaves without a login, so onDestroy publishes the cancel
                            // event.
                            finish();
                        }
                    });
        }
        mChangeAccountDialog.show();
    }

    @Override
    public void setChangeAccountDialogText(String message) {
        if (mChangeAccountDialog != null) mChangeAccountDialog.setText(message);
    }

    @Override
    public void hideChangeAccountDialog() {
        if (mChangeAccountDialog != null) mChangeAccountDialog.dismiss();
    }

    /** A guest bind asked by the game ends with event 22; at welcome back the bound user logs in. */
    @Override
    public void guestBindAccount(int type, UserModel userModel) {
        // mDone is set before finish so onDestroy adds no event 24 after event 22; in other modes
        // the bind is followed by an auto login with the saved user.
        if (mMode == MODE_BIND) {
            mDone = true;
            EventPublisher.instance().publish(22);
            finish();
        } else {
            continueAutoLogin();
        }
    }

    @Override
    public void showLoginSuccessView(int type, int code, String message, UserModel user) {
        // Setting mDone keeps onDestroy from publishing a cancel after the successful login.
        mDone = true;
        finish();
    }

    @Override
    public void showLoginFailedView(int type, int code, String message) {
        ToastUtil.getInstance().show(this, message, Toast.LENGTH_SHORT);
        // In MODE_BIND each failure publishes event 23 while the screen stays open. Elsewhere the
        // login form is shown and told of the failure only when the container is empty or already
        // shows it, so a failure in a bind view leaves that view in place; a failed auto login
        // from the welcome-back dialog, with an empty container, lands on the login form.
        if (mMode == MODE_BIND) {
            EventPublisher.instance().publish(23);
        } else if (mContainer.getChildCount() == 0 || mNormalLogin != null && mNormalLogin.getView().getParent() == mContainer) {
            showNormalLogin();
            mNormalLogin.doLoginFailed();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
