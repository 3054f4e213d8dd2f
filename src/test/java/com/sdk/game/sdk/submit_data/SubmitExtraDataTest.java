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

/** J13: Unity SubmitExtraData → LogManager's trackers for the dataType and the role report to the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitExtraDataTest {

    private UnityPlayerActivity mGame;
    private TestSupport.Recorder mEvents;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        long t = System.currentTimeMillis();
        mGame = TestSupport.startGame();
        System.out.println("STARTED in " + (System.currentTimeMillis() - t));
        com.sdk.game.helper.LogManager.getInstance().init(mGame); // TEMP until core calls it
        mEvents = TestSupport.record(4, 7);
        ReportRoutes.roleReports.clear();
        ReportRoutes.batches.clear();
        ShadowLog.clear();
    }

    @Test
    public void roleCreate_tracksAndReports() {
        login();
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

    private boolean reported(String event) {
        return ReportRoutes.batches.stream().flatMap(b -> b.asList().stream())
                .anyMatch(e -> e.getAsJsonObject().get("event").getAsString().equals(event));
    }

    private List<String> tracked() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseManager")) {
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
        mGame.UniversalReq("{\"ReqMsgType\":\"SubmitExtraData\",\"dataType\":" + dataType + ",\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"roleId\":\"" + roleId + "\",\"roleName\":\"Hero\",\"roleLevel\":\"" + level + "\"" + extra + "}");
        TestSupport.idle();
    }
}
