/*
 * Draws a video player's top bar straight onto a Canvas: a back icon and an optional menu icon, a
 * title, an optional speed line and, in landscape only, a time string, all over a background
 * colour. onMeasure fixes the height from the padding and icon fields. The draw and hit-test
 * methods take their coordinates from the same top() and centerVertical() helpers, so those fields
 * must agree between measuring, drawing and touch handling. Setters store state and call
 * invalidate. Taps are found in dispatchTouchEvent and passed to one OnActionClickListener with a
 * type code, and orientation changes which items are drawn and which taps count.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class YsNavigationBarView extends View {

    // 标题颜色
    private final int TITLE_COLOR = Color.WHITE;
    // 码流颜色
    private final int SPEED_COLOR = Color.parseColor("#CCFFFFFF");
    // 时间颜色
    private final int TIME_COLOR = Color.WHITE;

    // 上边距
    private int mPaddingTop = 130;
    // 下边距
    private int mPaddingBottom = 50;
    // 水平边距
    private int mPaddingHorizontal = 60;
    // icon尺寸
    private int mIconSize = 55;

    // 标题字体大小
    private int mTitleSize = 40;
    // 码流字体大小
    private int mSpeedSize = 30;
    // 时间字体大小
    private int mTimeSize = 30;

    /**
     * Width comes from the parent's measure spec, while onMeasure sets the height from paddings
     * and icon size alone.
     */
    private int mWidth;
    private int mHeight;
    private int mBgColor = Color.BLACK;

    private Bitmap mBackBitmap;     // 返回按钮
    private Bitmap mMenuBitmap;     // 菜单按钮

    private String mTitle;          // 标题
    private String mSpeed;          // 码流
    private String mTime;           // 时间

    private boolean mIsLandscape;   // 是否横屏

    private boolean mShowSpeed;     // 是否显示码流

    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a quick tap from a long press.
     */
    private long mTouchTime;        // 触摸时间

    /**
     * mShowMenu hides the menu icon entirely; mEnableMenu keeps it drawn at half alpha but makes
     * taps on it ignored.
     */
    private boolean mShowMenu = true;   // 菜单显示
    private boolean mEnableMenu = true; // 菜单可用

    private Paint mPaint;

    public YsNavigationBarView(Context context) {
        this(context, null);
    }

    public YsNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads two attributes by index: index 1 is the speed-visibility flag, default false, and
     * index 0 is the menu icon, falling back to R.drawable.ic_menu when it is absent or no
     * AttributeSet is given. Both bitmaps are decoded once here and reused on every draw.
     */
    private void init(Context context, AttributeSet attrs) {
        int resId = R.drawable.ic_menu;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YsNavigationBarView);
            mShowSpeed = typedArray.getBoolean(1, false);
            resId = typedArray.getResourceId(0, R.drawable.ic_menu);
            typedArray.recycle();
        }

        mPaint = new Paint();
        mBackBitmap = getBitmap(R.drawable.iv_ys_back);
        mMenuBitmap = getBitmap(resId);
    }

    /**
     * Returns true for every event, so the view receives the whole gesture. An up less than 500 ms
     * after the down counts as a tap. It is tested against the back icon first and then the menu
     * icon, so at most one callback fires. Movement between down and up is not checked.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                long time = System.currentTimeMillis() - mTouchTime;
                if (time < 500) {
                    if (isClickBack(x, y)) {
                        if (mOnActionClickListener != null) mOnActionClickListener.onActionClick(OnActionClickListener.TYPE_BACK);
                    } else if (isClickMenu(x, y)) {
                        if (mOnActionClickListener != null) mOnActionClickListener.onActionClick(OnActionClickListener.TYPE_MENU);
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Same rectangle drawIcon uses for the back icon, inclusive on every edge; in landscape no
     * icons are drawn, so nothing matches.
     */
    private boolean isClickBack(float x, float y) {
        if (mIsLandscape) {
            return false;
        }

        int top = top();
        return x >= mPaddingHorizontal && x <= (mPaddingHorizontal + mIconSize) && y >= top && y <= (top + mIconSize);
    }

    /**
     * Mirrors the back hit box against the right edge, e.g. with mWidth 1080 it spans x 965..1020;
     * a hidden or disabled menu never matches.
     */
    private boolean isClickMenu(float x, float y) {
        if (mIsLandscape || !mShowMenu || !mEnableMenu) {
            return false;
        }

        int top = top();
        return x >= mWidth - mPaddingHorizontal - mIconSize && x <= (mWidth - mPaddingHorizontal) && y >= top && y <= (top + mIconSize);
    }

    // 设置标题
    public void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    // 设置标题
    public void setTitle(int resId) {
        mTitle = getResources().getString(resId);
        invalidate();
    }

    // 设置码流
    public void setSpeed(String speed) {
        mSpeed = speed;
        invalidate();
    }

    // 设置时间
    public void setTime(String time) {
        mTime = time;
        invalidate();
    }

    // 设置是否为横屏时的样式
    public void setOrientation(boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        // Landscape uses a partly transparent black so content beneath shows through, and portrait
        // goes back to opaque black.
        if (mIsLandscape) {
            this.mBgColor = Color.parseColor("#a0000000");
        } else {
            this.mBgColor = Color.BLACK;
        }

        invalidate();
    }

    // 设置显示菜单按钮
    public void setMenuShow(boolean show) {
        this.mShowMenu = show;
        invalidate();
    }

    // 设置可用菜单按钮
    public void setMenuEnable(boolean enable) {
        this.mEnableMenu = enable;
        invalidate();
    }

    /**
     * Portrait height is 130 + 55 + 50 = 235 px, and landscape, where top() is 50, gives 50 + 55 +
     * 50 = 155. setOrientation calls only invalidate, so this height changes only on the next
     * measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = top() + mIconSize + mPaddingBottom;
        this.setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // Background is painted before the icons and text, so drawColor does not cover them.
        super.draw(canvas);
        drawBg(canvas);
        drawIcon(canvas);
        drawTitle(canvas);
        drawSpeed(canvas);
        drawTime(canvas);
    }

    // 绘制背景
    private void drawBg(Canvas canvas) {
        canvas.drawColor(this.mBgColor);
    }

    // 绘制icon
    private void drawIcon(Canvas canvas) {
        if (mIsLandscape) return;

        int top = top();
        // 返回按钮
        Rect backRect = new Rect(mPaddingHorizontal, top, mPaddingHorizontal + mIconSize, top + mIconSize);
        canvas.drawBitmap(mBackBitmap, null, backRect,null);

        // 菜单按钮
        if (mShowMenu) {
            // The shared paint is dimmed to alpha 127 for a disabled menu and reset to 255 right
            // after, since the same paint later draws text.
            mPaint.setAlpha(mEnableMenu ? 255 : 127);
            Rect menuRect = new Rect((mWidth - mPaddingHorizontal - mIconSize), top, (mWidth - mPaddingHorizontal), top + mIconSize);
            canvas.drawBitmap(mMenuBitmap, null, menuRect, mPaint);
            mPaint.setAlpha(255);
        }
    }

    // 绘制标题
    private void drawTitle(Canvas canvas) {
        if (TextUtils.isEmpty(mTitle)) return;

        mPaint.setColor(TITLE_COLOR);
        mPaint.setTextSize(mTitleSize);

        // 标题范围
        Rect titleRect = new Rect();
        mPaint.getTextBounds(mTitle, 0, mTitle.length(), titleRect);
        int baseY = centerVertical();
        // Portrait centres the title by its measured width, and landscape left-aligns it at the
        // horizontal padding.
        int baseX = mIsLandscape ? mPaddingHorizontal : (mWidth >> 1) - (titleRect.width() >> 1);

        // ascent is negative and descent positive, so half the absolute value of their sum moves
        // the baseline down until the glyphs centre on baseY; e.g. ascent -37 and descent 10 shift
        // it by 13.5.
        float y = baseY + Math.abs(mPaint.ascent() + mPaint.descent()) / 2;
        // When the speed line shows in portrait, the title baseline is raised to 10 px above the
        // centre to leave room below it.
        if (!mIsLandscape && mShowSpeed) y = baseY - 10;

        canvas.drawText(mTitle, baseX, y, mPaint);
    }

    // 绘制码流
    private void drawSpeed(Canvas canvas) {
        if (TextUtils.isEmpty(mSpeed) || !mShowSpeed) return;

        mPaint.setColor(SPEED_COLOR);
        // Title size is set first only to measure the title width for landscape placement, then
        // switched to the speed size before measuring and drawing the speed.
        mPaint.setTextSize(mTitleSize);

        // 标题范围
        Rect titleRect = new Rect();
        if (!TextUtils.isEmpty(mTitle)) mPaint.getTextBounds(mTitle, 0, mTitle.length(), titleRect);
        mPaint.setTextSize(mSpeedSize);
        // 码流范围
        Rect speedRect = new Rect();
        mPaint.getTextBounds(mSpeed, 0, mSpeed.length(), speedRect);

        int baseY = centerVertical();
        // Landscape puts the speed 150 px after the title, e.g. padding 60 and title width 200
        // give x 410, and portrait centres it horizontally.
        int baseX = mIsLandscape ? (mPaddingHorizontal + titleRect.width() + 150) : ((mWidth >> 1) - (speedRect.width() >> 1));

        // Portrait baseline sits 10 px below the bottom of the icon row, since mHeight -
        // mPaddingBottom equals top() + mIconSize.
        float y = mIsLandscape ? (baseY + Math.abs(mPaint.ascent() + mPaint.descent()) / 2) : (mHeight - mPaddingBottom + 10);

        canvas.drawText(mSpeed, baseX, y, mPaint);
    }

    // 绘制时间
    private void drawTime(Canvas canvas) {
        if (TextUtils.isEmpty(mTime) || !mIsLandscape) return;

        mPaint.setColor(TIME_COLOR);
        mPaint.setTextSize(mTimeSize);

        // 时间范围
        Rect timeRect = new Rect();
        mPaint.getTextBounds(mTime, 0, mTime.length(), timeRect);

        int baseY = centerVertical();
        float y = baseY + Math.abs(mPaint.ascent() + mPaint.descent()) / 2;

        // Right-aligned so the text ends at mWidth - mPaddingHorizontal.
        canvas.drawText(mTime, (mWidth - mPaddingHorizontal - timeRect.width()), y, mPaint);
    }

    // top坐标
    private int top() {
        // Landscape uses the bottom padding as its top margin, which makes the bar shorter.
        return mIsLandscape ? mPaddingBottom : mPaddingTop;
    }

    // 垂直居中的值
    private int centerVertical() {
        // Vertical centre of the icon row, e.g. portrait 235 - 50 - 27 = 158, which is 130 + 27.
        return mHeight - mPaddingBottom - (mIconSize >> 1);
    }

    // 获取bitmap
    private Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Only one listener is held; while it is null, taps are dropped.
     */
    private OnActionClickListener mOnActionClickListener;

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.mOnActionClickListener = listener;
    }

    public interface OnActionClickListener {

        int TYPE_BACK = 0;  // 返回
        int TYPE_MENU = 1;  // 菜单

        void onActionClick(int type);

    }

}
