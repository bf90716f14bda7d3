/*
 * Shows the route's guide points as a list that follows the current point, and lets the user
 * scroll it by hand for a while. init must run first, because it creates the Handler and the
 * listeners. Each updateGuideView builds a new adapter when the point list differs, refreshes the
 * rows and scrolls to the current point. Touching the list clears the focus lock so automatic
 * scrolling stops. Lifting the finger schedules a task that sets the lock again and jumps back
 * after the reset interval. dispatchDraw does the first positioning once a row exists.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 案内地点リストのレイアウトです。
 */
public final class NaviPartsGuideGuidanceListLayout extends ListView implements INaviPartsLayout {

    /**
     * Attribute names read from the layout XML without a namespace.
     */
    private final static String ATTRS_POSITION_RESET_INTERVAL = "position_reset_interval";
    private final static String ATTRS_LIST_SCROLL_TIME = "list_scroll_time";

    /**
     * Delay in milliseconds for postDelayed before the list returns to the current point.
     */
    private final static int POSITION_RESET_INTERVAL_DEFAULT = 5000;
    private final static int LIST_SCROLL_TIME_DEFAULT = 2500;

    /**
     * True while the list follows the current point; false from a touch down until the reset task
     * runs.
     */
    private boolean mIsFocusLock = true;
    private NaviPartsGuideGuidanceListAdapter mGuideAdapter;
    private LibraBasicNavigationViewHelper.GuidePointList mInfoListInfo;
    /**
     * Set once dispatchDraw has positioned the list after init.
     */
    private boolean mIsPositionInit = false;
    /**
     * -1 means no position yet, so the next positioning always takes the changed-position branch.
     */
    private int mLastPosition = -1;
    private int mPositionResetInterval = POSITION_RESET_INTERVAL_DEFAULT;
    private int mListScrollTime = LIST_SCROLL_TIME_DEFAULT;
    private Handler mHandler;
    private MapPartsViewer mMapPartsViewer;
    /**
     * Local road points are kept only when they are targets; points of any other road type are
     * kept only when highlighted. The adapter filters with this same object, so its positions
     * match findIndexFiltered here.
     */
    static final LibraBasicNavigationViewHelper.GuidePointList.GuidePointFilter GUIDE_LIST_FILTER = new LibraBasicNavigationViewHelper.GuidePointList.GuidePointFilter() {
        public boolean filtering(LibraBasicNavigationViewHelper.GuidePoint point) {
            if(point.getRoadType() == LibraBasicNavigationViewHelper.RoadType.Local){
                if (point.isTarget()) {
                    return true;
                }
            }else {
                if (point.isHighlighted()) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * コンストラクタです。
     *
     * @param context   コンテキスト
     * @param attrs     属性(レイアウトファイルより)
     */
    public NaviPartsGuideGuidanceListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            try {
                // A missing attribute returns the default; if reading throws, the defaults already
                // set on the fields stay.
                mPositionResetInterval = attrs.getAttributeIntValue(null, ATTRS_POSITION_RESET_INTERVAL, POSITION_RESET_INTERVAL_DEFAULT);
                mListScrollTime = attrs.getAttributeIntValue(null, ATTRS_LIST_SCROLL_TIME, LIST_SCROLL_TIME_DEFAULT);
            } catch (Exception e) {
                // 属性指定には失敗したがコンストラクタは無視して返す.
            }
        }
    }

    private void createListView() {
        setScrollingCacheEnabled(false);
        setSelected(true);
        setSmoothScrollbarEnabled(true);
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter reverses the position itself and returns null when it is out of
                // range.
                final LibraBasicNavigationViewHelper.GuidePoint info = (LibraBasicNavigationViewHelper.GuidePoint) mGuideAdapter.getItem(position);
                if (info != null) {
                    final NTGeoLocation location = info.getLocation();
                    if (location.existValue()) {
                        // The map centre moves with animation, and only when the location holds a
                        // value.
                        mMapPartsViewer.getMapManager().setCenterLocation(location, true);
                    }
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mIsFocusLock = false;
                            // Cancels a pending reset so the list does not jump back while the
                            // user is still touching it.
                            mHandler.removeCallbacks(mResetPositionTask);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Each release restarts the full interval, because the preceding down
                            // already removed the earlier callback.
                            mHandler.postDelayed(mResetPositionTask, mPositionResetInterval);
                            break;
                    }
                }
                // Returning false leaves scrolling and item clicks to the ListView's own handling.
                return false;
            }
        });
    }

    private Runnable mResetPositionTask = new Runnable() {
        public void run() {
            mIsFocusLock = true;
            // Clearing the last position makes the reset count as a change; with isSmooth false it
            // is still an instant jump.
            mLastPosition = -1;
            setSelectPosition(false);
        }
    };

    private synchronized void setSelectPosition(boolean isSmooth) {
        // Without a laid-out row there is no height to offset by; dispatchDraw retries on the
        // first draw.
        if (getChildAt(0) == null) {
            return;
        }
        if (!mIsFocusLock) {
            return;
        }
        if (mInfoListInfo.getCurrentIndex() < 0) {
            return;
        }
        // Example with 5 rows and a found index of 1: searchIndex becomes 3, the loop matches at
        // index 1, and position is 3. A found index outside 0..4, such as -1, matches nothing and
        // leaves position at 0.
        int searchIndex = mInfoListInfo.findIndexFiltered(GUIDE_LIST_FILTER);
        searchIndex = mGuideAdapter.getReversedPosition(searchIndex);
        int position = 0;
        for (int index = 0; index < mGuideAdapter.getCount(); index++) {
            if (mGuideAdapter.getReversedPosition(index) == searchIndex) {
                position = searchIndex;
                break;
            }
        }
        // When the position has not changed, the row is snapped back without animation, undoing
        // any drift.
        if (mLastPosition == position) {
            // The offset puts the row's top at the list height minus the first row's height. For
            // example, a 600 px list with 100 px rows places it at 500, the bottom slot.
            setSelectionFromTop(position, getHeight() - getChildAt(0).getHeight());
        } else {
            mLastPosition = position;
            if (isSmooth) {
                smoothScrollToPositionFromTop(position, getHeight() - getChildAt(0).getHeight());
            } else {
                setSelectionFromTop(position, getHeight() - getChildAt(0).getHeight());
            }
        }
    }

    private void updateListData() {
        if (mGuideAdapter != null) {
            mGuideAdapter.notifyDataSetChanged();
        }
        // Later updates scroll smoothly; only the first draw and the reset task jump.
        setSelectPosition(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Done once after init, because positioning before any row exists returns early.
        if (!mIsPositionInit && getChildAt(0) != null) {
            setSelectPosition(false);
            mIsPositionInit = true;
        }
    }

    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        // The touch listener and the reset task both use this Handler, so init must come before
        // any touch.
        mHandler = new Handler();
        mIsFocusLock = true;
        mIsPositionInit = false;
        mLastPosition = -1;
        // A null adapter makes the next updateGuideView build one.
        mGuideAdapter = null;
        createListView();
    }

    public void restore(MapPartsDisplaySavedData savedData) {
        // nothing to do.
    }

    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo route) {
        final LibraBasicNavigationViewHelper.GuidePointList listInfo = guideView.getGuidePointList();
        if (listInfo == null) {
            return;
        }
        if (mGuideAdapter == null) {
            mGuideAdapter = new NaviPartsGuideGuidanceListAdapter(getContext(), listInfo, mMapPartsViewer.getMapStateController().isDuringNavigation());
            setAdapter(mGuideAdapter);
        } else if (!listInfo.equals(mGuideAdapter.getListInfo())) {
            mGuideAdapter = new NaviPartsGuideGuidanceListAdapter(getContext(), listInfo, mMapPartsViewer.getMapStateController().isDuringNavigation());
            setAdapter(mGuideAdapter);
        }
        // Set on every update so that a newly built adapter also gets the listener.
        mGuideAdapter.setClickSapaInfoListener(new NaviPartsGuideGuidanceListAdapter.ClickSapaInfoListener() {
            public void onClick(LibraBasicNavigationViewHelper.GuidePoint info) {
                if (info == null) {
                    return;
                }
                // Only ids above 0 act. During route simulation a toast is shown instead of the
                // SAPA detail.
                if (info.getSapaInfo() != null && info.getSapaInfo().getSAPAId() > 0) {
                    if (mMapPartsViewer.isRouteSimulationEnabled()) {
                        Toast.makeText(getContext(), R.string.route_simulation_relative_intent_shut_toast, Toast.LENGTH_SHORT).show();
                    } else {
                        int sapaId = info.getSapaInfo().getSAPAId();
                        mMapPartsViewer.getContentsManager().showSapaDetail(sapaId);
                    }
                }
            }
        });
        // Must be stored before updateListData, because setSelectPosition reads the current index
        // from it.
        mInfoListInfo = listInfo;
        updateListData();
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {

    }
}
