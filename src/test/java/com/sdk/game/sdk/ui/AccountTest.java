/*
 * Exercises the account flows against the local server. The flows are register, password login,
 * input checks, the escalating password lockout, guest reuse, auto login after a restart, stale
 * tokens, the history list, switch account, logout and guest bind. Each test drives the login
 * screen through named views and waits on event numbers recorded by AccountSteps. Results are
 * checked in three places: the in-memory user from ToolManager, the last Unity message, and toasts
 * or dialogs. Accounts get unique names so users stored on the server never collide.
 */
package com.sdk.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.game.SDK;
import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.account.AccountPresenter;
import com.sdk.game.sdk.account.InternalAccountPreference;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.util.DynamicResource;
import com.sdk.start.Driver;
import com.sdk.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The login screen, register, guest, auto login, history, switch, logout and guest bind, through Unity and SDK calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountSteps {

    @Test
    public void register_logsInAndReports() throws Exception {
        String account = uniq("reg");
        // Registration logs in at once: Unity gets OnLoginSuc with the token as userId. Register
        // and login events for the account both reach the report batches.
        String token = register(account);
        assertEquals(account, ToolManager.getInstance().getUserInfoModel().getAccount());
        assertFalse(SDK.isGuest());
        assertEquals("OnLoginSuc", lastUnity().getString("Method"));
        assertEquals(token, lastUnity().getString("userId"));
        TestSupport.idleUntil(() -> reported("register", account) && reported("login", account));
    }

    @Test
    public void passwordLogin_OnLoginSuc() throws Exception {
        String account = uniq("pw");
        register(account);
        logout();
        openLogin();
        // After logout the login form is prefilled with the last account.
        assertEquals(account, ((EditText) driver().find("etAccount")).getText().toString());
        submit("btnLogin", account, PWD);
        await(4);
        assertEquals("OnLoginSuc", lastUnity().getString("Method"));
        assertEquals(ToolManager.getInstance().getUserInfoModel().getToken(), lastUnity().getString("userId"));
    }

    @Test
    public void inputChecks_refusedOnScreen() {
        openLogin();
        // An empty account and a five-character password are both refused on screen before any
        // request, so no event is recorded.
        submit("btnLogin", "", PWD);
        assertEquals(string("xmsdk_input_account"), ShadowToast.getTextOfLatestToast());
        submit("btnLogin", "someone", "12345");
        assertEquals(string("xmsdk_input_pwd_error"), ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        assertTrue(mEvents.events.isEmpty());
    }

    @Test
    public void wrongPassword_lockoutLevels() throws Exception {
        String account = uniq("lock");
        register(account);
        logout();
        openLogin();
        // Three wrong passwords open the lockout dialog at its first level, about a minute; the
        // remaining time must lie in (50 s, 60 s].
        for (int i = 0; i < 3; i++) {
            submit("btnLogin", account, "wrong12");
            await(5);
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Driver.dialog() instanceof PwdErrorDialog);
        int time = AppManager.getInstance().getTime();
        assertTrue(time > 50_000 && time <= 60_000);
        driver().click("close");
        // During the lockout even the right password is refused locally with a countdown toast,
        // and neither login event fires.
        submit("btnLogin", account, PWD);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string("xmsdk_pwd_error_countdown_1")));
        assertFalse(mEvents.has(4) || mEvents.has(5));

        // Zeroing endTime by reflection ends the lockout without waiting. The level carries over,
        // so three more failures give a wait over nine minutes.
        Field endTime = AppManager.class.getDeclaredField("endTime");
        endTime.setAccessible(true);
        endTime.setLong(AppManager.getInstance(), 0L); // the minute has passed
        for (int i = 0; i < 3; i++) {
            submit("btnLogin", account, "wrong12");
            await(5);
        }
        assertTrue(AppManager.getInstance().getTime() > 9 * 60_000);
        for (int level = 4; level <= 6; level++) { // 2 hours, 1 day, then the level stays at 1 day
            driver().click("close");
            // Each round closes the dialog, ends the lockout and fails three more times. After
            // three rounds the remaining time is still under a day but over 23 hours, showing the
            // cap.
            endTime.setLong(AppManager.getInstance(), 0L);
            for (int i = 0; i < 3; i++) {
                submit("btnLogin", account, "wrong12");
                await(5);
            }
        }
        assertTrue(Driver.dialog() instanceof PwdErrorDialog);
        assertTrue(AppManager.getInstance().getTime() > 23 * 3_600_000);
    }

    @Test
    public void guest_sameGuestAgain() throws Exception {
        guest();
        assertTrue(SDK.isGuest());
        // The guest account survives logout, so the second guest login returns the same account.
        String account = ToolManager.getInstance().getUserInfoModel().getAccount();
        logout();
        guest();
        assertEquals(account, ToolManager.getInstance().getUserInfoModel().getAccount());
    }

    @Test
    public void autoLogin_afterRestart() throws Exception {
        String account = uniq("auto");
        String token = register(account);
        // start() drops the in-memory user but keeps preferences: auto login is still allowed and
        // the last account remembered, while nobody is logged in yet.
        start();
        assertTrue(InternalAccountPreference.getInstance().isAllowAutoLogin());
        assertEquals(account, InternalAccountPreference.getInstance().getLatestLoginAccount());
        assertFalse(ModuleManager.getInstance().isLogined());
        openLogin();
        // With auto login allowed, opening login shows the change-account dialog instead of the
        // form. Continuing logs in with a token different from the registration one.
        assertTrue(Driver.dialog() instanceof ChangeAccountDialog);
        assertEquals(account, ((TextView) driver().find("tvUserName")).getText().toString());
        driver().click("btnContinue");
        await(4);
        assertEquals("OnLoginSuc", lastUnity().getString("Method"));
        assertNotEquals(token, lastUnity().getString("userId"));

        start();
        openLogin();
        // Choosing to change account leads back to the form, prefilled with the last account.
        driver().click("ivChangeAccountParent");
        TestSupport.idle();
        assertEquals(account, ((EditText) driver().find("etAccount")).getText().toString());
    }

    @Test
    public void tokenLogin_refusedAfterLogout() throws Exception {
        register(uniq("tok"));
        UserModel saved = AccountPresenter.getSavedUser();
        logout();
        // Restoring the saved user replays its old token. The server answers that the login has
        // expired, and the account field of the form is looked up again with no login event.
        AccountPresenter.saveUser(saved); // the old token, as if the logout had not been saved
        InternalAccountPreference.getInstance().setAutoLogin(true);
        openLogin();
        driver().click("btnContinue");
        TestSupport.idle();
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast());
        driver().find("etAccount");
        assertFalse(mEvents.has(4));
    }

    @Test
    public void history_rolesAndChoose() throws Exception {
        guest();
        String guest = ToolManager.getInstance().getUserInfoModel().getAccount();
        // A guest with a role and a registered account are both in the history list, shown with
        // role and server names.
        role("Knight");
        logout();
        String account = uniq("hist");
        register(account);

        SDK.showHistoryAccount(mGame);
        TestSupport.idleUntil(() -> Driver.dialog() instanceof AccountListDialog);
        String screen = driver().dump();
        assertTrue(screen, screen.contains(guest) && screen.contains("Knight") && screen.contains("S1") && screen.contains(account));
        ViewGroup list = (ViewGroup) driver().find("ry");
        // Rows are matched by title text; only the row titled with the guest account has its
        // button clicked, which logs back in as that guest.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(DynamicResource.id(mGame, "t"));
            if (title != null && guest.equals(title.getText().toString())) {
                list.getChildAt(i).findViewById(DynamicResource.id(mGame, "btn")).performClick();
            }
        }
        await(4);
        assertEquals(guest, ToolManager.getInstance().getUserInfoModel().getAccount());

        SDK.showHistoryAccount(mGame);
        TestSupport.idleUntil(() -> Driver.dialog() instanceof AccountListDialog);
        // Closing the list with exit sends event 33.
        driver().click("exit");
        await(33);
    }

    @Test
    public void switchAccount_failedThenSucceeded() throws Exception {
        guest();
        // Switch account reuses the login screen. An unknown account reports
        // OnSwitchAccountFailed; a guest login then reports OnSwitchAccountSuc with the new token.
        mGame.UniversalReq("{\"ReqMsgType\":\"SwitchAccount\"}");
        TestSupport.top(LoginActivity.class);
        submit("btnLogin", uniq("nobody"), PWD);
        await(5);
        assertEquals("OnSwitchAccountFailed", lastUnity().getString("Method"));
        driver().click("guestLayout");
        await(4);
        assertEquals("OnSwitchAccountSuc", lastUnity().getString("Method"));
        assertEquals(ToolManager.getInstance().getUserInfoModel().getToken(), lastUnity().getString("userId"));
    }

    @Test
    public void logout_event12() throws Exception {
        guest();
        logout();
        assertFalse(ModuleManager.getInstance().isLogined());
        // After logout no one is logged in, yet isGuest still reflects the last user being a
        // guest.
        assertTrue(SDK.isGuest());
    }

    @Test
    public void guestBind_boundTakenClosed() throws Exception {
        String taken = uniq("taken");
        register(taken);
        logout();
        guest();
        SDK.guestBind(mGame);
        TestSupport.top(LoginActivity.class);
        // Binding to an account that already exists fails with event 23 and a toast. The two close
        // clicks leave the bind flow with event 24, and the user stays a guest.
        driver().click("bindXm");
        submit("btnLogin", taken, PWD);
        await(23);
        assertTrue(ShadowToast.showedToast("Account already exists"));
        driver().click("close");
        driver().click("close");
        await(24);
        assertTrue(SDK.isGuest());

        String account = uniq("bound");
        SDK.guestBind(mGame);
        TestSupport.top(LoginActivity.class);
        driver().click("bindXm");
        // The first agreeBtn click leaves the agreement unticked, so the bind is refused with a
        // toast and no event. The second ticks it; the bind succeeds with event 22 and the account
        // becomes the latest login.
        driver().click("agreeBtn");
        submit("btnLogin", account, PWD);
        assertEquals(string("xmsdk_login_check_please"), ShadowToast.getTextOfLatestToast());
        assertFalse(mEvents.has(22) || mEvents.has(23));
        driver().click("agreeBtn");
        submit("btnLogin", account, PWD);
        await(22);
        assertFalse(SDK.isGuest());
        assertEquals(account, ToolManager.getInstance().getUserInfoModel().getAccount());
        assertEquals(account, InternalAccountPreference.getInstance().getLatestLoginAccount());
    }
}
