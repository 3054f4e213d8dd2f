/*
 * Checks SDK start-up under Robolectric. It covers the config read at application start, the init
 * a started game performs against a local server, and the Unity messages init produces. It also
 * covers language switching, lifecycle calls forwarded through the driver, failure when the server
 * port is closed, and the necessary-permission request. Assertions look at what reaches Unity
 * through TestSupport.unityMessages, or at events recorded by number.
 */
package com.sdk.game.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.sdk.game.SDK;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.permissions.IPermissionListener;
import com.sdk.game.sdk.permissions.PermissionsDispatcherHelper;
import com.sdk.game.sdk.permissions.target.NecessaryPermissionsTarget;
import com.sdk.game.sdk.model.ConfigModel;
import com.sdk.game.util.DynamicResource;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Start and initialisation, lifecycle forwarding, and the config and language behind them. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void configIsReadAtApplicationStart() {
        // The config is available as soon as the application exists, before any game activity. Its
        // API URL points at a local server on port 18080.
        ConfigModel config = ToolManager.getInstance().getConfigModel();
        assertSame(RuntimeEnvironment.getApplication(), ModuleManager.getApplicationContext());
        assertEquals("http://127.0.0.1:18080/", config.getApiUrl());
        assertEquals(1001, config.getAppId());
        assertEquals("en", config.getLanguage());
        assertTrue(config.hasNaver());
        assertFalse(config.getApple().getClientId().isEmpty());
    }

    @Test
    public void initSucceedsThenLifecycleAndLanguage() throws Exception {
        UnityPlayerActivity game = TestSupport.startGame();
        // A successful init sends exactly two Unity messages in this order: init success, then the
        // current language.
        assertEquals("[SDKCallBack SDKCall {\"Method\":\"OnSDKInitSuc\"}, SDKCallBack SDKCall {\"Method\":\"SetLanguage\",\"Lan\":\"en\"}]",
                TestSupport.unityMessages().toString());
        assertTrue(ToolManager.getInstance().getInitModel().getReportUrl().endsWith("report/batch"));
        assertSame(game, ModuleManager.getParentActivity());

        // Event 34 carries a language change result as [success, language or error text]. "zh"
        // succeeds; "fr" fails with the not-supported text, which is already Chinese because the
        // switch to zh took effect.
        TestSupport.Recorder recorder = TestSupport.record(34);
        SDK.changeLanguage(game, "zh");
        TestSupport.idle();
        assertEquals("[true, zh]", Arrays.toString(recorder.args(34)));
        assertEquals("zh", SDK.getLanguage(game));
        assertEquals("不支持该语言", DynamicResource.getString(game, "xmsdk_language_not_supported"));
        SDK.changeLanguage(game, "fr");
        TestSupport.idle();
        assertEquals("[false, 不支持该语言]", Arrays.toString(recorder.args(34)));

        // Lifecycle calls and a permission result are pushed through the game. The message count
        // must still be the two from init, so forwarding them sends nothing extra to Unity.
        TestSupport.driver().first().pause().resume().newIntent(new Intent("again"));
        game.onRequestPermissionsResult(76, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.driver().first().pause().stop().destroy();
        TestSupport.idle();
        assertEquals(2, TestSupport.unityMessages().size());
    }

    @Test
    public void initFailsWhenServerIsUnreachable() throws Exception {
        // Receivers and Unity messages left from earlier starts are dropped, so only this launch's
        // failure is seen.
        TestSupport.forgetReceivers();
        TestSupport.unityMessages().clear();
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves a port nothing
        // listens on, so the init request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ToolManager.getInstance().getConfigModel().setApiUrl("http://127.0.0.1:" + closedPort + "/");
        // Event 2 reports init failure as [code, message]. Here the code is -1, and the same
        // message is forwarded to Unity in OnSDKInitFailed.
        TestSupport.Recorder recorder = TestSupport.record(2);
        TestSupport.driver().launch(UnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN));
        TestSupport.idleUntil(() -> recorder.has(2));
        TestSupport.idle();
        assertEquals(-1, recorder.args(2)[0]);
        assertFalse(ModuleManager.isInitialized());
        assertEquals("[SDKCallBack SDKCall {\"Method\":\"OnSDKInitFailed\",\"result\":\"" + recorder.args(2)[1] + "\"}]",
                TestSupport.unityMessages().toString());
    }

    /** Without the old support library the permission request cannot be sent: it counts as denied, so the waiter is done. */
    @Test
    public void necessaryPermissions_requestThatCannotBeSentCountsAsDenied() throws Exception {
        UnityPlayerActivity game = TestSupport.startGame();
        // The latch lets the test block until the target signals done; the 5 second limit turns a
        // hang into a failure.
        CountDownLatch done = new CountDownLatch(1);
        List<String> denied = new ArrayList<>();
        PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(game, new NecessaryPermissionsTarget(new IPermissionListener() {
            @Override
            public void onPermissionGranted(String... permissions) {
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                denied.addAll(Arrays.asList(permissions));
            }

            @Override
            public void onDoneSignal() {
                done.countDown();
            }
        }));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(denied.contains("android.permission.READ_PHONE_STATE"));
    }
}
