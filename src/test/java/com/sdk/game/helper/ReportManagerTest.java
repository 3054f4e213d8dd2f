/*
 * Robolectric tests for ReportManager's reports, checked against the test server's ReportRoutes.
 * ReportRoutes records each arriving batch and can be told to fail a number of them. start opens
 * the game and records event 4, and login does a guest login and waits for that event. setUp
 * empties the recorded batches and tokens. tearDown releases the manager and resets the mq_report
 * flag and the failure count, so no test sees another's state.
 */
package com.sdk.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.game.sdk.notify.MyFirebaseMessagingService;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.server.InitRoutes;
import com.sdk.server.ReportRoutes;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** ReportManager's reports (real time or queued through DataReporter), the Firebase token report and push. */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    private UnityPlayerActivity mGame;
    private TestSupport.Recorder mEvents;

    @Before
    public void setUp() {
        ReportRoutes.batches.clear();
        ReportRoutes.firebaseTokens.clear();
    }

    @After
    public void tearDown() {
        if (mGame != null) {
            ReportManager.getInstance().release(mGame);
        }
        InitRoutes.flags.remove("mq_report");
        ReportRoutes.failBatches = 0;
    }

    @Test
    public void launchAtEveryInit_installOnce() {
        start();
        start();
        // Two starts give two launch reports. Idling once more before counting gives a late second
        // install report the chance to show up, and it must not exist.
        TestSupport.idleUntil(() -> events("launch").size() == 2);
        TestSupport.idle();
        assertEquals(1, events("install").size());
        JsonObject launch = events("launch").get(0);
        assertEquals(ToolManager.getInstance().getDeviceId(), launch.get("device_id").getAsString());
        assertEquals("android", launch.get("os").getAsString());
        assertEquals(ToolManager.getInstance().getConfigModel().getAppId(), launch.get("app_id").getAsInt());
    }

    @Test
    public void loginReport_withToken() {
        start();
        login();
        TestSupport.idleUntil(() -> events("login").size() == 1);
        JsonObject login = events("login").get(0);
        // A guest login is reported with logintype 4, and its token must match the stored user's.
        assertEquals(4, login.get("logintype").getAsInt());
        assertEquals(ToolManager.getInstance().getUserInfoModel().getToken(), login.get("token").getAsString());
    }

    @Test
    public void realTime_retriesOnceAfter5s() {
        start();
        TestSupport.idle();
        // Both the first send and its retry fail. Failed batches are still recorded, so the count
        // shows attempts: one at once, one 5 s later, none after.
        ReportRoutes.failBatches = 2;
        login();
        TestSupport.idleUntil(() -> events("login").size() == 1);
        TestSupport.idle();
        // 4.9 s is just short of the retry delay, so there is no second attempt yet. The next 100
        // ms reaches 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        TestSupport.idle();
        assertEquals(1, events("login").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.idleUntil(() -> events("login").size() == 2);
        TestSupport.idle();
        // Ten more seconds with no third attempt shows that a real-time report is retried only
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.idle();
        assertEquals(2, events("login").size());
    }

    /** mq_report on: reports are queued in files, kept over a restart, sent in batches of 10, a failed batch re-sent. */
    @Test
    public void queued_batchesSurviveRestartAndResend() {
        InitRoutes.flags.addProperty("mq_report", 1);
        // Every batch fails on the first run, so all the reports stay queued.
        ReportRoutes.failBatches = Integer.MAX_VALUE;
        start();
        // the queue is woken when the network comes back
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
        login();
        // Twelve reports is more than one batch of ten, so the queue must split them.
        for (int i = 0; i < 12; i++) {
            ReportManager.getInstance().reportRechargeFailWithM("", "cp" + i, "declined");
        }
        TestSupport.idleUntil(() -> !ReportRoutes.batches.isEmpty());
        // Releasing and starting again stands for a restart, and the queued files must carry the
        // reports across it.
        ReportManager.getInstance().release(mGame);
        TestSupport.idle();
        // Only the first batch after the restart fails. It must be resent unchanged, which the
        // equality of batches 0 and 1 shows.
        ReportRoutes.failBatches = 1;
        ReportRoutes.batches.clear();
        start();
        // Waits for the failed batch, its resend and at least one more batch, and until the last
        // report, cp11, has arrived.
        TestSupport.idleUntil(() -> ReportRoutes.batches.size() >= 3 && orders().contains("cp11"));
        assertEquals(10, ReportRoutes.batches.get(0).size());
        assertEquals(ReportRoutes.batches.get(0), ReportRoutes.batches.get(1));
        for (JsonArray batch : ReportRoutes.batches) {
            assertTrue(batch.size() <= 10);
        }
        for (int i = 0; i < 12; i++) {
            assertTrue(orders().contains("cp" + i));
        }
    }

    @Test
    public void firebaseToken_sentOnceLoggedIn() {
        start();
        ToolManager.getInstance().setFirebaseToken("fcm-1");
        FirebaseManager.getInstance().report();
        TestSupport.idle();
        // Before login the token report is held back, and nothing reaches the server.
        assertTrue(ReportRoutes.firebaseTokens.isEmpty());
        login();
        // Logging in sends the token set earlier, paired with the user's token.
        TestSupport.idleUntil(() -> ReportRoutes.firebaseTokens.size() == 1);
        JsonObject sent = ReportRoutes.firebaseTokens.get(0);
        assertEquals("fcm-1", sent.get("firebase_token").getAsString());
        assertEquals(ToolManager.getInstance().getUserInfoModel().getToken(), sent.get("token").getAsString());
    }

    @Test
    public void onNewToken_goesToAppsFlyer() {
        start();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-1");
        TestSupport.idle();
        // The new token is only visible in the log, so the test looks for the message under a tag
        // with that prefix.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("AppsFlyer") && l.msg.contains("Refreshed Token = push-1")));
    }

    private void start() {
        mGame = TestSupport.startGame();
        mEvents = TestSupport.record(4);
    }

    private void login() {
        mGame.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        TestSupport.top(LoginActivity.class).onGuestClick();
        TestSupport.idleUntil(() -> mEvents.has(4));
    }

    private static List<String> orders() {
        List<String> found = new ArrayList<>();
        for (JsonObject report : events("recharge_fail")) {
            found.add(report.get("cpordersn").getAsString());
        }
        return found;
    }

    /** The reports with this event in every batch that arrived. */
    private static List<JsonObject> events(String event) {
        // Scans every recorded batch, failed ones included, so a report that was sent twice is
        // counted twice.
        List<JsonObject> found = new ArrayList<>();
        for (JsonArray batch : ReportRoutes.batches) {
            for (JsonElement item : batch) {
                if (item.getAsJsonObject().get("event").getAsString().equals(event)) {
                    found.add(item.getAsJsonObject());
                }
            }
        }
        return found;
    }
}
