/*
 * Covers account deletion reached from the login screen's delete button, through the removal
 * agreement page to DeleteAccountActivity. There the user signs in again, sees their roles,
 * deletes and undoes. openDelete walks the agreement, including the refusal while it is unticked,
 * and returns the delete screen; signIn, status and delete act on that screen's views by name. A
 * deletion does not log the user into the game. A later normal login marks the user deleted and
 * recoverable.
 */
package com.sdk.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.server.InitRoutes;
import com.sdk.start.Driver;
import com.sdk.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's delete button → agreement → DeleteAccountActivity: sign in again, roles, delete, undo. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest extends AccountSteps {

    DeleteAccountActivity openDelete() {
        openLogin();
        driver().click("btnDelete");
        TestSupport.top(CancellationAgreementActivity.class);
        // The agreement page loads the removal URL from init. The first agreeBtn click unticks the
        // box, so btnAgree is refused with a toast; ticking it again lets btnAgree open the delete
        // screen.
        assertEquals(ToolManager.getInstance().getInitModel().getAccountRemovalUrl(), ((WebView) driver().find("web")).getUrl());
        driver().click("agreeBtn");
        driver().click("btnAgree");
        assertEquals(string("xmsdk_check_delete_protocol"), ShadowToast.getTextOfLatestToast());
        driver().click("agreeBtn");
        driver().click("btnAgree");
        return TestSupport.top(DeleteAccountActivity.class);
    }

    void signIn(String account, String password) {
        driver().type("loginMainAccountRight", account);
        driver().type("loginMainPwdRight", password);
        driver().click("loginMainLoginBtn");
        TestSupport.idle();
    }

    static String status() {
        return ((TextView) driver().find("delMainStatus")).getText().toString();
    }

    void delete() {
        driver().click("delMainDel");
        // Delete first shows a confirmation tip; only its confirm button sends the request.
        assertEquals(View.VISIBLE, driver().find("tipMain").getVisibility());
        driver().click("tipMainConfirm");
        TestSupport.idle();
    }

    @Test
    public void deleteUndoDelete_laterLoginCarriesDeleted() throws Exception {
        String account = uniq("del");
        register(account);
        role("Mage");
        logout();
        openDelete();
        signIn(account, PWD);
        assertEquals(View.VISIBLE, driver().find("delMain").getVisibility());
        assertTrue(driver().dump().contains("Mage"));
        // Signing in here lists the account's roles without logging in to the game.
        assertFalse(ModuleManager.getInstance().isLogined());
        delete();
        // While deleting, undo is enabled and delete disabled. Undo brings the role list back and
        // re-enables delete.
        assertEquals("DELETING...", status());
        assertTrue(driver().find("delMainUnDel").isEnabled());
        assertFalse(driver().find("delMainDel").isEnabled());
        driver().click("delMainUnDel");
        TestSupport.idle();
        assertTrue(driver().dump().contains("Mage"));
        assertTrue(driver().find("delMainDel").isEnabled());
        delete();
        assertEquals("DELETING...", status());
        assertFalse(mEvents.has(4));

        driver().click("delMainLogout");
        TestSupport.top(LoginActivity.class);
        submit("btnLogin", account, PWD);
        await(4);
        // A normal login while deletion is pending still succeeds, with the user flagged deleted
        // and recoverable.
        assertTrue(ToolManager.getInstance().getUserInfoModel().isDeleted());
        assertTrue(ToolManager.getInstance().getUserInfoModel().isRecoverable());
    }

    @Test
    public void refusals() throws Exception {
        String account = uniq("ref");
        register(account);
        logout();
        DeleteAccountActivity screen = openDelete();
        signIn("", PWD);
        assertEquals(string("xmsdk_input_account"), ShadowToast.getTextOfLatestToast());
        signIn(account, "12345");
        assertEquals(string("xmsdk_input_pwd_error"), ShadowToast.getTextOfLatestToast());
        // The same three-failure lockout dialog as on the login screen appears; setUp reset the
        // lockout before this.
        for (int i = 0; i < 3; i++) {
            signIn(account, "wrong12");
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Driver.dialog() instanceof PwdErrorDialog);
        driver().click("close");

        // A guest sign-in has no roles. Replacing the screen user's token makes the delete request
        // come back expired, and the status stays unchanged.
        driver().click("loginMainGuest");
        TestSupport.idle();
        assertEquals("NO ROLES", status());
        screen.mUserModel.setToken("expired");
        delete();
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("NO ROLES", status());
    }

    @Test
    public void deleteButtonFollowsInit() {
        // With del at 0 the delete button is gone. With del at 1 and an empty removal URL,
        // clicking it leaves the login screen on top. The flags are set before each start(), and
        // the finally block removes them for later tests.
        InitRoutes.flags.addProperty("del", 0);
        try {
            start();
            openLogin();
            assertEquals(View.GONE, driver().find("btnDelete").getVisibility());
            InitRoutes.flags.addProperty("del", 1);
            InitRoutes.flags.addProperty("account_removal_url", "");
            start();
            openLogin();
            driver().click("btnDelete");
            TestSupport.top(LoginActivity.class);
        } finally {
            InitRoutes.flags.remove("del");
            InitRoutes.flags.remove("account_removal_url");
        }
    }
}
