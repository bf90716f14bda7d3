/*
 * Shows highway traffic for one road on three swipeable pages, one each for the up, down and other
 * directions. onViewCreated builds new pages and passes each one the page kept from the previous
 * view. It then attaches the pages to a ViewPager and tab host and starts a search through the
 * manager set up by the base class. Each search callback is sent to all three pages. Page actions
 * come back through one shared listener, which either forces a new search or opens the road map.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager.RoadInfoCache;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager.RoadInfoListener;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.page.RoadInfoPage;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimedrive.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.Calendar;

public class TrafficRoadHighwayInfoFragment extends TrafficRoadInfoFragment {

    public static final String TAG = "TrafficRoadHighwayInfoFragment";
    private ViewPager mViewPager;
    private RoadInfoPage mUpPage;
    private RoadInfoPage mDownPage;
    private RoadInfoPage mOtherPage;
    /**
     * Created once with the fragment instance rather than per view, so every page built in any
     * onViewCreated reports to the same listener.
     */
    private RoadPageListener mRoadPageListener = createRoadPageListener();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each page gets the page kept from the previous view (null on first creation) before the
        // field is overwritten. The pages exist before searchInfo runs, because the search
        // listener reads these fields.
        RoadInfoPage upPage = new RoadInfoPage(getActivity(), RoadInfoPage.RoadDirection.UP, mRoadPageListener);
        upPage.restore(mUpPage);
        mUpPage = upPage;
        RoadInfoPage downPage = new RoadInfoPage(getActivity(), RoadInfoPage.RoadDirection.DOWN, mRoadPageListener);
        downPage.restore(mDownPage);
        mDownPage = downPage;
        RoadInfoPage otherPage = new RoadInfoPage(getActivity(), RoadInfoPage.RoadDirection.OTHER, mRoadPageListener);
        otherPage.restore(mOtherPage);
        mOtherPage = otherPage;
        ArrayList<Page> pages = new ArrayList<>(3);
        pages.add(mUpPage);
        pages.add(mDownPage);
        pages.add(mOtherPage);
        PageAdapter pagerAdapter = new PageAdapter(getActivity(), pages);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit equal to the page count (3) keeps all pages alive while swiping, so none is
        // destroyed and rebuilt.
        mViewPager.setOffscreenPageLimit(pages.size());
        mViewPager.setAdapter(pagerAdapter);
        SmoothIndicatorTabHost tabHost = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setViewPager(mViewPager);
        final int pageSize = pages.size();
        for (int i = 0; i < pageSize; i++) {
            Page page = pages.get(i);
            // Tab tags are the page positions as strings, "0" to "2", matching the ViewPager
            // indices.
            tabHost.addTab(String.valueOf(i), page.getTitle());
        }
        // Pages are built and in the adapter before the search starts, so start and result
        // callbacks have targets.
        mInfoManager.searchInfo();
    }

    @Override
    RoadInfoListener getSearchListener() {
        return new RoadInfoListener() {
            @Override
            public void onSearchStart() {
                // The loading state goes to every page, whichever one is visible.
                mUpPage.changeState(RoadPageState.LOADING);
                mDownPage.changeState(RoadPageState.LOADING);
                mOtherPage.changeState(RoadPageState.LOADING);
            }

            @Override
            public void onSearchComplete(RoadInfoCache roadInfo) {
                setVicsTime(Calendar.getInstance());
                // Every page receives the same full item list; hasInfo is checked only after all
                // three have it.
                mUpPage.setInfo(roadInfo.getItems());
                mDownPage.setInfo(roadInfo.getItems());
                mOtherPage.setInfo(roadInfo.getItems());
                // Selects the first page with info, in up, down, other order. For example, with no
                // up items but some down items, position 1 is shown; if no page has info, the
                // current page stays.
                if (mUpPage.hasInfo()) {
                    mViewPager.setCurrentItem(0);
                } else if (mDownPage.hasInfo()) {
                    mViewPager.setCurrentItem(1);
                } else if (mOtherPage.hasInfo()) {
                    mViewPager.setCurrentItem(2);
                }
            }

            @Override
            public void onSearchContentsFail(ContentsErrorValue error) {
                // For each page the error is stored first and the state changed after.
                mUpPage.setContentsError(error);
                mUpPage.changeState(RoadPageState.CONTENTS_ERROR);
                mDownPage.setContentsError(error);
                mDownPage.changeState(RoadPageState.CONTENTS_ERROR);
                mOtherPage.setContentsError(error);
                mOtherPage.changeState(RoadPageState.CONTENTS_ERROR);
            }

            @Override
            public void onSearchHttpFail(HttpErrorStatus error) {
                // No HTTP detail reaches the pages; they only switch to the generic ERROR state.
                mUpPage.changeState(RoadPageState.ERROR);
                mDownPage.changeState(RoadPageState.ERROR);
                mOtherPage.changeState(RoadPageState.ERROR);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficroad_highway_info_fragment, container, false);
    }

    private RoadPageListener createRoadPageListener() {
        return new RoadPageListener() {
            @Override
            public void onPageAction(Page page, int action, Object param) {
                // Action 1 forces a new search and action 2 opens the map. Any other code is
                // ignored.
                switch (action) {
                    case 1:
                        mInfoManager.forceSearchInfo();
                        break;
                    case 2:
                        // Action 2 is acted on only when a RoadInfoPage sends a TrafficRoad as its
                        // parameter.
                        if ((page instanceof RoadInfoPage) && param instanceof TrafficRoad) {
                            RoadInfoPage roadInfoPage = RoadInfoPage.class.cast(page);
                            ArrayList<TrafficRoad> targetInfo = roadInfoPage.getInfo();
                            TrafficRoad target = (TrafficRoad) param;
                            // indexOf compares with equals over the page's own list and returns -1
                            // if the road is not there; that value is passed on unchanged.
                            int startIndex = targetInfo.indexOf(target);
                            showRoadMap(targetInfo, startIndex);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
