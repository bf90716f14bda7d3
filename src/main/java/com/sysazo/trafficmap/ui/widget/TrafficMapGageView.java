/*
 * Draws a horizontal time gage with thirteen stops, from the current time to twelve hours ahead,
 * and lets the user pick one by touch. The constructor loads sizes, colors, labels and the thumb
 * bitmap from resources and builds the stop list with every x position at zero. onLayout then
 * spaces the stops across the width between the side margins. onDraw paints point markers, labels,
 * the filled bar and the thumb from those positions, and onTouchEvent maps a touch x to a stop
 * index. The selected index is shared by drawing, touch handling and the public setters, and touch
 * changes are reported to the listener when one is set.
 */
package com.sysazo.trafficmap.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysazo.local.audrive.gl.R;

public class TrafficMapGageView extends View {

    /**
     * Only POINT stops get a circle in onDraw; the stops that carry text labels are the LINE ones.
     */
    private enum GageType {
        /** 線で表すゲージ */
        LINE,
        /** 点で表すゲージ */
        POINT;
    }

    /**
     * ゲージの値
     *
     */
    public enum GageTime {
        /** 現在時刻 */
        CURRENT_TIME(0),
        /** 1時間 */
        ONE_HOUR_AFTER(60),
        /** 2時間 */
        TWO_HOUR_AFTER(60 * 2),
        /** 3時間 */
        THREE_HOUR_AFTER(60 * 3),
        /** 4時間 */
        FOR_HOUR_AFTER(60 * 4),
        /** 5時間*/
        FIVE_HOUR_AFTER(60 * 5),
        /** 6時間*/
        SIX_HOUR_AFTER(60 * 6),
        /** 7時間*/
        SEVEN_HOUR_AFTER(60 * 7),
        /** 8時間*/
        EIGHT_HOUR_AFTER(60 * 8),
        /** 9時間 */
        NINE_HOUR_AFTER(60 * 9),
        /** 10時間*/
        TEN_HOUR_AFTER(60 * 10),
        /** 11時間*/
        ELEVEN_HOUR_AFTER(60 * 11),
        /** 12時間*/
        TWELVE_HOUR_AFTER(60 * 12);

        /**
         * time is 60 times the step's hour count, for example 180 for THREE_HOUR_AFTER and 0 for
         * CURRENT_TIME.
         */
        GageTime(int time) {
            this.time = time;
        }

        public final int time;
    }

    /**
     * The span between the side margins, set in onLayout and split into 20 equal jumps by
     * initPosition.
     */
    private int mGageWidth;
    private int mGageMarginLeft;
    /** ゲージ余白幅（右）. */
    private int mGageMarginRight;
    /** 各ゲージの時間 */
    private String mCurrentTime;
    private String mThreeHour;
    private String mSixHour;
    private String mNineHour;
    private String mTwelveHour;
    /** ゲージのテキストサイズ */
    private int mGageTextSize;
    /**
     * The bar, the thumb and the label baselines are all placed relative to this top offset.
     */
    private int mSeekBarTopMargin;
    /**
     * The thumb is centered vertically on half of this height.
     */
    private int mSeekBarHeight;
    /** 現在選択中のゲージインデックス */
    private int mGageIndex;
    /** ゲージ余白幅（点Margin） */
    private int mGagePointMargin;
    /** ゲージ半径（点） */
    private int mGagePointRadius;
    /** 現在選択中のシークバーのつまみ画像 */
    private Bitmap mSeekThumbBmp;
    /** シークバー背景色ペイント */
    private Paint mSeekBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** テキストラベルペイント.  */
    private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** ゲージ目盛ペイント. */
    private Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 各ゲージの位置、ゲージのタイプ、ゲージの値 */
    private GageInfo[] mGageList = new GageInfo[13];
    private final Context mContext;
    /** ゲージ幅の分割数。 */
    private static final int MAX_GAGE_DIVIDER_COUNT = 20;
    /**
     * When this is null, touches still redraw the view but never change the selected stop.
     */
    private OnTrafficMapTimeGageChangeListener mOnTrafficMapTimeGageChangeListener;

    public TrafficMapGageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (mSeekThumbBmp == null) {
            mSeekThumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.traffic_map_seekbar_progress);
        }
        mGageTextSize = (int) getResources().getDimension(R.dimen.text_size_small);
        mScalePaint.setStrokeWidth(getResources().getDimension(R.dimen.trafficmap_gage_line_stroke_width));
        mScalePaint.setColor(getResources().getColor(android.R.color.white));
        mLabelPaint.setTextSize(mGageTextSize);
        mLabelPaint.setColor(getResources().getColor(android.R.color.white));
        mGagePointMargin = (int) getResources().getDimension(R.dimen.trafficmap_gage_point_margin);
        mGagePointRadius = (int) getResources().getDimension(R.dimen.trafficmap_gage_point_radius);
        mCurrentTime = getResources().getString(R.string.trafficmap_time_current_time);
        mThreeHour = getResources().getString(R.string.trafficmap_time_three_hour);
        mSixHour = getResources().getString(R.string.trafficmap_time_six_hour);
        mNineHour = getResources().getString(R.string.trafficmap_time_nine_hour);
        mTwelveHour = getResources().getString(R.string.trafficmap_time_twelve_hour);
        mGageMarginLeft = (int) getResources().getDimension(R.dimen.trafficmap_gage_margine_left);
        mGageMarginRight = (int) getResources().getDimension(R.dimen.trafficmap_gage_margine_right);
        mSeekBarTopMargin = (int) getResources().getDimension(R.dimen.trafficmap_seek_bar_top_margin);
        mSeekBarHeight = (int) getResources().getDimension(R.dimen.trafficmap_seek_bar_height);
        // createGageList must run before setDefaultGageIndex, which reads each stop's time.
        createGageList();
        setDefaultGageIndex();
    }

    /**
     * ゲージ生成.
     */
    private void createGageList() {
        // Array order is the order on screen: getGageIndex and initPosition both rely on positions
        // rising with the index, and onDraw labels indices 0, 3, 6, 9 and 12 directly.
        mGageList[0] = new GageInfo(0, GageType.LINE, GageTime.CURRENT_TIME);
        mGageList[1] = new GageInfo(0, GageType.POINT, GageTime.ONE_HOUR_AFTER);
        mGageList[2] = new GageInfo(0, GageType.POINT, GageTime.TWO_HOUR_AFTER);
        mGageList[3] = new GageInfo(0, GageType.LINE, GageTime.THREE_HOUR_AFTER);
        mGageList[4] = new GageInfo(0, GageType.POINT, GageTime.FOR_HOUR_AFTER);
        mGageList[5] = new GageInfo(0, GageType.POINT, GageTime.FIVE_HOUR_AFTER);
        mGageList[6] = new GageInfo(0, GageType.LINE, GageTime.SIX_HOUR_AFTER);
        mGageList[7] = new GageInfo(0, GageType.POINT, GageTime.SEVEN_HOUR_AFTER);
        mGageList[8] = new GageInfo(0, GageType.POINT, GageTime.EIGHT_HOUR_AFTER);
        mGageList[9] = new GageInfo(0, GageType.LINE, GageTime.NINE_HOUR_AFTER);
        mGageList[10] = new GageInfo(0, GageType.POINT, GageTime.TEN_HOUR_AFTER);
        mGageList[11] = new GageInfo(0, GageType.POINT, GageTime.ELEVEN_HOUR_AFTER);
        mGageList[12] = new GageInfo(0, GageType.LINE, GageTime.TWELVE_HOUR_AFTER);
    }

    /**
     * ゲージの位置、タイプ、値を保持するクラス.
     */
    public static class GageInfo {
        /** ゲージ座標（指定座標x） */
        int position;
        /** ゲージのタイプ */
        GageType type;
        /** ゲージの値 */
        GageTime time;

        public GageInfo(int position, GageType type, GageTime time) {
            this.position = position;
            this.type = type;
            this.time = time;
        }
    }

    /**
     * @param x 文字列を配置したい場所のx座標
     * @param time 文字列の内容
     */
    private void drawCenterLabel(Canvas canvas, String time, int x) {
        // Subtracting half the measured text width centers the label on x. The baseline sits below
        // the bar's top by half the thumb height, plus the point margin, plus half the text size.
        canvas.drawText(time,
                x - mLabelPaint.measureText(time) / 2.0f,
                mSeekBarTopMargin + mSeekThumbBmp.getHeight() / 2 + mGagePointMargin
                + (mGageTextSize / 2),
                mLabelPaint);
    }

    /**
     * @param x タッチした時のX座標
     * @return ゲージのインデックス
     */
    private int getGageIndex(int x) {
        // Returns the last stop whose position is at or left of x, so a touch snaps to the stop on
        // its left rather than the nearest one: with stops at 20, 56, 74 and 110, x = 100 gives
        // index 2, and any x left of the first stop gives 0.
        int index = 0;
        for (int i = 0; i < mGageList.length; i++) {
            if (x >= mGageList[i].position) {
                index = i;
            } else {
                // Stopping at the first larger position works only because positions ascend with
                // the index.
                break;
            }
        }
        return index;
    }

    /**
     * ゲージ位置を初期化する.
     */
    private void initPosition() {
        int marginLeft = mGageMarginLeft;
        // ゲージ間の領域は20等分。
        int jump = mGageWidth / MAX_GAGE_DIVIDER_COUNT;
        mGageList[0].position = marginLeft;
        mGageList[1].position = mGageList[0].position + (jump * 2);
        mGageList[2].position = mGageList[1].position + (jump);
        mGageList[3].position = mGageList[2].position + (jump * 2);
        mGageList[4].position = mGageList[3].position + (jump * 2);
        mGageList[5].position = mGageList[4].position + (jump);
        mGageList[6].position = mGageList[5].position + (jump * 2);
        mGageList[7].position = mGageList[6].position + (jump * 2);
        mGageList[8].position = mGageList[7].position + (jump);
        mGageList[9].position = mGageList[8].position + (jump * 2);
        mGageList[10].position = mGageList[9].position + (jump * 2);
        mGageList[11].position = mGageList[10].position + (jump);
        mGageList[12].position = mGageList[11].position + (jump * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 点ゲージ生成
        for (GageInfo info : mGageList) {
            if (info.type == GageType.POINT) {
                // Each circle center sits one radius above the thumb height plus the text size, so
                // every circle's bottom edge lies at that height.
                canvas.drawCircle(info.position, mSeekThumbBmp.getHeight() + mGageTextSize - mGagePointRadius,
                        mGagePointRadius, mScalePaint);
            }
        }

        // ラベル表示
        drawCenterLabel(canvas, mCurrentTime, mGageList[0].position);
        drawCenterLabel(canvas, mThreeHour, mGageList[3].position);
        drawCenterLabel(canvas, mSixHour, mGageList[6].position);
        drawCenterLabel(canvas, mNineHour, mGageList[9].position);
        drawCenterLabel(canvas, mTwelveHour, mGageList[12].position);
        // シークバー生成
        try {
            int rectTop = mSeekBarTopMargin;
            int rectLeft = mGageList[0].position;
            // The background spans the first stop to the last. The selected color is then drawn
            // over it from the first stop to the current one, so at index 0 the overlay has zero
            // width.
            int rectRight = mGageList[mGageList.length - 1].position;
            int rectBottom = mSeekBarTopMargin + mSeekBarHeight;
            Rect rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            mSeekBarPaint.setColor(getResources().getColor(R.color.trafficmap_seekbar_normal));
            canvas.drawRect(rect, mSeekBarPaint);
            rectRight = mGageList[mGageIndex].position;
            rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            mSeekBarPaint.setColor(getResources().getColor(R.color.trafficmap_seekbar_select));
            canvas.drawRect(rect, mSeekBarPaint);
            // つまみ表示
            rectLeft = mGageList[mGageIndex].position - mSeekThumbBmp.getWidth() / 2;
            rectRight = mGageList[mGageIndex].position + mSeekThumbBmp.getWidth() / 2;
            rectTop = rectTop + mSeekBarHeight / 2 - mSeekThumbBmp.getHeight() / 2;
            rectBottom = mSeekBarTopMargin + mSeekBarHeight / 2 + mSeekThumbBmp.getHeight() / 2;
            rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            canvas.drawBitmap(mSeekThumbBmp, null, rect, null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // ビュー幅の設定
        mGageWidth = getWidth() - mGageMarginLeft - mGageMarginRight;
        initPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Captured before any change so that MOVE can tell whether the finger has crossed into
        // another stop.
        final int lastIndex = mGageIndex;
        final int x = (int) event.getX();
        int index = getGageIndex(x);
        switch (event.getAction()) {
            // DOWN selects the stop under the finger at once and returns true, so later MOVE and
            // UP events of the gesture reach this view.
            case MotionEvent.ACTION_DOWN:
                if (mOnTrafficMapTimeGageChangeListener != null) {
                    setGageIndex(index);
                    mOnTrafficMapTimeGageChangeListener.onProgressChanged(index);
                }
                invalidate();
                return true;
            // UP and CANCEL are consumed with no change, so the selection stays where the last
            // DOWN or MOVE left it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            case MotionEvent.ACTION_MOVE:
                // The listener is called only when the stop changes, not again while the finger
                // stays within one stop.
                if (lastIndex != index) {
                    if (mOnTrafficMapTimeGageChangeListener != null) {
                        setGageIndex(index);
                        mOnTrafficMapTimeGageChangeListener.onProgressChanged(index);
                    }
                }
                invalidate();
                return true;
            default:
                invalidate();
                return super.onTouchEvent(event);
        }
    }

    /**
     * ビューを初期化する.<br>
     * ゲージ位置は「現在時刻」にする.
     */
    public void setDefaultGageIndex() {
        // The first stop whose time is CURRENT_TIME becomes selected, which is index 0 in the list
        // built by createGageList.
        for (int i = 0; i < mGageList.length; i++) {
            if (mGageList[i].time == GageTime.CURRENT_TIME) {
                mGageIndex = i;
                invalidate();
                return;
            }
        }
    }

    /**
     * @param index ゲージ位置
     */
    public void setGageIndex(int index) {
        // Unlike a touch, setting the index here does not notify the listener.
        mGageIndex = index;
        invalidate();
    }

    /**
     * @return mGageIndex インデックス(位置)を返す
     */
    public int getGageIndex() {
        return mGageIndex;
    }

    /**
     * 時間ゲージの変更を通知するリスナー.
     */
    public interface OnTrafficMapTimeGageChangeListener {
        /**
         * progress is the index of the stop just selected by touch, from 0 to 12.
         */
        public void onProgressChanged(int progress);
    }

    /**
     * 時間ゲージ変更リスナーを設定する.
     */
    public void setOnTrafficMapTimeGageChangeListener(
            OnTrafficMapTimeGageChangeListener listener) {
        mOnTrafficMapTimeGageChangeListener = listener;
    }
}
