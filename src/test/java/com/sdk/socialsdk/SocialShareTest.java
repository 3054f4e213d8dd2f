/*
 * Checks Facebook sharing through SDK.shareFaceBook: before the game initialises the SDK a share
 * does nothing, and afterwards the share dialog's answer decides between success (19), failure
 * (20) and cancel (21). share sends the request, waits for the platform's share request and
 * answers it with a result built by PlatformServices.
 */
package com.sdk.socialsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sdk.game.SDK;
import com.sdk.services.PlatformServices;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDK.shareFaceBook → Facebook share dialog → 19 / 20 / 21; nothing before init. One test: it needs a fresh JVM. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    private static final String URL = "http://127.0.0.1/page/share";

    @Test
    public void share_notInitialisedThenSuccessFailureCancel() {
        TestSupport.Recorder before = TestSupport.record(19, 20, 21);
        // A plain activity with no SDK set up, used for the share before initialisation.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        SDK.shareFaceBook(plain, URL);
        TestSupport.idle();
        assertTrue(before.events.isEmpty());
        // No share screen may be started for a result before the game is launched.
        assertEquals(null, shadowOf(plain).getNextStartedActivityForResult());

        UnityPlayerActivity game = TestSupport.startGame();
        TestSupport.Recorder events = TestSupport.record(19, 20, 21);
        share(game, Activity.RESULT_OK, false, null);
        TestSupport.idleUntil(() -> events.has(19));
        // A cancelled result carrying an error string counts as a failure, event 20.
        share(game, Activity.RESULT_CANCELED, false, "share refused");
        TestSupport.idleUntil(() -> events.has(20));
        // A cancelled result flagged as canceled publishes event 21, whose first argument names
        // the share target.
        share(game, Activity.RESULT_CANCELED, true, null);
        TestSupport.idleUntil(() -> events.has(21));
        assertEquals(SDK.SHARE_TARGET.FaceBook, events.args(21)[0]);
    }

    /** Shares, then Facebook's share dialog answers. */
    private static void share(UnityPlayerActivity game, int resultCode, boolean canceled, String error) {
        SDK.shareFaceBook(game, URL);
        TestSupport.idleUntil(() -> TestSupport.driver().platformRequest() != null);
        TestSupport.driver().answerPlatform(resultCode, PlatformServices.facebookShare(TestSupport.driver().platformRequest(), canceled, error));
    }
}
