/*
 * Shows a list of traffic road items as a swipeable pager over the shared map, drops a pin at each
 * item's start coordinate and centres the map on whichever page is selected. newInstance stores
 * the items, the selected index and the search time in the arguments, and onPrepareFirstResume
 * reads them back. Before onPrepareFirstResume overrides the map's zoom and display mode, it
 * records the zoom and whether traffic information was showing. onDestroyView then calls
 * restoreMapConfig, which removes the pins listed in mMapMarkerList, puts the zoom back unless the
 * map button cleared it, and restarts or stops traffic updates.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.contents.data.gson.traffic.TrafficRoad.Coordinate;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.OnFabEventListener;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.map.page.RoadItemPage;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.map.helper.MapDisplayMode;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrafficRoadMapFragment extends BaseFragment implements OnFabEventListener {

    public static final String TAG = TrafficRoadMapFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_ROAD_NAME = "BUNDLE_KEY_ROAD_NAME";
    private static final String BUNDLE_KEY_VALUE = "BUNDLE_KEY_VALUE";
    private static final String BUNDLE_KEY_SELECT_INDEX = "BUNDLE_KEY_SELECT_INDEX";
    private static final String BUNDLE_KEY_SEARCH_TIME = "BUNDLE_KEY_SEARCH_TIME";

    /** 表示したマーカーを保持 */
    private ArrayList<MapSpotPinData> mMapMarkerList = new ArrayList<>();
    /**
     * Looked up from the activity in onPrepareFirstResume and null before that, which is why
     * restoreMapConfig checks for null.
     */
    private MapFragmentHelper mMapFragmentHelper;
    private MapFragmentMarkerHelper mMarkerHelper;

    /**
     * The map zoom to put back when the view is destroyed. The value -1 means no zoom is restored;
     * it holds -1 until the first resume and again after onMapButtonPressed.
     */
    private float mRestoreMapZoom = -1;
    /**
     * Whether the map was showing traffic information before this screen took over;
     * restoreMapConfig restarts traffic updates only when this is true and the user is a member.
     */
    private boolean mIsRestoreTraffic = false;
    /**
     * Set only when the arguments hold a non-empty list, so it stays null when the list is null or
     * empty.
     */
    private ArrayList<TrafficRoad> mItems;

    /**
     * Adds a pin at the item's start coordinate, with the item attached as the pin's data. Items
     * with no start point or no coordinate get no pin, so there can be fewer pins than pages.
     */
    private void addMapMarker(TrafficRoad data) {
        if (data.getFrom() == null || data.getFrom().getCoord() == null) {
            return;
        }
        Coordinate coord = data.getFrom().getCoord();
        MapSpotPinData pinMarker = new MapSpotPinData(
                new NTGeoLocation(coord.getLat(), coord.getLon()),
                R.drawable.map_spot_pin, data);
        mMarkerHelper.addSpotPinMarker(pinMarker, false);
        // Keeps the pin so restoreMapConfig can later remove exactly the pins this screen added.
        mMapMarkerList.add(pinMarker);
    }

    /**
     * Centres the map on the item's start coordinate and writes the position into the arguments,
     * so a re-created view opens on the same page. An item with no start point or no coordinate
     * leaves both the map and the stored index unchanged.
     */
    private void moveMapPosition(int position, boolean animation) {
        TrafficRoad item = mItems.get(position);
        if (item != null && item.getFrom() != null) {
            Coordinate coord = item.getFrom().getCoord();
            if (coord == null) {
                return;
            }
            mMapFragmentHelper.setMapCenterLocation(new NTGeoLocation(coord.getLat(), coord.getLon()), animation);
            getArguments().putInt(BUNDLE_KEY_SELECT_INDEX, position);
        }
    }

    /**
     * The item list and the search time are stored with putSerializable, and onPrepareFirstResume
     * casts them back to ArrayList and Calendar.
     */
    public static TrafficRoadMapFragment newInstance(String title, ArrayList<TrafficRoad> items, int selectIndex, Calendar searchTime) {
        TrafficRoadMapFragment fragment = new TrafficRoadMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROAD_NAME, title);
        bundle.putSerializable(BUNDLE_KEY_VALUE, items);
        bundle.putInt(BUNDLE_KEY_SELECT_INDEX, selectIndex);
        bundle.putSerializable(BUNDLE_KEY_SEARCH_TIME, searchTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * マップの設定を復元
     */
    private void restoreMapConfig() {
        // Only the pins recorded in mMapMarkerList are removed; pins this fragment did not add
        // stay on the map.
        if (mMarkerHelper != null && !mMapMarkerList.isEmpty()) {
            for (MapSpotPinData pinMarker : mMapMarkerList) {
                mMarkerHelper.removeSpotPinMarker(pinMarker);
            }
            mMapMarkerList.clear();
        }
        // Skipped when the zoom is still -1, either because the first resume never ran or because
        // the map button was pressed.
        if (mMapFragmentHelper != null && mRestoreMapZoom != -1) {
            mMapFragmentHelper.setMapZoom(mRestoreMapZoom, false);
        }
        if (mMapFragmentHelper != null) {
            // Uses the traffic state saved on first resume: for example, if traffic was showing
            // and the user is still a member, updates restart; otherwise traffic information is
            // stopped.
            if (mIsRestoreTraffic && MemberStateManager.isMember(getActivity())) {
                mMapFragmentHelper.startTrafficUpdates();
            } else {
                mMapFragmentHelper.stopTrafficInformation();
            }
        }
    }

    /**
     * Closes the tutorial this screen opened, then hands the map back in its earlier state.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();
        restoreMapConfig();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_map_fragment, container, false);
    }

    /**
     * The zoom and the traffic flag must be read before setMapZoom(10.0F) runs. If the map was at
     * zoom 14, mRestoreMapZoom becomes 14; reading it afterwards would save 10.
     */
    @Override
    public void onPrepareFirstResume() {
        View view = getView();
        getMapActivity().getActionHandler()
                .setMapButtonPosition(true, getResources().getDimension(R.dimen.trafficroad_map_fab_translation));
        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        mMapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_NONE);
        mRestoreMapZoom = mMapFragmentHelper.getMapZoom();
        mIsRestoreTraffic = mMapFragmentHelper.isShowTrafficInformation();
        mMapFragmentHelper.setMapZoom(10.0F, false);
        mMarkerHelper = MapFragmentMarkerHelper.find(getActivity());
        Bundle arguments = getArguments();
        arguments.getString(BUNDLE_KEY_ROAD_NAME);
        ArrayList<TrafficRoad> items = (ArrayList<TrafficRoad>) arguments.getSerializable(BUNDLE_KEY_VALUE);
        int selectIndex = arguments.getInt(BUNDLE_KEY_SELECT_INDEX);
        Calendar calendar = (Calendar) arguments.getSerializable(BUNDLE_KEY_SEARCH_TIME);
        setToolbar(view);
        // With no items, only the toolbar is set up: there are no pages, no pins, no search time,
        // no map move and no tutorial.
        if (items == null || items.isEmpty()) {
            return;
        }

        mItems = items;
        int size = mItems.size();

        // One page and at most one pin per item. The loop index becomes the page's id, so page i
        // shows mItems.get(i).
        List<Page> pages = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            TrafficRoad trafficRoad = mItems.get(i);
            pages.add(new RoadItemPage(getActivity(), trafficRoad, i));
            addMapMarker(trafficRoad);
        }

        PageAdapter adapter = new PageAdapter(getActivity(), pages);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(createOnPageChangeListener());
        pager.setCurrentItem(selectIndex);

        TextView timerTextView = (TextView) view.findViewById(R.id.trafficroad_vicstime_textview);
        timerTextView.setText(TrafficRoadResourceUtils.getSearchTimeString(getActivity(), calendar));
        // Traffic information is shown for the search time passed in newInstance, not for the
        // current time.
        mMapFragmentHelper.showTrafficInformation(calendar.getTime());
        moveMapPosition(selectIndex, false);

        ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.TrafficRoadMap);
    }

    @NonNull
    private ViewPager.OnPageChangeListener createOnPageChangeListener() {
        // Only page selection matters here; each newly selected page animates the map to its item.
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                moveMapPosition(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Clears the saved zoom, so leaving this screen after the map button was pressed keeps the
     * map's current zoom instead of restoring the earlier one.
     */
    @Override
    public boolean onMapButtonPressed() {
        mRestoreMapZoom = -1;
        return false;
    }
}
