/*
 * Shows a one-shot rest-timing card during guidance. If the viewer has showing enabled and the
 * rest-recommend handler has route summaries, the first updateGuideView call while the card is
 * hidden converts those summaries to minutes. It then fills the next SAPA and gas station times
 * plus a traffic outlook for 30, 60 and 90 minutes ahead, and shows the card along with a
 * background view owned by the viewer. The minute fields are shared state: setTotalTime writes
 * them and the two view-update methods read them. The card hides after 30 seconds or on tap, and
 * dismiss clears the viewer's show flag, so later updates return early until that flag is set
 * again.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.handler.RestRecommendHandler;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.route.search.AbstractRouteInfo;

import java.util.concurrent.TimeUnit;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * 地図部分 - ルート上の休憩施設SAPAタイミング案内のレイアウト.<br>
 */
public class NaviPartsRestRecommendLayout extends LinearLayout implements INaviPartsLayout {

    /**
     * Offset at which the enlarged run of symbol and number starts inside the formatted traffic
     * time string.
     */
    private static final int CHANGE_TEXT_SIZE_START_INDEX = 3;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view. It carries only the delayed hide runnables.
     */
    private Handler mHandler = new Handler();

    /**
     * Delay in milliseconds before the card hides itself: 30 * 1000 gives 30 seconds.
     */
    private static final int DELAYED_TIME = 30 * 1000;

    private MapPartsViewer mMapPartsViewer;

    private TextView mNextSAPATextToilet;
    private TextView mNextSAPATextToiletAndGas;
    private TextView mNextToilet;
    private TextView mNextToiletAndGas;
    private TextView mNextGasStationText;

    private TextView mTrafficICName;
    private TextView mTrafficTrend;
    private TextView mTrafficLevel30min;
    private TextView mTrafficLevel60min;
    private TextView mTrafficLevel90min;
    private TextView mTrafficTime30min;
    private TextView mTrafficTime60min;
    private TextView mTrafficTime90min;

    private View mBackGroundView;
    private View mNextSapaAndGas;
    private View mNextSapa;
    private View mTrafficBackGround30min;
    private View mTrafficBackGround60min;
    private View mTrafficBackGround90min;

    /**
     * Whole minutes written by setTotalTime. The conversion truncates, so 359 seconds becomes 5.
     * All of these start at 0.
     */
    private int mToiletTime;
    private int mCurrentTimeValue;
    private int mAfter30TimeValue;
    private int mAfter60TimeValue;
    private int mAfter90TimeValue;
    private int mGasStationTime;

    public NaviPartsRestRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        // タッチ処理
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // ログ
                AnalyticsHub.trackEvents(v.getContext(), new ActionLogEvent.Builder("渋滞時の休憩タイミング案内")
                        .setAction("手動で画像非表示")
                        .setValue(0L)
                        .build());
            }
        });

        // Looked up through the viewer rather than this layout, so this is a view outside the
        // card. Every show and hide keeps its visibility in step with the card.
        mBackGroundView = mapPartsViewer.findViewById(R.id.navi_rest_recommend_background);

        mNextSAPATextToilet = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_title_toilet);
        mNextSAPATextToiletAndGas = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_title_toilet_and_gas);
        mNextSapaAndGas = findViewById(R.id.navi_parts_guide_rest_recommend_next_sapa_and_gas);
        mNextSapa = findViewById(R.id.navi_parts_guide_rest_recommend_next_sapa);
        mNextToilet = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_next_toilet_text);
        mNextToiletAndGas = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_next_toilet_and_gas_text);
        mNextGasStationText = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_next_gas_station_text);

        mTrafficICName = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_jam_title1);
        mTrafficTrend = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_jam_title2);
        mTrafficBackGround30min = findViewById(R.id.navi_parts_guide_rest_recommend_traffic_after_30);
        mTrafficLevel30min = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_trend_after_30_traffic_text);
        mTrafficTime30min = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_trend_after_30_traffic_time);
        mTrafficBackGround60min = findViewById(R.id.navi_parts_guide_rest_recommend_traffic_after_60);
        mTrafficLevel60min = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_trend_after_60_traffic_text);
        mTrafficTime60min = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_trend_after_60_traffic_time);
        mTrafficBackGround90min = findViewById(R.id.navi_parts_guide_rest_recommend_traffic_after_90);
        mTrafficLevel90min = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_trend_after_90_traffic_text);
        mTrafficTime90min = (TextView) findViewById(R.id.navi_parts_guide_rest_recommend_traffic_trend_after_90_traffic_time);

        // The card starts hidden, which is the state that lets the first qualifying
        // updateGuideView show it.
        setVisibility(GONE);
        mBackGroundView.setVisibility(GONE);
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // 何もしない.
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {
        // 何もしない.
    }

    @Override
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo routeInfo) {
        // There are three early exits: no guide point list, showing turned off in the viewer, or
        // summaries that are null or empty.
        if (guideView.getGuidePointList() == null) {
            return;
        }

        if (!mMapPartsViewer.isShowRestRecommend()) {
            return;
        }

        final SparseArray<NTRouteSummary> summaryArray = mMapPartsViewer.getRouteSearchManager()
                .getRestRecommendHandler().getRouteSummaryList();

        if (summaryArray == null || summaryArray.size() == 0) {
            return;
        }

        // Views are filled only on the change from hidden to shown. The numbers stay as first
        // shown until the card is dismissed and later shown again.
        if (getVisibility() == GONE) {
            setTotalTime(summaryArray);
            setVisibility(VISIBLE);
            mBackGroundView.setVisibility(VISIBLE);
            updateNextSAPAView(mToiletTime, mGasStationTime);
            updateTrafficView();

            // Starts the hide timer each time the card is shown.
            dismissDelayed();
        }
    }

    /**
     * Each result type's id is a key into the summary array. A missing entry leaves its field
     * unchanged, except the gas station time, which drops to 0 and so switches the card to its
     * toilet-only form.
     */
    private void setTotalTime(@NonNull SparseArray<NTRouteSummary> summaryArray) {
        if (summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.NEXT_SAPA.getId()) != null) {
            mToiletTime = (int) TimeUnit.MINUTES.convert(summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.NEXT_SAPA.getId()).getTime(), TimeUnit.SECONDS);
        }
        if (summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.NEXT_GAS_STATION.getId()) != null) {
            mGasStationTime = (int) TimeUnit.MINUTES.convert(summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.NEXT_GAS_STATION.getId()).getTime(), TimeUnit.SECONDS);
        } else {
            mGasStationTime = 0;
        }
        if (summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC.getId()) != null) {
            mCurrentTimeValue = (int) TimeUnit.MINUTES.convert(summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC.getId()).getTime(), TimeUnit.SECONDS);
        }
        if (summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC_AFTER_30.getId()) != null) {
            mAfter30TimeValue = (int) TimeUnit.MINUTES.convert(summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC_AFTER_30.getId()).getTime(), TimeUnit.SECONDS);
        }
        if (summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC_AFTER_60.getId()) != null) {
            mAfter60TimeValue = (int) TimeUnit.MINUTES.convert(summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC_AFTER_60.getId()).getTime(), TimeUnit.SECONDS);
        }
        if (summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC_AFTER_90.getId()) != null) {
            mAfter90TimeValue = (int) TimeUnit.MINUTES.convert(summaryArray.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC_AFTER_90.getId()).getTime(), TimeUnit.SECONDS);
        }
    }

    private void updateNextSAPAView(int toiletTime, int gasStaionTime) {
        // A positive gas station time shows the combined SAPA-and-gas row and hides the
        // toilet-only row, and 0 or less does the reverse. Both branches title the row with the
        // nearest SAPA name from the handler.
        if (gasStaionTime > 0) {
            mNextSapaAndGas.setVisibility(VISIBLE);
            mNextSapa.setVisibility(GONE);
            mNextSAPATextToiletAndGas.setText(getContext().getString(R.string.navi_parts_guide_rest_recommend_title,
                    mMapPartsViewer.getRouteSearchManager().getRestRecommendHandler().getNearSAPAName()));
            mNextToiletAndGas.setText(changeNextSAPATextSize(toiletTime, getContext().getString(R.string.common_unit_minute)));
            mNextGasStationText.setText(changeNextSAPATextSize(gasStaionTime, getContext().getString(R.string.common_unit_minute)));
        } else {
            mNextSAPATextToilet.setText(getContext().getString(R.string.navi_parts_guide_rest_recommend_title,
                    mMapPartsViewer.getRouteSearchManager().getRestRecommendHandler().getNearSAPAName()));
            mNextToilet.setText(changeNextSAPATextSize(toiletTime, getContext().getString(R.string.common_unit_minute)));
            mNextSapa.setVisibility(VISIBLE);
            mNextSapaAndGas.setVisibility(GONE);
        }
    }

    private void updateTrafficView() {
        // These are absolute differences in minutes; getTimeSymbol supplies the direction
        // separately. For example, a current value of 40 and a 30-minute value of 28 give a diff
        // of 12 with the symbol "-".
        int diffTimeAfter30 = Math.abs(mCurrentTimeValue - mAfter30TimeValue);
        int diffTimeAfter60 = Math.abs(mCurrentTimeValue - mAfter60TimeValue);
        int diffTimeAfter90 = Math.abs(mCurrentTimeValue - mAfter90TimeValue);

        // The first slot compares the current value with the 30-minute value. The trend text only
        // looks at the 60- and 90-minute levels.
        String currentText = getTrafficLevel(mCurrentTimeValue, mAfter30TimeValue);
        String trafficAfter60 = getTrafficLevel(mCurrentTimeValue, mAfter60TimeValue);
        String trafficAfter90 = getTrafficLevel(mCurrentTimeValue, mAfter90TimeValue);
        String trendText = getTrafficTrendText(trafficAfter60, trafficAfter90);

        // Sets the name returned by getastHighwayName as the title of the traffic section.
        mTrafficICName.setText(mMapPartsViewer.getRouteSearchManager().getRestRecommendHandler().getastHighwayName());
        mTrafficTrend.setText(trendText);
        mTrafficTrend.setTextColor(ContextCompat.getColor(getContext(), getTrendTextColor(trendText)));

        mTrafficLevel30min.setText(currentText);
        mTrafficBackGround30min.setBackgroundColor(getTrafficColor(mCurrentTimeValue, mAfter30TimeValue));

        mTrafficLevel60min.setText(trafficAfter60);
        mTrafficBackGround60min.setBackgroundColor(getTrafficColor(mCurrentTimeValue, mAfter60TimeValue));

        mTrafficLevel90min.setText(trafficAfter90);
        mTrafficBackGround90min.setBackgroundColor(getTrafficColor(mCurrentTimeValue, mAfter90TimeValue));

        // Change amounts are shown only when the trend is not the continue text. Otherwise they
        // are set INVISIBLE, which keeps their space in the layout.
        if (!TextUtils.equals(trendText, getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_continue))) {
            mTrafficTime30min.setVisibility(VISIBLE);
            mTrafficTime60min.setVisibility(VISIBLE);
            mTrafficTime90min.setVisibility(VISIBLE);
            String time30Symbol = getTimeSymbol(mCurrentTimeValue, mAfter30TimeValue);
            String time60Symbol = getTimeSymbol(mCurrentTimeValue, mAfter60TimeValue);
            String time90Symbol = getTimeSymbol(mCurrentTimeValue, mAfter90TimeValue);
            mTrafficTime30min.setText(changeTrafficTextSize(getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_time, time30Symbol, diffTimeAfter30), time30Symbol, diffTimeAfter30));
            mTrafficTime60min.setText(changeTrafficTextSize(getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_time, time60Symbol, diffTimeAfter60), time60Symbol, diffTimeAfter60));
            mTrafficTime90min.setText(changeTrafficTextSize(getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_time, time90Symbol, diffTimeAfter90), time90Symbol, diffTimeAfter90));
        } else {
            mTrafficTime30min.setVisibility(INVISIBLE);
            mTrafficTime60min.setVisibility(INVISIBLE);
            mTrafficTime90min.setVisibility(INVISIBLE);
        }
    }

    private String getTimeSymbol(int currentTime, int afterTime) {
        // Takes the sign of after minus current: negative gives "-", positive gives "+", and equal
        // gives "+-".
        int time = afterTime - currentTime;
        if (time < 0) {
            return "-";
        } else if (time > 0) {
            return "+";
        } else {
            return "+-";
        }
    }

    private String getTrafficLevel(int currentTime, int afterTime) {
        // Buckets after minus current, in minutes. A value of -5 or more, including any increase,
        // is jam; -25 to -6 is congestion; below -25 is smooth. For example, current 40 with after
        // 30 gives -10, which is congestion, while after 45 gives +5, which is jam.
        int time = afterTime - currentTime;
        if (-5 <= time) {
            return getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_jam);
        } else if (-25 <= time && time <= -6) {
            return getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_congestion);
        } else {
            return getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_smooth);
        }
    }

    private String getTrafficTrendText(String trafficAfter60, String trafficAfter90) {
        // Compares the level strings produced by getTrafficLevel. The result is continue when the
        // 90-minute level is jam and the 60-minute level is jam or congestion. Any other pair,
        // including smooth at 90 minutes, gives cancellation.
        String congestionText = getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_congestion);
        String jamText = getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_jam);
        if (TextUtils.equals(trafficAfter60, jamText) && TextUtils.equals(trafficAfter90, jamText)) {
            return getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_continue);
        } else if (TextUtils.equals(trafficAfter60, congestionText) && TextUtils.equals(trafficAfter90, jamText)) {
            return getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_continue);
        } else {
            return getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_cancellation);
        }
    }

    private int getTrendTextColor(String currentTrafficText) {
        // Cancellation is colored smooth, and every other trend text, including continue, gets the
        // jam color. It returns a resource id that the caller resolves.
        if (TextUtils.equals(currentTrafficText,
                getContext().getString(R.string.navi_parts_guide_rest_recommend_traffic_trend_cancellation))) {
            return R.color.navi_parts_guide_rest_recommend_color_smooth;
        } else {
            return R.color.navi_parts_guide_rest_recommend_color_jam;
        }
    }

    private int getTrafficColor(int currentTime, int afterTime) {
        // Uses the same thresholds as getTrafficLevel, so each slot's background color matches its
        // level text. It returns a resolved color int, not a resource id.
        int time = afterTime - currentTime;
        if (-5 <= time) {
            return ContextCompat.getColor(getContext(), R.color.navi_parts_guide_rest_recommend_color_jam);
        } else if (-25 <= time && time <= -6) {
            return ContextCompat.getColor(getContext(), R.color.navi_parts_guide_rest_recommend_color_congestion);
        } else {
            return ContextCompat.getColor(getContext(), R.color.navi_parts_guide_rest_recommend_color_smooth);
        }
    }

    private SpannableStringBuilder changeNextSAPATextSize(int time, String stringFormat) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only the number is enlarged 2.5 times, and the unit stays at normal size. For a time of
        // 12 the span covers indices 0 to 2.
        builder.append(String.valueOf(time));
        builder.append(stringFormat);
        float textSize = 2.5f;
        builder.setSpan(new RelativeSizeSpan(textSize), 0, String.valueOf(time).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private SpannableStringBuilder changeTrafficTextSize(String string, String symbol, int time) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(string);
        float textSize = 1.3f;
        // Enlarges 1.3 times the symbol plus digits, starting at CHANGE_TEXT_SIZE_START_INDEX. For
        // example, the symbol "+-" and 8 give a span from 3 to 6. The formatted string must reach
        // that end index, or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(new RelativeSizeSpan(textSize), CHANGE_TEXT_SIZE_START_INDEX, (symbol + String.valueOf(time)).length() + CHANGE_TEXT_SIZE_START_INDEX, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void dismiss() {
        setVisibility(GONE);
        mBackGroundView.setVisibility(GONE);
        // Clearing the viewer's flag makes updateGuideView return early from then on, so the next
        // update does not show a dismissed card again.
        mMapPartsViewer.setIsShowRestRecommend(false);
    }

    /**
     * Each call posts its own hide runnable, replacing any hide runnable still pending.
     */
    public void dismissDelayed() {
        // Passing null clears every callback and message on this handler, which holds nothing but
        // hide runnables.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DELAYED_TIME);
    }
}
