/*
 * Robolectric tests that drive the game SDK through the Unity activity and its UniversalReq JSON
 * requests, then check the recorded events, screens and server answers. Each test starts from
 * TestSupport.startGame and records chosen event numbers. It lets posted work and network answers
 * finish with idle or idleUntil before asserting. The tests cover language switching, the web
 * pages shown in FloaterActivity, the review flow, region, location and active-state lookups, and
 * the permission dispatcher.
 */
package com.sdk.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.review.testing.FakeReviewManager;
import com.sdk.base.ReviewManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.permissions.IPermissionListener;
import com.sdk.game.sdk.listener.LocationLister;
import com.sdk.game.sdk.listener.UserActiveStateLister;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.InitResultModel;
import com.sdk.game.sdk.model.Language;
import com.sdk.game.sdk.permissions.PermissionsDispatcherHelper;
import com.sdk.game.sdk.permissions.target.NecessaryPermissionsTarget;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.start.Driver;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Language, pages, review, region / location / active state / channel, permissions. */
@RunWith(RobolectricTestRunner.class)
public class MiscFeaturesTest {

    @Test
    public void changeLanguage_event34() throws Exception {
        UnityPlayerActivity game = TestSupport.startGame();
        // The Recorder keeps the arguments of event 34 as they are published, and args gives the
        // most recent ones.
        TestSupport.Recorder events = TestSupport.record(34);
        SDK.changeLanguage(game, "zh");
        TestSupport.idle();
        assertArrayEquals(new Object[]{true, "zh"}, events.args(34));
        assertEquals("zh", SDK.getLanguage(game));
        // Both the resource lookup by name and the Language enum must give the Chinese text after
        // the switch.
        assertEquals("客服", DynamicResource.getString(game, "xmsdk_float_customer"));
        assertEquals("客服", Language.Float_Customer.toString());

        // An unsupported code answers false with a message in the current language and leaves the
        // language as it was.
        SDK.changeLanguage(game, "fr");
        TestSupport.idle();
        assertArrayEquals(new Object[]{false, "不支持该语言"}, events.args(34));
        assertEquals("zh", SDK.getLanguage(game));

        // the login screen's toggle
        game.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        TestSupport.top(LoginActivity.class);
        // Here the login screen's toggle switches from zh to en, which relies on the previous step
        // having left zh.
        TestSupport.driver().click("imgChangeLanguage");
        TestSupport.idle();
        assertArrayEquals(new Object[]{true, "en"}, events.args(34));
        assertEquals("en", SDK.getLanguage(game));
        assertEquals("Support", DynamicResource.getString(game, "xmsdk_float_customer"));
        String screen = TestSupport.driver().dump();
        // No Han character may remain anywhere in the dumped screen text. The dump is the failure
        // message, so any leftover string is shown.
        assertFalse(screen, screen.matches("(?s).*\\p{IsHan}.*"));
    }

    @Test
    public void pages_customerForumLikeTermsPrivacy() throws Exception {
        UnityPlayerActivity game = TestSupport.startGame();
        // Event 26 is expected by the time the three pages have been opened; the test does not
        // check which page publishes it.
        TestSupport.Recorder events = TestSupport.record(26);
        InitResultModel init = ToolManager.getInstance().getInitModel();

        SDK.showCustomer(game);
        assertPage(init.getCustomerUrl(), "Customer service");
        SDK.showForum(game);
        // The forum url is built from the configured api url, while the other pages take theirs
        // from the init answer.
        assertPage(ToolManager.getInstance().getConfigModel().getApiUrl() + "page/forum?lounge=guge", "Forum");
        SDK.facebookLike(game);
        assertPage(init.getFacebookLikeUrl(), "Like us on Facebook");
        assertTrue(events.has(26));

        game.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        // Terms and privacy open through the login screen's click handlers, which are called
        // directly rather than through the driver.
        TestSupport.top(LoginActivity.class).onTermsClick();
        assertPage(init.getTermsUrl(), "Membership Regulations");
        TestSupport.top(LoginActivity.class).onProtocolClick();
        assertPage(init.getPrivacyUrl(), "Privacy Policy");
    }

    @Test
    public void review_event25OnlyWhenTheFlowSucceeds() {
        UnityPlayerActivity game = TestSupport.startGame();
        TestSupport.Recorder events = TestSupport.record(25);
        SDK.review(game); // no Play Store on this device: the flow never succeeds
        TestSupport.idle();
        assertFalse(events.has(25));

        boolean[] done = {false};
        // A ReviewManager subclass swaps in the Play fake through createManager so that the flow
        // can complete. The test only waits for the completion callback.
        new ReviewManager() {
            @Override
            protected com.google.android.play.core.review.ReviewManager createManager(Context context) {
                return new FakeReviewManager(context);
            }
        }.review(game, () -> done[0] = true);
        TestSupport.idleUntil(() -> done[0]);
    }

    @Test
    public void regionLocationActiveStateChannel() {
        UnityPlayerActivity game = TestSupport.startGame();
        game.UniversalReq("{\"ReqMsgType\":\"Region\",\"Region\":\"KR\"}");
        TestSupport.idle();
        assertEquals("KR", ModuleManager.getInstance().getRegion());
        assertEquals(1, SDK.channelId());

        // One list is shared by all lookups. Its size tells idleUntil how many answers have
        // arrived, and because the order of the first two is not fixed, the asserts use contains.
        List<Object> answers = new ArrayList<>();
        SDK.getLocation(game, new LocationLister() {
            public void onSuccess(String location) {
                answers.add(location);
            }

            public void onFail(int code, String msg) {
                answers.add(code + " " + msg);
            }
        });
        UserActiveStateLister state = new UserActiveStateLister() {
            public void onSuccess(boolean isActive) {
                answers.add(isActive);
            }

            public void onFail(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        SDK.getUserActiveState(game, state); // not logged in
        TestSupport.idleUntil(() -> answers.size() == 2);
        assertTrue(answers.contains("KR"));
        // Before login, the active-state lookup fails with code 1004 and this message.
        assertTrue(answers.contains("1004 Login expired, please log in again"));

        TestSupport.Recorder events = TestSupport.record(4);
        game.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        // This is a guest login, and the recording of event 4 is taken as the login having
        // finished.
        TestSupport.top(LoginActivity.class).onGuestClick();
        TestSupport.idleUntil(() -> events.has(4));
        SDK.getUserActiveState(game, state);
        TestSupport.idleUntil(() -> answers.size() == 3);
        // Index 2 holds the third answer, the one given after login.
        assertEquals(true, answers.get(2));

        String api = ToolManager.getInstance().getConfigModel().getApiUrl();
        // Pointing the api url at a closed port makes the location request fail at the connection.
        // The original url is put back before the assert, so later tests keep the working server.
        ToolManager.getInstance().getConfigModel().setApiUrl("http://127.0.0.1:1/"); // nothing listens there
        SDK.getLocation(game, new LocationLister() {
            public void onSuccess(String location) {
                answers.add(location);
            }

            public void onFail(int code, String msg) {
                answers.add(code);
            }
        });
        TestSupport.idleUntil(() -> answers.size() == 4);
        ToolManager.getInstance().getConfigModel().setApiUrl(api);
        // -1 is the code a connection failure reaches onFail with.
        assertEquals(-1, answers.get(3));
    }

    @Test
    public void permissionResults_reachTheTarget() {
        UnityPlayerActivity game = TestSupport.startGame();
        // ACCESS_NETWORK_STATE is granted up front and WRITE_EXTERNAL_STORAGE is marked as needing
        // a rationale. The dispatcher therefore reports the first at once and shows a dialog
        // before asking for the rest.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean[] done = {false};
        PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(game, new NecessaryPermissionsTarget(new IPermissionListener() {
            public void onPermissionGranted(String... permissions) {
                granted.addAll(List.of(permissions));
            }

            public void onPermissionDenied(String... permissions) {
                denied.addAll(List.of(permissions));
            }

            public void onDoneSignal() {
                done[0] = true;
            }
        }));
        // The already granted permission is reported synchronously, before any dialog is answered.
        assertEquals(List.of(Manifest.permission.ACCESS_NETWORK_STATE), granted);

        // the rationale, then the system's question
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // The system request holds only the permissions still missing, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);

        // The results are delivered to the game activity directly: storage granted, phone state
        // denied.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        TestSupport.idleUntil(() -> done[0]);
        assertTrue(granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Only READ_PHONE_STATE ends up denied, and onDoneSignal fires after the results are
        // split.
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE), denied);
    }

    /** The page on top shows the url, the server serves it, and its close button goes back. */
    private static void assertPage(String url, String title) throws Exception {
        // Idles first so that the page opened by the caller is on top.
        TestSupport.idle();
        FloaterActivity page = TestSupport.top(FloaterActivity.class);
        assertEquals(url, Driver.findWebView(page.getWindow().getDecorView()).getUrl());
        // Fetching the url separately checks that the test server serves the page with the
        // expected heading, whatever the WebView itself loaded.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + title + "</h1>"));
        }
        TestSupport.driver().click("btnClose");
        TestSupport.idle();
        // Closing must remove the page, so that the next assertPage call finds the newly opened
        // page on top.
        assertFalse(TestSupport.driver().top() instanceof FloaterActivity);
    }
}
