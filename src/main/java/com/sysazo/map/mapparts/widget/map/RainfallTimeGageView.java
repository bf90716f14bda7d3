/*
 * Implements a touch-driven horizontal time gauge that lets the user pick one of 18 rainfall time
 * slots, from one hour before to six hours after the current time. The constructor loads sizes,
 * strings and the thumb bitmap, builds the fixed slot table, and selects the current-time slot.
 * Each layout pass turns the view width into an X position for every slot. onDraw paints dots,
 * four labels, the track, the filled part and the thumb from those positions and mGageIndex.
 * Touches map an X coordinate to a slot, store it in mGageIndex and pass that slot's
 * NTRainfallTime to the registered listener.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysazo.components.map3.config.NTMapDataType.NTRainfallTime;
import com.sysazo.local.audrive.gl.R;

public class RainfallTimeGageView extends View {

    /** 最大ゲージ分割数. */
    private static final int MAX_GAGE_DIVIDER_COUNT = 25;

    /** ゲージ情報. */
    public static class GageInfo {

        /** X座標位置. */
        int position;

        /** ゲージのタイプ. */
        GageType type;

        /** 現在時刻から何分後のデータかを示すタイム値. */
        GageTime time;

        /** NTRainfallTime. */
        NTRainfallTime rainfallTime;

        /**
         * Every entry is created with position 0 and gets its real X coordinate from initPosition
         * during layout, so positions are meaningless before the first layout pass.
         */
        public GageInfo(int position, GageType type, GageTime time, NTRainfallTime rainfallTime) {
            this.position = position;
            this.type = type;
            this.time = time;
            this.rainfallTime = rainfallTime;
        }
    }

    /** ゲージのタイム値情報. */
    public enum GageTime {

        /** 1時間前. */
        ONE_HOUR_BEFORE(-60),
        /** 50分前. */
        FIFTY_MINUTES_BEFORE(-50),
        /** 40分前. */
        FOURTY_MINUTES_BEFORE(-40),
        /** 30分前. */
        THIRTY_MINUTES_BEFORE(-30),
        /** 20分前. */
        TWENTY_MINUTES_BEFORE(-20),
        /** 10分前. */
        TEN_MINUTES_BEFORE(-10),
        /** 現在時刻. */
        CURRENT_TIME(0),
        /** 10分後. */
        TEN_MINUTES_AFTER(10),
        /** 20分後. */
        TWENTY_MINUTES_AFTER(20),
        /** 30分後. */
        THIRTY_MINUTES_AFTER(30),
        /** 40分後. */
        FOURTY_MINUTES_AFTER(40),
        /** 50分後. */
        FIFTY_MINUTES_AFTER(50),
        /** 1時間後. */
        ONE_HOUR_AFTER(60),
        /** 2時間後. */
        TWO_HOUR_AFTER(120),
        /** 3時間後. */
        THREE_HOUR_AFTER(180),
        /** 4時間後. */
        FOR_HOUR_AFTER(240),
        /** 5時間後. */
        FIVE_HOUR_AFTER(300),
        /** 6時間後. */
        SIX_HOUR_AFTER(360);

        /**
         * Offset in minutes from the current time, negative for past slots; for example
         * TWO_HOUR_AFTER holds 120.
         */
        public final int time;

        GageTime(int time) {
            this.time = time;
        }
    }

    /** ゲージ表示タイプ. */
    private enum GageType {
        /** 線. */
        LINE,
        /** 点. */
        POINT,
    }

    /**
     * リスナークラス.
     * 時刻スクロールバーの値が変更された時に、値と一緒に通知する.
     */
    public interface OnRainfallTimeGageChangeListener {

        /**
         * 時刻スクロールバーのプログレス進捗値が更新された時にコールバックされる.
         *
         * @param rainfallTime ユーザーがスクロールバーを移動して更新したプログレス進捗値
         */
        void onUpdateGage(NTRainfallTime rainfallTime);
    }

    /** シークバーのペイント. */
    private Paint mSeekBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** ゲージ周辺のテキスト描画ペイント. */
    private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** ゲージ目盛りのペイント. */
    private Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 選択されたゲージのインデックス. */
    private int mGageIndex;

    /** ゲージテキストのサイズ. */
    private int mGageTextSize;

    /** ゲージの幅. */
    private int mGageWidth;

    /** ゲージ縦線の長さ. */
    private int mGageLineLength;

    /** ゲージ点の半径. */
    private int mGagePointRadius;

    /** ゲージ点とゲージテキストの間のマージン. */
    private int mGagePointMargin;

    /** ゲージリスト. */
    private GageInfo[] mGageList = new GageInfo[18];

    /** 左端のマージン. */
    private int mGageMarginLeft;

    /** 右端のマージン. */
    private int mGageMarginRight;

    /** ゲージテキストの上マージン. */
    private int mGageTextTopMargin;

    /** 時刻シークバーの上マージン. */
    private int mSeekBarTopMargin;

    /** 時刻シークバーの高さ. */
    private int mSeekBarHeight;

    /** シークバーで使う画像. */
    private Bitmap mSeekThumbBmp;

    /** 1時間前の文言. */
    private String mBeforeOneHour;

    /** 現在日時の文言. */
    private String mCurrentTime;

    /** 1時間後の文言. */
    private String mOneHour;

    /** 6時間後の文言. */
    private String mSixHour;

    /**
     * While this is null, touches redraw the view but never change the selected slot.
     */
    private OnRainfallTimeGageChangeListener mOnRainfallTimeGageChangeListener;

    private final Context context;

    public RainfallTimeGageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (mSeekThumbBmp == null) {
            // The thumb's width and height size the thumb rectangle and also offset the label
            // baseline and the dot row.
            mSeekThumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_rainfall_seekbar_progress);
        }
        final Resources res = getResources();
        // getDimension returns pixels for the current display, and the cast truncates them to
        // whole pixels.
        mGageTextSize = (int) res.getDimension(R.dimen.text_size_small);
        mScalePaint.setStrokeWidth(res.getDimension(R.dimen.map_rainfal_gage_line_stroke_width));
        mScalePaint.setColor(res.getColor(android.R.color.white));
        mLabelPaint.setTextSize(mGageTextSize);
        mLabelPaint.setColor(res.getColor(android.R.color.white));
        mGageLineLength = (int) res.getDimension(R.dimen.map_rainfall_gage_line_length);
        mGagePointMargin = (int) res.getDimension(R.dimen.map_rainfall_gage_point_margin);
        mGagePointRadius = (int) res.getDimension(R.dimen.map_rainfall_gage_point_radius);
        mBeforeOneHour = res.getString(R.string.map_rainfall_time_before_one_hour);
        mCurrentTime = res.getString(R.string.map_rainfall_time_current_time);
        mOneHour = res.getString(R.string.map_rainfall_time_after_one_hour);
        mSixHour = res.getString(R.string.map_rainfall_time_after_six_hour);
        mGageMarginLeft = (int) res.getDimension(R.dimen.map_rainfall_gage_margine_left);
        mGageMarginRight = (int) res.getDimension(R.dimen.map_rainfall_gage_margine_right);
        mGageTextTopMargin = (int) res.getDimension(R.dimen.map_rainfall_gage_text_top_margin);
        mSeekBarTopMargin = (int) res.getDimension(R.dimen.map_rainfall_seek_bar_top_margin);
        mSeekBarHeight = (int) res.getDimension(R.dimen.map_rainfall_seek_bar_height);
        // The table must exist before setDefaultGageIndex, which scans it for CURRENT_TIME; with
        // this table the selection starts at index 6.
        createGageList();
        setDefaultGageIndex();
    }

    /**
     * ゲージリストを作成する.
     */
    private void createGageList() {
        // Entries must stay in ascending time order, because initPosition assigns increasing X
        // values in this order and getGageIndex stops at the first slot to the right of the touch.
        // The LINE entries (0, 6, 12, 17) are the labelled major marks, and the POINT entries are
        // drawn as dots.
        mGageList[0] = new GageInfo(0, GageType.LINE, GageTime.ONE_HOUR_BEFORE,
                NTRainfallTime.ONE_HOUR_BEFORE);
        mGageList[1] = new GageInfo(0, GageType.POINT, GageTime.FIFTY_MINUTES_BEFORE,
                NTRainfallTime.FIFTY_MINUTES_BEFORE);
        mGageList[2] = new GageInfo(0, GageType.POINT, GageTime.FOURTY_MINUTES_BEFORE,
                NTRainfallTime.FORTY_MINUTES_BEFORE);
        mGageList[3] = new GageInfo(0, GageType.POINT, GageTime.THIRTY_MINUTES_BEFORE,
                NTRainfallTime.THIRTY_MINUTES_BEFORE);
        mGageList[4] = new GageInfo(0, GageType.POINT, GageTime.TWENTY_MINUTES_BEFORE,
                NTRainfallTime.TWENTY_MINUTES_BEFORE);
        mGageList[5] = new GageInfo(0, GageType.POINT, GageTime.TEN_MINUTES_BEFORE,
                NTRainfallTime.TEN_MINUTES_BEFORE);
        mGageList[6] = new GageInfo(0, GageType.LINE, GageTime.CURRENT_TIME,
                NTRainfallTime.CURRENT_TIME);
        mGageList[7] = new GageInfo(0, GageType.POINT, GageTime.TEN_MINUTES_AFTER,
                NTRainfallTime.TEN_MINUTES_AFTER);
        mGageList[8] = new GageInfo(0, GageType.POINT, GageTime.TWENTY_MINUTES_AFTER,
                NTRainfallTime.TWENTY_MINUTES_AFTER);
        mGageList[9] = new GageInfo(0, GageType.POINT, GageTime.THIRTY_MINUTES_AFTER,
                NTRainfallTime.THIRTY_MINUTES_AFTER);
        mGageList[10] = new GageInfo(0, GageType.POINT, GageTime.FOURTY_MINUTES_AFTER,
                NTRainfallTime.FORTY_MINUTES_AFTER);
        mGageList[11] = new GageInfo(0, GageType.POINT, GageTime.FIFTY_MINUTES_AFTER,
                NTRainfallTime.FIFTY_MINUTES_AFTER);
        mGageList[12] = new GageInfo(0, GageType.LINE, GageTime.ONE_HOUR_AFTER,
                NTRainfallTime.ONE_HOUR_AFTER);
        mGageList[13] = new GageInfo(0, GageType.POINT, GageTime.TWO_HOUR_AFTER,
                NTRainfallTime.TWO_HOUR_AFTER);
        mGageList[14] = new GageInfo(0, GageType.POINT, GageTime.THREE_HOUR_AFTER,
                NTRainfallTime.THREE_HOUR_AFTER);
        mGageList[15] = new GageInfo(0, GageType.POINT, GageTime.FOR_HOUR_AFTER,
                NTRainfallTime.FOUR_HOUR_AFTER);
        mGageList[16] = new GageInfo(0, GageType.POINT, GageTime.FIVE_HOUR_AFTER,
                NTRainfallTime.FIVE_HOUR_AFTER);
        mGageList[17] = new GageInfo(0, GageType.LINE, GageTime.SIX_HOUR_AFTER,
                NTRainfallTime.SIX_HOUR_AFTER);
    }

    /**
     * ゲージ下部の中央寄せラベルを描画する.
     *
     * @param canvas キャンバス
     * @param label ラベル文字列
     * @param position 座標
     */
    private void drawCenterLabel(Canvas canvas, String label, int position) {
        // Subtracting half the measured width centers the text on the slot. The baseline lies
        // below the thumb's vertical center by the point margin plus half the text size.
        final float labelWidth = mLabelPaint.measureText(label);
        canvas.drawText(label, position - labelWidth / 2, mSeekBarTopMargin
                + mSeekThumbBmp.getHeight() / 2 + mGagePointMargin + mGageTextSize / 2,
                mLabelPaint);
    }

    /**
     * タッチ位置のX座標からゲージのインデックスを取得する.
     *
     * @param eventX タッチ位置のX座標
     * @return X座標からみたゲージインデックス
     */
    private int getGageIndex(int eventX) {
        // Returns the last slot whose X is at or left of eventX, so a touch snaps leftward rather
        // than to the nearest slot. With slots at 10, 30 and 40, an X of 35 gives 1. Any X left of
        // slot 0 gives 0, and any X past the last slot gives 17. Before layout all positions are
        // 0, so any non-negative X gives 17.
        int result = 0;
        for (int i = 0; i < mGageList.length; i++) {
            if (eventX >= mGageList[i].position) {
                result = i;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * 各ゲージの位置座標を初期化する.
     */
    private void initPosition() {
        int startX = mGageMarginLeft;
        // The gaps below add up to 2+1+1+1+1+3+3+1+1+1+1+2+2+1+1+1+2 = 25 units, so the last slot
        // lands at the left margin plus 25 spaces. For example, a width of 500 gives a space of
        // 20, slot 6 at +180, slot 12 at +360 and slot 17 at +500. A width of 510 still gives 20
        // and leaves 10 pixels unused on the right.
        int gagePointSpace = mGageWidth / MAX_GAGE_DIVIDER_COUNT;
        mGageList[0].position = startX;
        mGageList[1].position = mGageList[0].position + gagePointSpace * 2;
        mGageList[2].position = mGageList[1].position + gagePointSpace;
        mGageList[3].position = mGageList[2].position + gagePointSpace;
        mGageList[4].position = mGageList[3].position + gagePointSpace;
        mGageList[5].position = mGageList[4].position + gagePointSpace;
        // Three-unit gaps on both sides of the current-time slot, and two-unit gaps around the
        // other labelled slots, leave wider spacing at the major marks than between the dots.
        mGageList[6].position = mGageList[5].position + gagePointSpace * 3;
        mGageList[7].position = mGageList[6].position + gagePointSpace * 3;
        mGageList[8].position = mGageList[7].position + gagePointSpace;
        mGageList[9].position = mGageList[8].position + gagePointSpace;
        mGageList[10].position = mGageList[9].position + gagePointSpace;
        mGageList[11].position = mGageList[10].position + gagePointSpace;
        mGageList[12].position = mGageList[11].position + gagePointSpace * 2;
        mGageList[13].position = mGageList[12].position + gagePointSpace * 2;
        mGageList[14].position = mGageList[13].position + gagePointSpace;
        mGageList[15].position = mGageList[14].position + gagePointSpace;
        mGageList[16].position = mGageList[15].position + gagePointSpace;
        mGageList[17].position = mGageList[16].position + gagePointSpace * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ゲージの点を描画
        for (GageInfo gage : mGageList) {
            // Only POINT slots get a filled dot, whose bottom edge sits at thumb height plus text
            // size. LINE slots are marked only by their labels.
            if (gage.type == GageType.POINT) {
                canvas.drawCircle(gage.position, mSeekThumbBmp.getHeight() + mGageTextSize
                        - mGagePointRadius, mGagePointRadius, mScalePaint);
            }
        }
        // ゲージの文言を描画
        drawCenterLabel(canvas, mBeforeOneHour, mGageList[0].position);
        // These hard-coded indices must match the LINE entries in createGageList.
        drawCenterLabel(canvas, mCurrentTime, mGageList[6].position);
        drawCenterLabel(canvas, mOneHour, mGageList[12].position);
        drawCenterLabel(canvas, mSixHour, mGageList[17].position);

        // Any exception thrown while drawing the bar and thumb is caught and dropped, and the dots
        // and labels drawn above remain.
        try {
            // 時刻シークバーを描画
            // 全体のバー
            int seekBarTopMargin = mSeekBarTopMargin;
            // The track runs from the first slot's X to the last slot's X and is mSeekBarHeight
            // tall.
            Rect totalRect = new Rect(mGageList[0].position, seekBarTopMargin,
                    mGageList[mGageList.length - 1].position, seekBarTopMargin + mSeekBarHeight);
            mSeekBarPaint.setColor(getResources().getColor(R.color.map_rainfall_seekbar_normal));
            canvas.drawRect(totalRect, mSeekBarPaint);
            // 選択位置までのバー
            Rect waterRect = new Rect(mGageList[0].position, seekBarTopMargin,
                    mGageList[mGageIndex].position, seekBarTopMargin + mSeekBarHeight);
            // The filled part ends at the selected slot, so when slot 0 is selected this rectangle
            // has zero width.
            mSeekBarPaint.setColor(getResources().getColor(R.color.map_rainfall_seekbar_select));
            canvas.drawRect(waterRect, mSeekBarPaint);
            // 時間シークバーのthumb
            Rect progressRect = new Rect(mGageList[mGageIndex].position - mSeekThumbBmp.getWidth() / 2,
                    seekBarTopMargin + mSeekBarHeight / 2 - mSeekThumbBmp.getHeight() / 2,
                    mGageList[mGageIndex].position + mSeekThumbBmp.getWidth() / 2,
                    seekBarTopMargin + mSeekBarHeight / 2 + mSeekThumbBmp.getHeight() / 2);
            // The thumb rectangle is centered on the selected slot's X and on the track's vertical
            // middle. A null source rectangle scales the whole bitmap into it.
            canvas.drawBitmap(mSeekThumbBmp, null, progressRect, null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The usable width must be set before initPosition, which divides it into 25 spaces.
        // Positions are recomputed on every layout pass.
        mGageWidth = getWidth() - mGageMarginLeft - mGageMarginRight;
        initPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot under the finger is computed for every action, but it is used only for DOWN and
        // MOVE.
        int eventX = (int) event.getX();
        int currentIndex = mGageIndex;
        int index = getGageIndex(eventX);
        switch (event.getAction()) {
            // DOWN updates the selection and notifies the listener only when one is set. It then
            // falls through to the shared return true, which consumes the gesture so later MOVE
            // events arrive here.
            case MotionEvent.ACTION_DOWN :
                if (mOnRainfallTimeGageChangeListener != null) {
                    setGageIndex(index);
                    mOnRainfallTimeGageChangeListener
                            .onUpdateGage(mGageList[mGageIndex].rainfallTime);
                }
                invalidate();
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                return true;
            case MotionEvent.ACTION_MOVE :
                // The listener is called only when the drag crosses into a different slot, not for
                // every move within the same slot.
                if (currentIndex != index && mOnRainfallTimeGageChangeListener != null) {
                    setGageIndex(index);
                    mOnRainfallTimeGageChangeListener.onUpdateGage(mGageList[mGageIndex].rainfallTime);
                }
                invalidate();
                return true;
            default :
                break;
        }
        // Any other action redraws and defers to the default View handling.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Does a linear search for the CURRENT_TIME slot. If none existed, mGageIndex would keep its
     * previous value.
     */
    public void setDefaultGageIndex() {
        for (int i = 0; i < mGageList.length; i++) {
            if (mGageList[i].time == GageTime.CURRENT_TIME) {
                mGageIndex = i;
                break;
            }
        }
    }

    /**
     * ゲージの表示位置を設定する.
     *
     * @param gageIndex ゲージのインデックス
     */
    public void setGageIndex(int gageIndex) {
        // The index is used directly as an array index by onDraw and by the listener callback, so
        // it must be within 0 to 17. No redraw is requested here.
        mGageIndex = gageIndex;
    }

    /**
     * Slots are matched by reference. Null or an unlisted value falls back to the current-time
     * slot, and the caller must invalidate to show the change.
     */
    public void setGageIndex(NTRainfallTime rainfallTime) {
        boolean hasFound = false;
        for (int i = 0; i < mGageList.length; i++) {
            if (mGageList[i].rainfallTime == rainfallTime) {
                mGageIndex = i;
                hasFound = true;
                break;
            }
        }
        //見つからない場合は、現在時刻にする
        if (!hasFound) {
            setDefaultGageIndex();
        }
    }

    /**
     * 時刻スクロールバーの値を監視するリスナを設定する.
     *
     * @param listener 設定するリスナー
     */
    public void setOnRainfallTimeGageChangeListener(OnRainfallTimeGageChangeListener listener) {
        // Passing null turns off touch selection, as onTouchEvent requires a listener before
        // changing mGageIndex.
        mOnRainfallTimeGageChangeListener = listener;
    }
}
