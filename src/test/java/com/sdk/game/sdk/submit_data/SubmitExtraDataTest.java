/*
 * Sends SubmitExtraData requests through the game's Unity entry point and checks two outputs. The
 * first is role reports, which the local server collects in ReportRoutes.roleReports. The second
 * is tracker event names, read back from FirebaseManager log lines. setUp starts the game, records
 * events 4 and 7, and clears both server lists and the log. login() clears the log again, so only
 * tracking caused by submissions remains.
 */
package com.sdk.game.sdk.submit_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.server.ReportRoutes;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Unity SubmitExtraData → LogManager's trackers for the dataType and the role report to the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitExtraDataTest {

    private UnityPlayerActivity mGame;
    private TestSupport.Recorder mEvents;

    @Before
    public void setUp() {
        mGame = TestSupport.startGame();
        // Event 4 marks a completed login and event 7 carries the not-logged-in refusal.
        mEvents = TestSupport.record(4, 7);
        ReportRoutes.roleReports.clear();
        ReportRoutes.batches.clear();
        ShadowLog.clear();
    }

    @Test
    public void roleCreate_tracksAndReports() {
        login();
        // dataType 1 is reported as role_create with the creation time parsed to a long. It is
        // tracked as create_role and also sent as a role_reg batch event.
        submit(1, "r1", "12", ",\"roleCreateTime\":\"1700000000\"");
        TestSupport.idleUntil(() -> ReportRoutes.roleReports.size() == 1);
        JsonObject report = ReportRoutes.roleReports.get(0);
        assertEquals("role_create", report.get("type").getAsString());
        assertEquals("r1", report.get("role_id").getAsString());
        assertEquals(1700000000L, report.get("role_create_time").getAsLong());
        assertEquals(ToolManager.getInstance().getUserInfoModel().getToken(), report.get("token").getAsString());
        assertEquals(List.of("create_role"), tracked());
        TestSupport.idleUntil(() -> reported("role_reg"));
    }

    @Test
    public void nonNumericTime_skipsSubmission() {
        login();
        // A non-numeric onlineTime stops that submission entirely. Only the second one, with a
        // numeric level-up time, reaches the server, and dataType 2 tracks as login_role.
        submit(2, "r1", "5", ",\"onlineTime\":\"soon\"");
        submit(2, "r1", "5", ",\"roleLevelUpTime\":\"1700000000\"");
        TestSupport.idleUntil(() -> ReportRoutes.roleReports.size() == 1);
        assertEquals(1700000000L, ReportRoutes.roleReports.get(0).get("role_level_up_time").getAsLong());
        assertEquals(List.of("login_role"), tracked());
    }

    @Test
    public void loggedOut_event7() {
        // No login has happened, so event 7 fires at once with the refusal text and nothing is
        // reported or tracked.
        submit(1, "r1", "1", "");
        assertEquals("Please log in first", mEvents.args(7)[0]);
        TestSupport.idle();
        assertTrue(ReportRoutes.roleReports.isEmpty() && tracked().isEmpty());
    }

    /** dataType outside 1–12 sends nothing; 12 is reported (as "purchase") without a tracker. */
    @Test
    public void dataTypeOutsideRange_sendsNothing() {
        login();
        submit(0, "r1", "1", "");
        submit(13, "r1", "1", "");
        submit(12, "r1", "1", "");
        // Waits for the single report from dataType 12, then idles once more so any late report
        // from 0 or 13 would also be counted.
        TestSupport.idleUntil(() -> ReportRoutes.roleReports.size() == 1);
        TestSupport.idle();
        assertEquals(1, ReportRoutes.roleReports.size());
        assertEquals("purchase", ReportRoutes.roleReports.get(0).get("type").getAsString());
        assertTrue(tracked().isEmpty());
    }

    /** First purchase, joining a guild and finishing the guide are tracked once per role; every submission is reported. */
    @Test
    public void oncePerRole() {
        login();
        // Roles r1, r1, r2 each submit dataTypes 3, 5 and 6, so all nine submissions are reported.
        // Each new role adds four tracked names, the last empty, while the second r1 pass adds
        // none.
        for (String role : new String[]{"r1", "r1", "r2"}) {
            submit(3, role, "1", "");
            submit(5, role, "1", "");
            submit(6, role, "1", "");
        }
        TestSupport.idleUntil(() -> ReportRoutes.roleReports.size() == 9);
        assertEquals(List.of("first_purchase", "join_gangs", "finish_guide", "",
                "first_purchase", "join_gangs", "finish_guide", ""), tracked());
    }

    @Test
    public void levelAndGameTimeMilestones() {
        login();
        // Level 25 yields level_25 and 26 adds nothing; onlineTime 630 yields game_time_10 and 720
        // adds nothing. All four submissions are reported.
        submit(10, "r1", "25", "");
        submit(10, "r1", "26", "");
        submit(11, "r1", "1", ",\"onlineTime\":\"630\"");
        submit(11, "r1", "1", ",\"onlineTime\":\"720\"");
        TestSupport.idleUntil(() -> ReportRoutes.roleReports.size() == 4);
        assertEquals(List.of("level_25", "game_time_10"), tracked());
    }

    private boolean reported(String event) {
        // Flattens every batch the server received and looks for an entry whose event field
        // matches.
        return ReportRoutes.batches.stream().flatMap(b -> b.asList().stream())
                .anyMatch(e -> e.getAsJsonObject().get("event").getAsString().equals(event));
    }

    private List<String> tracked() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseManager")) {
            // Lines read "Log name:<name>,..."; the text from index 9, just past the
            // nine-character prefix, up to the first comma is the name. A comma right after the
            // prefix gives an empty name.
            if (item.msg.startsWith("Log name:")) {
                names.add(item.msg.substring(9, item.msg.indexOf(',')));
            }
        }
        return names;
    }

    private void login() {
        mGame.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        TestSupport.top(LoginActivity.class).onGuestClick();
        TestSupport.idleUntil(() -> mEvents.has(4));
        ShadowLog.clear();
    }

    private void submit(int dataType, String roleId, String level, String extra) {
        // The JSON is built by hand, so extra must be empty or start with a comma, as in
        // ",\"onlineTime\":\"630\"".
        mGame.UniversalReq("{\"ReqMsgType\":\"SubmitExtraData\",\"dataType\":" + dataType + ",\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"roleId\":\"" + roleId + "\",\"roleName\":\"Hero\",\"roleLevel\":\"" + level + "\"" + extra + "}");
        TestSupport.idle();
    }
}
