/*
 * Builds a row of digit cells for a verification code. fillNumberOrder fills the cells from left
 * to right, and deleteLastNumber clears them from the right. mCurrentIndex counts the filled cells
 * and stays between zero and the cell count. Every fill and delete calls onChange, and filling the
 * last cell calls onDown with the whole code. Each cell is an inner view that draws an underline
 * and, when set, its digit centred above it; tapping the row calls onClick.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvovio.ssc.cookbook.R;

public class SmsVerifyView extends ConstraintLayout {
  private static final String TAG = "SmsVerifyView";

  private LinearLayout mContainer;
  private OnInputCompleteListener mOnInputCompleteListener;
  /**
   * Number of filled cells, and also the index of the next cell to fill; cells before it hold
   * digits and cells from it on are empty.
   */
  private int mCurrentIndex;
  /**
   * When true, the next fillNumberOrder call only resets this flag and drops its digit.
   */
  private boolean mShiftPress;

  public SmsVerifyView(Context context) {
    this(context, null);
  }

  public SmsVerifyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SmsVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
    initData(context, attrs, defStyleAttr);
  }

  private void initData(Context context, AttributeSet attrs, int defStyleAttr) {
    // Attributes are read by position 0 to 3 in SmsVerifyStyle order: cell count (default 4),
    // underline colour, text colour, and text size in pixels (default 120).
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmsVerifyStyle, defStyleAttr, 0);
    final int numberCount = typedArray.getInt(0, 4);
    final int underline_color = typedArray.getInt(1, getResources().getColor(R.color.underline_color));
    final int text_color = typedArray.getInt(2, getResources().getColor(R.color.c_121212));
    final int tex_size = typedArray.getInt(3, 120);
    // One params object serves every cell; zero width with weight 1 splits the row evenly, with a
    // 10 px margin on each side.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.weight = 1;
    lp.leftMargin = 10;
    lp.rightMargin = 10;
    for (int i =0; i < numberCount; i ++) {
      SmsVerifyItemView view = new SmsVerifyItemView(context, underline_color, text_color, tex_size);
      mContainer.addView(view, i, lp);
    }
    mCurrentIndex = 0;
    typedArray.recycle();
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_sms_verify, this, true);
    mContainer = findViewById(R.id.sms_verify_container);
    setListener();
  }

  public void setListener() {
    mContainer.setOnClickListener(v -> {
      if (null != mOnInputCompleteListener) {
        mOnInputCompleteListener.onClick();
      }
    });
  }

  public void deleteLastNumber() {
    if (mCurrentIndex > 0) {
      mCurrentIndex --;
      // onChange fires before the cell is cleared, so a listener that reads getVerifyCode here
      // still sees the removed digit.
      if (null != mOnInputCompleteListener) {
        mOnInputCompleteListener.onChange();
      }
      SmsVerifyItemView view = (SmsVerifyItemView) mContainer.getChildAt(mCurrentIndex);
      view.clearNumber();
    }
  }

  public void clearNumber() {
    // Each pass fires onChange, so clearing three filled cells gives three callbacks.
    while (mCurrentIndex > 0) {
      deleteLastNumber();
    }
  }

  public void fillNumberOrder(int number) {
    if (mShiftPress) {
      mShiftPress = false;
      return ;
    }
    // Once all cells are filled, further digits are ignored until one is deleted.
    if (mCurrentIndex < mContainer.getChildCount()) {
      SmsVerifyItemView view = (SmsVerifyItemView) mContainer.getChildAt(mCurrentIndex);
      view.setNumber(number);
      if (null != mOnInputCompleteListener) {
        mOnInputCompleteListener.onChange();
      }
      mCurrentIndex++;
      // onDown fires only on the step that fills the last cell, after that cell's onChange.
      if (mCurrentIndex == mContainer.getChildCount()) {
        if (null != mOnInputCompleteListener) {
          mOnInputCompleteListener.onDown(getVerifyCode());
        }
      }
    }
  }

  public String getVerifyCode() {
    String code;
    int count = mContainer.getChildCount();
    StringBuilder builder = new StringBuilder();
    // Stops at the first empty cell, so cells holding 1, 2, empty, empty give "12".
    for (int i = 0; i < count; i ++) {
      SmsVerifyItemView view = (SmsVerifyItemView) mContainer.getChildAt(i);
      code = view.getNumber();
      if (TextUtils.isEmpty(code)) break;
      builder.append(code);
    }
    return builder.toString();
  }

  public void setOnInputCompleteListener(OnInputCompleteListener listener) {
    mOnInputCompleteListener = listener;
  }

  private static class SmsVerifyItemView extends View {

    /**
     * 画笔控件
     */
    private Paint mPaint;
    /**
     * view高度
     */
    private int mHeight;
    /**
     * view 长度
     */
    private int mWidth;
    /**
     * 文字
     */
    private String mNumber;
    /**
     * 下划线颜色
     */
    private final int mLineColor;
    /**
     * 数字颜色
     */
    private final int mTextColor;

    /**
     * Default cell with a gray underline, black digits and 120 px text.
     */
    public SmsVerifyItemView(Context context) {
      super(context);
      this.mLineColor = getResources().getColor(R.color.gray);
      this.mTextColor = getResources().getColor(R.color.black);
      initView(120);
    }

    public SmsVerifyItemView(Context context, int lineColor, int textColor, int textSize) {
      super(context);
      this.mLineColor = lineColor;
      this.mTextColor = textColor;
      initView(textSize);
    }

    private void initView(int textSize) {
      mPaint = new Paint();
      mPaint.setAntiAlias(true);
      mPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int defaultWidth = getSuggestedMinimumWidth();  //得到view的建议宽度最小值
      int defaultHeight = getSuggestedMinimumHeight();  //得到view的建议的高度最小值
      int width = measureWidth(defaultWidth, widthMeasureSpec);
      int height = measureHeight(defaultHeight, heightMeasureSpec);
      setMeasuredDimension(width, height);
      // Cached for onDraw, which places the underline and the digit from these sizes.
      mWidth = width;
      mHeight = height;
    }

    private int measureWidth(int defaultWidth, int widthMeasureSpec) {
      int result;
      int mode = MeasureSpec.getMode(widthMeasureSpec);  //对一个View的约束说明
      int size = MeasureSpec.getSize(widthMeasureSpec);  //得到的是像素大小
      switch (mode) {
        case MeasureSpec.AT_MOST:
          if (null == mNumber) {
            result = getPaddingLeft() + getPaddingRight();  //当数字为空，宽只有padding值
          } else {
            result = (int) mPaint.measureText(mNumber) + getPaddingLeft() + getPaddingRight();  //当数字不为空，那么建议宽高是数字长度，得到的宽是包括padding值
          }
          break;
        case MeasureSpec.UNSPECIFIED:
          // An unconstrained parent gets the larger of the suggested minimum and the spec size.
          result = Math.max(defaultWidth, size);
          break;
        case MeasureSpec.EXACTLY:
          result = size;  //父布局指定宽高，那么子布局就只使用父布局给的值
          break;
        default:
          result = defaultWidth;
          break;
      }
      return result;
    }

    private int measureHeight(int defaultHeight, int heightMeasureSpec) {
      int result;
      int mode = MeasureSpec.getMode(heightMeasureSpec);
      int size = MeasureSpec.getSize(heightMeasureSpec);
      switch (mode) {
        case MeasureSpec.AT_MOST:
          result = (int) (- mPaint.ascent() + mPaint.descent()) + getPaddingTop() + getPaddingBottom();  //建议的高度是文字高度，所得到的高度是包括padding值
          break;
        case MeasureSpec.UNSPECIFIED:
          result = Math.max(defaultHeight, size);
          break;
        case MeasureSpec.EXACTLY:
          result = size;
          break;
        default:
          result = defaultHeight;
          break;
      }
      return result;
    }

    public void setNumber(int number) {
      // Accepts 0 to 10 inclusive; 10 is stored as the two-character text "10".
      if (number < 0 || number > 10) {
        throw new IllegalArgumentException("number is invalid: number" + number);
      }
      mNumber = Integer.toString(number);
      invalidate();
    }

    public String getNumber() {
      return mNumber;
    }

    public void clearNumber() {
      mNumber = null;
      invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      mPaint.setColor(mLineColor);
      mPaint.setStrokeWidth(8);
      // The underline sits on the bottom edge, and the digit's baseline is 30 px above it.
      canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
      if (!TextUtils.isEmpty(mNumber)) {
        // Example: a cell 200 px wide with a digit 60 px wide starts the text at x 70, which
        // centres it.
        mPaint.setColor(mTextColor);
        canvas.drawText(mNumber, (mWidth - mPaint.measureText(mNumber)) / 2, mHeight - 30, mPaint);  //画出文字的位置
      }
    }

  }

  /**
   * onDown receives the full code, onChange follows every fill or delete, and onClick follows a
   * tap on the row.
   */
  public interface OnInputCompleteListener {
    public void onDown(String code);
    public void onChange();
    void onClick();
  }

}
