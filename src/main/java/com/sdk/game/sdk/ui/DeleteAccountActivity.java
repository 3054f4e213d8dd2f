/*
 * Runs an account-deletion screen whose single layout holds three panels: a login panel, a
 * confirmation tip and a deletion panel. The user signs in with account and password, as a guest,
 * or through one of three social logins, and each path ends in AccountPresenter.login.
 * showLoginSuccessView stores the returned UserModel, swaps the login panel for the deletion panel
 * and calls updateView. updateView then picks the role list, the status text and which buttons are
 * enabled from the model's deleted and recoverable flags. Delete (after confirming in the tip
 * panel) and undelete post to the server and, on success, flip those flags locally and redraw.
 */
package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.game.component.BaseActivity;
import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.account.AccountPresenter;
import com.sdk.game.sdk.account.IAccountView;
import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.ui.adapter.AccountInfoListAdapter;
import com.sdk.game.sdk.ui.adapter.AccountListAdapter;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.game.util.ToastUtil;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.manager.LoginManager;
import com.sdk.socialsdk.model.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeleteAccountActivity extends BaseActivity implements IAccountView {
    private static final String TAG = DeleteAccountActivity.class.getSimpleName();
    private AccountPresenter mPresenter;
    /**
     * Social login code of the most recently started third-party login. mOnLoginListener passes it
     * to LoginParametersHolder.fromSocial so the result is paired with the same code that was
     * given to LoginManager.login.
     */
    private int mThirdLoginTarget;

    /**
     * Starts this screen from the caller's activity with no extras.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DeleteAccountActivity.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the SDK's locale whenever the system reports a configuration change to this
        // activity.
        ModuleManager.getInstance().resetLocale(this);
    }

    /**
     * Creates the presenter lazily on first use. destructor sets the field back to null, so a
     * later call builds a fresh one.
     */
    private AccountPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new AccountPresenter(this);
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once when ModuleManager reports it is not initialized, before any layout or
        // listener is set up.
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }
        // Layouts, ids, drawables and strings are looked up by name through DynamicResource, so
        // every name used in this class must exist in the packaged resources.
        setContentView(LayoutInflater.from(this).inflate(
                DynamicResource.layout(this, "xmsdk_activity_delete"), null));

        // initView sizes the window, then initPage binds the views and listeners that the later
        // callbacks rely on, and init registers the countdown listener last.
        initView();
        initPage();
        init();
    }

    /**
     * Registers a listener on the shared AppManager. When its countdown starts, a PwdErrorDialog
     * is shown unless this activity is gone or finishing. Only the customer choice acts, opening
     * the customer URL from the init model; the continue and exit handlers are empty here.
     */
    private void initPwdCountDown() {
        AppManager.getInstance().setAppManagerCountdownLister(new AppManager.AppManagerCountdownLister() {
            @Override
            public void update(int i) {

            }

            @Override
            public void start(int countdownMillis) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                PwdErrorDialog.createDialog(getActivity(), new PwdErrorDialog.PwdErrorDialogListener() {
                    @Override
                    public void onContinue() {

                    }

                    @Override
                    public void onExit() {

                    }

                    @Override
                    public void onCustomer() {
                        ModuleManager.getInstance().toCustomer(DeleteAccountActivity.this, ToolManager.getInstance().getInitModel().getCustomerUrl());
                    }
                }).show();
            }
        });
    }

    /**
     * Starts the social login with code 38 and records the same code in mThirdLoginTarget, which
     * the shared mOnLoginListener reads when the result arrives.
     */
    private void appleLogin() {
        LoginManager.login(this, 38, mOnLoginListener);
        mThirdLoginTarget = 38;
    }

    /**
     * Same pattern as appleLogin, using code 37.
     */
    private void googleLogin() {
        LoginManager.login(this, 37, mOnLoginListener);
        mThirdLoginTarget = 37;
    }

    /**
     * Same pattern as appleLogin, using code 36.
     */
    private void fbLogin() {
        LoginManager.login(this, 36, mOnLoginListener);
        mThirdLoginTarget = 36;
    }

    private void init() {
        initPwdCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to LoginManager, so a social login started here can report its
        // outcome to mOnLoginListener.
        LoginManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy, so ModuleManager is told that the login UI finished
        // and the presenter is cancelled while the activity is still valid.
        destructor();
        super.onDestroy();
    }

    private void destructor() {
        Log.d(TAG, "#* II: activity finished");
        ModuleManager.getInstance().loginUIFinished();
        // Cancels any pending auto login and drops the presenter reference.
        if (getPresenter() != null) {
            getPresenter().cancelAutoLogin();
            mPresenter = null;
        }
    }

    private void initView() {
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Sizes the window to the full screen width and height in pixels reported by ScreenUtil.
        p.width = ScreenUtil.widthPixels(this);
        p.height = ScreenUtil.heightPixels(this);
        window.setAttributes(p);
    }

    /**
     * View references filled in by initPage. The three panels mMainLogin, mMainTip and mMainDel
     * share one layout and are switched by visibility only.
     */
    private View mMainLogin, mMainTip, mMainDel;
    private EditText mLoginMainAccountRight, mLoginMainPwdRight;
    private TextView mLoginMainAccountLeft, mLoginMainPwdLeft;
    private Button mLoginMainLoginBtn;
    private View mLoginMainFacebook, mLoginMainApple, mLoginMainGoogle;
    private ImageView mLoginMainGuest, mLoginMainPwdVis;
    private View mLoginMainClose, mTipMainClose;

    private TextView mTipMainContent;
    private Button mTipMainConfirm, mTipMainCancel;

    private TextView mDelMainTitle;
    private RecyclerView mDelMainList;
    private TextView mDelMainStatus;
    private View mDelStatusLayout;
    private Button mDelMainLogout, mDelMainUnDel, mDelMainDel;

    /**
     * True only when the configured language is exactly "zh". initPage uses it to pick either the
     * plain or the _en variant of each button drawable.
     */
    private boolean isChinese() {
        return ToolManager.getInstance().getConfigModel().getLanguage().equals("zh");
    }

    private void initPage() {
        mMainLogin = findViewById(DynamicResource.id(this, "loginMain"));
        // Start state: the login panel is visible, and the tip and deletion panels are hidden
        // further down.
        mMainLogin.setVisibility(View.VISIBLE);
        mLoginMainAccountLeft = findViewById(DynamicResource.id(this, "loginMainAccountLeft"));
        mLoginMainPwdLeft = findViewById(DynamicResource.id(this, "loginMainPwdLeft"));

        mLoginMainAccountRight = findViewById(DynamicResource.id(this, "loginMainAccountRight"));
        mLoginMainPwdRight = findViewById(DynamicResource.id(this, "loginMainPwdRight"));

        mLoginMainLoginBtn = findViewById(DynamicResource.id(this, "loginMainLoginBtn"));

        mLoginMainFacebook = findViewById(DynamicResource.id(this, "loginMainFacebook"));
        mLoginMainApple = findViewById(DynamicResource.id(this, "loginMainApple"));
        mLoginMainGoogle = findViewById(DynamicResource.id(this, "loginMainGoogle"));

        mLoginMainGuest = findViewById(DynamicResource.id(this, "loginMainGuest"));

        mLoginMainPwdVis = findViewById(DynamicResource.id(this, "loginMainPwdVis"));
        mLoginMainClose = findViewById(DynamicResource.id(this, "loginMainClose"));
        mMainTip = findViewById(DynamicResource.id(this, "tipMain"));
        mMainTip.setVisibility(View.GONE);
        mTipMainClose = findViewById(DynamicResource.id(this, "tipMainClose"));
        mTipMainContent = findViewById(DynamicResource.id(this, "tipMainContent"));
        mTipMainConfirm = findViewById(DynamicResource.id(this, "tipMainConfirm"));
        mTipMainCancel = findViewById(DynamicResource.id(this, "tipMainCancel"));

        mMainDel = findViewById(DynamicResource.id(this, "delMain"));
        mMainDel.setVisibility(View.GONE);
        mDelMainTitle = findViewById(DynamicResource.id(this, "delMainTitle"));
        mDelMainStatus = findViewById(DynamicResource.id(this, "delMainStatus"));
        mDelMainLogout = findViewById(DynamicResource.id(this, "delMainLogout"));
        mDelMainUnDel = findViewById(DynamicResource.id(this, "delMainUnDel"));
        mDelMainDel = findViewById(DynamicResource.id(this, "delMainDel"));
        mDelMainList = findViewById(DynamicResource.id(this, "delMainList"));
        mDelMainList.setLayoutManager(new LinearLayoutManager(this));
        mDelStatusLayout = findViewById(DynamicResource.id(this, "ivDeleting"));


        mLoginMainLoginBtn.setBackground(AppCompatResources.getDrawable(this, DynamicResource.drawable(this, isChinese() ? "xmsdk_login_btn" : "xmsdk_login_btn_en")));
        mLoginMainGuest.setImageDrawable(AppCompatResources.getDrawable(this, DynamicResource.drawable(this, isChinese() ? "xmsdk_login_guest_btn" : "xmsdk_login_guest_btn_en")));

        mTipMainConfirm.setBackground(AppCompatResources.getDrawable(this, DynamicResource.drawable(this, isChinese() ? "xmsdk_delete_tip_confirm_btn" : "xmsdk_delete_tip_confirm_btn_en")));
        mTipMainCancel.setBackground(AppCompatResources.getDrawable(this, DynamicResource.drawable(this, isChinese() ? "xmsdk_delete_tip_cancel_btn" : "xmsdk_delete_tip_cancel_btn_en")));

        mDelMainLogout.setBackground(AppCompatResources.getDrawable(this, DynamicResource.drawable(this, isChinese() ? "xmsdk_delete_log_out_btn" : "xmsdk_delete_log_out_btn_en")));
        mDelMainUnDel.setBackground(AppCompatResources.getDrawable(this, DynamicResource.drawable(this, isChinese() ? "xmsdk_undelete_btn" : "xmsdk_undelete_btn_en")));
        mDelMainDel.setBackground(AppCompatResources.getDrawable(this, DynamicResource.drawable(this, isChinese() ? "xmsdk_delete_btn" : "xmsdk_delete_btn_en")));

        mLoginMainPwdVis.setOnClickListener(view -> switchPwdVis());

        // Password login: the form is validated first, then the account and password go to the
        // presenter with login type 1.
        mLoginMainLoginBtn.setOnClickListener(view -> {
            if (!checkInput()) {
                return;
            }
            LoginParametersHolder parameters = new LoginParametersHolder();
            parameters.mAccount = mLoginMainAccountRight.getText().toString();
            parameters.mPassword = mLoginMainPwdRight.getText().toString();
            parameters.mLoginType = 1;
            login(parameters);
        });

        mLoginMainFacebook.setOnClickListener(view -> {
            // Each social or guest button does nothing when the init model does not enable that
            // kind of login.
            if (!ToolManager.getInstance().getInitModel().hasLoginFacebook()) {
                return;
            }
            fbLogin();
        });

        mLoginMainGoogle.setOnClickListener(view -> {
            if (!ToolManager.getInstance().getInitModel().hasLoginGoogle()) {
                return;
            }
            googleLogin();
        });
        mLoginMainApple.setOnClickListener(view -> {
            if (!ToolManager.getInstance().getInitModel().hasLoginApple()) {
                return;
            }
            appleLogin();
        });
        mLoginMainGuest.setOnClickListener(view -> {
            if (!ToolManager.getInstance().getInitModel().hasLoginGuest()) {
                return;
            }
            guest();
        });

        mTipMainClose.setOnClickListener(view -> hideTip());

        mTipMainCancel.setOnClickListener(view -> hideTip());
        mTipMainConfirm.setOnClickListener(view -> confirmDel());

        // Delete only opens the confirmation tip; the request itself is sent by confirmDel from
        // the tip's confirm button. Logout and the login panel's close button both just finish the
        // activity, which runs destructor.
        mDelMainDel.setOnClickListener(view -> showTip());
        mDelMainUnDel.setOnClickListener(view -> cancelDel());
        mDelMainLogout.setOnClickListener(view -> finish());
        mLoginMainClose.setOnClickListener(view -> finish());
    }

    private void showTip() {
        mMainTip.setVisibility(View.VISIBLE);
    }

    /**
     * Signed-in user set by showLoginSuccessView. confirmDel, cancelDel and updateView read it,
     * and its deleted and recoverable flags drive the deletion panel.
     */
    UserModel mUserModel;

    /**
     * Sends the delete request for the signed-in user's token with an empty code, after hiding the
     * tip and showing progress. On success the local model is marked deleted and recoverable
     * without being reloaded, so updateView shows the deleting status with undelete enabled. On
     * error the server message is shown as a toast.
     */
    private void confirmDel() {
        // Does nothing until a login has succeeded.
        if (mUserModel == null) {
            return;
        }
        mMainTip.setVisibility(View.GONE);
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("device_id", ToolManager.getInstance().getDeviceId());
        params.put("token", mUserModel.getToken());
        params.put("code", "");
        HttpHelper.post(Api.DELETE_ACCOUNT, params, new ResultCallback<CommonResultBean<Object>>() {
            @Override
            public void onSuccess(CommonResultBean<Object> response) {
                mUserModel.setDeleted(true);
                mUserModel.setRecoverable(true);
                updateView();
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastUtil.getInstance().show(DeleteAccountActivity.this, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sends the cancel-deletion request for the same token. On success only the deleted flag is
     * cleared and the panel is redrawn. Errors just hide the progress, with no message.
     */
    private void cancelDel() {
        if (mUserModel == null) {
            return;
        }
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("device_id", ToolManager.getInstance().getDeviceId());
        params.put("token", mUserModel.getToken());
        HttpHelper.post(Api.CANCEL_DELETE_ACCOUNT, params, new ResultCallback<CommonResultBean<Object>>() {
            @Override
            public void onSuccess(CommonResultBean<Object> response) {
                mUserModel.setDeleted(false);
                updateView();
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
            }
        });
    }

    private void hideTip() {
        mMainTip.setVisibility(View.GONE);
    }

    /**
     * Validates the login form. An empty account is reported first, and only then the password
     * length. Example: passwords of 5 or 21 characters get the error toast and return false, while
     * passwords of 6 or 20 characters pass.
     */
    private boolean checkInput() {
        String account = mLoginMainAccountRight.getText().toString();
        String pwd = mLoginMainPwdRight.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.getInstance().show(this, DynamicResource.getString(this, "xmsdk_input_account"), Toast.LENGTH_SHORT);
            return false;
        }
        // password must be 6 to 20 characters
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            ToastUtil.getInstance().show(this, DynamicResource.getString(this, "xmsdk_input_pwd_error"), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Toggles the eye icon's activated state and switches the field between visible and masked
     * password input. The cursor is put back at the end of the text after each input type change.
     * The typeface is reset to DEFAULT because password input types make TextView switch to a
     * monospace font.
     */
    private void switchPwdVis() {
        mLoginMainPwdVis.setActivated(!mLoginMainPwdVis.isActivated());
        if (mLoginMainPwdVis.isActivated()) {
            mLoginMainPwdRight.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mLoginMainPwdRight.setSelection(mLoginMainPwdRight.getText().length());
        } else {
            mLoginMainPwdRight.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mLoginMainPwdRight.setSelection(mLoginMainPwdRight.getText().length());
        }
        mLoginMainPwdRight.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Passes the parameters to the presenter with the same three flags that guest() uses.
     */
    private void login(LoginParametersHolder parameters) {
        if (getPresenter() == null) {
            return;
        }
        getPresenter().login(parameters, false, false, true);
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showProgress(false, null);
    }

    @Override
    public void showChangeAccountDialog() {

    }

    @Override
    public void setChangeAccountDialogText(String message) {

    }

    /**
     * Records the login type in lastType, then treats the result like a normal successful login,
     * with code 0 and an empty message.
     */
    @Override
    public void guestBindAccount(int type, UserModel userModel) {
        hideLoading();
        lastType = type;
        showLoginSuccessView(type, 0, "", userModel);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void hideChangeAccountDialog() {

    }

    @Override
    public void showLoginSuccessView(int type, int code, String message, UserModel user) {
        hideLoading();
        user.setLoginType(type);
        mUserModel = user;
        mMainLogin.setVisibility(View.GONE);
        mMainTip.setVisibility(View.GONE);
        mMainDel.setVisibility(View.VISIBLE);
        updateView();
    }

    /**
     * Chooses the deletion panel's content from mUserModel, which must already be set. When the
     * user is not deleted and has roles, the list gets a section row with the account name and
     * then one row per role with server name, role name and level; two roles give three rows. When
     * the user is not deleted and has no roles, the status shows NO ROLES. In both of those cases
     * delete and logout are enabled and undelete is disabled.
     */
    private void updateView() {
        if (!mUserModel.isDeleted()) {
            if (!mUserModel.getRoles().isEmpty()) {
                List<AccountListModel> accountInfoList = new ArrayList<>();
                AccountListModel section = new AccountListModel(AccountListAdapter.ITEM_TYPE.ITEM_TYPE_SECTION, null, mUserModel.getAccount());
                accountInfoList.add(section);
                if (mUserModel.getRoles() != null && !mUserModel.getRoles().isEmpty()) {
                    section.setShowLine(true);
                    for (UserModel.RolesDTO role : mUserModel.getRoles()) {
                        accountInfoList.add(new AccountListModel(AccountListAdapter.ITEM_TYPE.ITEM_TYPE_ITEM, role.getServerName(), role.getRoleName(), String.valueOf(role.getLevel())));
                    }
                }
                mDelMainList.setAdapter(new AccountInfoListAdapter(getActivity(), accountInfoList));
                mDelMainList.setVisibility(View.VISIBLE);
                mDelStatusLayout.setVisibility(View.GONE);
            } else {
                mDelMainList.setVisibility(View.GONE);
                mDelStatusLayout.setVisibility(View.VISIBLE);
                mDelMainStatus.setText("NO ROLES");
            }
            mDelMainLogout.setEnabled(true);
            mDelMainDel.setEnabled(true);
            mDelMainUnDel.setEnabled(false);
        } else {
            mDelMainList.setVisibility(View.GONE);
            mDelStatusLayout.setVisibility(View.VISIBLE);
            mDelMainStatus.setText("DELETING...");
            mDelMainLogout.setEnabled(true);
            mDelMainDel.setEnabled(false);
            mDelMainUnDel.setEnabled(mUserModel.isRecoverable());
        }
    }

    /**
     * Set by guestBindAccount; starts at -1.
     */
    private int lastType = -1;

    @Override
    public void showLoginFailedView(int type, int code, String message) {
        // A failure only shows the message. The login panel stays as it is, so the user can try
        // again.
        ToastUtil.getInstance().show(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Guest login with login type 4 and no credentials. Unlike login(), it calls the presenter
     * directly.
     */
    private void guest() {
        LoginParametersHolder parameters = new LoginParametersHolder();
        parameters.mLoginType = 4;
        getPresenter().login(parameters, false, false, true);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Shared by all three social logins. On success, the social result is converted using the code
     * stored in mThirdLoginTarget and then sent through the same login() as password login. Cancel
     * only logs, while failure shows the error message and logs it.
     */
    private final OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onStart() {
            Log.d(TAG, "third login onStart");
        }

        @Override
        public void onSuccess(LoginResult result) {
            LoginParametersHolder parameters = LoginParametersHolder.fromSocial(mThirdLoginTarget, result);
            login(parameters);
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "third login onCancel");
        }

        @Override
        public void onFailure(SocialError error) {
            ToastUtil.getInstance().show(DeleteAccountActivity.this, error.getErrorMsg());
            Log.e(TAG, "third login error msg:" + error.getErrorMsg());
        }
    };
}
