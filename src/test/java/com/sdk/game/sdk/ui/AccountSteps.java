/*
 * Base for the account tests. Each test starts the game with no user in memory, records account
 * events by number, and reaches screens through the test driver by view name. Helpers wrap the
 * common flows: open login, register, guest, logout and submit a role. They wait for the matching
 * event and then clear the recorder, so later checks see only new events. The password lockout
 * held in AppManager outlives a test, so it is reset by reflection before and after each one.
 */
package com.sdk.game.sdk.ui;

import com.sdk.game.SDK;
import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;
import com.sdk.server.ReportRoutes;
import com.sdk.start.Driver;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Steps shared by the account tests: a started game, the login screen and the events it publishes. */
abstract class AccountSteps {

    /**
     * Seven characters, which the password check accepts, while the tests show "12345" refused.
     */
    static final String PWD = "secret1";
    UnityPlayerActivity mGame;
    TestSupport.Recorder mEvents;

    @Before
    public void setUp() {
        start();
        resetLockout();
    }

    @After
    public void tearDown() {
        resetLockout();
    }

    /** A fresh process: no user in memory, the app data kept. */
    void start() {
        // Clearing only the in-memory user imitates a restarted process whose stored preferences
        // remain; the auto-login test depends on this.
        ToolManager.getInstance().setUserInfoModel(null);
        mGame = TestSupport.startGame();
        // As the tests use them: 4 login success, 5 login failure, 12 logout, 22 and 23 bind
        // success and failure, 24 bind closed, 33 history list exit.
        mEvents = TestSupport.record(4, 5, 6, 12, 22, 23, 24, 33);
    }

    static Driver driver() {
        return TestSupport.driver();
    }

    static String uniq(String prefix) {
        // Appends the nanosecond clock modulo 10^9, so names differ between calls and runs against
        // the same server; "reg" becomes "reg" plus up to nine digits.
        return prefix + System.nanoTime() % 1000000000L;
    }

    static String string(String name) {
        return DynamicResource.getString(RuntimeEnvironment.getApplication(), name);
    }

    LoginActivity openLogin() {
        mGame.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        return TestSupport.top(LoginActivity.class);
    }

    void submit(String button, String account, String password) {
        driver().type("etAccount", account);
        driver().type("etPassword", password);
        driver().click(button);
        TestSupport.idle();
    }

    /** Waits for the event and clears the record. */
    void await(int event) {
        TestSupport.idleUntil(() -> mEvents.has(event));
        // Clearing is needed because has() would otherwise still see the same event from an
        // earlier step.
        mEvents.events.clear();
    }

    String register(String account) {
        openLogin();
        driver().click("selRegisterText");
        submit("btnRegister", account, PWD);
        await(4);
        // The token of the newly logged-in user, which Unity receives as userId.
        return ToolManager.getInstance().getUserInfoModel().getToken();
    }

    void guest() {
        openLogin();
        driver().click("guestLayout");
        await(4);
    }

    void logout() throws Exception {
        SDK.logout(mGame);
        await(12);
    }

    /** A role created in the game (dataType 1), reported to the server for the current user. */
    void role(String name) {
        mGame.UniversalReq("{\"ReqMsgType\":\"SubmitExtraData\",\"dataType\":1,\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"roleId\":\"" + name + "\",\"roleName\":\"" + name + "\",\"roleLevel\":\"7\"}");
        // Waits until the server holds a role report with this role name.
        TestSupport.idleUntil(() -> ReportRoutes.roleReports.stream().anyMatch(r -> r.get("role_name").getAsString().equals(name)));
    }

    JSONObject lastUnity() throws Exception {
        String last = TestSupport.unityMessages().get(TestSupport.unityMessages().size() - 1);
        // Unity messages carry a prefix before the JSON, as in "SDKCallBack SDKCall {...}", so
        // parsing starts at the first brace.
        return new JSONObject(last.substring(last.indexOf('{')));
    }

    static boolean reported(String event, String account) {
        return ReportRoutes.batches.stream().flatMap(b -> b.asList().stream()).map(e -> e.getAsJsonObject())
                .anyMatch(e -> e.get("event").getAsString().equals(event) && e.has("uname") && e.get("uname").getAsString().equals(account));
    }

    static void resetLockout() {
        try {
            // Each pair is a field name and value: end time, last time and failure count go to 0
            // and the level to 1. Long fields use setLong, the others setInt.
            for (String[] f : new String[][]{{"endTime", "0"}, {"lastTime", "0"}, {"mCurrentCount", "0"}, {"mCurrentLevel", "1"}}) {
                Field field = AppManager.class.getDeclaredField(f[0]);
                field.setAccessible(true);
                if (field.getType() == long.class) field.setLong(AppManager.getInstance(), Long.parseLong(f[1]));
                else field.setInt(AppManager.getInstance(), Integer.parseInt(f[1]));
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of leaving the lockout in place.
            throw new AssertionError(e);
        }
    }
}
