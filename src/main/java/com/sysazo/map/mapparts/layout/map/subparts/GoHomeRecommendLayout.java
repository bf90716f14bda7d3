/*
 * Shows the go-home recommendation card on the map. It has a collapsed summary with the peak hour,
 * and a detail view with the same hour and a filled line chart of route times. Route data comes
 * from the route-search manager's go-home handler as a SparseArray keyed by hour. update decides
 * visibility from scroll state, route simulation, the viewer's show flag and the data, and only
 * then refreshes the text and chart. Taps switch between summary and detail, open the detail page,
 * or dismiss the card.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;

import analytics.AnalyticsHub;

import java.util.ArrayList;

import analytics.event.ActionLogEvent;

public class GoHomeRecommendLayout extends FrameLayout {

    /**
     * Last value passed to setScrollStatus; while true, update keeps the card hidden.
     */
    private boolean mIsScroll;

    private MapPartsViewer mMapPartsViewer;

    private View mSummaryView;
    private View mDetailView;

    private LineChart mLineChart;

    public GoHomeRecommendLayout(Context context) {
        this(context, null);
    }

    public GoHomeRecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoHomeRecommendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after inflation; update returns early until this has stored the viewer.
     */
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        // Summary and detail each hold a guide icon with the same id, so each is looked up inside
        // its own view: one gets the open icon, the other the close icon.
        mSummaryView = findViewById(R.id.map_subparts_go_home_summary);
        ((ImageView) mSummaryView.findViewById(R.id.map_subparts_go_home_summary_guide_icon)).setImageResource(R.drawable.ic_open_go_home_recommend);
        mSummaryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDetailView();
            }
        });

        mDetailView = findViewById(R.id.map_subparts_go_home_detail);
        ((ImageView) mDetailView.findViewById(R.id.map_subparts_go_home_summary_guide_icon)).setImageResource(R.drawable.ic_close_go_home_recommend);
        mDetailView.findViewById(R.id.map_subparts_go_home_detail_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                showSummaryView();
            }
        });
        mDetailView.findViewById(R.id.map_subparts_go_home_show_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMapPartsViewer.getContentsManager().showGoHomeRecommendDetailPage();
            }
        });
        mDetailView.findViewById(R.id.map_subparts_go_home_setting_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        initChart();

        // Starts hidden; update shows it once every condition holds.
        setVisibility(GONE);
    }

    /**
     * The chart is display-only: touch, drag, zoom, legend, description and both Y axes are off,
     * leaving the line and a bottom X axis with hour labels.
     */
    private void initChart() {
        mLineChart = (LineChart) mDetailView.findViewById(R.id.map_subparts_go_home_chart);
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setPinchZoom(false);
        // set an alternative background color
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.getDescription().setEnabled(false);
        // 凡例非表示
        mLineChart.getLegend().setEnabled(false);
        // Y軸非表示
        mLineChart.getAxisLeft().setEnabled(false);
        mLineChart.getAxisRight().setEnabled(false);
        // X軸
        final XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
        xAxis.setTextSize(13f);
        xAxis.setYOffset(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole X positions, which are entry indices, so the int
        // cast in the formatter lands on a real entry.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // With no data the raw float is shown; otherwise the X index maps back to its hour
                // key, e.g. keys 17, 18, 19 and value 1.0 give keyAt(1) = 18 in the hour string.
                if (getGoHomeRouteList() == null || getGoHomeRouteList().size() <= 0) {
                    return String.valueOf(value);
                } else {
                    return getContext().getString(R.string.go_home_recommend_chart_hour, String.valueOf(getGoHomeRouteList().keyAt((int) value)));
                }
            }
        });
    }

    /**
     * Scrolling hides the card at once; ending a scroll rechecks every condition through update
     * rather than just showing it.
     */
    public void setScrollStatus(boolean isScroll) {
        mIsScroll = isScroll;
        if (isScroll) {
            setVisibility(GONE);
        } else {
            update();
        }
    }

    /**
     * Each check hides the card and stops, in order: not initialised, scrolling, route simulation,
     * recommendation turned off, no route list. Only when all pass are the views refreshed and the
     * card made visible.
     */
    public void update() {
        if (mMapPartsViewer == null) {
            return;
        }
        if (mIsScroll) {
            setVisibility(GONE);
            return;
        }
        if (mMapPartsViewer.isRouteSimulationEnabled()) {
            setVisibility(GONE);
            return;
        }
        if (!mMapPartsViewer.isShowGoHomeRecommend()) {
            setVisibility(GONE);
            return;
        }
        if (getGoHomeRouteList() == null) {
            setVisibility(GONE);
            return;
        }
        updateViews();
        setVisibility(VISIBLE);
    }

    private void updateViews() {
        ((TextView) mSummaryView.findViewById(R.id.map_subparts_go_home_summary_hour)).setText(String.valueOf(getPeekHour()));
        ((TextView) mDetailView.findViewById(R.id.map_subparts_go_home_summary_hour)).setText(String.valueOf(getPeekHour()));
        updateChart();
    }


    /**
     * Returns the hour key with the largest route time, or -1 for an empty list. E.g. {17: 40, 18:
     * 55, 19: 50}: 17 is taken first, 18 replaces it since 55 > 40, and 19 is skipped. A negative
     * time also replaces the current pick.
     */
    private int getPeekHour() {
        final SparseArray<NTRouteSummary> list = getGoHomeRouteList();
        int size = list.size();

        int maxTime = -1;
        int maxTimeHour = -1;

        for (int i = 0; i < size; i++) {
            final int hour = list.keyAt(i);
            final NTRouteSummary summary = list.valueAt(i);
            final int time = summary.getTime();
            if (time < 0 || maxTime < time) {
                maxTime = time;
                maxTimeHour = hour;
            }
        }

        return maxTimeHour;
    }

    private void showSummaryView() {
        mSummaryView.setVisibility(VISIBLE);
        mDetailView.setVisibility(GONE);
    }

    private void showDetailView() {
        // The enter animation plays on the detail view as it appears; the summary is hidden so
        // only one of the two shows.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.go_home_detail_enter_from_bottom);
        mDetailView.startAnimation(animation);
        mSummaryView.setVisibility(GONE);
        mDetailView.setVisibility(VISIBLE);

        AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("帰宅時間レコメンド")
                .setLabel("グラフ表示")
                .setValue(0L)
                .build());
    }

    /**
     * X is the entry's position in the SparseArray, not the hour, since the axis formatter turns
     * positions back into hour keys; Y is the route time. The chart data is rebuilt in full on
     * each update.
     */
    private void updateChart() {
        ArrayList<Entry> values = new ArrayList<>();

        SparseArray<NTRouteSummary> routeList = getGoHomeRouteList();

        int size = routeList.size();
        for (int i = 0; i < size; i++) {
            final NTRouteSummary summary = routeList.valueAt(i);

            values.add(new Entry(i, summary.getTime()));
        }

        LineDataSet dataSet;

        dataSet = new LineDataSet(values, "");
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.go_home_recommend_chart_line_color));
        dataSet.setLineWidth(3f);
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.go_home_recommend_chart_line_color));
        dataSet.setCircleRadius(4f);
        // No point markers; the line gets an opaque fill beneath it, and highlighting is off to
        // match the disabled touch.
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.go_home_recommend_chart_fill_color));
        dataSet.setFillAlpha(255);
        dataSet.setHighlightEnabled(false);

        LineData data = new LineData(dataSet);

        mLineChart.setData(data);
        mLineChart.invalidate();
    }

    /**
     * Clears the viewer's show flag as well as hiding, so later update calls keep the card hidden.
     */
    private void dismiss() {
        setVisibility(GONE);
        mMapPartsViewer.setIsShowGoHomeRecommend(false);
    }

    public void fin() {

    }

    /**
     * Read fresh on each call, so chart, formatter and peak hour all see the handler's current
     * list; it may be null, which update treats as nothing to show.
     */
    private SparseArray<NTRouteSummary> getGoHomeRouteList() {
        return mMapPartsViewer.getRouteSearchManager().getGoHomeRecommendHandler().getGoHomeRouteSummaryList();
    }
}
