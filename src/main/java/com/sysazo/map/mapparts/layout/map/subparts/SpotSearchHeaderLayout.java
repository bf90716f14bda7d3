/*
 * Shows the map's destination search header and forwards taps on its text box and microphone
 * button to the contents manager, logging each tap to analytics. init must run before update,
 * since it stores the viewer and looks up both views that update and the listeners use. update
 * then shows the text search box only when spot search is on and route simulation is not enabled;
 * the microphone button's visibility is never changed here.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import analytics.AnalyticsHub;

import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;

import analytics.event.ReportEvent;

/**
 * ナビ画面で表示されているヘッダー.
 *
 */
public class SpotSearchHeaderLayout extends FrameLayout {

    private Context mContext;

    protected MapPartsViewer mMapPartsViewer;

    private View mGoalSearchButton;
    private View mGoalSearchMicButton;

    public SpotSearchHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        // 目的地検索.
        mGoalSearchButton = findViewById(R.id.map_goal_search);
        mGoalSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapPartsViewer.getContentsManager().notifyGoalSearchHeaderClicked();
                // A text box tap is reported twice: as a screen event through AnalyticsHub and as
                // a named event with no parameters through AnalyticsLogger.
                AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("【タップ】目的地検索ボックス_バー").build());
                AnalyticsLogger.logEventBundle("nt_tap_freeword_from_map", null);
            }
        });

        // 目的地検索(マイク).
        mGoalSearchMicButton = findViewById(R.id.map_goal_search_mic);
        mGoalSearchMicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapPartsViewer.getContentsManager().notifyGoalMicSearchHeaderClicked();
                // Unlike the text box, a microphone tap is reported only through AnalyticsHub.
                AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("【タップ】目的地検索ボックス_マイク").build());
            }
        });
    }

    /**
     * ヘッダ部分の更新を行う。
     */
    public void update() {

        // スポット検索.
        if (mMapPartsViewer.isShowMapSpotSearch() && !mMapPartsViewer.isRouteSimulationEnabled()) {
            mGoalSearchButton.setVisibility(VISIBLE);
        } else {
            mGoalSearchButton.setVisibility(GONE);
        }
    }
}
