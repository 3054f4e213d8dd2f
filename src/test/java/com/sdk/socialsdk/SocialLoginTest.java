package com.sdk.socialsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginPreferenceManager;
import com.sdk.game.SDK;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.ui.DeleteAccountActivity;
import com.sdk.game.sdk.ui.LoginActivity;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashSet;

/** J10: each platform's result → server login (types 5, 7, 6, 8) → event 4; cancel → 6; error → 5. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private UnityPlayerActivity mGame;
    private TestSupport.Recorder mEvents;

    @Before
    public void setUp() {
        mGame = TestSupport.startGame();
        mEvents = TestSupport.record(4, 5, 6);
    }

    @Test
    public void facebook_cancelErrorSuccess() throws Exception {
        LoginActivity login = loginScreen();
        Intent request = start(login, "fbLayout").intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil(() -> mEvents.has(6));

        login = loginScreen();
        request = start(login, "fbLayout").intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, facebookResult(request, "ERROR", null, null, "Facebook refused"));
        TestSupport.idleUntil(() -> mEvents.has(5));
        assertEquals("Facebook refused", mEvents.args(5)[1]);

        login = loginScreen();
        request = start(login, "fbLayout").intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, facebookResult(request, "SUCCESS", "fb-user-1", "fb-token-1", null));
        assertLoggedIn();
    }

    @Test
    public void google_cancelSuccess() {
        LoginActivity login = loginScreen();
        ShadowActivity.IntentForResult started = start(login, "googleLayout");
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        TestSupport.idleUntil(() -> mEvents.has(6));

        login = loginScreen();
        started = start(login, "googleLayout");
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-user-1", "g-id-token", "g1@example.com",
                null, null, null, null, 0L, "g-user-1", new HashSet<>());
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertLoggedIn();
    }

    @Test
    public void apple_backCancelsThenRedirectLogsIn() {
        loginScreen();
        TestSupport.driver().click("appleLayout");
        TestSupport.top(AuthActivity.class).onBackPressed();
        TestSupport.idleUntil(() -> mEvents.has(6));

        loginScreen();
        TestSupport.driver().click("appleLayout");
        AuthActivity auth = TestSupport.top(AuthActivity.class);
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        String prefix = ToolManager.getInstance().getInitModel().getAppleLoginPrefix();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, prefix + "apple-token-1"));
        assertLoggedIn();
    }

    @Test
    public void naver_errorSuccess() {
        OAuthLoginPreferenceManager prefs = new OAuthLoginPreferenceManager(mGame);
        loginScreen().onNaverLoginClick();
        prefs.setLastErrorCode(OAuthErrorCode.SERVER_ERROR_SERVER_ERROR);
        OAuthLogin.mOAuthLoginHandler.run(false);
        TestSupport.idleUntil(() -> mEvents.has(5));

        loginScreen().onNaverLoginClick();
        prefs.setAccessToken("naver-token-1");
        prefs.setExpiresAt(System.currentTimeMillis() / 1000 + 3600);
        OAuthLogin.mOAuthLoginHandler.run(true);
        assertLoggedIn();
    }

    /** A guest binds a Facebook user (event 22); that Facebook user signs in to the same account later. */
    @Test
    public void guestBindsFacebook_thenSameAccountAgain() throws Exception {
        TestSupport.Recorder bound = TestSupport.record(22);
        loginScreen().onGuestClick();
        assertLoggedIn();
        SDK.guestBind(mGame);
        LoginActivity bind = TestSupport.top(LoginActivity.class);
        Intent request = start(bind, "bindFb").intent;
        shadowOf(bind).receiveResult(request, Activity.RESULT_OK, facebookResult(request, "SUCCESS", "fb-user-9", "fb-token-9", null));
        TestSupport.idleUntil(() -> bound.has(22));
        String account = ToolManager.getInstance().getUserInfoModel().getAccount();
        assertFalse(SDK.isGuest());

        SDK.logout(mGame);
        mEvents.events.clear();
        LoginActivity login = loginScreen();
        request = start(login, "fbLayout").intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, facebookResult(request, "SUCCESS", "fb-user-9", "fb-token-10", null));
        assertLoggedIn();
        assertEquals(account, ToolManager.getInstance().getUserInfoModel().getAccount());
    }

    @Test
    public void deleteScreen_handsFacebookResultOn() throws Exception {
        DeleteAccountActivity.startActivity(mGame);
        DeleteAccountActivity screen = TestSupport.top(DeleteAccountActivity.class);
        Intent request = start(screen, "loginMainFacebook").intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, facebookResult(request, "SUCCESS", "fb-user-1", "fb-token-2", null));
        TestSupport.idleUntil(() -> TestSupport.driver().find("delMain").getVisibility() == View.VISIBLE);
    }

    @Test
    public void creator_noPlatformWithoutItsId() {
        Context context = mGame;
        SocialSdkConfig configured = SocialSdk.getConfig();
        SocialSdk.init(context, new SocialSdkConfig(context));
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
        assertEquals(SocialError.CODE_NO_PLATFORM, failure[0].getErrorCode());

        SocialSdk.init(context, new SocialSdkConfig(context).facebook(true).google("g-app").apple("a-client", "", "")
                .naver("n-client", "n-key", "guge"));
        for (int target : new int[]{36, 37, 38, 39, 57}) {
            assertNotNull("target " + target, SocialSdk.getPlatform(context, target));
        }
        SocialSdk.init(context, configured);
    }

    /** The login screen on top, opened through Unity's Login request when it is not. */
    private LoginActivity loginScreen() {
        if (!(TestSupport.driver().top() instanceof LoginActivity)) {
            mGame.UniversalReq("{\"ReqMsgType\":\"Login\"}");
            TestSupport.idle();
        }
        return TestSupport.top(LoginActivity.class);
    }

    /** Clicks the platform's button; the platform starts its sign-in screen for a result. */
    private static ShadowActivity.IntentForResult start(Activity screen, String button) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // drops the screens started before (the list is shared by all activities)
        }
        TestSupport.driver().click(button);
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private void assertLoggedIn() {
        TestSupport.idleUntil(() -> mEvents.has(4));
        String last = TestSupport.unityMessages().get(TestSupport.unityMessages().size() - 1);
        assertTrue(last, last.contains("OnLoginSuc"));
    }

    /** What FacebookActivity hands back: a LoginClient.Result for the request it was started with. */
    private static Intent facebookResult(Intent request, String code, String user, String token, String error) throws Exception {
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = token == null ? null : new AccessToken(token, FacebookSdk.getApplicationId(), user,
                Collections.singleton("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Parcel parcel = Parcel.obtain();
        parcel.writeString(code);
        parcel.writeParcelable(accessToken, 0);
        parcel.writeString(error);
        parcel.writeString(null);
        parcel.writeParcelable(loginRequest, 0);
        parcel.writeInt(-1);
        parcel.writeInt(-1);
        parcel.setDataPosition(0);
        Parcelable.Creator<?> creator = (Parcelable.Creator<?>) Class.forName("com.facebook.login.LoginClient$Result")
                .getField("CREATOR").get(null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) creator.createFromParcel(parcel));
    }
}
