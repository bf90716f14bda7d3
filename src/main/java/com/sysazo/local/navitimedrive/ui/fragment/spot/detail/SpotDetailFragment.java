/*
 * Shows detail pages for one or more spots in a swipeable sheet over the shared map and keeps the
 * map markers in step with the page that is selected. The static factories pack the data, display
 * mode and search options into the arguments Bundle. On first resume, onPrepareFirstResume reads
 * them through initArgument, builds one page per item with createPage, attaches the ViewPager and
 * its listener, sets up the search button and then lets SpotDetailMapManager place the markers.
 * Page swipes reach selectMapPosition through PageChangeListenerImpl, and app bar position changes
 * reach moveMapCenterRatio. Taps and presses on the map are accepted or refused by the IMapEvent
 * callbacks, and an accepted one clears mIsRestore so that onDestroyView keeps the map's zoom.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.type.FloatRect;
import com.sysazo.components.map3.type.MapViewOptions;
import com.sysazo.components.map3.util.GeoUtils;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.detail.AdditionalClosedSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataCreator;
import com.sysazo.contents.data.internal.spot.detail.AdditionalExSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalMySpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.activity.OnFabEventListener;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.SpotDetailDialogCode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.page.ClosedSpotPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.page.ExSpotPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.page.MySpotPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.page.PointPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.page.SpotPage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.AdditionalDataConverter;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpotDetailDataUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailAppBarBehavior;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailScrollingBehavior;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPinParkingData;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.helper.type.MapSpotPointParkingData;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.util.ImageLoaderHelper;
import com.sysazo.util.RoutePointCache;
import com.sysazo.util.HyphenPairUtil;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;

import java.util.ArrayList;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import analytics.event.ReportEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import analytics.config.DialogFragmentClickListener;

/**
 * The fragment registers itself as the app bar behavior's listener in onPrepareFirstResume, and
 * through the map event interfaces it decides whether taps, long presses and marker clicks on the
 * map are allowed while the sheet is showing.
 */
public class SpotDetailFragment extends BaseFragment implements SpotDetailAppBarBehavior.OnChangeAppBarScrollListener, IMapEvent.IShowMapEventActivation, IMapEvent.IMarkerEvent, OnFabEventListener,
        DialogFragmentClickListener, ActionBarItemListener, ActionModeListener {

    /**
     * Remembers the last selected position, so the page being left gets onPageDeselected before
     * the new page gets onPageSelected.
     */
    private class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {

        final PageAdapter mAdapter;

        /**
         * Starts at 0, the item a freshly adapted ViewPager shows.
         */
        int mPosition = 0;

        PageChangeListenerImpl(final PageAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Skips the deselect call when the same position is reported again, so a page is never
            // deselected and then at once reselected as itself.
            if (mPosition != position) {
                ((SpotDetailBasePage) mAdapter.getItem(mPosition)).onPageDeselected();
            }
            mPosition = position;
            ((SpotDetailBasePage) mAdapter.getItem(mPosition)).onPageSelected();
            // Button visibility depends on the type of the new page, because ClosedSpotPage hides
            // it.
            changeStateSearchBtn();
            // The pager position is used as an index into mDataList, which relies on createPage
            // adding pages in the same order as the data list.
            mMapManager.selectMapPosition(position, true, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Gives the pages a view of the fragment's state, and each method copes with the views and
     * behaviors not being set yet.
     */
    private class SpotDetailContextImpl implements SpotDetailContext {

        @Override
        public SpotDetailFragment getFragment() {
            return SpotDetailFragment.this;
        }

        @Override
        public boolean isFinished() {
            // Reports finished once removal has started or once the fragment has no activity, so
            // pages can drop late callbacks.
            return SpotDetailFragment.this.isRemoving() || (getActivity() == null);
        }

        @Override
        public boolean isBottomPositionLayout() {
            if (mAppBarBehavior != null) {
                return mAppBarBehavior.isBottomPosition();
            }
            return false;
        }

        @Override
        public void moveNextPositionLayout() {
            if (mAppBarBehavior != null) {
                mAppBarBehavior.moveNextPosition();
            }
        }

        @Override
        public int getCurrentPageIndex() {
            if ((mViewPager == null) || (mViewPageAdapter == null)) {
                // -1 means onPrepareFirstResume has not built the pager and adapter yet.
                return -1;
            }
            return mViewPager.getCurrentItem();
        }

        @Override
        public ImageLoader getImageLoader() {
            // Created on the first request and then shared by every page through mImageLoader, so
            // all pages use a single loader.
            if (mImageLoader == null) {
                mImageLoader = ImageLoaderHelper.createImageLoader(getActivity());
            }
            return mImageLoader;
        }

        @Override
        public SpotSearchOptions getSpotSearchOptions() {
            // Reads the options from the fragment's arguments on every call instead of returning
            // the cached mSearchOptions.
            return SpotSearchOptionsUtils.get(SpotDetailFragment.this);
        }
    }

    /**
     * Owns the markers this fragment adds to the map: a center pin at the base location, one point
     * marker per item when there are two or more items, and a select pin on the current item. It
     * also saves the zoom in effect on entry so it can be restored on exit, and it holds the
     * initial framing region until the first change of sheet position uses it.
     */
    private class SpotDetailMapManager implements IMapEvent.IMarkerEvent {

        /**
         * -1 means no zoom has been saved, and restoreMapConfig then leaves the zoom alone.
         */
        private float mRestoreZoom = -1.0f;
        private ArrayList<MapSpotPointData> mMapPointList = new ArrayList<>();
        private MapSpotPinData mMapCenterPin;
        private MapSpotPinData mMapSelectPin;
        /**
         * Index of the item that carries the select pin, so moveMapCenterRatio can pin it again
         * after changing the center offset.
         */
        private int mSelectSpotIndex = 0;
        /**
         * Stays false until moveMapCenterRatio has run once, because the first run sets the offset
         * without animation and may apply the initial region.
         */
        private boolean mInitPositionMoved = false;
        /**
         * The bounding region of all items, set by initMap only when there are two or more items,
         * and cleared once it has been used.
         */
        private NTCoordinateRegion mInitZoom = null;
        private MapViewOptions mInitZoomOption = null;
        /**
         * When false, restoreMapConfig keeps the current zoom. initMap sets it false for MAP_ICON
         * mode, and the fragment clears it when the user acts on the map.
         */
        private boolean mIsRestore = true;

        @Override
        public boolean enableClickFavoriteMarker() {
            return true;
        }

        @Override
        public boolean enableClickMyHomeMarker() {
            return true;
        }

        @Override
        public void onClickSpotPin(MapSpotPinData mapData) {
        }

        /**
         * Finds the tapped marker by reference, since mMapPointList holds the exact objects given
         * to the marker helper. For example, tapping the third point gives index 2. Moving the
         * pager without animation fires PageChangeListenerImpl, which then moves the select pin. A
         * marker that is not in the list is ignored.
         */
        @Override
        public void onClickSpotPoint(MapSpotPointData mapData) {
            int index = 0;
            for (MapSpotPointData pointData : mMapPointList) {
                if (pointData == mapData) {
                    mViewPager.setCurrentItem(index, false);
                    return;
                }
                index++;
            }
        }

        @Override
        public void onClickSapaPin(MapSapaPointData mapData) {
        }

        /**
         * Hides the point marker whose data is the selected item and shows all the others, so the
         * select pin takes that point's place instead of stacking on it. It then swaps the
         * previous select pin for a new one and can re-center the map on it.
         */
        void selectMapPosition(final int spotIndex, final boolean moveCenter, final boolean animation) {
            IAdditionalData item = mDataList.get(spotIndex);
            int additionalSpotLat = item.getLatitude();
            int additionalSpotLon = item.getLongitude();

            // The list is empty when there are fewer than two items, because initMap adds point
            // markers only for two or more.
            if (!mMapPointList.isEmpty()) {
                for (MapSpotPointData pointData : mMapPointList) {
                    if (item == pointData.getData()) {
                        mMapMarkerHelper.setVisibleSpotPointMarker(pointData, false);
                    } else {
                        mMapMarkerHelper.setVisibleSpotPointMarker(pointData, true);
                    }
                }
            }
            if (mMapSelectPin != null) {
                mMapMarkerHelper.removeSpotPinMarker(mMapSelectPin);
            }
            // In special category mode the pin is a parking pin whose icon depends on membership
            // and on the item itself.
            if (mDisplayMode == SpotDetailDisplayMode.MAP_SPECIAL_CATEGORY) {
                MapSpotPinParkingData parkingPin = new MapSpotPinParkingData(new NTGeoLocation(additionalSpotLat, additionalSpotLon), SpotDetailDataUtils.getParkingSpotResId(mIsMember, item), item);
                mMapSelectPin = parkingPin;
                mMapMarkerHelper.addSpotPinMarker(parkingPin, false);
            } else {
                mMapSelectPin = new MapSpotPinData(new NTGeoLocation(additionalSpotLat, additionalSpotLon), R.drawable.map_spot_pin, item);
                mMapMarkerHelper.addSpotPinMarker(mMapSelectPin, false);
            }
            // Callers pass false after setRegion has just framed the map, so the framing is not
            // undone by centering.
            if (moveCenter) {
                mMapFragmentHelper.setMapCenterLocation(new NTGeoLocation(additionalSpotLat, additionalSpotLon), animation);
            }
            mSelectSpotIndex = spotIndex;
        }

        /**
         * Called from onDestroyView. It removes every marker this manager added, resets the center
         * offset to zero without animation, and restores the zoom only when one was saved and
         * restoring is still allowed.
         */
        void restoreMapConfig() {
            mMapMarkerHelper.removeSpotPinMarker(mMapCenterPin);
            mMapCenterPin = null;
            mMapMarkerHelper.removeSpotPinMarker(mMapSelectPin);
            mMapSelectPin = null;
            for (MapSpotPointData pointData : mMapPointList) {
                mMapMarkerHelper.removeSpotPointMarker(pointData);
            }
            mMapPointList.clear();
            mMapFragmentHelper.setCenterOffsetRatio(0, 0, false);
            if (mIsRestore && mRestoreZoom != -1.0f) {
                mMapFragmentHelper.setMapZoom(mRestoreZoom, false);
            }
        }

        /**
         * Runs right after the manager is built and before initMap, because initMap can change the
         * zoom (to 10 for a single item in DEFAULT mode).
         */
        void saveMapConfig() {
            mRestoreZoom = mMapFragmentHelper.getMapZoom();
        }

        /**
         * Reads mDisplayMode, the base and default coordinates and mDataList, so it must run after
         * initArgument.
         */
        void initMap() {
            mInitPositionMoved = false;
            // MAP_ICON mode never restores the zoom on exit.
            mIsRestore = (mDisplayMode != SpotDetailDisplayMode.MAP_ICON);

            mMapFragmentHelper.setMapDisplayMode(mDisplayMode.mapDisplayMode);
            // -1 in either coordinate means no base location was supplied, so no center pin is
            // added.
            if (mBaseLat != -1 && mBaseLon != -1) {
                mMapCenterPin = new MapSpotPinData(new NTGeoLocation(mBaseLat, mBaseLon), R.drawable.map_spot_center, null);
                mMapMarkerHelper.addSpotPinMarker(mMapCenterPin, false);
            }
            int size = mDataList.size();
            // With two or more items, each item gets a point marker and its location goes into the
            // bounding region. With a single item there are no point markers and only the select
            // pin is shown.
            if (size >= 2) {
                ArrayList<NTGeoLocation> locationList = new ArrayList<>(size);
                for (IAdditionalData data : mDataList) {
                    if (mDisplayMode == SpotDetailDisplayMode.MAP_SPECIAL_CATEGORY) {
                        NTGeoLocation location = new NTGeoLocation(data.getLatitude(), data.getLongitude());
                        MapSpotPointParkingData mapData = new MapSpotPointParkingData(location, SpotDetailDataUtils.getParkingSpotResId(mIsMember, data), data);
                        mMapPointList.add(mapData);
                        mMapMarkerHelper.addSpotPointMarker(mapData, false);
                        locationList.add(location);
                    } else {
                        NTGeoLocation location = new NTGeoLocation(data.getLatitude(), data.getLongitude());
                        MapSpotPointData mapData = new MapSpotPointData(location, R.drawable.map_spot_point, data, NTMapDataType.NTGravity.BOTTOM);
                        mMapPointList.add(mapData);
                        mMapMarkerHelper.addSpotPointMarker(mapData, false);
                        locationList.add(location);
                    }
                }
                NTCoordinateRegion region = GeoUtils.boundingRegion(locationList);
                // When default coordinates are given, the region is fitted inside margins taken
                // from dimension resources and centered on those coordinates. Otherwise only
                // animation is requested.
                if (mDefLat != -1 && mDefLon != -1) {
                    float top = getResources().getDimensionPixelSize(R.dimen.spot_detail_map_margin_top);
                    float side = getResources().getDimensionPixelSize(R.dimen.spot_detail_map_margin_side);
                    float bottom = getResources().getDimensionPixelSize(R.dimen.spot_detail_map_margin_bottom);
                    FloatRect margin = new FloatRect(side, top, side, bottom);
                    mInitZoomOption = new MapViewOptions.MapViewOptionsBuilder().setAnimated(true)
                            .setViewRect(margin)
                            .setCenter(new NTGeoLocation(mDefLat, mDefLon)).build();
                } else {
                    mInitZoomOption = new MapViewOptions.MapViewOptionsBuilder().setAnimated(true).build();
                }
                mInitZoom = region;
            } else {
                // A single item in DEFAULT mode sets a fixed zoom of 10.0 without animation, and
                // other modes keep the current zoom.
                if (mDisplayMode == SpotDetailDisplayMode.DEFAULT) {
                    mMapFragmentHelper.setMapZoom(10.0f, false);
                }
            }
        }

        /**
         * Called on every change of sheet position. BOTTOM turns off the background click that
         * advances the sheet and uses a zero offset. MIDDLE shifts the center upward by
         * getMiddleRatioY so the spot stays visible above the sheet.
         */
        void moveMapCenterRatio(final SpotDetailAppBarBehavior.DisplayMode mode) {
            switch (mode) {
                case BOTTOM:
                    mBgView.setClickable(false);
                    // On the first call the offset is set without animation. BOTTOM then animates
                    // the initial region when there is one and pins the item without centering, so
                    // the framed region is kept. Without a region it centers on the selected spot.
                    if (!mInitPositionMoved) {
                        mMapFragmentHelper.setCenterOffsetRatio(0, 0, false);
                        if (mInitZoom != null) {
                            mMapFragmentHelper.setRegion(mInitZoom, mInitZoomOption, true);
                            selectMapPosition(mSelectSpotIndex, false, false);
                        } else {
                            selectMapPosition(mSelectSpotIndex, true, false);
                        }
                    } else {
                        // On later calls the offset change is animated and the map re-centers on
                        // the selected spot.
                        mMapFragmentHelper.setCenterOffsetRatio(0, 0, true);
                        selectMapPosition(mSelectSpotIndex, true, false);
                    }
                    break;
                case MIDDLE:
                    mBgView.setClickable(true);
                    if (!mInitPositionMoved) {
                        mMapFragmentHelper.setCenterOffsetRatio(0, getMiddleRatioY(), false);
                        if (mInitZoom != null) {
                            // MIDDLE sets the initial region without animation and then still
                            // centers on the selected spot within that zoom.
                            mMapFragmentHelper.setRegion(mInitZoom, mInitZoomOption, false);
                            selectMapPosition(mSelectSpotIndex, true, false);
                        } else {
                            selectMapPosition(mSelectSpotIndex, true, false);
                        }
                    } else {
                        mMapFragmentHelper.setCenterOffsetRatio(0, getMiddleRatioY(), true);
                        selectMapPosition(mSelectSpotIndex, true, false);
                    }
                    break;
                // Any other position only makes the background clickable again. The map is not
                // moved, but the initial region is still used up below.
                default:
                    mBgView.setClickable(true);
                    break;
            }
            // Marks the first move as done and drops the initial region, so later position changes
            // only re-center.
            mInitPositionMoved = true;

            mInitZoom = null;
            mInitZoomOption = null;
        }

        /**
         * Returns a negative percentage of half the longer view side, which is the room left after
         * the header. For example, a 1080×1920 view gives half = 960. With mTopMiddleMargin 400
         * and a toolbar of 160, headerMargin = 200 + 160 = 360, so (960 − 360) / 960 × 100 = 62.5,
         * which becomes −62.
         */
        private int getMiddleRatioY() {
            float compSize = Math.max(getView().getWidth(), getView().getHeight());
            float half = compSize / 2.0f;
            float headerMargin = (mAppBarBehavior.mTopMiddleMargin / 2) + ToolbarHelper.getToolbarHeight(getActivity());
            return -(int) ((half - headerMargin) / half * 100.0f);
        }
    }

    /**
     * Argument keys. getBundlDataList checks the three data keys in order and uses only the first
     * one that is present.
     */
    private static final String BUNDLE_ADDITIONAL_DATA = "BUNDLE_ADDITIONAL_DATA";
    private static final String BUNDLE_SPOT_LIST = "BUNDLE_SPOT_LIST";
    private static final String BUNDLE_MY_SPOT_LIST = "BUNDLE_MY_SPOT_LIST";
    private static final String BUNDLE_DISPLAY_MODE = "BUNDLE_DISPLAY_MODE";
    private static final String BUNDLE_BASE_LAT = "BUNDLE_BASE_LAT";
    private static final String BUNDLE_BASE_LON = "BUNDLE_BASE_LON";
    private static final String BUNDLE_DEF_LAT = "BUNDLE_DEF_LAT";
    private static final String BUNDLE_DEF_LON = "BUNDLE_DEF_LON";


    /**
     * Spot lists are cut to their first 20 entries in the factories, and the same number is used
     * as the pager's offscreen limit.
     */
    private static final int DATA_LIST_MAX = 20;
    public static final String TAG = "SpotDetailFragment";

    private View mBgView;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private PageAdapter mViewPageAdapter;
    private AppBarLayout mAppBarLayout;
    private SpotDetailAppBarBehavior mAppBarBehavior;
    private SpotDetailScrollingBehavior mViewPagerBehavior;
    private TextView mSearchBtn;
    private SpotDetailDisplayMode mDisplayMode;
    /**
     * Read in onPrepareFirstResume, and used to choose the parking pin icons.
     */
    private boolean mIsMember = false;

    /**
     * Created along with the fragment, so pages can be given it as soon as they are built.
     */
    private SpotDetailContextImpl mSdContext = new SpotDetailContextImpl();
    private SpotSearchOptions mSearchOptions;

    private SpotDetailMapManager mMapManager;
    private MapFragmentHelper mMapFragmentHelper;
    private MapFragmentMarkerHelper mMapMarkerHelper;

    /**
     * Stays null until initArgument fills it. Once set it is kept, because initArgument rebuilds
     * it only when it is null.
     */
    private ArrayList<IAdditionalData> mDataList = null;
    private ImageLoader mImageLoader;

    /**
     * Base location for the center pin, with -1 meaning not supplied.
     */
    private int mBaseLat = -1;
    private int mBaseLon = -1;

    /**
     * Center used when framing the initial region of several items, with -1 meaning not supplied.
     */
    private int mDefLat = -1;
    private int mDefLon = -1;

    /**
     * Called when the page changes and from initSearchBtn. A closed spot page hides the button and
     * drops the map buttons to a zero offset. Any other page shows the button and lifts the map
     * buttons by the footer margin.
     */
    private void changeStateSearchBtn() {
        if (mSearchBtn == null) {
            return;
        }
        if (getCurrentPage() instanceof ClosedSpotPage) {
            mSearchBtn.setVisibility(View.GONE);
            setMapBottonPosition(false, 0.0f);
        } else {
            mSearchBtn.setVisibility(View.VISIBLE);
            setMapBottonPosition(true, getResources().getDimensionPixelSize(R.dimen.spot_detail_footer_margin_bottom));
        }
    }

    /**
     * ページの作成.
     */
    private ArrayList<SpotDetailBasePage> createPage(final Context context, final ArrayList<IAdditionalData> dataList) {
        // AdditionalDataConverter calls one callback that matches the item's type, and that
        // callback appends the matching page. Each page is given fIndex, its position in the data
        // list, and the list starts at the size of the data list.
        final ArrayList<SpotDetailBasePage> pageList = new ArrayList<>(dataList.size());
        int index = 0;
        for (final IAdditionalData data : dataList) {
            final int fIndex = index;
            AdditionalDataConverter.convert(data, new AdditionalDataConverter.Callback() {
                @Override
                public void onConvertExSpot(AdditionalExSpotData additionalExSpotData) {
                    pageList.add(new ExSpotPage(context, mSdContext, additionalExSpotData, fIndex));
                }

                @Override
                public void onConvertSpot(AdditionalSpotData additionalSpotData) {
                    pageList.add(new SpotPage(context, mSdContext, additionalSpotData, fIndex));
                }

                @Override
                public void onConvertMySpot(AdditionalMySpotData additionalMySpotData) {
                    pageList.add(new MySpotPage(context, mSdContext, additionalMySpotData, fIndex));
                }

                @Override
                public void onConvertClosedSpot(AdditionalClosedSpotData additionalClosedSpotData) {
                    pageList.add(new ClosedSpotPage(context, mSdContext, additionalClosedSpotData, fIndex));
                }

                @Override
                public void onConvertPoint(AdditionalPointData additionalPointData) {
                    pageList.add(new PointPage(context, mSdContext, additionalPointData, fIndex));
                }
            });
            index++;
        }

        return pageList;
    }

    /**
     * Builds the item list from the arguments in priority order: a single item first, then a Spot
     * list, then a MySpot list, converting each entry with AdditionalDataCreator.build. When none
     * of them is present it returns an empty list.
     */
    private ArrayList<IAdditionalData> getBundlDataList() {
        Bundle args = getArguments();
        ArrayList<IAdditionalData> itemList = new ArrayList<>();
        IAdditionalData item = (IAdditionalData) args.getSerializable(BUNDLE_ADDITIONAL_DATA);
        if (item != null) {
            itemList.add(item);
        } else {
            ArrayList<Spot> spotList = (ArrayList<Spot>) args.getSerializable(BUNDLE_SPOT_LIST);
            if (spotList != null) {
                for (int i = 0; i < spotList.size(); i++) {
                    itemList.add(AdditionalDataCreator.build(spotList.get(i)));
                }
            } else {
                ArrayList<MySpot> mySpotList = (ArrayList<MySpot>) args.getSerializable(BUNDLE_MY_SPOT_LIST);
                if (mySpotList != null) {
                    for (MySpot spot : mySpotList) {
                        itemList.add(AdditionalDataCreator.build(spot));
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * Returns null until the pager and adapter exist, and otherwise the adapter page at the
     * pager's current item.
     */
    private SpotDetailBasePage getCurrentPage() {
        if ((mViewPager == null) || (mViewPageAdapter == null)) {
            return null;
        }
        int currentPageIndex = mViewPager.getCurrentItem();

        return (SpotDetailBasePage) mViewPageAdapter.getItem(currentPageIndex);
    }

    /**
     * Restores the fragment's state from its arguments. The coordinates default to -1 when a
     * factory did not set them, and the map helpers are looked up from the hosting activity.
     */
    private void initArgument() {
        Bundle args = getArguments();
        if (mDataList == null) {
            mDataList = getBundlDataList();
        }

        mBaseLat = args.getInt(BUNDLE_BASE_LAT, -1);
        mBaseLon = args.getInt(BUNDLE_BASE_LON, -1);
        mDefLat = args.getInt(BUNDLE_DEF_LAT, -1);
        mDefLon = args.getInt(BUNDLE_DEF_LON, -1);

        // Every factory stores a display mode, using DEFAULT when the caller passes null.
        mDisplayMode = (SpotDetailDisplayMode) args.getSerializable(BUNDLE_DISPLAY_MODE);

        mSearchOptions = SpotSearchOptionsUtils.get(this);

        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        mMapMarkerHelper = MapFragmentMarkerHelper.find(getActivity());
    }

    /**
     * Picks the label from the search options. START and GOAL have their own labels, while VIA and
     * any other type share the via label. With no type, or with no options at all, it shows the
     * quick-go label.
     */
    private void initSearchBtn(View view) {
        mSearchBtn = (TextView) view.findViewById(R.id.spot_detail_search_btn);
        changeStateSearchBtn();
        if (mSearchOptions != null) {
            if (mSearchOptions.routePointSearchType != null) {
                switch (mSearchOptions.routePointSearchType) {
                    case START:
                        mSearchBtn.setText(R.string.spot_detail_search_btn_point_start);
                        break;
                    case VIA:
                    default:
                        mSearchBtn.setText(R.string.spot_detail_search_btn_point_via);
                        break;
                    case GOAL:
                        mSearchBtn.setText(R.string.spot_detail_search_btn_point_goal);
                        break;
                }
            } else {
                mSearchBtn.setText(R.string.spot_detail_search_btn_quick_go);
            }
        } else {
            mSearchBtn.setText(R.string.spot_detail_search_btn_quick_go);
        }
        mSearchBtn.setBackground(AppThemeUtils.getButtonBackground(getContext()));
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a route point from the current page's data and, when search options
                // exist, copies their via index into it.
                IRoutePoint point = RoutePointCreator.create(getCurrentPage().getData());
                if (mSearchOptions != null) {
                    point.setIndex(mSearchOptions.routePointViaIndex);
                }
                if (!isFragmentRemoved()) {
                    // Tagging the button true makes isSearchProcessed return true, so the map
                    // callbacks ignore any later taps while the result is handled.
                    mSearchBtn.setTag(true);
                    if (mSearchOptions != null && mSearchOptions.routePointSearchType != null) {
                        // In group-drive editing the point goes back to the group edit page.
                        // Otherwise it is stored in RoutePointCache under the search type, and
                        // only when that update returns true does the route top appear and a goal
                        // or via event get tracked.
                        if (mSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                            getMapActivity().getGarvaToActionHandler().backGroupEditPage(point);
                        } else {
                            RoutePointType type = mSearchOptions.routePointSearchType;
                            if (RoutePointCache.updateRoutePoint(getContext(), type, point)) {
                                getMapActivity().getRouteActionHandler().showTop(true);
                                if (type.equals(RoutePointType.GOAL)) {
                                    // 【タップ】目的地に設定
                                    AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("【タップ】目的地に設定").build());
                                } else if (type.equals(RoutePointType.VIA)) {
                                    // 【タップ】経由地に設定
                                    AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("【タップ】経由地に設定").build());
                                }
                            }
                        }
                    } else {
                        // Without a route point type, the button searches a route to the point
                        // straight away.
                        getMapActivity().getRouteActionHandler().showRouteSearchResult(point);

                        // 【タップ】ここへ行く
                        AnalyticsHub.trackEvents(getContext(),
                                new ReportEvent.ScreenEventBuilder("【タップ】ここへ行く").build(),
                                new ActionEvent.Builder("【click】地点詳細").setLabel("ここへ行く").build(),
                                new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setLabel("ここへ行く").build());
                    }
                }
            }
        });
    }

    /**
     * The tag is null until the search button is pressed, so this stays false until then.
     */
    private boolean isSearchProcessed() {
        return mSearchBtn != null && mSearchBtn.getTag() instanceof Boolean && ((boolean) mSearchBtn.getTag());
    }

    /**
     * Single-item factory. A null display mode is stored as DEFAULT, and the search options are
     * added to the same Bundle.
     */
    public static SpotDetailFragment newInstance(final IAdditionalData item, SpotDetailDisplayMode displayMode, SpotSearchOptions option) {
        SpotDetailFragment frag = new SpotDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_ADDITIONAL_DATA, item);
        bundle.putSerializable(BUNDLE_DISPLAY_MODE, (displayMode == null) ? SpotDetailDisplayMode.DEFAULT : displayMode);
        SpotSearchOptionsUtils.set(bundle, option);
        frag.setArguments(bundle);
        return frag;
    }


    /**
     * The list is cut to DATA_LIST_MAX. For example, 35 spots become a new list of the first 20,
     * while a null list or one of 20 or fewer is stored as it is.
     */
    public static SpotDetailFragment newInstanceSpotList(final int defLat, final int defLon, final ArrayList<Spot> itemList, SpotDetailDisplayMode displayMode, SpotSearchOptions option) {
        SpotDetailFragment frag = new SpotDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DEF_LAT, defLat);
        bundle.putInt(BUNDLE_DEF_LON, defLon);
        bundle.putSerializable(BUNDLE_SPOT_LIST, (itemList != null) && (itemList.size() > DATA_LIST_MAX) ? new ArrayList<>(itemList.subList(0, DATA_LIST_MAX)) : itemList);
        bundle.putSerializable(BUNDLE_DISPLAY_MODE, (displayMode == null) ? SpotDetailDisplayMode.DEFAULT : displayMode);
        SpotSearchOptionsUtils.set(bundle, option);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Same as the factory above, but it also stores the base coordinates, which give the list a
     * center pin.
     */
    public static SpotDetailFragment newInstanceSpotList(
            final int baseLat, final int baseLon, final int defLat, final int defLon,
            final ArrayList<Spot> itemList, SpotDetailDisplayMode displayMode, SpotSearchOptions option) {
        SpotDetailFragment frag = new SpotDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_BASE_LAT, baseLat);
        bundle.putInt(BUNDLE_BASE_LON, baseLon);
        bundle.putInt(BUNDLE_DEF_LAT, defLat);
        bundle.putInt(BUNDLE_DEF_LON, defLon);
        bundle.putSerializable(BUNDLE_SPOT_LIST, (itemList != null) && (itemList.size() > DATA_LIST_MAX) ? new ArrayList<>(itemList.subList(0, DATA_LIST_MAX)) : itemList);
        bundle.putSerializable(BUNDLE_DISPLAY_MODE, (displayMode == null) ? SpotDetailDisplayMode.DEFAULT : displayMode);
        SpotSearchOptionsUtils.set(bundle, option);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Stores the MySpot list as given, under its own key, which getBundlDataList reads last.
     */
    public static SpotDetailFragment newInstanceMySpotList(
            final int defLat, final int defLon, final ArrayList<MySpot> myspotList, SpotDetailDisplayMode displayMode, SpotSearchOptions option) {
        SpotDetailFragment frag = new SpotDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DEF_LAT, defLat);
        bundle.putInt(BUNDLE_DEF_LON, defLon);
        bundle.putSerializable(BUNDLE_MY_SPOT_LIST, myspotList);
        bundle.putSerializable(BUNDLE_DISPLAY_MODE, (displayMode == null) ? SpotDetailDisplayMode.DEFAULT : displayMode);
        SpotSearchOptionsUtils.set(bundle, option);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Refuses the tap when the tapped spot is the one already shown, comparing the page's spot
     * code with provider id and spot id joined by a hyphen. It also refuses after removal, after a
     * search, or on a closed spot page. When it accepts, MAP_ICON mode marks the fragment removed,
     * and the zoom is not restored on exit.
     */
    @Override
    public boolean isActiveClickMapSpot(NTMapSpotData spotData) {
        SpotDetailBasePage page = getCurrentPage();
        if (page != null) {
            String code = page.getData().getSpotCode();
            if (!TextUtils.isEmpty(code) && TextUtils.equals(code, HyphenPairUtil.joinWithHyphen(spotData.getProviderId(), spotData.getSpotId()))) {
                return false;
            }
        }
        if (isFragmentRemoved() || isRemoving() || isSearchProcessed() || getCurrentPage() instanceof ClosedSpotPage) {
            return false;
        }
        if (mDisplayMode == SpotDetailDisplayMode.MAP_ICON) {
            setFragmentRemoved(true);
        }
        mMapManager.mIsRestore = false;
        return true;
    }

    /**
     * Same gate as isActiveClickMapSpot, without the same-spot check, applied to long presses.
     */
    @Override
    public boolean isActiveLongPress(NTGeoLocation location) {
        if (isFragmentRemoved() || isRemoving() || isSearchProcessed() || getCurrentPage() instanceof ClosedSpotPage) {
            return false;
        }
        if (mDisplayMode == SpotDetailDisplayMode.MAP_ICON) {
            setFragmentRemoved(true);
        }
        mMapManager.mIsRestore = false;
        return true;
    }

    /**
     * Same gate and side effects, applied to clicks on favorite markers.
     */
    @Override
    public boolean enableClickFavoriteMarker() {
        if (isFragmentRemoved() || isRemoving() || isSearchProcessed() || getCurrentPage() instanceof ClosedSpotPage) {
            return false;
        }
        if (mDisplayMode == SpotDetailDisplayMode.MAP_ICON) {
            setFragmentRemoved(true);
        }
        mMapManager.mIsRestore = false;
        return true;
    }

    /**
     * Same gate and side effects, applied to clicks on the home marker.
     */
    @Override
    public boolean enableClickMyHomeMarker() {
        if (isFragmentRemoved() || isRemoving() || isSearchProcessed() || getCurrentPage() instanceof ClosedSpotPage) {
            return false;
        }
        if (mDisplayMode == SpotDetailDisplayMode.MAP_ICON) {
            setFragmentRemoved(true);
        }
        mMapManager.mIsRestore = false;
        return true;
    }

    @Override
    public boolean onMapButtonPressed() {
        // Pressing the map button keeps whatever zoom the map has when the fragment closes.
        mMapManager.mIsRestore = false;
        return false;
    }

    @Override
    public void onChangeAppBarScrollMode(final SpotDetailAppBarBehavior behavior, final SpotDetailAppBarBehavior.DisplayMode mode) {
        SpotDetailBasePage page = getCurrentPage();
        if (page != null) {
            page.onChangeAppBarScrollMode(behavior, mode);
        }
        mMapManager.moveMapCenterRatio(mode);
    }

    @Override
    public void onChangePositionFromTop() {
        // The toolbar background is made transparent while the sheet is below the top.
        mToolbar.getBackground().setAlpha(0);
        SpotDetailBasePage page = getCurrentPage();
        if (page != null) {
            page.onChangePositionFromTop();
        }
    }

    @Override
    public void onChangePositionToTop() {
        // The toolbar background is made fully opaque once the sheet reaches the top.
        mToolbar.getBackground().setAlpha(255);
        SpotDetailBasePage page = getCurrentPage();
        if (page != null) {
            page.onChangePositionToTop();
        }
    }

    @Override
    public void onChangePositionFromBottom() {
        SpotDetailBasePage page = getCurrentPage();
        if (page != null) {
            page.onChangePositionFromBottom();
        }
    }

    @Override
    public void onChangePositionToBottom() {
        SpotDetailBasePage page = getCurrentPage();
        if (page != null) {
            page.onChangePositionToBottom();
        }
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment dialogFragment, final int buttonId, final int requestCode) {
        // Dialog results go to whichever page is current, so a dialog's page is expected to still
        // be selected.
        getCurrentPage().onClickDialogFragment(dialogFragment, buttonId, requestCode);
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Limited while driving unless the sheet sits at the bottom, and false before the behavior
        // exists.
        return mAppBarBehavior != null && !mAppBarBehavior.isBottomPosition();
    }


    @Override
    public void onClickSpotPin(final MapSpotPinData mapSpotData) {
        // Pin clicks are ignored once the fragment is leaving or a search has been started.
        if (isFragmentRemoved() || isRemoving() || isSearchProcessed()) {
            return;
        }
        if (mMapManager != null) {
            mMapManager.onClickSpotPin(mapSpotData);
        }
    }

    @Override
    public void onClickSpotPoint(final MapSpotPointData mapSpotData) {
        // Same guard; otherwise the manager moves the pager to the tapped point.
        if (isFragmentRemoved() || isRemoving() || isSearchProcessed()) {
            return;
        }
        if (mMapManager != null) {
            mMapManager.onClickSpotPoint(mapSpotData);
        }
    }

    @Override
    public void onClickSapaPin(MapSapaPointData mapSpotData) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The behaviors recompute their positions for the new configuration, and the toolbar is
        // reset to transparent.
        super.onConfigurationChanged(newConfig);
        if (mViewPagerBehavior != null) {
            mViewPagerBehavior.onConfigurationChanged();
        }
        if (mAppBarBehavior != null) {
            mAppBarBehavior.onConfigurationChanged();
        }
        mToolbar.getBackground().setAlpha(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment already flagged as removed gets an empty View instead of the layout, and
        // onPrepareFirstResume then goes back a page without setting anything up.
        if (isFragmentRemoved()) {
            return new View(getActivity());
        } else {
            return inflater.inflate(R.layout.spot_detail_fragment, container, false);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the fragment's changes to the shared screen: the toolbar is made opaque again,
        // the tutorial is closed, the pages are cleared, and the map markers and zoom are
        // restored.
        mToolbar.getBackground().setAlpha(255);

        ((IMapActivity) getActivity()).getTutorialHandler().finishTutorialFragment();

        if (mViewPageAdapter != null) {
            mViewPageAdapter.clear();
        }
        if (mMapManager != null) {
            mMapManager.restoreMapConfig();
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getKddiGAScreenName() {
        return "016_地点詳細";
    }

    @Override
    public void onPrepareFirstResume() {
        View root = getView();
        if (isFragmentRemoved()) {
            getMapActivity().getActionHandler().backPage();
            return;
        }
        initArgument();
        mIsMember = MemberStateManager.isMember(getContext());

        mMapManager = new SpotDetailMapManager();
        mMapManager.saveMapConfig();
        setMapBottonPosition(true, getResources().getDimensionPixelSize(R.dimen.spot_detail_footer_margin_bottom));

        mToolbar = root.findViewById(R.id.toolbar);
        mToolbar.setBackground(AppThemeUtils.getToolbarBackground(getContext()));
        mToolbar.getBackground().setAlpha(0);
        mToolbar.setNavigationIcon(R.drawable.toolbar_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMapActivity activity = getMapActivity();
                if (activity != null) {
                    activity.getActionHandler().backPage();
                }
            }
        });

        mBgView = root.findViewById(R.id.spot_detail_bg);
        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarBehavior.moveNextPosition();
            }
        });

        mAppBarLayout = (AppBarLayout) root.findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams appbarLp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        mAppBarBehavior = (SpotDetailAppBarBehavior) appbarLp.getBehavior();
        if (mAppBarBehavior != null) {
            // Whether the sheet starts at the bottom comes from the display mode.
            mAppBarBehavior.setFirstBottomPosition(mDisplayMode.initBottomPosition);
            mAppBarBehavior.setListener(this);
        }

        mViewPager = (ViewPager) root.findViewById(R.id.spot_detail_pager);
        // Matches the cap applied to spot lists, so those pages all stay alive while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(DATA_LIST_MAX);
        CoordinatorLayout.LayoutParams viewPagerLp = (CoordinatorLayout.LayoutParams) mViewPager.getLayoutParams();
        mViewPagerBehavior = (SpotDetailScrollingBehavior) viewPagerLp.getBehavior();
        ArrayList<SpotDetailBasePage> pageList = createPage(getActivity(), mDataList);
        mViewPageAdapter = new PageAdapter(getActivity(), pageList);
        // The listener is added before the adapter is set, and it holds the same adapter to look
        // up pages.
        mViewPager.addOnPageChangeListener(new PageChangeListenerImpl(mViewPageAdapter));
        mViewPager.setAdapter(mViewPageAdapter);

        initSearchBtn(root);

        mMapManager.initMap();

        // A sheet that starts at the bottom shows the bottom tutorial. Otherwise the middle
        // tutorial appears only when there is more than one page to swipe.
        if (mDisplayMode.initBottomPosition) {
            ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.SpotDetailBottom);
        } else {
            if (1 < pageList.size()) {
                ((IMapActivity) getActivity()).getTutorialHandler().showTutorialFragment(TutorialType.SpotDetailMiddle);
            }
        }
    }

    private void setMapBottonPosition(boolean flg, float bottom) {
        // The offset is passed negated, so a positive footer margin lifts the map buttons.
        getMapActivity().getActionHandler().setMapButtonPosition(flg, -bottom);
    }

    @Override
    public String getReproScreenName() {
        // 【画面】地点詳細
        return "【画面】地点詳細";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "016_地点詳細";
    }

    public void showDialog(final BaseDialogFragment dialog, final SpotDetailDialogCode dialogCode) {
        // Passes the dialog code's integer value to showDialogFragment.
        showDialogFragment(dialog, dialogCode.getCode());
    }
}
