package com.sdk.game.sdk.account;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.FirebaseManager;
import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.sdk.account.login.PostLoginProcessing;
import com.sdk.game.sdk.account.register.RegisterParametersHolder;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.network.parameter.LoginAppleParameters;
import com.sdk.game.sdk.network.parameter.LoginFacebookParameters;
import com.sdk.game.sdk.network.parameter.LoginGoogleParameters;
import com.sdk.game.sdk.network.parameter.LoginPasswordParameters;
import com.sdk.game.sdk.network.parameter.LoginTokenParameters;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

import java.util.HashMap;

/**
 * Talks to the server for a login screen: login, register, token (auto) login and guest bind.
 * A login that is not only for the delete screen becomes the current user, is saved for the next
 * start and is reported; its result goes out as the inner events 10004 / 10005.
 */
public class AccountPresenter {

    private static final String TAG = AccountPresenter.class.getSimpleName();

    private IAccountView mView;
    private boolean mCancelled;

    public AccountPresenter(IAccountView view) {
        mView = view;
    }

    /**
     * The user saved by the last login (with its token unless logged out), or an empty one.
     */
    public static UserModel getSavedUser() {
        try {
            String json = (String) AppUtil.getItem(ModuleManager.getApplicationContext(), UserModel.USER_SAVE_KEY, "");
            UserModel user = new Gson().fromJson(json, UserModel.class);
            if (user != null) return user;
        } catch (Exception e) {
            Log.e(TAG, "#* EE: saved user: " + e);
        }
        return new UserModel();
    }

    public static void saveUser(UserModel user) {
        AppUtil.setItem(ModuleManager.getApplicationContext(), UserModel.USER_SAVE_KEY, new Gson().toJson(user));
    }

    /**
     * @param isSwitchAccount the result is published as an account switch
     * @param isAutoLogin     log in with the saved token in holder.mLoginToken
     * @param isDeleteAccount only sign in for the delete screen: the current user stays and nothing
     *                        is published
     */
    public void login(LoginParametersHolder holder, boolean isSwitchAccount, boolean isAutoLogin, boolean isDeleteAccount) {
        mCancelled = false;
        boolean byPassword = holder.mLoginType == 1 && !isAutoLogin;
        if (byPassword && AppManager.getInstance().getTime() > 0) {
            Activity activity = mView.getActivity();
            ToastUtil.getInstance().show(activity, DynamicResource.getString(activity, "xmsdk_pwd_error_countdown_1")
                    + AppManager.getInstance().displayTime() + DynamicResource.getString(activity, "xmsdk_pwd_error_countdown_2"));
            return;
        }
        HashMap<String, Object> params = baseParams();
        String path;
        if (isAutoLogin) {
            LoginTokenParameters p = new LoginTokenParameters(holder.mLoginToken, false);
            params.put("login_token", p.getLoginToken());
            params.put("maintenance", p.isMaintenance());
            path = Api.LOGIN_TOKEN;
        } else if (holder.mLoginType == 1) {
            LoginPasswordParameters p = new LoginPasswordParameters(holder.mAccount, holder.mPassword, false);
            params.put("account", p.getAccount());
            params.put("password", p.getPassword());
            params.put("maintenance", p.isMaintenance());
            path = Api.LOGIN;
        } else if (holder.mLoginType == 4) {
            path = Api.LOGIN_GUEST;
        } else {
            path = putThirdParams(holder, params);
            if (path == null) return;
        }
        request(path, params, holder.mLoginType, byPassword ? holder.mPassword : null, isSwitchAccount, isAutoLogin, isDeleteAccount);
    }

    public void register(RegisterParametersHolder holder, boolean isSwitchAccount) {
        mCancelled = false;
        HashMap<String, Object> params = baseParams();
        params.put("account", holder.mUserName);
        params.put("password", holder.mPassword);
        request(Api.REGISTER, params, 1, holder.mPassword, isSwitchAccount, false, false);
    }

    /**
     * Binds the guest (the current user, or the saved one before its auto login) to an account and
     * password (type 1) or a platform user (types 5 to 8). The bound user is saved; on success the
     * view gets guestBindAccount, otherwise showLoginFailedView.
     */
    public void bind(LoginParametersHolder holder) {
        mCancelled = false;
        final boolean current = ModuleManager.getInstance().isLogined();
        final UserModel guest = current ? ToolManager.getInstance().getUserInfoModel() : getSavedUser();
        HashMap<String, Object> params = baseParams();
        params.put("token", guest.getToken());
        String path;
        if (holder.mLoginType == 1) {
            params.put("account", holder.mAccount);
            params.put("password", holder.mPassword);
            path = Api.BIND;
        } else {
            params.put("login_type", holder.mLoginType);
            if (putThirdParams(holder, params) == null) return;
            path = Api.BIND_THIRD;
        }
        final int type = holder.mLoginType;
        mView.showLoading();
        HttpHelper.post(path, params, new ResultCallback<CommonResultBean<UserModel>>() {
            @Override
            public void onSuccess(CommonResultBean<UserModel> response) {
                if (mCancelled || mView.isActivityFinishing()) return;
                UserModel user = response.getBody();
                user.setLoginType(type);
                if (type == 1) user.setPassword(holder.mPassword);
                if (current) ToolManager.getInstance().setUserInfoModel(user);
                saveUser(user);
                InternalAccountPreference.getInstance().saveLatestLoginAccount(user.getAccount());
                mView.hideLoading();
                mView.guestBindAccount(type, user);
            }

            @Override
            public void onError(int code, String msg) {
                if (mCancelled || mView.isActivityFinishing()) return;
                mView.hideLoading();
                mView.showLoginFailedView(type, code, msg);
            }
        });
    }

    /**
     * Results that arrive after this are dropped (the screen is going away).
     */
    public void cancelAutoLogin() {
        mCancelled = true;
    }

    private HashMap<String, Object> baseParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("device_id", ToolManager.getInstance().getDeviceId());
        return params;
    }

    /**
     * Puts a platform user's fields; returns the login path for the type, or null for an unknown
     * type.
     */
    private String putThirdParams(LoginParametersHolder holder, HashMap<String, Object> params) {
        switch (holder.mLoginType) {
            case 5: {
                LoginFacebookParameters p = new LoginFacebookParameters(holder.mLoginToken, holder.mLoginUserId, false);
                params.put("login_token", p.getLoginToken());
                params.put("user_id", p.getUserId());
                params.put("maintenance", p.isMaintenance());
                return Api.LOGIN_FACEBOOK;
            }
            case 6: {
                LoginAppleParameters p = new LoginAppleParameters(holder.mLoginToken, false);
                params.put("login_token", p.getLoginToken());
                params.put("maintenance", p.isMaintenance());
                return Api.LOGIN_APPLE;
            }
            case 7: {
                LoginGoogleParameters p = new LoginGoogleParameters(holder.mLoginToken, holder.mAccount, false);
                params.put("login_token", p.getLoginToken());
                params.put("account", p.getAccount());
                params.put("maintenance", p.isMaintenance());
                return Api.LOGIN_GOOGLE;
            }
            case 8: {
                LoginTokenParameters p = new LoginTokenParameters(holder.mLoginToken, false);
                params.put("login_token", p.getLoginToken());
                params.put("maintenance", p.isMaintenance());
                return Api.LOGIN_NAVER;
            }
            default:
                Log.e(TAG, "#* EE: unknown login type " + holder.mLoginType);
                return null;
        }
    }

    private void request(final String path, HashMap<String, Object> params, final int type, final String password,
                         final boolean isSwitchAccount, final boolean isAutoLogin, final boolean isDeleteAccount) {
        mView.showLoading();
        HttpHelper.post(path, params, new ResultCallback<CommonResultBean<UserModel>>() {
            @Override
            public void onSuccess(CommonResultBean<UserModel> response) {
                if (mCancelled || mView.isActivityFinishing()) return;
                UserModel user = response.getBody();
                user.setLoginType(type);
                if (password != null) user.setPassword(password);
                else if (isAutoLogin) user.setPassword(getSavedUser().getPassword());
                if (!isDeleteAccount) {
                    loginSuccess(user, isSwitchAccount, response.getMsg());
                }
                mView.hideLoading();
                mView.showLoginSuccessView(type, 0, response.getMsg(), user);
            }

            @Override
            public void onError(int code, String msg) {
                if (mCancelled || mView.isActivityFinishing()) return;
                mView.hideLoading();
                // Repeated password failures raise AppManager's lockout.
                if (Api.LOGIN.equals(path)) {
                    AppManager.getInstance().pwdErrorCountDown();
                }
                if (!isDeleteAccount && !isAutoLogin) {
                    EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_FAILED, isSwitchAccount, msg);
                }
                mView.showLoginFailedView(type, code, msg);
            }
        });
    }

    private void loginSuccess(UserModel user, boolean isSwitchAccount, String message) {
        Activity activity = mView.getActivity();
        ToolManager.getInstance().setUserInfoModel(user);
        saveUser(user);
        InternalAccountPreference.getInstance().setAutoLogin(true);
        InternalAccountPreference.getInstance().saveLatestLoginAccount(user.getAccount());
        if (user.isRegister()) {
            LogManager.getInstance().register(activity, user.getAccount());
        }
        LogManager.getInstance().login(activity, user);
        FirebaseManager.getInstance().report();
        EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_SUCCESS,
                isSwitchAccount, message, new LoginResponse(user.getToken()));
    }
}
