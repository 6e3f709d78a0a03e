/*
 * Maps pinch and drag gestures on a video view to a crop region of the video frame, given as left,
 * top, right, bottom in video pixels, and reports each change to a listener. setOnScaleListener
 * must be called first: it stores the frame size, builds a ScaleGestureDetector and installs a
 * touch listener that feeds each event to the detector and then to onTouchEvent. Pinch steps go to
 * videoZoomIn or videoZoomOut, which shrink or grow the region by 6% of the frame per step around
 * the pinch focus and then replace it. Single-finger drags then shift that same region in 10-pixel
 * steps. The region stays null until the first zoom in, so zoom out and panning do nothing before
 * that.
 */
package com.syvovio.superapp.binddevice.utils;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class YsVideoScaleUtil {
    private static final  String TAG = "YsVideoScaleUtil";
    /**
     * Scale factor at which the last zoom step fired. It is reset to 1 at gesture start and end,
     * so a step fires each time the factor moves another 0.08 from it.
     */
    private float mLastScale;
    /**
     * Current crop region {left, top, right, bottom} in video pixels. It is null until the first
     * zoom in and never set back to null. Zoom replaces the array while panning edits it in place,
     * so a listener that kept the array from changeRegion sees pan steps until the next zoom.
     */
    private int[] mLastScaleRegion;
    /**
     * Anchor of the current drag in view pixels. It is set on ACTION_DOWN and moved to the finger
     * after each applied pan step, so every further step needs another 20 pixels of travel.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mCanMove;
    /**
     * Time of the last ACTION_DOWN, used with the anchor to tell a tap from a drag.
     */
    private long mTouchStartTime;
    private OnScaleChangeListener mOnScaleChangeListener;
    /**
     * Frame size {width, height}; 1920x1080 until setOnScaleListener replaces it with the parsed
     * values.
     */
    private  int[] mVideoSize = {1920, 1080};


    public YsVideoScaleUtil() {

    }

    /**
     * Must run before any gesture is handled. videoSize holds width and height as decimal strings.
     * A non-numeric entry throws NumberFormatException, and fewer than two entries throws
     * ArrayIndexOutOfBoundsException. Calling it again replaces the view's touch listener and the
     * stored listener.
     */
    public void setOnScaleListener(final View view,final String[] videoSize,final OnScaleChangeListener listener){
        int width = Integer.parseInt(videoSize[0]) ;
        int height = Integer.parseInt(videoSize[1]) ;
        mVideoSize = new int[]{width,height};
        mOnScaleChangeListener = listener;
        ScaleGestureDetector.SimpleOnScaleGestureListener simpleOnScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Each pinch starts from factor 1, so the first step fires once the factor passes
                // 1.08 or falls below 0.92.
                mLastScale = 1f;
                return super.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is measured from the gesture start. Example: a factor rising 1.0,
                // 1.05, 1.09, 1.15, 1.18 fires zoom in at 1.09 (0.09 over 1) and again at 1.18
                // (0.09 over 1.09), but not at 1.15.
                float scale = detector.getScaleFactor();
                //缩放比例增大则放大，减小则缩小
                if (scale - mLastScale > 0.08) {
                    videoZoomIn(view, detector.getFocusX(), detector.getFocusY());
                    mLastScale = scale;
                } else if (mLastScale - scale > 0.08) {
                    videoZoomOut(view, detector.getFocusX(), detector.getFocusY());
                    mLastScale = scale;
                }
                // The superclass returns false, so the detector keeps accumulating span change
                // instead of restarting from this event, which is what makes the factor
                // cumulative.
                return super.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                mLastScale = 1f;
            }
        };
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(view.getContext(), simpleOnScaleGestureListener);
        // Returns true for every event, so the view's own touch handling never runs; taps reach
        // the view only through performClick in onTouchEvent.
        view.setOnTouchListener((view1, event) -> {
            // The detector sees the event first, so a zoom step triggered by this event is already
            // applied when the pan logic runs.
            scaleGestureDetector.onTouchEvent(event);
            YsVideoScaleUtil.this.onTouchEvent(view1,event);
            return true;
        });
    }

    /**
     * Handles taps and single-finger panning of the crop region; pinch zoom is handled by the
     * detector.
     */
    private void onTouchEvent(View view,MotionEvent event) {
        // The tap check runs for any pointer count. It compares against the anchor recorded on
        // ACTION_DOWN, or against the position of the last pan step if the finger panned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //如果用户按下和抬起之间移动小于10的距离并且时间小于100毫秒则视为点击事件
            if (System.currentTimeMillis() - mTouchStartTime < 100
                    && Math.abs(event.getX() - mLastTouchX) < 10
                    && Math.abs(event.getY() - mLastTouchY) < 10) {
                view.performClick();
            }

        }
        // Panning needs one pointer and an existing region. During a pinch, or before the first
        // zoom, the else branch only records ACTION_DOWN so tap detection still works.
        if (event.getPointerCount() <= 1 && mLastScaleRegion != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastTouchX = event.getX();
                    mLastTouchY = event.getY();
                    mTouchStartTime = System.currentTimeMillis();
                    break;
                //down时只记录了位置和时间
                //如果move则根据当前手势是否有未放大到完整地方以及放大尺寸是否到了边界决定能否移动。
                case MotionEvent.ACTION_MOVE:
                    // Drag deltas in view pixels since the anchor; under 20 pixels on an axis
                    // moves nothing on that axis.
                    float changeX = event.getX() - mLastTouchX;
                    float changeY = event.getY() - mLastTouchY;
                    //手势改变过小则不移动
                    mCanMove = false;
                    // Dragging right shifts the region toward the frame's left edge by 10 video
                    // pixels, or by what remains if less than 10, keeping its width. Example: left
                    // 4, right 964 becomes left 0, right 960.
                    if (changeX > 20 && mLastScaleRegion[0] > 0) {
                        //左有区域否则左边到了边界
                        if (mLastScaleRegion[0] >= 10) {
                            mLastScaleRegion[0] -= 10;
                            mLastScaleRegion[2] -= 10;
                        } else {
                            mLastScaleRegion[2] -= mLastScaleRegion[0];
                            mLastScaleRegion[0] = 0;
                        }
                        mCanMove = true;
                    } else if (changeX < -20) {
                        //右边区域否则到右边边界
                        if (mLastScaleRegion[2] < mVideoSize[0]) {
                            // Dragging left shifts the region right by 10, or just up to the frame
                            // width. Example with width 1920: right 1915 becomes 1920 and left
                            // moves by the same 5.
                            if (mLastScaleRegion[2] <= mVideoSize[0] - 10) {
                                mLastScaleRegion[2] += 10;
                                mLastScaleRegion[0] += 10;
                            } else {
                                mLastScaleRegion[0] += mVideoSize[0] - mLastScaleRegion[2];
                                mLastScaleRegion[2] = mVideoSize[0];
                            }
                            mCanMove = true;
                        }
                    }
                    // Vertical panning mirrors the horizontal rules with top, bottom and the frame
                    // height; both axes can step in the same event.
                    if (changeY > 20 && mLastScaleRegion[1] > 0) {
                        //上边区域，否则上边到边界
                        if (mLastScaleRegion[1] >= 10) {
                            mLastScaleRegion[1] -= 10;
                            mLastScaleRegion[3] -= 10;
                        } else {
                            mLastScaleRegion[3] -= mLastScaleRegion[1];
                            mLastScaleRegion[1] = 0;
                        }
                        mCanMove = true;
                    } else if (changeY < -20) {
                        //下边区域，否则到下边边界
                        if (mLastScaleRegion[3] < mVideoSize[1]) {
                            if (mLastScaleRegion[3] <= mVideoSize[1] - 10) {
                                mLastScaleRegion[3] += 10;
                                mLastScaleRegion[1] += 10;
                            } else {
                                mLastScaleRegion[1] += mVideoSize[1] - mLastScaleRegion[3];
                                mLastScaleRegion[3] = mVideoSize[1];
                            }
                            mCanMove = true;
                        }
                    }
                    // The anchor moves only when a step was applied and a listener is set, so a
                    // drag blocked at an edge keeps being measured from where the last step
                    // happened.
                    if (mCanMove && mOnScaleChangeListener != null) {
                        mLastTouchX = event.getX();
                        mLastTouchY = event.getY();
                        mOnScaleChangeListener.changeRegion(mLastScaleRegion);
                    }
                    break;
            }
        } else {
            // Keeps the tap timer and anchor current while no region exists or several fingers are
            // down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                mTouchStartTime = System.currentTimeMillis();
            }
        }

    }

    //放大区域
    private void videoZoomIn(View view, float focusX, float focusY) {
        // Shrinks the region by one step of 6% of the frame on each axis (115.2 px of a 1920
        // width). The step is split between the two edges by the focus position in the view. No
        // edge is meant to come closer to the focus than 0.078125 of the frame (150 px of a 1920
        // width), which bounds how far zoom can go.
        int videoWidth = mVideoSize[0];
        int videoHeight = mVideoSize[1];
        // First zoom starts from the full frame.
        if (mLastScaleRegion == null) {
            mLastScaleRegion = new int[]{0, 0, videoWidth, videoHeight};
        }
        //计算手势位置占整个view的百分比
        float imageXPercent = focusX / view.getMeasuredWidth();
        float imageYPercent = focusY / view.getMeasuredHeight();
        int regionWidth = (mLastScaleRegion[2] - mLastScaleRegion[0]);
        int regionHeight = (mLastScaleRegion[3] - mLastScaleRegion[1]);
        //计算出手势在当前区域中的中心点位置
        float focusXInRegion = regionWidth * imageXPercent + mLastScaleRegion[0];
        // Focus mapped to video pixels inside the current region: region 0..1920 with the focus at
        // 25% of the view gives 480.
        float focusYInRegion = regionHeight * imageYPercent + mLastScaleRegion[1];
        //放大后的区域
        int newRegionLeft = (int) (mLastScaleRegion[0] + imageXPercent * videoWidth * 0.06f);
        // The default moves the near edge by p*step and the far edge by (1-p)*step, which keeps
        // the focus on the same video pixel. A centre focus on a 1920 frame moves each edge 57.6
        // px in.
        int newRegionRight;
        int newRegionTop = (int) (mLastScaleRegion[1] + imageYPercent * videoHeight * 0.06f);
        int newRegionBottom;
        //放大的时候根据新放大出来的区域中心位置是否是手势中心位置并且区域到了边界来设定左右边界
        if (newRegionLeft > (focusXInRegion - videoWidth*0.078125f) && (mLastScaleRegion[0] < focusXInRegion - videoWidth*0.078125f) ) {
            //过度阶段,由于还没有大于区域中心位置，需要重新计算右边位置已保证放大过程按比例放大
            newRegionLeft = (int) (focusXInRegion - videoWidth*0.078125f);
            // Left would cross the focus margin, so it stops there and the unused share of the
            // step goes to the right edge, keeping the total shrink at one step. Example on 1920:
            // margin 50 past the old left and default move 69 give leftPercent ≈ 0.43, and right
            // moves in about 65 px.
            float leftPercent = (newRegionLeft - mLastScaleRegion[0]) / (videoWidth * 0.06f);
            newRegionRight = (int) (mLastScaleRegion[2] - (1.0f - leftPercent) * videoWidth * 0.06f);
        } else if (newRegionLeft >  (focusXInRegion - videoWidth*0.05) && mLastScaleRegion[0] >= focusXInRegion - videoWidth*0.078125f) {
            //多次放大后,由于已经大于区域中心位置，需要重新计算靠近边界位置已保证放大过程按比例放大
            newRegionLeft = (int) (focusXInRegion - videoWidth*0.078125f);
            // Left already lies at or inside the margin. It is set to the margin, and right takes
            // the full step but stops at focus plus the margin.
            newRegionRight = (int) (mLastScaleRegion[2] - videoWidth * 1.0f * 0.06f);
            if (newRegionRight < focusXInRegion + videoWidth*0.078125f) {
                newRegionRight = (int) (focusXInRegion + videoWidth*0.078125f);
            }
        } else if (newRegionLeft < (focusXInRegion - videoWidth*0.078125f)){
            //过度阶段，由于还没有大于区域中心位置，需要重新计算靠近位置已保证放大过程按比例放大
            newRegionRight = (int) (mLastScaleRegion[2] - (1.0f - imageXPercent) * videoWidth * 0.06f);
            // Left has room. Right gets its (1-p) share unless that would cross the focus margin;
            // then right stops at the margin and left takes the rest of the step, as in the first
            // branch with the edges swapped.
            if (newRegionRight < focusXInRegion + videoWidth*0.078125f  && (mLastScaleRegion[2] > focusXInRegion +videoWidth*0.078125f)) {
                //多次放大靠近右边界，需要继续左移已保证放大过程按比例放大
                newRegionRight = (int) (focusXInRegion + videoWidth*0.078125f);
                float rightPercent = (mLastScaleRegion[2] - (focusXInRegion + videoWidth*0.078125f)) / (videoWidth * 0.06f);
                newRegionLeft = (int) (mLastScaleRegion[0] + (1.0f - rightPercent) * videoWidth * 0.06f);
            } else if (newRegionRight < focusXInRegion + videoWidth*0.078125f && (mLastScaleRegion[2] >= focusXInRegion + videoWidth*0.078125f)) {
                //多次放大靠近右边界，两端接边,按照区域边距放大
                newRegionRight = (int) (focusXInRegion + videoWidth*0.078125f);
                // Right already sits on the margin, so it stays there and left takes the full
                // step.
                newRegionLeft = (int) (mLastScaleRegion[0] + videoWidth * 1.0f* 0.06f);
            } else {
                //不在右边界且还未超过中心位置
                newRegionLeft = (int) (mLastScaleRegion[0] + imageXPercent * videoWidth * 0.06f);
                newRegionRight = (int) (mLastScaleRegion[2] - (1.0f - imageXPercent) * videoWidth * 0.06f);
            }
        } else {
            // Remaining cases, such as left landing exactly on the margin, leave the horizontal
            // edges unchanged.
            newRegionLeft = mLastScaleRegion[0];
            newRegionRight = mLastScaleRegion[2];
        }

        // Vertical edges follow the same four cases with top, bottom and the frame height; for
        // 1080 the step is 64.8 px and the margin 84.375 px.
        if (newRegionTop > (focusYInRegion - videoHeight*0.078125f) && mLastScaleRegion[1] < focusYInRegion-videoHeight*0.078125f) {
            newRegionTop = (int) (focusYInRegion - videoHeight*0.078125f);
            float leftPercent = (newRegionTop - mLastScaleRegion[1]) / (videoHeight * 0.06f);
            newRegionBottom = (int) (mLastScaleRegion[3] - (1.0f - leftPercent) * videoHeight * 0.06f);
        } else if (newRegionTop > (focusYInRegion - videoHeight*0.05) && mLastScaleRegion[1] >= focusYInRegion - videoHeight*0.078125f) {
            newRegionTop = (int) (focusYInRegion - videoHeight*0.078125f);
            newRegionBottom = (int) (mLastScaleRegion[3] - videoHeight * 1.0f * 0.06f);
            if (newRegionBottom < focusYInRegion + videoHeight*0.078125f) {
                newRegionBottom = (int) (focusYInRegion + videoHeight*0.078125f);
            }
        } else if (newRegionTop < (focusYInRegion - videoHeight*0.078125f)){
            newRegionBottom = (int) (mLastScaleRegion[3] - (1.0f - imageYPercent) * videoHeight * 0.06f);
            if (newRegionBottom < focusYInRegion + videoHeight * 0.078125f && mLastScaleRegion[3] > focusYInRegion + videoHeight * 0.078125f) {
                newRegionBottom = (int) (focusYInRegion + videoHeight * 0.078125f);
                float rightPercent = (mLastScaleRegion[3] - (focusYInRegion + videoHeight * 0.078125f)) / (videoHeight * 0.06f);
                newRegionTop = (int) (mLastScaleRegion[1] + (1.0f - rightPercent) * videoHeight * 0.06f);
            } else if (newRegionBottom < focusYInRegion + videoHeight * 0.078125f && mLastScaleRegion[3] >= focusYInRegion + videoHeight * 0.078125f) {
                newRegionBottom = (int) (focusYInRegion + videoHeight* 0.078125f);
                newRegionTop = (int) (mLastScaleRegion[1] + videoHeight * 1.0f * 0.06f);
            } else {
                newRegionTop = (int) (mLastScaleRegion[1] + imageYPercent * videoHeight * 0.06f);
                newRegionBottom = (int) (mLastScaleRegion[3] - (1.0f - imageYPercent) * videoHeight * 0.06f);
            }
        } else {
            newRegionTop = mLastScaleRegion[1];
            newRegionBottom = mLastScaleRegion[3];
        }

        // A new array replaces the region, and the listener receives that instance, which later
        // pan steps edit in place.
        mLastScaleRegion = new int[]{newRegionLeft, newRegionTop, newRegionRight, newRegionBottom};
        if (mOnScaleChangeListener != null) {
            mOnScaleChangeListener.changeRegion(mLastScaleRegion);
        }
    }

    /**
     * Grows the region by one step of 6% of the frame per axis around the focus, reversing
     * videoZoomIn. It clamps only against the frame edges, and the focus margin plays no part.
     */
    private void videoZoomOut(View view, float focusX, float focusY) {
        // Nothing to zoom out before the first zoom in.
        if (mLastScaleRegion == null) {
            return;
        }
        int videoWidth = mVideoSize[0];
        int videoHeight = mVideoSize[1];
        // By default the near edge moves out by p*step and the far edge by (1-p)*step.
        float imageXPercent = focusX / view.getMeasuredWidth();
        float imageYPercent = focusY / view.getMeasuredHeight();
        //缩小后的区域
        int newRegionLeft = (int) (mLastScaleRegion[0] - imageXPercent * videoWidth * 0.06f);
        int newRegionRight;
        int newRegionTop = (int) (mLastScaleRegion[1] - imageYPercent * videoHeight * 0.06f);
        int newRegionBottom;
        //缩小的时候只关注边距情况，如果边距到了边界，则不缩小
        if (newRegionLeft < 0 && mLastScaleRegion[0]> 0) {
            // Left would pass 0, so it stops at 0 and right takes the unused part of the step,
            // capped at the frame width. Example on 1920: left 40 gives rightPercent 40/115.2 ≈
            // 0.35, so right grows about 75 px.
            float rightPercent = (mLastScaleRegion[0] - 0) / (videoWidth * 0.06f);
            newRegionLeft = 0;
            newRegionRight = (int) (mLastScaleRegion[2] + (1.0f - rightPercent) * videoWidth * 0.06f);
            if (newRegionRight > videoWidth) {
                newRegionRight = videoWidth;
            }
        } else if (newRegionLeft < 0 && mLastScaleRegion[0] == 0) {
            // Left is already at 0, so right takes the whole step, capped at the width.
            newRegionLeft = 0;
            newRegionRight = (int) (mLastScaleRegion[2] + videoWidth * 1.0f * 0.06f);
            if (newRegionRight > videoWidth) {
                newRegionRight = videoWidth;
            }
        } else if (newRegionLeft < 0){
            // Only a negative old left reaches this branch, and the horizontal edges are then kept
            // as they are.
            newRegionLeft = mLastScaleRegion[0];
            newRegionRight = mLastScaleRegion[2];
        } else {
            newRegionLeft = (int) (mLastScaleRegion[0] - imageXPercent * videoWidth * 0.06f);
            newRegionRight = (int) (mLastScaleRegion[2] + (1.0f - imageXPercent) * videoWidth * 0.06f);
            // Right would pass the frame width, so it stops there and left takes the remainder,
            // not below 0. Example on 1920: left 1000, right 1900 with a centre focus gives right
            // 1920, leftPercent 20/115.2 ≈ 0.17, left about 904.
            if (newRegionRight > videoWidth && mLastScaleRegion[2] < videoWidth) {
                newRegionRight = videoWidth;
                float leftPercent = (videoWidth - mLastScaleRegion[2]) / (videoWidth * 0.06f);
                newRegionLeft = (int) (mLastScaleRegion[0] - (1.0f - leftPercent) * videoWidth * 0.06f);
                if (newRegionLeft < 0) {
                    newRegionLeft = 0;
                }
            } else if (newRegionRight > videoWidth && mLastScaleRegion[2] == videoWidth) {
                newRegionRight = videoWidth;
                // Right is already at the width, so left takes the full step, not below 0.
                newRegionLeft = (int) (mLastScaleRegion[0] - videoWidth * 1.0f * 0.06f);
                if (newRegionLeft < 0) {
                    newRegionLeft = 0;
                }
            }
        }

        // Vertical edges follow the same cases with top, bottom and the height.
        if (newRegionTop < 0&& mLastScaleRegion[1]> 0) {
            float rightPercent = (mLastScaleRegion[1] - 0) / (videoHeight * 0.06f);
            newRegionTop = 0;
            newRegionBottom = (int) (mLastScaleRegion[3] + (1.0f - rightPercent) * videoHeight * 0.06f);
            if (newRegionBottom > videoHeight) {
                newRegionBottom = videoHeight;
            }
        } else if (newRegionTop < 0 && mLastScaleRegion[1] == 0) {
            newRegionTop = 0;
            newRegionBottom = (int) (mLastScaleRegion[3] + 1.0f * videoHeight * 0.06f);
            if (newRegionBottom > videoHeight) {
                newRegionBottom = videoHeight;
            }
        } else if (newRegionTop < 0){
            newRegionTop = mLastScaleRegion[1];
            newRegionBottom = mLastScaleRegion[3];
        } else {
            newRegionTop = (int) (mLastScaleRegion[1] - imageYPercent * videoHeight * 0.06f);
            newRegionBottom = (int) (mLastScaleRegion[3] + (1.0f - imageYPercent) * videoHeight * 0.06f);
            if (newRegionBottom > videoHeight && mLastScaleRegion[3] < videoHeight) {
                newRegionBottom = videoHeight;
                float leftPercent = (videoHeight - mLastScaleRegion[3]) / (videoHeight * 0.06f);
                newRegionTop = (int) (mLastScaleRegion[1] - (1.0f - leftPercent) * videoHeight * 0.06f);
                if (newRegionTop < 0) {
                    newRegionTop = 0;
                }
            } else if (newRegionBottom > videoHeight && mLastScaleRegion[3] == videoHeight) {
                newRegionBottom = videoHeight;
                newRegionTop = (int) (mLastScaleRegion[1] - videoHeight  * 1.0f* 0.06f);
                if (newRegionTop < 0) {
                    newRegionTop = 0;
                }
            }
        }

        // Replaces the region and hands the new array to the listener; repeated zoom out grows the
        // region toward the full frame {0, 0, width, height}.
        mLastScaleRegion = new int[]{newRegionLeft, newRegionTop, newRegionRight, newRegionBottom};
        if (mOnScaleChangeListener != null) {
            mOnScaleChangeListener.changeRegion(mLastScaleRegion);
        }
    }

    /**
     * Receives the region as {left, top, right, bottom} in video pixels after each zoom step and
     * each applied pan step.
     */
    public  interface OnScaleChangeListener{
        public void changeRegion(int[] regions);
    }

}
