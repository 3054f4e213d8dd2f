package com.sdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.game.event.BaseReceiver;
import com.sdk.game.sdk.floater.FloatLogoMenu;
import com.sdk.game.sdk.floater.FloatMenuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric as a device would: Robolectric records started activities without
 * launching them, so the driver builds each one, keeps them as a stack and closes the ones that finish.
 * Used by the start command (Host) and by the tests.
 */
public final class Driver {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();

    /** The last request for a result to an outside service's screen (not run here), and the screen that made it. */
    private Intent mPlatformRequest;
    private Activity mPlatformCaller;

    public Driver() {
        // INTERNET is a normal permission: the installer grants it on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mStack.add(controller);
        return controller.get();
    }

    /** Closes every screen, as the end of the app's process does. */
    public void closeAll() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.remove(i);
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** Drops every registered SDK event receiver (those of screens that are gone). */
    public static void forgetReceivers() {
        try {
            Field container = BaseReceiver.class.getDeclaredField("mContainer");
            container.setAccessible(true);
            ((List<?>) container.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main looper has queued, launches started activities and closes finished ones. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> cls = component == null ? null : activityClass(component.getClassName());
            if (cls == null || (!mStack.isEmpty() && cls == mStack.get(0).get().getClass())) {
                System.out.println("[start] intent to outside the app: " + intent);
                continue;
            }
            if (!cls.getName().startsWith("com.sdk.") && !cls.getName().startsWith("com.unity3d.")) {
                // A platform's own screen: its service is not here, PlatformServices answers in its place.
                System.out.println("[start] " + cls.getSimpleName() + " waits for its service (help: platform)");
                mPlatformRequest = intent;
                mPlatformCaller = top();
                continue;
            }
            launch(cls, intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = mStack.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            if (controller.get().isFinishing()) {
                mStack.remove(i);
                controller.pause().stop().destroy();
            }
        }
    }

    /** The pending request to a platform's screen, or null. */
    public Intent platformRequest() {
        return mPlatformRequest;
    }

    /** Hands the pending platform request its service's answer, as the platform's screen does when it ends. */
    public void answerPlatform(int resultCode, Intent data) {
        shadowOf(mPlatformCaller).receiveResult(mPlatformRequest, resultCode, data);
        mPlatformRequest = null;
        step();
    }

    /** Steps for the given time, so that answers from the server (worker threads) get delivered. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** Steps until the condition holds; false when it does not within the time. */
    public boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** The controller of the bottom (first launched) activity, for lifecycle calls. */
    public ActivityController<? extends Activity> first() {
        return mStack.get(0);
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    public Activity bottom() {
        return mStack.isEmpty() ? null : mStack.get(0).get();
    }

    /** The dialog showing on top, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view the user sees on top: a showing dialog's, else the top activity's. */
    public View window() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    public View find(String idName) {
        View root = window();
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = id == 0 || root == null ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + describeTop());
        }
        return view;
    }

    public void click(String idName) {
        find(idName).performClick();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    /** The floating assistant's menu on the game screen, opened (by a tap on its logo) and drawn. */
    public FloatMenuView openAssistor() {
        ViewGroup decor = (ViewGroup) bottom().getWindow().getDecorView();
        if (child(decor, FloatMenuView.class) == null) {
            child(decor, ImageView.class).performClick();
        }
        FloatMenuView menu = child(decor, FloatMenuView.class);
        menu.measure(0, 0);
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getMeasuredWidth(), menu.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        return menu;
    }

    /** Touches the assistant menu's item at the index, as a finger would (the menu starts at the left). */
    public void tapAssistor(int index) {
        FloatMenuView menu = openAssistor();
        float x = FloatLogoMenu.dp2Px(93 + 50 * index + 20, bottom());
        float y = FloatLogoMenu.dp2Px(40, bottom());
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        step();
    }

    /** The first direct child of the group of that class, or null. */
    public static <T extends View> T child(ViewGroup group, Class<T> cls) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (cls.isInstance(group.getChildAt(i))) {
                return cls.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    /** The JavaScript interface object a page's script would call, registered under that name. */
    public Object javascript(String name) {
        // The page's script runs under any dialog the screen shows (e.g. its loading spinner).
        WebView webView = top() == null ? null : findWebView(top().getWindow().getDecorView());
        return webView == null ? null : shadowOf(webView).getJavascriptInterface(name);
    }

    public String describeTop() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getClass().getName() : top() == null ? "nothing" : top().getClass().getName();
    }

    /** Lists the visible views that have an id or a text. */
    public String dump() {
        StringBuilder out = new StringBuilder("[screen] " + describeTop() + "\n");
        View root = window();
        if (root != null) {
            dump(root, out);
        }
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (view.getId() > 0) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (view instanceof WebView) {
            text = ((WebView) view).getUrl();
        }
        if (name != null || (text != null && !text.isEmpty())) {
            out.append("  ").append(view.getClass().getSimpleName());
            if (name != null) {
                out.append(" #").append(name);
            }
            if (text != null && !text.isEmpty()) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out);
            }
        }
    }

    /** The first WebView in the view's tree, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            Class<?> cls = Class.forName(name);
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
