/*
 * Static controller for one floating logo menu over the current activity. initFloatView builds the
 * item list from init-model flags (pay only when hasFloatRec is true, then customer and close),
 * wraps the window callback so that a touch-up hides the menu, destroys any existing menu, and
 * builds a new one. show stores the callback, builds the menu lazily and makes it visible. Clicks
 * reach the callback by position for the close item, which is last, and by title for the others.
 * All state is static, so only one menu and one callback exist at a time.
 */
package com.sdk.game.sdk.floater;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.Window;

import com.sdk.game.floater.FloatItem;
import com.sdk.game.floater.SimpleWinCallback;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;

import java.util.ArrayList;

public class FloatButtonUtil {

    /**
     * The callback is replaced on every show call. Clicks that arrive while it is null are
     * ignored.
     */
    static FloatButtonUtilCb mCb;
    static boolean mHasPay,mHasCustomer;
    static FloatLogoMenu mFloatMenu;

    public interface FloatButtonUtilCb {
         void showPay();
         void showCustomer();
         void hide();
    }

    static Activity mActivity;
    public static void initFloatView(Activity activity) {
        mActivity = activity;
        mHasPay = ToolManager.getInstance().getInitModel().hasFloatRec();
        mHasCustomer = ToolManager.getInstance().getInitModel().hasFloatCustomer();
        ArrayList<FloatItem> items = new ArrayList<FloatItem>();
        if (mHasPay) {
            items.add(createItem(activity, DynamicResource.getString(activity,"xmsdk_float_pay"), DynamicResource.mipmap(activity,"float_pay"), "", FloatLogoMenu.dp2Px(40, activity), FloatLogoMenu.dp2Px(40, activity)));
        }
        // Customer and close are added on every call, so the list is [pay, customer, close] with
        // pay enabled and [customer, close] without it.
        items.add(createItem(activity, DynamicResource.getString(activity,"xmsdk_float_customer"), DynamicResource.mipmap(activity,"float_customer"), "", FloatLogoMenu.dp2Px(40, activity), FloatLogoMenu.dp2Px(40, activity)));
        items.add(createItem(activity, DynamicResource.getString(activity,"xmsdk_float_close"), DynamicResource.mipmap(activity,"float_close"), "", FloatLogoMenu.dp2Px(40, activity), FloatLogoMenu.dp2Px(40, activity)));
        Window window = activity.getWindow();
        // Any touch-up anywhere in the activity hides the menu, and the event is still forwarded
        // to the previous callback. A window already wrapped keeps its one wrapper, which hides
        // whatever menu is current.
        if (!(window.getCallback() instanceof SimpleWinCallback)) window.setCallback(new SimpleWinCallback(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hide();
                }
                return super.dispatchTouchEvent(event);
            }
        });
        // init builds only while mFloatMenu is null, so the old menu must be destroyed first or it
        // would stay with its old items.
        destroyFloat();
        init(activity, items);
    }

    private static FloatItem createItem(Activity activity, String text, int imgId, String url, int w, int h) {
        return new FloatItem(text, Color.parseColor("#ffffff"), 0
                , BitmapFactory.decodeResource(activity.getResources(), imgId), String.valueOf(0), url, w, h);
    }

    public static boolean isVisible() {
        return mFloatMenu != null && mFloatMenu.isShow();
    }

    private static void init(final Activity activity, final ArrayList<FloatItem> itemList) {
        if (mFloatMenu == null) {
            mFloatMenu = new FloatLogoMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(activity.getResources(), DynamicResource.mipmap(activity,"float_icon")))
                    .drawCircleMenuBg(false)
                    .setBgDrawableLeft(activity.getResources().getDrawable(DynamicResource.drawable(activity,"float_menu_bg_l")))
                    .setBgDrawableRight(activity.getResources().getDrawable(DynamicResource.drawable(activity,"float_menu_bg_r")))
                    .setFloatItems(itemList)
                    .defaultLocation(FloatLogoMenu.LEFT)
                    .drawRedPointNum(false)
                    .showWithListener(new FloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int position, String title) {
                            // Close is always the last item, so it is matched by position.
                            // Example: with pay enabled, position 2 of 3 triggers hide; without
                            // pay, position 1 of 2 does.
                            if (position == itemList.size() - 1) {
                                if (mCb!=null){
                                    mCb.hide();
                                }
                            } else {
                                // The other items are matched by their localized titles, because
                                // the customer item's position shifts when pay is absent.
                                if (title.equals(DynamicResource.getString(activity,"xmsdk_float_customer"))) {
                                    if (mCb!=null){
                                        mCb.showCustomer();
                                    }
                                } else if (title.equals(DynamicResource.getString(activity,"xmsdk_float_pay"))) {
                                    if (mCb!=null){
                                        mCb.showPay();
                                    }
                                }
                            }
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }
    }

    public static boolean isInit(){
        return mFloatMenu!=null;
    }

    public static void hide() {
        if (mFloatMenu != null) {
            mFloatMenu.hide();
        }
    }

    public static void show(Activity activity, FloatButtonUtilCb cb) {
        mCb = cb;
        // A menu is built only on the first show. A later show with another activity reuses the
        // existing menu unless destroyFloat ran in between.
        if (mFloatMenu == null) {
            initFloatView(activity);
        }
        // Calling show repeatedly while the menu is already visible does nothing more.
        if (!mFloatMenu.isShow()) {
            mFloatMenu.show();
        }
    }

    public static void destroyFloat(){
        if (mFloatMenu!=null){
            mFloatMenu.destroyFloat();
        }
        // The field is cleared even when no menu existed, so the next show or init builds a fresh
        // menu.
        mFloatMenu = null;
    }
}
