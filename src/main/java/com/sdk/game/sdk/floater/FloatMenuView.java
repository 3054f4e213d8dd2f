/*
 * Custom View that draws a horizontal strip of menu items, each an icon above a wrapped title,
 * over a transparent full-screen background, and reports taps on them. The Builder creates the
 * view through the (Context, int) constructor, the only one that sets mBgRect and mPaint, which
 * drawing needs. Each onDraw rebuilds mItemRectList, and onTouchEvent hit-tests ACTION_DOWN
 * against those rectangles, so taps register only after the first draw. Drawing also sets
 * FloatLogoMenu.isReverse to match the left or right status.
 */
package com.sdk.game.sdk.floater;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.game.floater.FloatItem;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuView extends View {
    public FloatMenuView(Context context) {
        super(context);
    }

    private int dip2px(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 85dp gives
        // 127.5 + 0.5 = 128.
        return (int) (dipValue * scale + 0.5f);
    }

    private int sp2px(float spValue) {
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * onDraw paints only when the status is one of these two values.
     */
    public static final int STATUS_LEFT = 3;
    public static final int STATUS_RIGHT = 4;
    private int mStatus = STATUS_RIGHT;
    private List<FloatItem> mItemList = new ArrayList<>();
    private TextPaint mPaint;
    /**
     * The alpha byte is 0, so by default the background is fully transparent.
     */
    private int mBackgroundColor = 0x00FFFFFF;
    private ObjectAnimator mAlphaAnim;
    private OnMenuClickListener mOnMenuClickListener;

    private float mFirstItemTop;
    /**
     * These initializers call getContext(). They work because Java runs field initializers after
     * the super(context) call has set the context.
     */
    private final int mItemWidth = dip2px(40f);
    private final int mItemHeight = dip2px(85f);
    private int mItemLeft = dip2px(10f);
    private final int mCorner = dip2px(2f);
    private final int mRadius = dip2px(4f);
    private final int mRedPointRadiuWithNoNum = dip2px(3f);
    private final int mFontSizePointNum = sp2px(10f);
    private final int mFontSizeTitle = sp2px(5.4f);
    private boolean mDrawNum = false;
    private boolean circleBg = false;
    private final List<RectF> mItemRectList = new ArrayList<>();
    /**
     * Horizontal start of the first item when the status is left; with right status it starts at
     * 50dp instead.
     */
    public int offsetP = dip2px(93f);
    private RectF mBgRect;

    public void setItemList(List<FloatItem> itemList) {

        this.mItemList = itemList;
    }

    public void drawNum(boolean drawNum) {
        this.mDrawNum = drawNum;
    }

    public void setCircleBg(boolean circleBg) {
        this.circleBg = circleBg;
    }

    private int mMenuBackgroundColor = Color.WHITE;

    public void setMenuBackgroundColor(int menuBackgroundColor) {
        this.mMenuBackgroundColor = menuBackgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("TAG", "drawFloatLeftItem_isRight: " + (mStatus == STATUS_RIGHT));
        // The measure specs are ignored, and the view is always 276dp wide and one item height
        // (85dp) tall.
        setMeasuredDimension(dip2px(276f), mItemHeight);

    }

    private void initView() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(sp2px(6f));
        // A 50 ms fade from opaque to transparent. When it ends, the listener's dismiss is called.
        mAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        mAlphaAnim.setDuration(50);
        mAlphaAnim.addListener(new MyAnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != mOnMenuClickListener) {
                    mOnMenuClickListener.dismiss();
                }
            }
        });

        mFirstItemTop = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mStatus == STATUS_LEFT || mStatus == STATUS_RIGHT) {
            drawBackground(canvas);
            drawFloatItems(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(mBackgroundColor);
        // mBgRect covers the whole screen in pixels, but drawing is clipped to the view's own
        // 276dp by 85dp bounds.
        canvas.drawRect(mBgRect, mPaint);
    }

    private void drawFloatItems(Canvas canvas) {
        // The hit rectangles are rebuilt on every draw, so they always follow the current status
        // and item list.
        mItemRectList.clear();
        boolean isRight = mStatus == STATUS_RIGHT;

        Log.d("TAG", "drawFloatLeftItem_isRight: " + isRight);

        // Right status sets FloatLogoMenu.isReverse to true and left status sets it to false.
        if (isRight) {
            if (!FloatLogoMenu.isReverse) {
                FloatLogoMenu.isReverse = true;
            }
        } else {
            if (FloatLogoMenu.isReverse) {
                FloatLogoMenu.isReverse = false;
            }
        }
        for (int i = 0; i < mItemList.size(); i++) {
            canvas.save();
            mPaint.setColor(mMenuBackgroundColor);
            // Items are spaced by width plus gap. At density 2, mItemWidth is 80 and mItemLeft is
            // 20, so with right status item 1 spans 100 + 100 = 200 to 280, and with left status
            // item 0 starts at offsetP 186.
            float left = (isRight ? dip2px(50f) : offsetP) + (mItemWidth + mItemLeft) * i;
            float right = left + mItemWidth;
            mPaint.setColor(mItemList.get(i).bgColor);

            canvas.drawRect(left, dip2px(22f), right, dip2px(64f), mPaint);
            // The hit rectangle's bottom is the item height plus 64dp, so taps below the drawn
            // 22dp to 64dp box, down to the view's edge, still select the item.
            mItemRectList.add(new RectF(left, dip2px(22f), right, mItemHeight + dip2px(64f)));
            mPaint.setColor(mItemList.get(i).bgColor);
            drawIconTitleDot(canvas, i, isRight);
            canvas.restore();
        }
    }

    private void drawIconTitleDot(Canvas canvas, int i, boolean isRight) {


        FloatItem item = mItemList.get(i);
        // An item without an icon draws neither icon nor title, but its box and hit rectangle were
        // already added by the caller.
        if (item.icon == null) {
            return;
        }
        float itemTop = 0, itemIconX = 0;
        if (!isRight) {
            itemIconX = offsetP + (mItemWidth + mItemLeft) * i;
            itemTop = (dip2px(30f)) / 2;
        } else {
            itemIconX = dip2px(50f) + (mItemWidth + mItemLeft) * i;
            itemTop = (dip2px(30f)) / 2;
        }

        // Vertical centre of the 22dp to 64dp box, shifted up 2px.
        float itemIconTop = dip2px(22f) + (float) dip2px(42f) / 2 - 2;


        float actualImageHeight = (float) item.h / 2;
        float titleHeight = getTextHeight(item.getTitle(), mPaint);
        float titleWidth = getTextWidth(item.getTitle(), mPaint);
        // Spare height in the 42dp box after half the image height, the title height and mRadius,
        // split in half to give the gap above.
        float blankTop = (dip2px(42f) - actualImageHeight - titleHeight - mRadius) / 2;
        float titleTop = itemIconTop - (float) (dip2px(42f)) / 2 + blankTop + dip2px(6f) + actualImageHeight;
        mPaint.setColor(item.titleColor);
        int contentWidth = (item.w / 2);
        // The icon is always scaled into a fixed 30dp square (x from +5dp to +35dp, y from 22dp to
        // 52dp), so item.w and item.h do not size it.
        canvas.drawBitmap(item.icon, null
                , new RectF(itemIconX + dip2px(5f), dip2px(22f), (itemIconX + dip2px(35f)), dip2px(52f)), new Paint()); // icon

        // Item 1 gets a 7sp title and every other item 9sp. The size stays on mPaint, so
        // titleHeight above was measured with the previous item's size, or 6sp from initView for
        // the first item.
        mPaint.setTextSize(sp2px(i == 1 ? 7f : 9f));

        mPaint.setStrokeWidth(0.5f);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.baselineShift = 0;
        float contX = itemIconX + dip2px(20f);

        canvas.save();
        // The title wraps at 40dp, the item width, and is drawn after translating to iconX + 20dp,
        // the item's horizontal midpoint.
        StaticLayout textLayout = new StaticLayout(
                item.title, mPaint, dip2px(40f),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        canvas.translate(contX, titleTop + titleHeight / 2 - 10f);
        textLayout.draw(canvas);


        canvas.restore();
    }

    private float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The measured bounds height is reduced by a factor of 1.1.
        return rect.height() / 1.1f;
    }

    private float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    public void startAnim() {
        // An empty item list skips the redraw request.
        if (mItemList.size() == 0) {
            return;
        }
        invalidate();
    }

    private void removeView() {
        ViewGroup viewGroup = ((ViewGroup) getParent());
        if (null != viewGroup) {
            viewGroup.removeView(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The listener's dismiss is called whenever the window becomes GONE, independently of the
        // fade animation.
        if (visibility == GONE) {
            if (null != mOnMenuClickListener) {
                mOnMenuClickListener.dismiss();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Empty adapter, so subclasses only need to implement onAnimationEnd.
     */
    private abstract static class MyAnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.mOnMenuClickListener = listener;
    }

    public interface OnMenuClickListener {
        void onItemClick(int index, String title);

        void dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Every ACTION_DOWN is consumed, even outside the items, so the touch does not fall
        // through to views beneath. Other actions return false.
        if (MotionEvent.ACTION_DOWN == action) {
            for (int i = 0; i < mItemRectList.size(); i++) {
                // The first rectangle that contains the point wins, and its index and title are
                // reported. FloatButtonUtil uses both.
                if (null != mOnMenuClickListener && isPointInRect(new PointF(event.getX(), event.getY()), mItemRectList.get(i))) {
                    mOnMenuClickListener.onItemClick(i, mItemList.get(i).title);
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isPointInRect(PointF pointF, RectF targetRect) {
        return pointF.x >= targetRect.left && pointF.x <= targetRect.right && pointF.y >= targetRect.top && pointF.y <= targetRect.bottom;
    }

    public FloatMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatMenuView(Context context, int status) {
        super(context);
        this.mStatus = status;
        int sw = getResources().getDisplayMetrics().widthPixels;
        int sh = getResources().getDisplayMetrics().heightPixels;
        // The background rectangle uses full screen pixels, not the view size.
        mBgRect = new RectF(0, 0, sw, sh);

        initView();
    }

    /**
     * Builder模式
     */
    public static class Builder {
        /**
         * Defaults: left status, a background colour of 0 (transparent) and a white menu colour.
         */
        private List<FloatItem> mFloatItems = new ArrayList<>();
        private int mBgColor = 0;
        private Context mActivity;
        private int mStatus = STATUS_LEFT;
        private boolean circleBg = false;
        private int mMenuBackgroundColor = Color.WHITE;
        private boolean mDrawNum = false;

        public Builder(Context activity) {
            this.mActivity = activity;
        }

        public Builder drawNum(boolean drawNum) {
            this.mDrawNum = drawNum;
            return this;
        }

        public Builder setMenuBackgroundColor(int menuBackgroundColor) {
            this.mMenuBackgroundColor = menuBackgroundColor;
            return this;
        }

        public Builder setCircleBg(boolean circleBg) {
            this.circleBg = circleBg;
            return this;
        }

        public Builder setStatus(int status) {
            this.mStatus = status;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> floatItems) {
            // Replaces the list reference, so items added later through addItem go into the
            // caller's list.
            mFloatItems = floatItems;
            return this;
        }

        public Builder addItem(FloatItem floatItem) {
            mFloatItems.add(floatItem);
            return this;
        }

        public Builder addItems(List<FloatItem> floatItem) {
            mFloatItems.addAll(floatItem);
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.mBgColor = backgroundColor;
            return this;
        }

        public FloatMenuView create() {
            // Only this constructor runs initView, which the paint and the animator depend on.
            FloatMenuView floatMenu = new FloatMenuView(mActivity, mStatus);
            floatMenu.setItemList(mFloatItems);
            floatMenu.setBackgroundColor(mBgColor);
            floatMenu.setCircleBg(circleBg);
            // startAnim only requests a redraw, so the setters after it still take effect at the
            // first draw.
            floatMenu.startAnim();
            floatMenu.drawNum(mDrawNum);
            floatMenu.setMenuBackgroundColor(mMenuBackgroundColor);
            return floatMenu;
        }
    }
}
