/*
 * Base for the road traffic info screens. The factory picks a highway or local subclass by road
 * type and stores the search parameters in the arguments. onViewCreated reads them back, builds
 * the search manager with the subclass's listener, sets up the toolbar refresh menu and time
 * display, then records the road in history. Subclasses supply getSearchListener and call
 * mInfoManager, setVicsTime and showRoadMap from their callbacks. onDestroyView cancels any
 * running search.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info;

import android.content.AsyncTaskLoader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.db.local.accessor.TrafficRoadHistoryDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager.RoadInfoListener;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager.RoadInfoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class TrafficRoadInfoFragment extends BaseFragment {

    static final String BUNDLE_KEY_ROAD_TYPE = "BUNDLE_KEY_ROAD_TYPE";
    static final String BUNDLE_KEY_AREA_CODE = "BUNDLE_KEY_AREA_CODE";
    static final String BUNDLE_KEY_AREA_NAME = "BUNDLE_KEY_AREA_NAME";
    static final String BUNDLE_KEY_ROAD_NAME = "BUNDLE_KEY_ROAD_NAME";

    TextView mVicsTimeView;
    /**
     * Null until a search completes. It lives on the fragment, so onViewCreated shows the held
     * value again after the view is recreated.
     */
    Calendar mVicsTime;
    RoadType mRoadType;
    String mAreaCode;
    String mAreaName;
    String mRoadName;
    /**
     * Set only when the history loader delivers. It marks this instance as already recorded.
     */
    private RoadData mHistory;
    RoadInfoManager mInfoManager;
    ToolbarHelper mToolbarHelper;

    public static TrafficRoadInfoFragment newInstance(RoadType roadType,
                                                      String areaCode, String areaName, String roadName) {
        TrafficRoadInfoFragment fragment;
        // Only RoadType.HIGHWAY selects the highway screen; every other value, null included,
        // gives the local one.
        if (roadType == RoadType.HIGHWAY) {
            fragment = new TrafficRoadHighwayInfoFragment();
        } else {
            fragment = new TrafficRoadLocalInfoFragment();
        }
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_ROAD_TYPE, roadType);
        args.putString(BUNDLE_KEY_AREA_CODE, areaCode);
        args.putString(BUNDLE_KEY_AREA_NAME, areaName);
        args.putString(BUNDLE_KEY_ROAD_NAME, roadName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonDefault();
        Bundle args = getArguments();
        mRoadType = (RoadType) args.getSerializable(BUNDLE_KEY_ROAD_TYPE);
        mAreaCode = args.getString(BUNDLE_KEY_AREA_CODE);
        mAreaName = args.getString(BUNDLE_KEY_AREA_NAME);
        mRoadName = args.getString(BUNDLE_KEY_ROAD_NAME);
        // The previous manager (null on first creation) is passed to the new one when the view is
        // recreated.
        mInfoManager = new RoadInfoManager(getActivity(), mInfoManager);
        mInfoManager.setSearchParam(mRoadType, mAreaCode, mRoadName);
        // Called before the subclass has built its views; the returned listeners touch those views
        // only when a callback fires.
        mInfoManager.setSearchListener(getSearchListener());

        // ツールバー
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(mRoadName);
        Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_trafficroad_info);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The update item forces a new search. Every item click is reported as
                    // handled.
                    case R.id.trafficroad_menu_info_update:
                        mInfoManager.forceSearchInfo();
                        break;
                }
                return true;
            }
        });
        mToolbarHelper = toolbarHelper;

        // 取得時刻
        Drawable timeDrawable = AppThemeUtils.getTrafficAcquisitionTimeDrawable(getContext());
        // The theme may supply no drawable, in which case the layout's own background stays.
        if (timeDrawable != null) {
            View timeviews = view.findViewById(R.id.trafficroad_vicstime_views);
            timeviews.setBackground(timeDrawable);
        }
        mVicsTimeView = (TextView) view.findViewById(R.id.trafficroad_vicstime_textview);
        // Shows the held time again, or whatever the formatter returns for null before any search.
        setVicsTime(mVicsTime);

        // 検索履歴として登録
        saveHistory();
    }

    /**
     * Needs mVicsTimeView, so it works only after onViewCreated has run. Callers pass the current
     * time when a search completes.
     */
    void setVicsTime(Calendar vicsTime) {
        mVicsTime = vicsTime;
        CharSequence vicsString = TrafficRoadResourceUtils.getSearchTimeString(getActivity(), mVicsTime);
        mVicsTimeView.setText(vicsString);
    }

    abstract RoadInfoListener getSearchListener();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mInfoManager != null) {
            mInfoManager.searchCancel();
        }
    }

    private void saveHistory() {
        // A later view recreation on the same instance skips saving once the loader has delivered.
        if (mHistory != null) {
            // すでに履歴登録済と判断する
            return;
        }

        final RoadData roadData = new RoadData();
        roadData.setName(mRoadName);
        roadData.setType(mRoadType);
        roadData.setAreaCode(mAreaCode);
        roadData.setAreaName(mAreaName);
        roadData.setDate(new Date());

        // Looks up an existing entry by name and area code. A favourite entry is returned as it
        // is; otherwise the new record with today's date is saved.
        AsyncTaskLoader<RoadData> loader = new AsyncTaskLoader<RoadData>(getActivity()) {
            @Override
            public void deliverResult(RoadData data) {
                super.deliverResult(data);
                mHistory = data;
            }

            @Override
            public RoadData loadInBackground() {
                RoadData roadInHistory = TrafficRoadHistoryDBAccessor.findRoad(getContext(),
                        roadData.getName(), roadData.getAreaCode());
                if (roadInHistory != null && roadInHistory.isFavorite()) {
                    // お気に入り登録時は日付を更新しない
                    return roadInHistory;
                }
                TrafficRoadHistoryDBAccessor.save(getContext(), roadData);
                return roadData;
            }
        };

        // forceLoad starts the background load directly, without a LoaderManager.
        loader.forceLoad();
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * Passes the road name and the held acquisition time along with the list and start index.
     */
    void showRoadMap(ArrayList<TrafficRoad> trafficRoads, int startIndex) {
        getMapActivity().getTrafficActionHandler().showTrafficRoadMap(mRoadName, trafficRoads, startIndex, mVicsTime);
    }
}
