/*
 * Drives the floating assistant in a Robolectric-started game. Each test logs in as a guest
 * through the Unity Login request, shows the assistor, and taps menu entries by position through
 * the test driver. Init flags placed in InitRoutes.flags before the game starts decide which
 * entries exist, so the indexes shift. With the pay entry the order is pay, customer, close; with
 * "rec" off, customer becomes index 0. tearDown clears the flags and destroys the float, because
 * both are reached through static members and would otherwise carry into the next test.
 */
package com.sdk.game.sdk.floater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.game.SDK;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.game.sdk.ui.RechargeActivity;
import com.sdk.server.InitRoutes;
import com.sdk.start.Driver;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The floating assistant after login — items by init flags, pay / customer / close, hide. */
@RunWith(RobolectricTestRunner.class)
public class AssistorTest {

    private UnityPlayerActivity mGame;

    @After
    public void tearDown() {
        // Copies the keys first, since removing entries while iterating the flag object's live key
        // set could break the iteration.
        for (String key : new ArrayList<>(InitRoutes.flags.keySet())) {
            InitRoutes.flags.remove(key);
        }
        FloatButtonUtil.destroyFloat();
    }

    @Test
    public void payCustomerClose_whenRec() {
        start(null);
        SDK.showAssistor(mGame);
        TestSupport.idle();
        assertTrue(FloatButtonUtil.isVisible());

        tap(0); // pay
        // The recharge page must be on top and must be given the recharge URL from init. Finishing
        // it has to bring the game back before the next tap.
        TestSupport.top(RechargeActivity.class);
        assertEquals(ToolManager.getInstance().getInitModel().getRecUrl(), RechargeActivity.URL);
        TestSupport.top(RechargeActivity.class).finish();
        TestSupport.top(UnityPlayerActivity.class);

        tap(1); // customer
        assertEquals(ToolManager.getInstance().getInitModel().getCustomerUrl(), pageUrl());
        TestSupport.driver().click("btnClose");
        TestSupport.top(UnityPlayerActivity.class);

        // a touch on the game folds the menu; the logo stays
        TestSupport.driver().openAssistor();
        // A synthetic ACTION_UP at (5,5) goes through the window callback, the way a touch on the
        // game arrives. The menu view must then be gone from the decor view while the logo stays.
        mGame.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(child(FloatMenuView.class));
        assertTrue(FloatButtonUtil.isVisible());

        tap(2); // close
        assertFalse(FloatButtonUtil.isVisible());
        // Close removes the logo view itself, not just its visibility. A later showAssistor brings
        // it back and hideAssistor hides it again.
        assertNull(child(ImageView.class));

        SDK.showAssistor(mGame);
        TestSupport.idle();
        assertTrue(FloatButtonUtil.isVisible());
        SDK.hideAssistor(mGame);
        TestSupport.idle();
        assertFalse(FloatButtonUtil.isVisible());
    }

    @Test
    public void noPayItem_whenRecOff() {
        // With "rec" set to 0 the pay entry is dropped, so index 0 opens the customer page in
        // FloaterActivity and index 1 is close.
        start("rec");
        SDK.showAssistor(mGame);
        TestSupport.idle();
        tap(0); // customer comes first
        TestSupport.top(FloaterActivity.class);
        TestSupport.top(FloaterActivity.class).finish();
        TestSupport.top(UnityPlayerActivity.class);
        tap(1); // close
        assertFalse(FloatButtonUtil.isVisible());
    }

    @Test
    public void nothing_whenIcoOff_orBeforeLogin() throws Exception {
        // Starts without the guest login that start() performs, then logs out and waits until the
        // module reports no login, so showAssistor meets a logged-out state.
        mGame = TestSupport.startGame();
        SDK.logout(mGame);
        TestSupport.idleUntil(() -> !ModuleManager.getInstance().isLogined());
        SDK.showAssistor(mGame);
        TestSupport.idle();
        assertFalse(FloatButtonUtil.isVisible());

        // Second case: a logged-in guest with the "ico" flag off; the logo still must not appear.
        start("ico");
        SDK.showAssistor(mGame);
        TestSupport.idle();
        assertFalse(FloatButtonUtil.isVisible());
    }

    /** Starts the game with the init flag (if any) off and logs in as a guest. */
    private void start(String flagOff) {
        // Set before startGame so the flag is already in place when the game starts and
        // initialises.
        if (flagOff != null) {
            InitRoutes.flags.addProperty(flagOff, 0);
        }
        mGame = TestSupport.startGame();
        // Recording of event 4, which these tests wait on after a login, begins before the Login
        // request so the wait below cannot miss it.
        TestSupport.Recorder events = TestSupport.record(4);
        mGame.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        TestSupport.top(LoginActivity.class).onGuestClick();
        TestSupport.idleUntil(() -> events.has(4));
        TestSupport.top(UnityPlayerActivity.class);
    }

    private <T extends View> T child(Class<T> cls) {
        // Searches the game's decor view for a view of the given class; the tests expect null when
        // none is attached.
        return Driver.child((ViewGroup) mGame.getWindow().getDecorView(), cls);
    }

    private static void tap(int index) {
        // Idling after each tap lets the resulting activity or view change finish before the
        // caller asserts.
        TestSupport.driver().tapAssistor(index);
        TestSupport.idle();
    }

    private static String pageUrl() {
        FloaterActivity page = TestSupport.top(FloaterActivity.class);
        // Reads the URL loaded in the WebView of the customer page on top.
        return Driver.findWebView(page.getWindow().getDecorView()).getUrl();
    }
}
