/*
 * Checks social sign-in for Facebook, Google, Apple and Naver from the login screen, plus guest
 * binding, the delete-account screen and which platforms SocialSdk can create. Each test opens the
 * login screen through a Unity request when it is not on top, clicks a platform button, waits for
 * that platform's sign-in request and answers it with a result built by PlatformServices. The
 * published events 4, 5 and 6 and the last Unity message show how each attempt ended.
 */
package com.sdk.socialsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.sdk.game.SDK;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.ui.DeleteAccountActivity;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.services.PlatformServices;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.manager.LoginManager;
import com.sdk.socialsdk.platform.apple.AuthActivity;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each platform's result → server login (types 5, 7, 6, 8) → event 4; cancel → 6; error → 5. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private UnityPlayerActivity mGame;
    private TestSupport.Recorder mEvents;

    @Before
    public void setUp() {
        mGame = TestSupport.startGame();
        // Records login success (4), error (5) and cancel (6); other events are ignored.
        mEvents = TestSupport.record(4, 5, 6);
    }

    @Test
    public void facebook_cancelErrorSuccess() throws Exception {
        loginScreen();
        start("fbLayout");
        // A cancelled result without data publishes event 6.
        answer(Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil(() -> mEvents.has(6));

        loginScreen();
        // An "ERROR" result carries its message into the second argument of event 5.
        answer(Activity.RESULT_OK, PlatformServices.facebookLogin(start("fbLayout"), "ERROR", null, "Facebook refused"));
        TestSupport.idleUntil(() -> mEvents.has(5));
        assertEquals("Facebook refused", mEvents.args(5)[1]);

        loginScreen();
        answer(Activity.RESULT_OK, PlatformServices.facebookLogin(start("fbLayout"), "SUCCESS", "fb-user-1", null));
        assertLoggedIn();
    }

    @Test
    public void google_cancelSuccess() {
        loginScreen();
        start("googleLayout");
        // Google's cancel status is sent with a cancelled result code and publishes event 6.
        answer(Activity.RESULT_CANCELED, PlatformServices.googleFailed(PlatformServices.GOOGLE_CANCELED, null));
        TestSupport.idleUntil(() -> mEvents.has(6));

        loginScreen();
        start("googleLayout");
        answer(Activity.RESULT_OK, PlatformServices.googleSignedIn("g-user-1"));
        assertLoggedIn();
    }

    @Test
    public void apple_backCancelsThenRedirectLogsIn() {
        loginScreen();
        TestSupport.driver().click("appleLayout");
        // Backing out of Apple's sign-in screen counts as a cancel.
        TestSupport.top(AuthActivity.class).onBackPressed();
        TestSupport.idleUntil(() -> mEvents.has(6));

        loginScreen();
        TestSupport.driver().click("appleLayout");
        // The redirect carrying the token must be accepted by the screen before the login
        // finishes.
        assertTrue(PlatformServices.appleRedirect(TestSupport.top(AuthActivity.class), "apple-token-1"));
        assertLoggedIn();
    }

    @Test
    public void naver_errorSuccess() {
        loginScreen().onNaverLoginClick();
        // Naver's answer goes through the game activity; an error code with a message publishes
        // event 5.
        PlatformServices.naver(mGame, null, OAuthErrorCode.SERVER_ERROR_SERVER_ERROR, "server error");
        TestSupport.idleUntil(() -> mEvents.has(5));

        loginScreen().onNaverLoginClick();
        PlatformServices.naver(mGame, "naver-token-1", null, null);
        assertLoggedIn();
    }

    /** A guest binds a Facebook user (event 22); that Facebook user signs in to the same account later. */
    @Test
    public void guestBindsFacebook_thenSameAccountAgain() throws Exception {
        // A separate recorder for event 22, the bind result, so mEvents stays limited to login
        // events.
        TestSupport.Recorder bound = TestSupport.record(22);
        loginScreen().onGuestClick();
        assertLoggedIn();
        // Binding reuses the login screen, but with the bind button, not the ordinary Facebook
        // one.
        SDK.guestBind(mGame);
        TestSupport.top(LoginActivity.class);
        answer(Activity.RESULT_OK, PlatformServices.facebookLogin(start("bindFb"), "SUCCESS", "fb-user-9", null));
        TestSupport.idleUntil(() -> bound.has(22));
        // The account the bound guest holds, compared after the later Facebook login.
        String account = ToolManager.getInstance().getUserInfoModel().getAccount();
        assertFalse(SDK.isGuest());

        SDK.logout(mGame);
        // Clearing matters because has looks at every recorded event, so the old event 4 would
        // satisfy assertLoggedIn at once.
        mEvents.events.clear();
        loginScreen();
        answer(Activity.RESULT_OK, PlatformServices.facebookLogin(start("fbLayout"), "SUCCESS", "fb-user-9", null));
        assertLoggedIn();
        assertEquals(account, ToolManager.getInstance().getUserInfoModel().getAccount());
    }

    @Test
    public void deleteScreen_handsFacebookResultOn() throws Exception {
        DeleteAccountActivity.startActivity(mGame);
        TestSupport.top(DeleteAccountActivity.class);
        answer(Activity.RESULT_OK, PlatformServices.facebookLogin(start("loginMainFacebook"), "SUCCESS", "fb-user-1", null));
        // The delete screen passes the Facebook result on and shows its main view once the account
        // is known.
        TestSupport.idleUntil(() -> TestSupport.driver().find("delMain").getVisibility() == View.VISIBLE);
    }

    @Test
    public void creator_noPlatformWithoutItsId() {
        Context context = mGame;
        // The current config is kept and restored at the end, because SocialSdk's config outlives
        // this test in the JVM.
        SocialSdkConfig configured = SocialSdk.getConfig();
        SocialSdk.init(context, new SocialSdkConfig(context));
        // With a bare config none of the five targets can be created.
        for (int target : new int[]{36, 37, 38, 39, 57}) {
            assertNull("target " + target, SocialSdk.getPlatform(context, target));
        }
        SocialError[] failure = new SocialError[1];
        LoginManager.login(mGame, 37, new OnLoginListener() {
            public void onStart() {
            }

            public void onSuccess(LoginResult result) {
            }

            public void onCancel() {
            }

            public void onFailure(SocialError error) {
                failure[0] = error;
            }
        });
        // Checked without idling, so the no-platform failure must reach the listener before login
        // returns.
        assertEquals(SocialError.CODE_NO_PLATFORM, failure[0].getErrorCode());

        // With ids for Facebook, Google, Apple and Naver every one of the five targets is created.
        SocialSdk.init(context, new SocialSdkConfig(context).facebook(true).google("g-app").apple("a-client", "", "")
                .naver("n-client", "n-key", "guge"));
        for (int target : new int[]{36, 37, 38, 39, 57}) {
            assertNotNull("target " + target, SocialSdk.getPlatform(context, target));
        }
        SocialSdk.init(context, configured);
    }

    /** The login screen on top, opened through Unity's Login request when it is not. */
    private LoginActivity loginScreen() {
        // Sends the Login request only when another screen is on top, so repeated calls reuse the
        // open screen.
        if (!(TestSupport.driver().top() instanceof LoginActivity)) {
            mGame.UniversalReq("{\"ReqMsgType\":\"Login\"}");
            TestSupport.idle();
        }
        return TestSupport.top(LoginActivity.class);
    }

    /** Clicks the platform's button on the top screen; the platform starts its sign-in screen, whose request this is. */
    private static Intent start(String button) {
        TestSupport.driver().click(button);
        // The button's sign-in request appears asynchronously, so the test waits for it before
        // returning it.
        TestSupport.idleUntil(() -> TestSupport.driver().platformRequest() != null);
        return TestSupport.driver().platformRequest();
    }

    /** The platform's sign-in service answers. */
    private static void answer(int resultCode, Intent data) {
        TestSupport.driver().answerPlatform(resultCode, data);
    }

    private void assertLoggedIn() {
        TestSupport.idleUntil(() -> mEvents.has(4));
        // Beyond event 4, the last message sent to Unity must be the login-success one.
        String last = TestSupport.unityMessages().get(TestSupport.unityMessages().size() - 1);
        assertTrue(last, last.contains("OnLoginSuc"));
    }
}
