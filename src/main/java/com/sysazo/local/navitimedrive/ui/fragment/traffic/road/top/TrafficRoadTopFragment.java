/*
 * Top screen for road traffic, with three tabbed pages: local areas, highway areas and history. On
 * each view creation, new pages are built and given the previous instances through restore. Then a
 * highway area request and a local area request start, and each is skipped when its page already
 * holds area information. The request callbacks move the page to LOADING, ERROR or CONTENTS_ERROR,
 * or hand it the result. One shared listener routes page actions by which page sent them and by
 * the action code. Pending requests are cancelled in onDestroyView.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.contents.data.gson.traffic.TrafficArea;
import com.sysazo.contents.data.gson.traffic.TrafficAreaInfo;
import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.builder.TrafficAreaTreeUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.page.HighwayTopPage;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.page.HistoryPage;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.top.page.LocalTopPage;
import com.sysazo.local.navitimedrive.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import java.util.ArrayList;
import java.util.List;

public class TrafficRoadTopFragment extends BaseFragment {

    /** ローカル情報 */
    private GsonRequest<TrafficAreaInfo> mLocalAreaRequest;

    /** 高速情報 */
    private GsonRequest<TrafficAreaInfo> mHighwayAreaRequest;

    public static final String TAG = TrafficRoadTopFragment.class.getSimpleName();

    /**
     * The page fields outlive the view; onViewCreated passes the old instance to the new page's
     * restore, and on the first creation that instance is null.
     */
    private HistoryPage mHistoryPage;
    /**
     * Created when the fragment is constructed, so every page built by any view of this fragment
     * shares it. It compares pages by identity against the current fields, so pages from an
     * earlier view match none of them.
     */
    private RoadPageListener mRoadPageListener = createRoadPageListener();
    private HighwayTopPage mHighwayTopPage;
    private LocalTopPage mLocalTopPage;

    /**
     * Cancels any pending area request. The onCancel callbacks do nothing, so cancelling leaves
     * each page's state as it was.
     */
    private void searchCancel() {
        if (mHighwayAreaRequest != null) {
            mHighwayAreaRequest.cancel();
        }
        if (mLocalAreaRequest != null) {
            mLocalAreaRequest.cancel();
        }
    }

    /**
     * 高速エリア取得を実行
     */
    private void searchHighwayArea() {
        // Returns early when the page already has area information, so retries and re-created
        // views do not fetch it again.
        if (mHighwayTopPage.hasAreaInfo()) {
            return;
        }
        // Cancels any earlier highway request before replacing it, so this fragment has at most
        // one highway request pending.
        if (mHighwayAreaRequest != null) {
            mHighwayAreaRequest.cancel();
        }
        // Highway areas are requested at the AREA level, while local areas use the PREFECTURAL
        // level.
        String url = new TrafficAreaTreeUrlBuilder(getActivity())
                .setRoadType(RoadType.HIGHWAY)
                .setLevel(TrafficAreaTreeUrlBuilder.Level.AREA)
                .build();
        mHighwayAreaRequest = GsonRequest.get(getActivity().getApplicationContext(), url, TrafficAreaInfo.class);
        mHighwayAreaRequest.setListener(new GsonRequest.GsonListener<TrafficAreaInfo>() {
            @Override
            public void onStartRequest() {
                // Fires when the request starts and puts the page in its loading state until one
                // of the other callbacks replaces it.
                mHighwayTopPage.changeState(RoadPageState.LOADING);
            }

            @Override
            public void onComplete(TrafficAreaInfo trafficAreaInfo) {
                mHighwayTopPage.setAreaInfo(trafficAreaInfo);
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                // HTTP failures and failures reported in the content map to two separate page
                // states, ERROR and CONTENTS_ERROR, which the page can show differently.
                mHighwayTopPage.changeState(RoadPageState.ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                mHighwayTopPage.changeState(RoadPageState.CONTENTS_ERROR);
            }

            @Override
            public void onCancel() {
            }
        });

        mHighwayAreaRequest.enqueue(getActivity().getApplicationContext());
    }

    /**
     * ローカルエリア取得を実行
     */
    private void searchLocalArea() {
        // Same early return as for highways: a page that already holds area information is not
        // fetched again.
        if (mLocalTopPage.hasAreaInfo()) {
            return;
        }
        // Cancels any earlier local request so this fragment has at most one local request
        // pending.
        if (mLocalAreaRequest != null) {
            mLocalAreaRequest.cancel();
        }
        String url = new TrafficAreaTreeUrlBuilder(getActivity())
                .setRoadType(RoadType.LOCAL)
                .setLevel(TrafficAreaTreeUrlBuilder.Level.PREFECTURAL)
                .build();
        mLocalAreaRequest = GsonRequest.get(getActivity().getApplicationContext(), url, TrafficAreaInfo.class);
        mLocalAreaRequest.setListener(new GsonRequest.GsonListener<TrafficAreaInfo>() {
            @Override
            public void onStartRequest() {
                mLocalTopPage.changeState(RoadPageState.LOADING);
            }

            @Override
            public void onComplete(TrafficAreaInfo trafficAreaInfo) {
                mLocalTopPage.setAreaInfo(trafficAreaInfo);
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                mLocalTopPage.changeState(RoadPageState.ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                mLocalTopPage.changeState(RoadPageState.CONTENTS_ERROR);
            }

            @Override
            public void onCancel() {
            }
        });

        mLocalAreaRequest.enqueue(getActivity().getApplicationContext());
    }

    public static TrafficRoadTopFragment newInstance() {
        return new TrafficRoadTopFragment();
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
        return inflater.inflate(R.layout.trafficroad_top_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchCancel();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the map button back to its default position, which the road map screen moves while
        // it is open.
        getMapActivity().getActionHandler().setMapButtonDefault();

        ToolbarHelper toolbar = setToolbar(view);
        toolbar.setTitle(R.string.trafficroad_top_title);
        toolbar.addDrawerNavigation();

        // Pageの生成、前回値の復元
        LocalTopPage localTopPage = new LocalTopPage(getActivity(), mRoadPageListener);
        localTopPage.restore(mLocalTopPage);
        mLocalTopPage = localTopPage;

        HighwayTopPage highwayTopPage = new HighwayTopPage(getActivity(), mRoadPageListener);
        highwayTopPage.restore(mHighwayTopPage);
        mHighwayTopPage = highwayTopPage;

        mHistoryPage = new HistoryPage(getActivity(), mRoadPageListener);

        // The list order fixes the tab order: local is tab 0, highway is tab 1 and history is tab
        // 2.
        List<Page> pages = new ArrayList<>(3);
        pages.add(mLocalTopPage);
        pages.add(mHighwayTopPage);
        pages.add(mHistoryPage);

        PageAdapter adapter = new PageAdapter(getActivity(), pages);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Sets the offscreen page limit to the page count, 3, so the pager keeps every page alive
        // instead of recreating them as the user swipes.
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(adapter);

        SmoothIndicatorTabHost tabHost = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setViewPager(pager);
        int size = pages.size();
        // Each tab's tag is its index as text, and its label is the page's title.
        for (int i = 0; i < size; i++) {
            Page page = pages.get(i);
            tabHost.addTab(String.valueOf(i), page.getTitle());
        }

        // Both requests start right away and run independently; each updates only its own page.
        searchHighwayArea();
        searchLocalArea();
    }

    @NonNull
    private RoadPageListener createRoadPageListener() {
        return new RoadPageListener() {
            @Override
            public void onPageAction(@NonNull Page page, int type, @Nullable Object data) {
                // Action codes depend on the page. On the area pages, 1 means retry and 2 means an
                // area was chosen, with a TrafficArea as data. On the history page, 1 means an
                // entry was chosen, with RoadData as data. Data of any other type is ignored.
                if (page == mHighwayTopPage) {
                    if (type == 1) {
                        // リトライ
                        searchHighwayArea();
                    } else if (type == 2) {
                        if (data instanceof TrafficArea) {
                            TrafficArea trafficArea = (TrafficArea) data;
                            // Opens the road count view for the chosen highway area, using its
                            // code and name.
                            getMapActivity().getTrafficActionHandler().showTrafficRoadCount(RoadType.HIGHWAY, trafficArea.getCode(), trafficArea.getName());
                        }
                    }
                } else if (page == mLocalTopPage) {
                    if (type == 1) {
                        // リトライ
                        searchLocalArea();
                    } else if (type == 2) {
                        if (data instanceof TrafficArea) {
                            TrafficArea trafficArea = (TrafficArea) data;
                            getMapActivity().getTrafficActionHandler().showTrafficRoadCount(RoadType.LOCAL, trafficArea.getCode(), trafficArea.getName());
                        }
                    }
                } else if (page == mHistoryPage) {
                    if (type == 1) {
                        if (data instanceof RoadData) {
                            RoadData roadData = (RoadData) data;
                            // Opens road information directly from the history entry's road type,
                            // area code, area name and road name.
                            getMapActivity().getTrafficActionHandler().showTrafficRoadInfo(roadData.getType(), roadData.getAreaCode(), roadData.getAreaName(), roadData.getName());
                        }
                    }
                }
            }
        };
    }
}
