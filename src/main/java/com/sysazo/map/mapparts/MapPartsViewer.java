package com.sysazo.map.mapparts;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.Toast;

import com.sysazo.consts.app.InductionType;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.helper.MapPartsSaveDataHelper;
import com.sysazo.map.manager.ContentsManager;
import com.sysazo.map.manager.DialogManager;
import com.sysazo.map.manager.EvvoToManager;
import com.sysazo.map.manager.IntersectionMapManager;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.MapPartsManager.MapPartsType;
import com.sysazo.map.manager.MapTutorialManager;
import com.sysazo.map.manager.PositioningManager;
import com.sysazo.map.manager.RainfallManager;
import com.sysazo.map.manager.RouteManager;
import com.sysazo.map.manager.RouteSearchManager;
import com.sysazo.map.manager.RouteSimulationManager;
import com.sysazo.map.manager.ScrollCursorManager;
import com.sysazo.map.manager.SnowCoverManager;
import com.sysazo.map.manager.TrafficInformationManager;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.map.parts.AbstractMapPartsLayout;
import com.sysazo.map.mapparts.widget.map.Copyright;
import com.sysazo.map.mapparts.widget.map.MapCompass;
import com.sysazo.map.mapparts.widget.map.MapZoomController;
import com.sysazo.map.mapparts.widget.map.TrafficButton;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.map.state.MapStateController;
import com.sysazo.util.member.MemberStateManager;

import java.util.Set;

import app.garvato.GarvaToManager;

public final class MapPartsViewer extends AbstractMapPartsViewer {

    private ContentsManager mContentsManager;
    private DialogManager mDialogManager;
    private EvvoToManager mEvvoToManager;
    private GarvaToManager mGarvaToManager;
    private IntersectionMapManager mIntersectionMapManager;
    private MapManager mMapManager;
    private MapPartsDisplaySavedData mMapPartsDisplaySavedData;
    private MapPartsSaveDataHelper mMapPartsSaveDataHelper;
    private MapStateController mMapStateController;
    private MapTutorialManager mMapTutorialManager;
    private PositioningManager mPositioningManager;
    private RainfallManager mRainfallManager;
    private RouteManager mRouteManager;
    private RouteSearchManager mRouteSearchManager;
    private RouteSimulationManager mRouteSimulationManager;
    private ScrollCursorManager mScrollCursorManager;
    private SnowCoverManager mSnowCoverManager;
    private TrafficInformationManager mTrafficInformationManager;

    /**
     * Display flags, changed only through their setters. Three of them are seeded from MapSetting
     * in init, and the rest stay false until set.
     */
    private boolean mIsRestRecommend;
    private boolean mIsRouteSimulation;
    private boolean mIsShowGoHomeRecommend;
    private boolean mIsShowGuidanceImage;
    private boolean mIsShowMaxSpeed;
    private boolean mIsShowSpotSearch;

    // スペースのビュー
    private View mMapPartsControllerSpace;
    // スペースの高さ
    private int mMapPartsControllerSpaceHeight;

    // コンパス
    private MapCompass mCompass;
    // 現在地ボタン
    private View mCurrent;
    // 著作権表示
    private Copyright mCopyright;
    // 渋滞情報ボタン
    private TrafficButton mTrafficButton;
    // ズームコントローラ
    private MapZoomController mZoomController;

    /**
     * コンストラクタ
     *
     * @param mapContext
     */
    public MapPartsViewer(MapContext mapContext) {
        // Only delegates; every manager field stays null until init is called.
        super(mapContext);
    }

    /**
     * スクロール状況の切り替え
     *
     * @param isScrolling
     */
    public void setScrollStatus(boolean isScrolling) {
        // The current-location button shows only while scrolling. For example, isScrolling true
        // gives VISIBLE and false gives GONE, which matches the tracking rule in initCurrent.
        if (mCurrent != null) {
            mCurrent.setVisibility(isScrolling ? VISIBLE : GONE);
        }
        // Each call also re-syncs the compass with the map's north-up state, direction and tilt.
        if (mCompass != null) {
            mCompass.setCompassState(mMapManager.isNorthUp());
            mCompass.setDirection(mMapManager.getDirection());
            mCompass.setTilt(mMapManager.getTilt());
        }
        if (mMapPartsLayout != null) {
            mMapPartsLayout.setScrollStatus(isScrolling);
        }
    }

    @Override
    public void init() {
        // These references are read by the listeners and init helpers below, so this must run
        // before initMapParts or changeLayout.
        mDialogManager = mMapContext.getDialogManager();
        mMapManager = mMapContext.getMapManager();
        mPositioningManager = mMapContext.getPositioningManager();
        mScrollCursorManager = mMapContext.getScrollCursorManager();
        mTrafficInformationManager = mMapContext.getTrafficInformationManager();
        mRainfallManager = mMapContext.getRainfallManager();
        mSnowCoverManager = mMapContext.getSnowCoverManager();
        mIntersectionMapManager = mMapContext.getIntersectionMapManager();
        mMapStateController = mMapContext.getMapStateController();
        mContentsManager = mMapContext.getContentsManager();
        mRouteManager = mMapContext.getRouteManager();
        mRouteSimulationManager = mMapContext.getRouteSimulationManager();
        mRouteSearchManager = mMapContext.getRouteSearchManager();
        mMapTutorialManager = mMapContext.getMapTutorialManager();
        mEvvoToManager = mMapContext.getEvvoToManager();
        mGarvaToManager = mMapContext.getMapActivity().getGarvaToManager();
        mMapPartsSaveDataHelper = new MapPartsSaveDataHelper();

        // Read once here. Later changes to MapSetting reach these fields only through the setters.
        mIsShowGuidanceImage = MapSetting.getInstance(mMapContext).isMapGuidanceImageEnabled();
        mIsShowMaxSpeed = MapSetting.getInstance(mMapContext).isMaxSpeedEnabled();
        // Empty holder that changeLayout fills when it tears down a layout.
        mMapPartsDisplaySavedData = new MapPartsDisplaySavedData();
        mIsShowSpotSearch = MapSetting.getInstance(mMapContext).isShowMapSpotSearchEnabled();
    }

    @Override
    public void initMapParts(final AbstractMapPartsLayout mapPartsLayout) {
        // The layout's root is attached first so that the findViewById calls in the helpers below
        // can find controls inside it.
        addView(mapPartsLayout.getRootView());

        initMapPartsController();
        initCurrent();
        initCompass();
        initZoomController();
        initTrafficInfo();
        initCopyright();

        // The layout's own init runs only after every control has been looked up and wired.
        mapPartsLayout.init(this);
    }

    /**
     * コンパスの初期化
     */
    private void initCompass() {
        // Looked up again on every layout change, so the field always refers to the current
        // layout's compass, or null if it has none.
        mCompass = (MapCompass) findViewById(R.id.map_compass);
        if (mCompass == null) {
            return;
        }
        mCompass.setCompassClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current mode. The new mode is applied through the state controller,
                // saved to settings, and then confirmed with a toast.
                boolean isNorthUp = !mMapManager.isNorthUp();
                mMapStateController.setNorthUpStatus(isNorthUp, true, true);
                MapSetting.getInstance(mMapContext).saveMapNorthUp(isNorthUp);
                Toast.makeText(mMapContext,
                        (isNorthUp ? R.string.map_compass_toast_north_up : R.string.map_compass_toast_heading_up),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Initial sync, repeated later by setScrollStatus and updateParts.
        mCompass.setCompassState(mMapManager.isNorthUp());
        mCompass.setDirection(mMapManager.getDirection());
        mCompass.setTilt(mMapManager.getTilt());
    }

    /**
     * 著作権の初期化
     */
    private void initCopyright() {
        mCopyright = (Copyright) findViewById(R.id.map_copyright);
        if (mCopyright == null) {
            return;
        }
        mCopyright.setCopyright(mMapManager.getCopyright());
    }

    /**
     * 現在地ボタンの初期化
     */
    private void initCurrent() {
        mCurrent = findViewById(R.id.map_current);
        if (mCurrent == null) {
            return;
        }
        mCurrent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only turns tracking on and never off.
                if (!mMapManager.isTracking()) {
                    mMapStateController.setTracking(true, false);
                }
                // The GPS check is independent of the tracking step, so the dialog can appear even
                // after tracking was just enabled.
                if (!mPositioningManager.isGpsLocationServiceEnabled()) {
                    mDialogManager.showDialog(MapDialogType.GPS_INVALIDITY);
                }
            }
        });
        // Visible only when not tracking.
        mCurrent.setVisibility(mMapManager.isTracking() ? GONE : VISIBLE);
    }

    /**
     * パーツコントローラの初期化
     */
    private void initMapPartsController() {
        mMapPartsControllerSpace = findViewById(R.id.map_parts_controller_space);
        if (mMapPartsControllerSpace == null) {
            return;
        }
        // Reapplies the height stored by setMapPartsControllerTopPadding, so a height set before
        // this layout existed survives layout swaps. It is 0 if never set.
        mMapPartsControllerSpace.getLayoutParams().height = mMapPartsControllerSpaceHeight;
        mMapPartsControllerSpace.requestLayout();
    }

    public void setMapPartsControllerTopPadding(int maxMapPartsControllerSpaceHeight) {
        // The height is stored before the null check, so it is applied once a layout containing
        // the space is wired.
        mMapPartsControllerSpaceHeight = maxMapPartsControllerSpaceHeight;
        if (mMapPartsControllerSpace == null) {
            return;
        }
        mMapPartsControllerSpace.getLayoutParams().height = mMapPartsControllerSpaceHeight;
        mMapPartsControllerSpace.requestLayout();
    }

    /**
     * ズームコントローラの初期化
     */
    private void initZoomController() {
        mZoomController = (MapZoomController) findViewById(R.id.map_zoom);
        if (mZoomController == null) {
            return;
        }
        mZoomController.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The true argument is passed through to the map manager unchanged; zoomOut below
                // does the same.
                mMapManager.zoomIn(true);
            }
        });
        mZoomController.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMapManager.zoomOut(true);
            }
        });
        // A button is disabled at its zoom limit. For example, at maximum zoom, zoom-in is
        // disabled and zoom-out stays enabled.
        mZoomController.setIsZoomInEnabled(!mMapManager.isMaxZoom());
        mZoomController.setIsZoomOutEnabled(!mMapManager.isMinZoom());
        mZoomController.setScaleInfo(mMapManager.getScaleInfo());
        // getDimension returns pixel values, so the scale indicator receives pixel bounds for its
        // minimum and maximum width.
        mMapManager.setScaleIndicatorWidth(
                getResources().getDimension(R.dimen.map_parts_scale_indicator_min_width),
                getResources().getDimension(R.dimen.map_parts_scale_indicator_max_width)
        );
    }

    /**
     * 渋滞情報ボタンの初期化
     */
    private void initTrafficInfo() {
        mTrafficButton = (TrafficButton) findViewById(R.id.map_vics);
        if (mTrafficButton == null) {
            return;
        }
        mTrafficButton.setOnClickTrafficListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored entirely while the route simulation flag is set.
                if (mIsRouteSimulation) {
                    return;
                }
                // Turning traffic off happens at once and is saved. Turning it on goes through the
                // member check, and only the onMember callback saves true and starts updates;
                // otherwise nothing changes.
                if (mTrafficInformationManager.isShowTrafficInformation()) {
                    MapSetting.getInstance(mMapContext).saveMapTrafficInfoEnabled(false);
                    mTrafficInformationManager.hideTrafficInformation();
                } else {
                    mMapContext.getMapActivity().getActionHandler()
                            .showInductionPageWithMemberCheck(InductionType.VICS, false, new MemberStateManager.OnMemberListener() {
                                @Override
                                public void onMember() {
                                    MapSetting.getInstance(mMapContext).saveMapTrafficInfoEnabled(true);
                                    mTrafficInformationManager.startUpdateTrafficInformation();
                                }
                            });
                }
            }
        });
        mTrafficButton.setTrafficChecked(mTrafficInformationManager.isShowTrafficInformation());
        mTrafficButton.setEnabled(mTrafficInformationManager.isUpdateTrafficInformation());
        mTrafficButton.setTrafficTime(mTrafficInformationManager.getTrafficInfoTime());
        // Shown whenever the layout contains the button.
        mTrafficButton.setVisibility(VISIBLE);
    }

    /**
     * Re-syncs every wired control from the managers and then lets the layout update its own
     * state.
     */
    public void updateParts() {
        if (mCompass != null) {
            mCompass.setCompassState(mMapManager.isNorthUp());
            mCompass.setDirection(mMapManager.getDirection());
            mCompass.setTilt(mMapManager.getTilt());
        }
        if (mZoomController != null) {
            mZoomController.setIsZoomInEnabled(!mMapManager.isMaxZoom());
            mZoomController.setIsZoomOutEnabled(!mMapManager.isMinZoom());
            mZoomController.setScaleInfo(mMapManager.getScaleInfo());
        }
        if (mTrafficButton != null) {
            mTrafficButton.setTrafficChecked(mTrafficInformationManager.isShowTrafficInformation());
            mTrafficButton.setEnabled(mTrafficInformationManager.isUpdateTrafficInformation());
            mTrafficButton.setTrafficTime(mTrafficInformationManager.getTrafficInfoTime());
        }
        if (mMapPartsLayout != null) {
            mMapPartsLayout.updateState();
        }
    }

    @Override
    public MapPartsType getDefaultMapPartsType() {
        return MapPartsManager.MapPartsType.NONE;
    }

    @Override
    public void changeLayout(MapPartsType mapPartsType, boolean force) {
        if (mMapPartsLayout == null) {
            return;
        }

        // The orientation is compared as well as the type, so rotating rebuilds even an unchanged
        // type. For example, the same type in the same orientation with force false does nothing,
        // while a portrait-to-landscape change rebuilds.
        final int orientationId = mMapContext.getResources().getConfiguration().orientation;
        boolean layoutUpdate = force ||
                (mMapPartsLayout.getMapPartsType() != mapPartsType)
                || (mMapPartsLayout.getOrientation() != orientationId);
        if (layoutUpdate) {
            if (mMapPartsLayout != null) {
                // fin writes the outgoing layout's display state into the holder before its views
                // are removed.
                mMapPartsLayout.fin(mMapPartsDisplaySavedData);
            }
            removeAllViews();

            // The new layout is attached later, by initMapParts.
            mMapPartsLayout = (AbstractMapPartsLayout) mInflater.inflate(mapPartsType.layoutId, null);
            mMapPartsLayout.setMapPartsType(mapPartsType);
            mMapPartsLayout.setOrientation(orientationId);
            mMapTutorialManager.clearMapToolTipBalloons();

            // restore must come after initMapParts so the saved state is applied to a wired
            // layout. A fresh holder then replaces the used one, so the next teardown starts
            // empty.
            initMapParts(mMapPartsLayout);
            mMapPartsLayout.restore(mMapPartsDisplaySavedData);
            mMapPartsDisplaySavedData = new MapPartsDisplaySavedData();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any non-visible value, INVISIBLE or GONE, also hides the intersection map. Becoming
        // visible again does not bring it back here.
        super.setVisibility(visibility);
        if (mMapPartsLayout != null
                && visibility != View.VISIBLE) {
            mMapPartsLayout.hideIntersectionMap();
        }
    }

    /**
     * ガイド画面の更新
     *
     * @param guidanceView
     */
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guidanceView) {
        // The route being navigated is passed along with the guidance view. Afterwards the scroll
        // status follows tracking mode, exactly as in updatePosition.
        AbstractRouteInfo routeInfo = mRouteManager.getNavigatingRouteInformation();
        if (mMapPartsLayout != null) {
            mMapPartsLayout.updateGuideView(guidanceView, routeInfo);
        }
        setScrollStatus(!mMapManager.isTrackingMode());
    }

    public void updatePosition() {
        setScrollStatus(!mMapManager.isTrackingMode());
    }

    public void setCopyright(Set<String> copyrightList) {
        if (mCopyright == null) {
            return;
        }
        mCopyright.setCopyright(copyrightList);
    }

    /**
     * Makes both the spacer and the icon visible, then picks the on drawable when isCreate is true
     * and the off drawable otherwise. Finally it invalidates the footer so it redraws. The method
     * does nothing when the current layout has no icon.
     */
    public void setGroupIconVisibility(boolean isCreate) {
        Space space = (Space) findViewById(R.id.map_subparts_menu_action_group_drive_space);
        ImageButton imageButton = (ImageButton) findViewById(R.id.map_subparts_menu_action_group_drive_icon);
        if (imageButton == null) {
            return;
        }
        space.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.VISIBLE);

        int drawableId = -1;
        if (isCreate) {
            drawableId = R.drawable.map_menu_group_drive_on;
        } else {
            drawableId = R.drawable.map_menu_group_drive_off;
        }
        if (drawableId != -1) {
            imageButton.setImageDrawable(getContext().getResources().getDrawable(drawableId));
        }
        findViewById(R.id.map_subparts_menu_footer).invalidate();
    }

    public ContentsManager getContentsManager() {
        return mContentsManager;
    }

    public DialogManager getDialogManager() {
        return mDialogManager;
    }

    public EvvoToManager getEvvoToManager() {
        return mEvvoToManager;
    }

    public GarvaToManager getGarvaToManager() {
        return mGarvaToManager;
    }

    public IntersectionMapManager getIntersectionMapManager() {
        return mIntersectionMapManager;
    }

    public MapManager getMapManager() {
        return mMapManager;
    }

    public MapPartsSaveDataHelper getMapPartsSaveDataHelper() {
        return mMapPartsSaveDataHelper;
    }

    public MapStateController getMapStateController() {
        return mMapStateController;
    }

    public RainfallManager getRainfallManager() {
        return mRainfallManager;
    }

    public RouteSearchManager getRouteSearchManager() {
        return mRouteSearchManager;
    }

    public RouteSimulationManager getRouteSimulationManger() {
        return mRouteSimulationManager;
    }

    public ScrollCursorManager getScrollCursorManager() {
        return mScrollCursorManager;
    }

    public SnowCoverManager getSnowCoverManager() {
        return mSnowCoverManager;
    }

    public TrafficInformationManager getTrafficInformationManager() {
        return mTrafficInformationManager;
    }

    /**
     * When true, the traffic button ignores taps.
     */
    public boolean isRouteSimulationEnabled() {
        return mIsRouteSimulation;
    }

    public boolean isShowGoHomeRecommend() {
        return mIsShowGoHomeRecommend;
    }

    /**
     * ガイド画像の表示状態を取得
     */
    public boolean isShowGuidanceImage() {
        return mIsShowGuidanceImage;
    }

    public boolean isShowMapSpotSearch() {
        return mIsShowSpotSearch;
    }

    public boolean isShowRestRecommend() {
        return mIsRestRecommend;
    }

    /**
     * Delegates to the current layout instead of a stored flag.
     */
    public boolean isShowSignboardLayout() {
        return mMapPartsLayout.isShowSignboardLayout();
    }

    public boolean isShowMaxSpeed() {
        return mIsShowMaxSpeed;
    }

    /**
     * Setters only store their flag; nothing is redrawn here.
     */
    public void setIsRouteSimulationEnabled(boolean isRouteSimulationEnabled) {
        mIsRouteSimulation = isRouteSimulationEnabled;
    }

    public void setIsShowGoHomeRecommend(boolean isShowGoHomeRecommend) {
        mIsShowGoHomeRecommend = isShowGoHomeRecommend;
    }

    /**
     * ガイド画像を表示するか.
     *
     * @param isShowGuidanceImage
     */
    public void setIsShowGuidanceImage(boolean isShowGuidanceImage) {
        mIsShowGuidanceImage = isShowGuidanceImage;
    }

    public void setIsShowMaxSpeed(boolean isShowMaxSpeed) {
        mIsShowMaxSpeed = isShowMaxSpeed;
    }

    public void setIsShowRestRecommend(boolean isRestRecommend) {
        mIsRestRecommend = isRestRecommend;
    }

    public void setIsShowSpotSearch(boolean showCursorSearch) {
        mIsShowSpotSearch = showCursorSearch;
    }

}
