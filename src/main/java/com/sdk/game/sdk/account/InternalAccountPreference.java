/*
 * Stores two account settings, an auto-login flag and the uid of the latest login, in a private
 * SharedPreferences file, reached through a lazily created singleton. Every method fetches the
 * application context from ModuleManager on each call. When that context is null, reads fall back
 * to defaults (false for the flag, empty string for the uid) and writes do nothing, so nothing is
 * stored until the context is available.
 */
package com.sdk.game.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sdk.game.sdk.manager.ModuleManager;

public class InternalAccountPreference {

    private static final String TAG = InternalAccountPreference.class.getSimpleName();

    private static final String ACCOUNT_FILE_NAME = "xmsdk_account";
    private static final String KEY_ALLOW_AUTO_LOGIN = "allow_auto_login";
    private static final String KEY_LATEST_LOGIN_UID = "latest_login_uid";

    private InternalAccountPreference() {
    }

    public static InternalAccountPreference getInstance() {
        // The holder class is initialised only on the first getInstance call, and the JVM's class
        // initialisation makes that single creation thread-safe without locking.
        return InternalAccountPreferenceHolder.instance_;
    }


    private static class InternalAccountPreferenceHolder {
        private static final InternalAccountPreference instance_ = new InternalAccountPreference();
    }


    public boolean isAllowAutoLogin() {
        Context context = ModuleManager.getApplicationContext();

        if (context == null) {
            return false;
        }

        SharedPreferences accountPrefs = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);

        if (accountPrefs == null) {
            return false;
        }

        // A missing key reads as true, so auto-login is allowed until setAutoLogin(false) is
        // stored. A missing context, in contrast, returns false above.
        return accountPrefs.getBoolean(KEY_ALLOW_AUTO_LOGIN, true);
    }


    public void setAutoLogin(boolean allowAutoLogin) {
        Context context = ModuleManager.getApplicationContext();

        if (context == null) {
            return;
        }

        SharedPreferences accountPrefs = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = accountPrefs.edit();

        editor.putBoolean(KEY_ALLOW_AUTO_LOGIN, allowAutoLogin);
        // apply writes to disk asynchronously, but the in-memory preferences are updated at once,
        // so a read right after this call in the same process sees the new value.
        editor.apply();
    }


    public String getLatestLoginAccount() {
        Context context = ModuleManager.getApplicationContext();

        if (context == null) {
            return "";
        }

        SharedPreferences accountPrefs = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);

        String account = accountPrefs.getString(KEY_LATEST_LOGIN_UID, "");

        // A missing key yields the empty-string default, and an empty stored value also ends up as
        // "", so callers only ever see "" or a non-empty uid.
        if (!TextUtils.isEmpty(account)) {
            return account;
        }

        return "";
    }

    public void saveLatestLoginAccount(String uid) {
        Context context = ModuleManager.getApplicationContext();

        if (context == null) {
            return;
        }

        SharedPreferences accountPrefs = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = accountPrefs.edit();

        editor.putString(KEY_LATEST_LOGIN_UID, uid);
        editor.apply();
    }

}
