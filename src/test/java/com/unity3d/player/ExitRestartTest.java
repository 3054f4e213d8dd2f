/*
 * Checks leaving and restarting the game: the back key or SDK.uninitialize opens
 * ExitConfirmDialog, whose continue button publishes 16 and whose exit button publishes 15, and a
 * Unity "ReStart" request schedules the launch intent and kills the process. Robolectric shadows
 * record the alarm and the kill, so the test can inspect them instead of the process ending.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;

import com.sdk.game.SDK;
import com.sdk.game.sdk.ui.ExitConfirmDialog;
import com.sdk.start.Driver;
import com.sdk.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/** Exit (back key / uninitialize → ExitConfirmDialog → 16 or 15) and Unity "ReStart". */
@RunWith(RobolectricTestRunner.class)
public class ExitRestartTest {

    @Test
    public void backKey_continue16_exit15() throws Exception {
        UnityPlayerActivity game = TestSupport.startGame();
        TestSupport.Recorder events = TestSupport.record(15, 16);
        // onKeyDown must consume the back key and open the exit dialog rather than leave.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestSupport.idle();
        assertTrue(Driver.dialog() instanceof ExitConfirmDialog);
        TestSupport.driver().click("btnContinue");
        TestSupport.idle();
        assertTrue(events.has(16));
        assertNull(Driver.dialog());
        // Continuing closes the dialog and keeps the SDK initialised.
        assertTrue(SDK.isInitialized());

        // The game's own receiver ends the process on 15 (System.exit): take it away first.
        SDK.unregisterSDKEventReceiver(game.gameSDKEventReceiver);
        // Uninitialising opens the same exit dialog; its exit button publishes 15 and leaves the
        // SDK uninitialised.
        SDK.uninitialize(game);
        TestSupport.idle();
        TestSupport.driver().click("btnExit");
        TestSupport.idle();
        assertTrue(events.has(15));
        assertNull(Driver.dialog());
        assertFalse(SDK.isInitialized());
    }

    @Test
    public void restart_schedulesTheLaunchIntent() {
        UnityPlayerActivity game = TestSupport.startGame();
        // without a launch intent doRestart would call System.exit
        assertNotNull(game.getPackageManager().getLaunchIntentForPackage(game.getPackageName()));
        long before = System.currentTimeMillis();
        // The request carries a delay of 500 ms, which becomes the alarm's trigger time.
        game.UniversalReq("{\"ReqMsgType\":\"ReStart\",\"delay\":500}");

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The trigger time is at least the time taken before the request plus the 500 ms delay.
        assertTrue(alarm.getTriggerAtMs() >= before + 500);
        // The alarm's pending intent relaunches UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(game.isFinishing());
        // The shadow records the kill of this process instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
