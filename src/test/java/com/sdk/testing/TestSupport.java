package com.sdk.testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sdk.game.SDK;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.server.SdkServer;
import com.sdk.start.Driver;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and the game under Robolectric, and waits for the SDK's answers. */
public final class TestSupport {

    private static Driver sDriver;

    private TestSupport() {
    }

    /** Starts the server stand-in on a free port and points the SDK's config at it. */
    public static SdkServer startServer() {
        try {
            SdkServer server = SdkServer.ensureStarted(0);
            ToolManager.getInstance().getConfigModel().setApiUrl(server.baseUrl());
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Driver driver() {
        if (sDriver == null) {
            sDriver = new Driver();
        }
        return sDriver;
    }

    /** The launcher activity, created as the device would, with the SDK initialised. */
    public static UnityPlayerActivity startGame() {
        forgetReceivers();
        ToolManager.getInstance().setUserInfoModel(null);
        startServer();
        UnityPlayer.messages.clear();
        ModuleManager.setInitialized(0);
        sDriver = new Driver();
        UnityPlayerActivity game = sDriver.launch(UnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN));
        idleUntil(ModuleManager::isInitialized);
        idle();
        return game;
    }

    /** Drops the receivers of earlier tests in this JVM (their activities are gone). */
    public static void forgetReceivers() {
        Driver.forgetReceivers();
    }

    public static void idle() {
        driver().idle(300);
    }

    public static void idleUntil(BooleanSupplier condition) {
        assertTrue("condition not met in time on " + driver().describeTop(), driver().idleUntil(condition, 20000));
    }

    /** The screen on top, which must be of the given class. */
    public static <T extends Activity> T top(Class<T> cls) {
        driver().step();
        Activity top = driver().top();
        assertTrue("top is " + driver().describeTop(), cls.isInstance(top));
        return cls.cast(top);
    }

    public static List<String> unityMessages() {
        return UnityPlayer.messages;
    }

    /** Records the published events (all of them when none are given). */
    public static Recorder record(int... events) {
        Recorder recorder = new Recorder(events);
        SDK.registerSDKEventReceiver(recorder);
        return recorder;
    }

    public static class Recorder extends SDKEventReceiver {
        private final int[] mWanted;
        public final List<Object[]> events = new ArrayList<>();

        Recorder(int[] wanted) {
            mWanted = wanted;
        }

        @Override
        protected boolean handle(int eventId, Object... args) {
            boolean wanted = mWanted.length == 0;
            for (int id : mWanted) {
                wanted |= id == eventId;
            }
            if (wanted) {
                Object[] entry = new Object[args.length + 1];
                entry[0] = eventId;
                System.arraycopy(args, 0, entry, 1, args.length);
                events.add(entry);
            }
            return wanted;
        }

        public boolean has(int eventId) {
            return args(eventId) != null;
        }

        /** The arguments of the last such event, or null. */
        public Object[] args(int eventId) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if ((int) events.get(i)[0] == eventId) {
                    Object[] entry = events.get(i);
                    Object[] args = new Object[entry.length - 1];
                    System.arraycopy(entry, 1, args, 0, args.length);
                    return args;
                }
            }
            return null;
        }
    }
}
