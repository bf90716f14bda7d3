/*
 * Turns raw MotionEvents into map gesture callbacks. onTouchEvent records velocity for every event
 * and handles two-finger pinch, rotation, tilt, pan, tap and fling itself from pointers 0 and 1.
 * It feeds the other events to a GestureDetector, whose listener reports one-finger drag, fling,
 * long press, tap and double-tap zoom or drag. Per-touch flags shared by both paths decide which
 * gesture owns the touch: ACTION_DOWN resets them and ACTION_UP or ACTION_CANCEL clears them. A
 * callback must be set before any event is handled.
 */
package com.sysazo.components.map3.view.interfanl;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 地図のタッチ操作を読み取り, 地図操作(ジェスチャー)として通知する.
 * <ul>
 * <li>1 本指: タップ, ダブルタップ(拡大), ダブルタップ後のドラッグ(ズーム), 長押し, ドラッグ, フリック</li>
 * <li>2 本指: ピンチ(ズーム), 回転, 上下の平行移動(チルト), 平行移動(スクロール), フリック, タップ(縮小)</li>
 * </ul>
 */
public class NTMapTouchHandler {

    /** 地図操作の通知先 */
    public interface GestureCallback {
        /** ダブルタップ: 拡大 */
        void onTap(float x, float y);

        /** ピンチ: 指の間隔の比でズーム */
        void onZoom(float x, float y, float delta);

        /** 2 本指の上下移動: チルト量 */
        void onRotate(float delta);

        /** ドラッグが止まったまま指が離れた */
        void onTouchStop();

        /**
         * Called once per drag, on the first detector scroll after onStartTouchScroll agreed, with
         * the finger's position at that moment.
         */
        void onDragStart(float x, float y);

        /** ドラッグ: 前回からの移動量 (前回 - 今回) */
        void onDrag(float distanceX, float distanceY);

        /** 1 本指の移動中の位置 */
        void onScroll(float x, float y);

        /** ダブルタップ後のドラッグ: 縦の移動量でズーム */
        void onTilt(float x, float y);

        /** 2 本指の回転: 前回からの角度(度) */
        void onPinch(float x, float y, float scale);

        void onTouchDown(float x, float y);

        /**
         * Called only for a system ACTION_CANCEL; cancel() does not call it.
         */
        void onTouchCancel();

        /**
         * Called on ACTION_UP after onTouchStop and after the detector's tap, fling and double-tap
         * callbacks for that event.
         */
        void onTouchEnd();

        /**
         * Always called just before onFling, with either the one-finger release point or the last
         * two-finger midpoint.
         */
        void onFlingStart(float x, float y);

        /** タップ(指が離れた時) */
        void onSingleTapUp(float x, float y);

        void onLongPress(float x, float y);

        /** 2 本指タップ: 縮小 */
        void onDoubleTap();

        /** 2 本指の平行移動: 前回からの移動量 (前回 - 今回) */
        void onDoubleTapScroll(float x, float y);

        /** ドラッグを始めてよいか */
        boolean onStartTouchScroll();

        /** フリック: 速度(px/s) */
        void onFling(float x, float y);
    }

    /** 2 本指タップとみなす最長時間(ms) */
    private static final long MULTI_TAP_TIMEOUT = 300;
    /** 2 本指の上下移動をチルトとみなす, 指の左右方向の傾きの上限(度) */
    private static final float TILT_MAX_FINGER_ANGLE = 30f;

    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private GestureCallback mCallback;

    /**
     * Gates onPinch (two-finger rotation). The tilt flag gates onRotate, the scroll flag gates
     * onDoubleTapScroll, and two-finger fling needs both the scroll and fling flags.
     */
    private boolean mIsTouchDirectionEnabled = true;
    private boolean mIsTouchTiltEnabled = true;
    private boolean mIsMultiTouchScrollEnabled = true;
    private boolean mIsMultiTouchFlingEnabled = true;

    /**
     * Obtained at the first event of a touch, fed every event, and recycled at ACTION_UP,
     * ACTION_CANCEL or cancel().
     */
    private VelocityTracker mVelocityTracker;
    /** 1 本指ドラッグで地図を動かしている */
    private boolean mIsScrolling;
    /** このタッチでは地図をドラッグしない(長押し後, 2 本指の後, ドラッグ拒否) */
    private boolean mIsScrollBlocked;
    /** ダブルタップ後のドラッグ中 */
    private boolean mIsDoubleTapDragging;
    private float mLastY;

    /** 2 本指操作 */
    private boolean mIsMultiTouch;
    /**
     * Stays false until the two fingers first move past the touch slop; a two-finger touch that
     * never gets that far can count as a tap.
     */
    private boolean mIsMultiTouchMoved;
    private long mMultiTouchDownTime;
    /**
     * These fields hold the previous two-finger sample, and every two-finger callback value is a
     * change measured against it.
     */
    private float mLastSpan;
    private float mLastAngle;
    private float mLastFocusX;
    private float mLastFocusY;
    private float mLastY0;
    private float mLastY1;

    public NTMapTouchHandler(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mGestureDetector.setIsLongpressEnabled(true);
    }

    public void setGestureCallback(GestureCallback callback) {
        mCallback = callback;
    }

    public void setTouchDirectionEnabled(boolean enabled) {
        mIsTouchDirectionEnabled = enabled;
    }

    public void setTouchTiltEnabled(boolean enabled) {
        mIsTouchTiltEnabled = enabled;
    }

    public void setMultiTouchScrollEnabled(boolean enabled) {
        mIsMultiTouchScrollEnabled = enabled;
    }

    public void setMultiTouchFlingEnabled(boolean enabled) {
        mIsMultiTouchFlingEnabled = enabled;
    }

    /**
     * 地図データの版が変わった. 操作中のジェスチャーは続けない.
     */
    public void onMapDataVersionChanged() {
        cancel();
    }

    /**
     * 地図データが取り直された. 操作中のジェスチャーは続けない.
     */
    public void onMapDataRefreshed() {
        cancel();
    }

    /**
     * 操作中のジェスチャーを打ち切る. 指が離れるまで地図は動かさない.
     */
    public void cancel() {
        // mIsScrollBlocked stays set until the next ACTION_DOWN, so the rest of the current touch
        // cannot start a drag. The synthetic ACTION_CANCEL sent through the detector drops its
        // pending long press and tap.
        mIsScrolling = false;
        mIsDoubleTapDragging = false;
        mIsMultiTouch = false;
        mIsScrollBlocked = true;
        final MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mGestureDetector.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
        releaseVelocityTracker();
    }

    /**
     * タッチを処理する.
     *
     * @return 処理した場合は true
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback the event is not consumed and no velocity tracking starts.
        if (mCallback == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            // A new touch clears every per-touch flag, including a block left by cancel() or a
            // long press.
            case MotionEvent.ACTION_DOWN:
                mIsScrolling = false;
                mIsScrollBlocked = false;
                mIsDoubleTapDragging = false;
                mIsMultiTouch = false;
                mLastY = event.getY();
                mCallback.onTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts two-finger handling; a third finger is ignored,
                // and moves keep using pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    startMultiTouch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMultiTouch && event.getPointerCount() >= 2) {
                    moveMultiTouch(event);
                    // Two-finger moves return before the detector is fed, so the detector cannot
                    // report a one-finger scroll in the meantime.
                    return true;
                }
                if (mIsDoubleTapDragging) {
                    // The delta is current minus last y, e.g. 300 to 320 gives 20; the early
                    // return keeps these moves away from the detector.
                    mCallback.onTilt(event.getX(), event.getY() - mLastY);
                    mLastY = event.getY();
                    return true;
                }
                mCallback.onScroll(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only the lift that leaves one finger ends it; with three fingers down, lifting
                // one keeps two-finger handling going.
                if (mIsMultiTouch && event.getPointerCount() == 2) {
                    endMultiTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A slow release ends the drag here; a fast one is left to the detector's onFling.
                if (mIsScrolling && !isFling()) {
                    mCallback.onTouchStop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mCallback.onTouchCancel();
                break;
            default:
                break;
        }

        // The ACTION_POINTER_DOWN that starts two-finger handling still reaches the detector,
        // which lets it see the second finger and drop a pending tap or long press. Once
        // endMultiTouch clears the flag, the lifting event and the remaining finger reach the
        // detector again.
        if (!mIsMultiTouch || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            mGestureDetector.onTouchEvent(event);
        }

        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP) {
                mCallback.onTouchEnd();
            }
            mIsScrolling = false;
            mIsDoubleTapDragging = false;
            mIsMultiTouch = false;
            releaseVelocityTracker();
        }
        return true;
    }

    private boolean isFling() {
        if (mVelocityTracker == null) {
            return false;
        }
        // A unit of 1000 gives pixels per second; e.g. vx 300 and vy 400 give 500, which is
        // compared with mMinFlingVelocity.
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.hypot(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity()) >= mMinFlingVelocity;
    }

    private void startMultiTouch(MotionEvent event) {
        mIsMultiTouch = true;
        mIsMultiTouchMoved = false;
        // after two fingers the one finger left on the screen does not drag the map
        mIsScrollBlocked = true;
        mIsScrolling = false;
        mIsDoubleTapDragging = false;
        mMultiTouchDownTime = event.getEventTime();
        storeMultiTouch(event);
    }

    private void storeMultiTouch(MotionEvent event) {
        mLastSpan = span(event);
        mLastAngle = angle(event);
        mLastFocusX = (event.getX(0) + event.getX(1)) / 2f;
        mLastFocusY = (event.getY(0) + event.getY(1)) / 2f;
        mLastY0 = event.getY(0);
        mLastY1 = event.getY(1);
    }

    private void moveMultiTouch(MotionEvent event) {
        final float span = span(event);
        final float angle = angle(event);
        final float focusX = (event.getX(0) + event.getX(1)) / 2f;
        final float focusY = (event.getY(0) + event.getY(1)) / 2f;
        final float dy0 = event.getY(0) - mLastY0;
        final float dy1 = event.getY(1) - mLastY1;
        if (!mIsMultiTouchMoved) {
            // Largest change in span or midpoint since the second finger went down; e.g. with slop
            // 16, a span change of +10 and a midpoint x change of +20 give 20, which passes.
            final float moved = Math.max(Math.abs(span - mLastSpan), Math.max(Math.abs(focusX - mLastFocusX), Math.abs(focusY - mLastFocusY)));
            if (moved < mTouchSlop) {
                return;
            }
            mIsMultiTouchMoved = true;
            // Crossing the slop only resets the baseline, so the distance covered to get there is
            // not applied as zoom, rotation or pan.
            storeMultiTouch(event);
            return;
        }
        // Tilt excludes the other three for an event: a tilt-like move reports only onRotate.
        if (mIsTouchTiltEnabled && isTiltGesture(event, dy0, dy1)) {
            mCallback.onRotate((dy0 + dy1) / 2f);
        } else {
            // Ratio of new span to old, e.g. 200 to 220 gives 1.1; the guards avoid dividing by a
            // zero span when the fingers meet.
            if (mLastSpan > 0 && span > 0) {
                mCallback.onZoom(focusX, focusY, span / mLastSpan);
            }
            if (mIsTouchDirectionEnabled) {
                // Normalised so that crossing ±180 reads as a small step: going from 170 to -170
                // is -340 raw and is reported as 20.
                mCallback.onPinch(focusX, focusY, normalizeAngle(angle - mLastAngle));
            }
            if (mIsMultiTouchScrollEnabled) {
                mCallback.onDoubleTapScroll(mLastFocusX - focusX, mLastFocusY - focusY);
            }
        }
        storeMultiTouch(event);
    }

    /**
     * 2 本の指が左右に並んだまま同じ向きに上下へ動いている.
     */
    static boolean isTiltGesture(MotionEvent event, float dy0, float dy1) {
        // Both fingers must move vertically in the same direction; a zero step on either finger
        // rules tilt out.
        if (dy0 == 0 || dy1 == 0 || Math.signum(dy0) != Math.signum(dy1)) {
            return false;
        }
        final float dx = Math.abs(event.getX(1) - event.getX(0));
        final float dy = Math.abs(event.getY(1) - event.getY(0));
        // Angle of the line between the fingers from horizontal: dx 100 and dy 50 give about 26.6
        // degrees, which is a tilt, while dy 100 gives 45, which is not.
        return Math.toDegrees(Math.atan2(dy, dx)) <= TILT_MAX_FINGER_ANGLE;
    }

    private void endMultiTouch(MotionEvent event) {
        // A tap never passed the slop and lifted within MULTI_TAP_TIMEOUT of the second finger's
        // down.
        final boolean isTap = !mIsMultiTouchMoved && event.getEventTime() - mMultiTouchDownTime <= MULTI_TAP_TIMEOUT;
        if (isTap) {
            mCallback.onDoubleTap();
        } else if (mIsMultiTouchFlingEnabled && mIsMultiTouchScrollEnabled && mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            final float vx = mVelocityTracker.getXVelocity();
            final float vy = mVelocityTracker.getYVelocity();
            if (Math.hypot(vx, vy) >= mMinFlingVelocity) {
                mCallback.onFlingStart(mLastFocusX, mLastFocusY);
                mCallback.onFling(vx, vy);
            }
        }
        mIsMultiTouch = false;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** -180 から 180 に収める */
    static float normalizeAngle(float degree) {
        // Java's % keeps the sign of the dividend, so 350 stays 350 and then becomes -10, and -540
        // gives -180, which is kept; results lie in [-180, 180].
        float result = degree % 360f;
        if (result > 180f) {
            result -= 360f;
        } else if (result < -180f) {
            result += 360f;
        }
        return result;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Blocked after a long press, two fingers, a refused start or cancel(), and also
            // during a double-tap drag or two-finger handling.
            if (mIsScrollBlocked || mIsDoubleTapDragging || mIsMultiTouch) {
                return false;
            }
            if (!mIsScrolling) {
                // Asked once per touch; a refusal blocks dragging until the next ACTION_DOWN.
                if (!mCallback.onStartTouchScroll()) {
                    mIsScrollBlocked = true;
                    return false;
                }
                mIsScrolling = true;
                mCallback.onDragStart(e2.getX(), e2.getY());
            }
            // The detector's distances are last minus current, so a finger moving left by 5 gives
            // distanceX 5.
            mCallback.onDrag(distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mIsScrolling) {
                return false;
            }
            mCallback.onFlingStart(e2.getX(), e2.getY());
            mCallback.onFling(velocityX, velocityY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Not reported once a drag, two-finger handling or a double-tap drag owns the touch.
            if (mIsScrolling || mIsMultiTouch || mIsDoubleTapDragging) {
                return;
            }
            // after a long press the finger moves a marker or scrolls by long press, not the map
            mIsScrollBlocked = true;
            mCallback.onLongPress(e.getX(), e.getY());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // at the release, before the touch end clears the press of what the finger went down on
            mCallback.onSingleTapUp(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Vertical travel past the slop turns the second tap into a drag, e.g. 500 to
                    // 520 with slop 16.
                    if (!mIsDoubleTapDragging && Math.abs(e.getY() - mLastY) > mTouchSlop) {
                        mIsDoubleTapDragging = true;
                        mIsScrollBlocked = true;
                        // Rebased to where the drag began, so the first onTilt does not include
                        // the slop distance.
                        mLastY = e.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A second tap that never dragged reports onTap; a tap that became a drag ends
                    // without one.
                    if (!mIsDoubleTapDragging) {
                        mCallback.onTap(e.getX(), e.getY());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
