/*
 * Drives the game's launcher activity under Robolectric from a console: main runs the run test
 * through JUnitCore, which starts the SDK server unless told not to, launches the game through
 * Driver and then reads standard input one line at a time. command sends a line starting with "{"
 * to the game's UniversalReq and treats any other line as a verb with arguments: a click or typed
 * text, a reflective SDK or JavaScript call, a platform answer or a lifecycle call. After each
 * line the driver steps for 800 ms and any new toast is printed. If the game is then finishing
 * while an alarm is pending, the app restarts with a fresh event printer.
 */
package com.sdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.sdk.game.SDK;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.server.SdkServer;
import com.sdk.socialsdk.platform.apple.AuthActivity;
import com.sdk.services.PlatformServices;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command: the game's launcher activity (UnityPlayerActivity) under Robolectric, with the SDK server
 * stand-in running, taking Unity's requests from standard input. Each line is either a UniversalReq JSON (as
 * Unity sends it) or one of the commands that stand for a user's hand and for the game's other SDK calls
 * (type "help"). Messages sent back to Unity are printed by the Unity engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    private static final String HELP = "{\"ReqMsgType\":...}   a request from Unity (Login, SwitchAccount, SubmitExtraData, SDKPay, ReStart, Region)\n"
            + "screen                 what the user sees\n"
            + "click ID | type ID TEXT | back\n"
            + "assistor N             tap item N (from 0) of the floating assistant's menu\n"
            + "js NAME METHOD [ARG…]  call the page's JavaScript interface as its script would\n"
            + "sdk METHOD [ARG…]      call com.sdk.game.SDK as the game would (e.g. sdk showHistoryAccount, sdk changeLanguage zh)\n"
            + "platform google|facebook ok USER | cancel | error TEXT   the sign-in service answers the login or bind\n"
            + "platform apple ok TOKEN | platform naver ok TOKEN | cancel | error TEXT   (Apple: back cancels)\n"
            + "platform share ok | cancel | error TEXT   Facebook's share dialog answers\n"
            + "pause | resume | newintent | destroy | permissions   lifecycle calls\n"
            + "restart                the app quits and starts again with the same app data\n"
            + "quit";

    public static void main(String[] args) {
        // The exit code is 0 only when the run test passes; an exception escaping run, such as an
        // IOException while reading input, makes it 1.
        System.exit(new JUnitCore().run(Host.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Created as a field of the test instance, so its constructor's permission grant runs inside
     * the runner's Android environment.
     */
    private final Driver mDriver = new Driver();
    /**
     * Running total of toasts already reported, compared with ShadowToast's own count so each new
     * toast is noticed once.
     */
    private int mToastsSeen;

    /** Prints every event the SDK publishes (one per start of the app). */
    private SDKEventReceiver mPrinter;

    @Test
    public void run() throws Exception {
        // Any value other than "off", including an unset property, starts the server on its
        // default port.
        if (!"off".equals(System.getProperty("sdk.server"))) {
            SdkServer server = SdkServer.ensureStarted(SdkServer.DEFAULT_PORT);
            System.out.println("[start] SDK server stand-in on " + server.baseUrl());
        }
        launch();
        System.out.println("[start] ready; type help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Both the end of input and a "quit" line, even with surrounding spaces, end the loop, so
        // the test returns normally.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // A failing command is printed and the loop goes on; the idle below still runs, so
            // work queued before the failure is delivered.
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("[start] " + e);
            }
            // 800 ms of stepping gives worker-thread answers time to reach the main looper and
            // started screens time to be launched.
            mDriver.idle(800);
            printToasts();
            // bottom() is the game activity; its finishing while an alarm is scheduled is read as
            // the app asking to be started again.
            if (mDriver.bottom().isFinishing() && alarms().getNextScheduledAlarm() != null) {
                System.out.println("[start] the launch alarm rings: the app starts again");
                restart();
            }
        }
    }

    /** Starts the game, as the launcher does. */
    private void launch() {
        // A new receiver on each launch, kept in the field so restart can unregister exactly this
        // one.
        mPrinter = new SDKEventReceiver() {
            @Override
            protected boolean handle(int eventId, Object... args) {
                System.out.println("[event] " + eventId + " " + Arrays.deepToString(args));
                return true;
            }
        };
        SDK.registerSDKEventReceiver(mPrinter);
        // The intent has no component, as a launcher's would; the 1500 ms idle gives startup
        // longer than a command's 800 ms.
        mDriver.launch(UnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN));
        mDriver.idle(1500);
    }

    /**
     * Ends the app's screens and starts it again with the same app data (preferences and files); what the
     * process kept in memory (the signed-in user, init, receivers) starts afresh.
     */
    private void restart() {
        // Screens close first, then the old printer and every leftover receiver are dropped and
        // the in-memory user and init flag are reset, all before launch registers a new printer.
        mDriver.closeAll();
        SDK.unregisterSDKEventReceiver(mPrinter);
        Driver.forgetReceivers();
        ToolManager.getInstance().setUserInfoModel(null);
        ModuleManager.setInitialized(0);
        launch();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private void command(String line) throws Exception {
        // Every command assumes the bottom of the stack is the game; a failed cast reaches run's
        // catch and is printed.
        UnityPlayerActivity game = (UnityPlayerActivity) mDriver.bottom();
        if (line.startsWith("{")) {
            game.UniversalReq(line);
            return;
        }
        // Split on runs of whitespace; removing the verb leaves only its arguments in words.
        List<String> words = new ArrayList<>(Arrays.asList(line.split("\\s+")));
        String verb = words.remove(0);
        switch (verb) {
            case "help":
                System.out.println(HELP);
                break;
            case "screen":
                System.out.print(mDriver.dump());
                break;
            case "click":
                mDriver.click(words.get(0));
                break;
            case "type":
                // The text is what follows the first occurrence of the id in the line, so inner
                // spaces survive: "type name John Smith" finds "name" at 5 and sets "John Smith".
                mDriver.type(words.get(0), line.substring(line.indexOf(words.get(0)) + words.get(0).length()).trim());
                break;
            case "back":
                back(game);
                break;
            case "assistor":
                mDriver.tapAssistor(Integer.parseInt(words.get(0)));
                break;
            case "js":
                // The first argument names the interface, the second the method; the remaining
                // words become String arguments.
                Object target = mDriver.javascript(words.remove(0));
                call(target, target.getClass().getMethods(), words.remove(0), words, game);
                break;
            case "sdk":
                // A null target means only static SDK methods can be invoked.
                call(null, SDK.class.getMethods(), words.remove(0), words, game);
                break;
            case "platform":
                platform(words, game);
                break;
            case "restart":
                restart();
                break;
            case "pause":
                // Lifecycle calls go to the first controller (the game), not to whatever screen is
                // on top.
                mDriver.first().pause();
                break;
            case "resume":
                mDriver.first().resume();
                break;
            case "newintent":
                mDriver.first().newIntent(new Intent(Intent.ACTION_VIEW));
                break;
            case "destroy":
                mDriver.first().pause().stop().destroy();
                break;
            case "permissions":
                // Delivers request code 1 with the single phone-state permission granted, as the
                // system would after the user allows it.
                game.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
                break;
            default:
                System.out.println("[start] unknown command; type help");
        }
    }

    /** The platform's service answers its pending sign-in or share; PlatformServices stands in for it. */
    private void platform(List<String> words, Activity game) throws Exception {
        // Words from the third on, joined by spaces, or null when there are only two: "platform
        // google ok alice smith" gives "alice smith".
        String text = words.size() > 2 ? String.join(" ", words.subList(2, words.size())) : null;
        Intent request = mDriver.platformRequest();
        String answer = words.get(0) + " " + words.get(1);
        // An apple answer needs AuthActivity on top; a naver answer always counts as waiting;
        // every other answer needs a request recorded by Driver.step.
        boolean waits = answer.startsWith("apple") ? mDriver.top() instanceof AuthActivity
                : answer.startsWith("naver") || request != null;
        if (!waits) {
            System.out.println("[start] no platform screen waits for an answer");
            return;
        }
        // answer is the first two words, e.g. "google ok" or "share error".
        switch (answer) {
            case "google ok":
                mDriver.answerPlatform(Activity.RESULT_OK, PlatformServices.googleSignedIn(text));
                break;
            case "google cancel":
                mDriver.answerPlatform(Activity.RESULT_CANCELED, PlatformServices.googleFailed(PlatformServices.GOOGLE_CANCELED, null));
                break;
            case "google error":
                mDriver.answerPlatform(Activity.RESULT_CANCELED, PlatformServices.googleFailed(CommonStatusCodes.ERROR, text));
                break;
            case "facebook ok":
                mDriver.answerPlatform(Activity.RESULT_OK, PlatformServices.facebookLogin(request, "SUCCESS", text, null));
                break;
            case "facebook cancel":
                mDriver.answerPlatform(Activity.RESULT_CANCELED, null);
                break;
            case "facebook error":
                // A Facebook error comes back with RESULT_OK and an ERROR status in the data,
                // while a cancel is RESULT_CANCELED with no data at all.
                mDriver.answerPlatform(Activity.RESULT_OK, PlatformServices.facebookLogin(request, "ERROR", null, text));
                break;
            case "share ok":
            case "share cancel":
            case "share error":
                // Only "share ok" gets RESULT_OK; cancel and error both get RESULT_CANCELED, and
                // the cancel flag is set only for "share cancel".
                mDriver.answerPlatform(answer.equals("share ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        PlatformServices.facebookShare(request, answer.equals("share cancel"), text));
                break;
            case "apple ok":
                // Apple and Naver answers do not go through answerPlatform, so any pending request
                // recorded by the driver stays as it was.
                System.out.println("[start] redirect taken: " + PlatformServices.appleRedirect(mDriver.top(), text));
                break;
            case "naver ok":
                PlatformServices.naver(game, text, null, null);
                break;
            case "naver cancel":
                PlatformServices.naver(game, null, OAuthErrorCode.CLIENT_USER_CANCEL, "user cancel");
                break;
            case "naver error":
                PlatformServices.naver(game, null, OAuthErrorCode.SERVER_ERROR_SERVER_ERROR, text);
                break;
            default:
                System.out.println("[start] unknown platform answer; type help");
        }
    }

    /** Prints the latest toast when one was shown since the last call. */
    private void printToasts() {
        // If several toasts appeared since the last check, only the latest text is printed, but
        // the count moves past all of them.
        if (ShadowToast.shownToastCount() > mToastsSeen) {
            mToastsSeen = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The back key: a showing dialog first, then the top screen; on the game itself, Unity's back handling. */
    private void back(UnityPlayerActivity game) {
        // A showing dialog takes the key first, then any screen above the game, and only the game
        // itself gets Unity's key handling.
        Dialog dialog = Driver.dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (mDriver.top() != game) {
            mDriver.top().onBackPressed();
        } else {
            game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * Calls the method of that name whose String parameters take the given words; an Activity parameter gets the
     * game, a listener parameter a proxy that prints each callback.
     */
    private static void call(Object target, Method[] methods, String name, List<String> words, Activity game) throws Exception {
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            // A method matches by name and by the count of its String parameters alone; the first
            // match in getMethods order is called, whatever its other parameter types.
            long strings = Arrays.stream(types).filter(t -> t == String.class).count();
            if (!method.getName().equals(name) || strings != words.size()) {
                continue;
            }
            Object[] args = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class) {
                    // String parameters take the words in order, so the first String parameter
                    // gets the first remaining word.
                    args[i] = words.get(next++);
                } else if (Activity.class.isAssignableFrom(types[i])) {
                    args[i] = game;
                } else if (types[i].isInterface()) {
                    // Each callback on the listener is printed and answered with null.
                    args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]},
                            (proxy, m, a) -> {
                                System.out.println("[callback] " + m.getName() + " " + Arrays.deepToString(a));
                                return null;
                            });
                } else {
                    // Any other parameter type, such as an int, cannot be filled from the words,
                    // so the call is refused.
                    throw new IllegalArgumentException("can't pass a " + types[i].getSimpleName());
                }
            }
            // getMethods lists only public methods, but their class may not be public, such as an
            // anonymous interface implementation, which would make invoke fail without this.
            method.setAccessible(true);
            // An exception thrown by the method arrives wrapped in InvocationTargetException and
            // is printed by run's catch.
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) {
                System.out.println("[result] " + result);
            }
            return;
        }
        // Reached when no method has both the name and that many String parameters.
        throw new IllegalArgumentException("no " + name + " taking " + words.size() + " text argument(s)");
    }
}
