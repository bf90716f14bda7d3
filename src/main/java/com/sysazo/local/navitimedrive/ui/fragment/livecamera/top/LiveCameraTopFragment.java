/*
 * Hosts the live camera top screen: a tabbed pager with a highway area page, a local area page and
 * a history page. It also acts as the listener that those pages call back with an action id.
 * onViewCreated rebuilds the page objects for each new view, carrying over state from the previous
 * area pages through restore. It then wires the pager and tab host and selects a starting page
 * from the tag that newInstance stored in the arguments. onPageAction sends area and spot choices
 * to the map activity's traffic handler. It also flips a camera's favorite flag in the history
 * database and reloads the history page when that succeeds.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsHub;

import com.sysazo.contents.data.internal.livecamera.LiveCameraData;
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.top.LiveCameraAreaPage.LiveCameraAreaItem;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.top.LiveCameraAreaPage.LiveCameraAreaPageType;
import com.sysazo.local.navitimedrive.ui.widget.SmoothIndicatorTabHost;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;

import java.util.ArrayList;
import java.util.List;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class LiveCameraTopFragment extends BaseFragment implements LiveCameraAreaPageListener, ActionBarItemListener, ActionModeListener {

    /**
     * Action ids that the pages pass to onPageAction; the switch there handles only these three
     * values and ignores any other id.
     */
    protected static final int ACTION_SELECT_AREA = 100;
    protected static final int ACTION_SELECT_SPOT = 200;
    protected static final int ACTION_SELECT_FAVORITE = 300;

    public static String TAG = "LiveCameraTopFragment";

    protected static final String BUNDLE_TARGET_PAGE_TAG = "BUNDLE_TARGET_PAGE_TAG";

    private LiveCameraAreaPage mHighwayPage;
    private LiveCameraAreaPage mLocalPage;
    private LiveCameraHistoryPage mHistoryPage;

    /**
     * The arguments bundle is set even when type is null, because onViewCreated reads it through
     * getArguments() with no null check; a null type just leaves the tag out.
     */
    public static LiveCameraTopFragment newInstance(LiveCameraAreaPageType type) {
        LiveCameraTopFragment fragment = new LiveCameraTopFragment();
        Bundle bundle = new Bundle();
        if (type != null) {
            bundle.putString(BUNDLE_TARGET_PAGE_TAG, type.getAreaPageTag());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "026_ライブカメラ";
    }

    @Override
    public String getKddiGAScreenName() {
        return "026_ライブカメラ";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.livecamera_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMapActivity().getActionHandler().setMapButtonDefault();

        final ToolbarHelper toolbar = setToolbar(view);
        toolbar.setTitle(R.string.livecamera_top_title);
        toolbar.addDrawerNavigation();

        // Create page.
        LiveCameraAreaPage newHighwayPage = new LiveCameraAreaPage(getActivity(), LiveCameraAreaPageType.HIGHWAY, this);
        // On the first view creation mHighwayPage is still null. On later recreations it holds the
        // page from the previous view, so restore can carry its state into the new page.
        newHighwayPage.restore(mHighwayPage);
        mHighwayPage = newHighwayPage;

        LiveCameraAreaPage newLocalPage = new LiveCameraAreaPage(getActivity(), LiveCameraAreaPageType.LOCAL, this);
        newLocalPage.restore(mLocalPage);
        mLocalPage = newLocalPage;

        // Unlike the area pages, the history page is built without restore, so it starts fresh
        // each time the view is created.
        mHistoryPage = new LiveCameraHistoryPage(getActivity(), this);

        // Setup list.
        List<Page> pageList = new ArrayList<>(3);
        pageList.add(mHighwayPage);
        pageList.add(mLocalPage);
        pageList.add(mHistoryPage);

        // Setup pager.
        PageAdapter pageAdapter = new PageAdapter(getActivity(), pageList);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Setting the limit to the page count (3 here) keeps every page alive while it is
        // off-screen, so none is torn down when switching tabs.
        pager.setOffscreenPageLimit(pageList.size());
        pager.setAdapter(pageAdapter);

        // Setup tab.
        SmoothIndicatorTabHost tabHost = (SmoothIndicatorTabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setViewPager(pager);
        int size = pageList.size();

        // Create tab.
        for (int i = 0; i < size; i++) {
            Page page = pageList.get(i);

            // Add tab.
            tabHost.addTab(String.valueOf(i), page.getTitle());
        }

        // Setup initial page from argument.
        LiveCameraAreaPageType targetType = LiveCameraAreaPageType.getTypeFromTag(getArguments().getString(BUNDLE_TARGET_PAGE_TAG));
        if (targetType != null) {
            // Items 0 and 1 depend on the order pages were added to pageList. A type other than
            // these two, or no tag at all, leaves the pager on its default item.
            switch (targetType) {
                case HIGHWAY:
                    pager.setCurrentItem(0);
                    break;

                case LOCAL:
                    pager.setCurrentItem(1);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onPageAction(int actionId, Object obj) {
        switch (actionId) {
            case ACTION_SELECT_AREA:
                LiveCameraAreaItem areaItem = (LiveCameraAreaItem) obj;
                // Opens area selection with the item's name, code and search type, then records
                // the same click label in both analytics event types.
                getMapActivity().getTrafficActionHandler().showLiveCameraSelectArea(areaItem.getAreaName(), areaItem.getCode(), areaItem.getAreaSearchType());
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ライブカメラ").label("都道府県選択").build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】ライブカメラ").label("都道府県選択").build());
                break;

            case ACTION_SELECT_SPOT:
                LiveCameraData item = (LiveCameraData) obj;
                if (item == null) {
                    return;
                }
                getMapActivity().getTrafficActionHandler().showLiveCameraSelectSpot(item);
                break;

            case ACTION_SELECT_FAVORITE:
                // This reuses the item variable declared in the spot case. The stored flag is set
                // to the inverse of item.isFavorite(), so a favorite becomes a non-favorite and
                // vice versa.
                item = (LiveCameraData) obj;
                if (item == null) {
                    return;
                }

                LiveCameraHistoryDBAccessor.FavoriteResult result = LiveCameraHistoryDBAccessor.setFavorite(getActivity(), item.getId(), !item.isFavorite());
                // Only SUCCESS reloads the history list so it shows the new flag. ERROR_MAX and
                // every other result show a toast and return without touching the list.
                switch (result) {
                    case SUCCESS:
                        mHistoryPage.loadHistory();
                        break;

                    case ERROR_MAX:
                        Toast.makeText(getActivity(), R.string.livecamera_favorite_error_max, Toast.LENGTH_SHORT).show();
                        return;

                    default:
                        Toast.makeText(getActivity(), R.string.livecamera_favorite_error_unknown, Toast.LENGTH_SHORT).show();
                        return;
                }
                break;

            default:
                break;
        }
    }
}
