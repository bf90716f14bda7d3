/*
 * Keeps the user's own location marker on the map in step with positioning updates. The
 * constructor reads the accuracy-circle colors; init must run next, because it fetches the map
 * managers and builds the marker, and most other methods depend on both. init also attaches a
 * goal-line navigator to the marker, creates a trail of visited points and loads the stored trail.
 * updatePosition sends each fix to both the main and the intersection map managers and, when
 * enabled, appends and persists trail points. Other calls toggle the marker's enabled state, icon,
 * size and visibility, and onDestroy disposes the pending repository subscriptions.
 */
package com.sysazo.map.manager;

import android.content.res.Resources;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.AssetModel3D;
import com.sysazo.components.map3.render.layer.marker.LocationMarker3;
import com.sysazo.components.map3.render.layer.marker.NTAbstractLocationMarker;
import com.sysazo.components.map3.render.layer.navigator.LocationNavigator;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.OverlayColors;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.handler.FusedLocationHandler;
import com.sysazo.map.marker.LocationMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.repository.LocationSweptRepository;
import com.sysazo.map.setting.MapSetting;

import app.trail.TrailTracker;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import io.reactivex.functions.Consumer;

public class MyLocationManager extends AbstractManager {
    private static final int ANIMATION_THRESHOLD_DIRECTION = 10;
    private static final int GOAL_LINE_IN_COLOR = 0xffd92121;
    private static final float GOAL_LINE_IN_WIDTH = 1.0f;
    private static final int GOAL_LINE_OUT_COLOR = 0xffeeeeee;
    private static final float GOAL_LINE_OUT_WIDTH = 1.0f;
    public static final String MY_LOCATION_3D_MODEL_PATH = "3DModel/";
    /**
     * Sentinel compared against the bearing in updatePosition; a bearing equal to it leaves the
     * bearing unset on the built position.
     */
    public static final float UNKNOWN_ACCURACY = -2.1474836E9f;

    private boolean mAnimationEnabled;
    private IntersectionMapManager mIntersectionMapManager;
    private boolean mIsCompassSetting;
    /**
     * Starts true and changes only through setIsNorthUpMapUsingCompass.
     */
    private boolean mIsNorthUpMapUsingCompass = true;
    /**
     * When true, setIsGpsGot keeps the marker enabled whatever GPS state it is given.
     */
    private boolean mGpsOnEnabled;
    /**
     * Collects the repository chains started in init and updatePosition so onDestroy can dispose
     * them together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * An empty position until the first updatePosition; its tilt is compared with the next call's
     * accuracy to decide on animation.
     */
    private MapPosition mLastUserLocationData;
    private LocationNavigator mGoalLineNavigatorData;
    private OverlayColors mAccuracyCircleData;
    private MapManager mMapManager;
    private TrailTracker mSweptPath;
    private boolean mSweptPathEnabled;
    private LocationMarker3 mUserLocation;
    private LocationSweptRepository mSweptRepository;
    private int mValidPosCount = 0;
    private NTGeoLocation mLastFusedLocation = new NTGeoLocation();
    private boolean mIsUsingFusedLocation = false;

    /**
     * Only colors are read here; the marker and managers are not created until init.
     */
    public MyLocationManager(MapContext mapContext) {
        super(mapContext);
        mSweptRepository = LocationSweptRepository.getInstance(mapContext);
        Resources resources = mapContext.getResources();
        int accuracyCircleCenterColor = resources.getColor(R.color.map_accuracy_circle_center_color);
        int accuracyCircleAroundColor = resources.getColor(R.color.map_accuracy_circle_around_color);
        int accuracyCircleEdgeColor = resources.getColor(R.color.map_accuracy_circle_edge_color);

        // These colors reach the marker only in setIcon's texture branch.
        mAccuracyCircleData = OverlayColors.builder()
                .setFillColor(accuracyCircleCenterColor)
                .setHighlightColor(accuracyCircleAroundColor)
                .setBorderColor(accuracyCircleEdgeColor).build();
    }

    /**
     * Passing false disables the marker unless GPS-on mode is set, in which case it stays enabled.
     */
    private void clearGpsStatus() {
        MapMarkerUtils.clearLastGpsEnabled();
        setIsGpsGot(false);
    }

    /**
     * Line widths are multiplied by screen density, so at density 2.0 both strokes are 2 pixels
     * wide.
     */
    private LocationNavigator createGoalLineNavigator() {
        final float scale = mMapContext.getResources().getDisplayMetrics().density;
        LocationNavigator goalLineNavigatorData = new LocationNavigator(mMapContext);
        goalLineNavigatorData.setInnerStyle(GOAL_LINE_IN_COLOR, GOAL_LINE_IN_WIDTH * scale);
        goalLineNavigatorData.setOuterStyle(GOAL_LINE_OUT_COLOR, GOAL_LINE_OUT_WIDTH * scale);
        return goalLineNavigatorData;
    }

    /**
     * A car type that takes no color is accepted even when the color is UNKOWN; one that takes a
     * color needs a known color as well.
     */
    private boolean hasCarModel(MapDataType.MyLocation3DModelCarTypes carTypes, MapDataType.MyLocation3DModelsColor colorTypes) {
        if (carTypes == MapDataType.MyLocation3DModelCarTypes.UNKOWN) {
            return false;
        } else if (carTypes.hasColor() && colorTypes == MapDataType.MyLocation3DModelsColor.UNKOWN) {
            return false;
        }
        return true;
    }

    private FusedLocationHandler mFusedLocation;
    private Handler mHandler;
    private FusedLocationHandler.FusedLocationChangeListener mListener = new FusedLocationHandler.FusedLocationChangeListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location.getAccuracy() < 100) {
                NTGeoLocation locationGPSLogging = NTLocationUtil.changedLocationTokyo(new NTGeoLocation(location.getLatitude(), location.getLongitude()));
                mLastFusedLocation.set(locationGPSLogging);
            }
        }
    };

    private void initFusedLocation() {
        HandlerThread thread = new HandlerThread("FusedLocation");
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

            }
        };
        mFusedLocation = new FusedLocationHandler(mMapContext.getApplicationContext());
        mFusedLocation.setFusedConnectionListener(new FusedLocationHandler.FusedConnectionListener() {

            @Override
            public void onConnectedGoogleApiClient() {
                mFusedLocation.setFusedLocationChangeListener(mListener);
                mFusedLocation.requestUpdate(100, 1000L, mHandler.getLooper());
            }

            @Override
            public void onFailedGoogleApiClientConnection(ConnectionResult connectionResult) {

            }
        });
        mFusedLocation.connectGoogleApiClient();
    }

    private boolean isValidPosition(NTPositioningData data) {
        if (NTPositioningData.CONDITION.GPS_HEALTH_BAD == data.getCondition()
                || NTPositioningData.CONDITION.GPS_HEALTH_BAD_ASSIST_SENSOR == data.getCondition()) {
            return false;
        }

        if (NTPositioningData.CONDITION.SENSOR_ESTIMATE == data.getCondition()
                && NTPositioningData.DIRECTION_MODE.MAGNETIC_HEADING == data.getDirectionMode()) {
            return false;
        }

        return true;
    }

    /**
     * Turning the mode on resets the GPS status at once, and setIsGpsGot then re-enables the
     * marker because mGpsOnEnabled is already true.
     */
    public void enableGpsOn(boolean enable) {
        mGpsOnEnabled = enable;
        if (enable) {
            clearGpsStatus();
        }
    }

    @Override
    public void init() {
        mMapManager = mMapContext.getMapManager();
        mIntersectionMapManager = mMapContext.getIntersectionMapManager();
        mLastUserLocationData = MapPosition.builder().build();
        mUserLocation = new LocationMarker3(mMapContext);
        setIcon(MapSetting.getInstance(mMapContext).getMyLocationIconFileName(),
                MapSetting.getInstance(mMapContext).getMapMyLocationIconColor());
        setIconSize(MapSetting.getInstance(mMapContext).getMapMyLocationIconSize().getSize());
        mGoalLineNavigatorData = createGoalLineNavigator();
        mUserLocation.addChild(mGoalLineNavigatorData);

        /* 移動経路の設定 */
        mSweptPath = new TrailTracker(mMapContext);
        mSweptPath.setTileIndex(R.drawable.map_swept_path);
        mMapManager.addSweptPath(mSweptPath);

        // Older records are deleted first, so the trail is filled only with what the repository
        // still holds after that deletion.
        mDisposable.add(mSweptRepository.deleteUntilYesterday()
                .andThen(mSweptRepository.getAll())
                .subscribe(new Consumer<List<NTGeoLocation>>() {
                    @Override
                    public void accept(List<NTGeoLocation> list) {
                        mSweptPath.setPoints(list);
                    }
                }));
        //初回の方位センサーON/OFF設定を保持
        mIsCompassSetting = MapSetting.getInstance(mMapContext.getActivity()).isEnableInitialDirectionSensor();
    }

    @Override
    public void onDestroy() {
        mDisposable.dispose();
        super.onDestroy();
    }

    /**
     * The navigator is removed before its origin changes and added back afterward, so it is
     * attached once, even after clearGoalLineNavigator.
     */
    public void setGoalLineNavigator(NTGeoLocation pos) {
        mUserLocation.removeChild(mGoalLineNavigatorData);
        mGoalLineNavigatorData.setOriginLocation(pos);
        mUserLocation.addChild(mGoalLineNavigatorData);
    }

    /**
     * For a car named A in color B, the model file name is "A_B" under MY_LOCATION_3D_MODEL_PATH,
     * or plain "A" if the car type takes no color. The disabled model is always "A_grayout".
     */
    public void setIcon(MapDataType.MyLocation3DModelCarTypes carTypes, MapDataType.MyLocation3DModelsColor colorTypes) {
        if (hasCarModel(carTypes, colorTypes)) {
            String carsName = mMapContext.getString(carTypes.getNameResId());
            StringBuilder fileNameBuilder = new StringBuilder();
            fileNameBuilder.append(carsName);

            if (carTypes.hasColor()) {
                fileNameBuilder.append("_" + mMapContext.getString(colorTypes.getNameResId()));
            }
            AssetModel3D assetModel3D = new AssetModel3D(mMapContext, MY_LOCATION_3D_MODEL_PATH, fileNameBuilder.toString());
            AssetModel3D disableAssetModel3D = new AssetModel3D(mMapContext, MY_LOCATION_3D_MODEL_PATH, carsName + "_grayout");

            mUserLocation.set3DModel(assetModel3D, disableAssetModel3D);
            mUserLocation.setProjectionEnabled(true);
            mUserLocation.setGravity(NTMapDataType.NTGravity.CENTER);
            mUserLocation.setRenderingMode(NTAbstractLocationMarker.RenderingMode.MODELS);
            mUserLocation.setOffset(new PointF(0.0f, 0.0f));
            mUserLocation.setMinZoomScaleRate(0.55f);
            mUserLocation.setPriority(LocationMarkerType.MY_LOCATION.priority);
        } else {
            mUserLocation.setProjectionEnabled(true);
            mUserLocation.setGravity(NTMapDataType.NTGravity.CENTER);
            float offsetValue = mMapContext.getResources().getDimension(R.dimen.map_user_location_offset_y);
            mUserLocation.setOffset(new PointF(0f, offsetValue));
            mUserLocation.setRenderingMode(NTAbstractLocationMarker.RenderingMode.TEXTURE);
            mUserLocation.setIconId(R.drawable.map_location_success, -1, -1, R.drawable.map_location_fail);
            mUserLocation.setPriority(LocationMarkerType.MY_LOCATION.priority);
            mUserLocation.setColors(mAccuracyCircleData);
            mUserLocation.setHighlighted(true);
        }

        // Every call registers the marker with the map manager again, whichever branch ran.
        mMapManager.setUserLocation(mUserLocation);
    }

    /**
     * The state argument only matters when GPS-on mode is off.
     */
    public void setIsGpsGot(boolean state) {
        if (mGpsOnEnabled) {
            mUserLocation.setEnabled(true);
        } else {
            mUserLocation.setEnabled(state);
        }
    }

    public void updatePosition(NTPositioningData data, NTGeoLocation location,
                               float accuracy, float bearing) {
        boolean enableAnimate = false;
        // The previous tilt is compared with the new accuracy value. For example, a last tilt of 5
        // and an accuracy of 20 differ by 15, which is at least 10, so the move is animated if
        // animation is enabled.
        if (mAnimationEnabled && (Math.abs(mLastUserLocationData.getTilt() - accuracy)) >= ANIMATION_THRESHOLD_DIRECTION) {
            enableAnimate = true;
        }

        // A point is persisted only when the trail accepts it. The save completes before purge
        // runs.
        if (mSweptPathEnabled && mSweptPath.addPoint(location)) {
            mDisposable.add(mSweptRepository.save(location)
                    .andThen(mSweptRepository.purge())
                    .subscribe());
        }

        MapPosition.Builder mapPositionBuilder = MapPosition.builder();
        // The accuracy argument is stored as the position's tilt.
        mapPositionBuilder.setLocation(location).setTilt(accuracy);
        if (bearing != UNKNOWN_ACCURACY) {
            mapPositionBuilder.setBearing(bearing);
        }

        MapPosition mapData = mapPositionBuilder.build();
        mMapManager.setUserLocationData(mapData, enableAnimate);
        // A second MapPosition is built from the same builder, so the intersection map gets its
        // own instance with identical values.
        mIntersectionMapManager.setUserLocationData(mapPositionBuilder.build());
        // This stored value drives the next call's animation check.
        mLastUserLocationData = mapData;
    }

    public void clearGoalLineNavigator() {
        mUserLocation.removeChild(mGoalLineNavigatorData);
    }

    public void enableAnimation(boolean enable) {
        mAnimationEnabled = enable;
    }

    public void enableSweptPath(boolean enable) {
        mSweptPathEnabled = enable;
    }

    public MapPosition getLastLocationData() {
        return mLastUserLocationData;
    }

    public boolean isNorthUpMapUsingCompass() {
        return mIsNorthUpMapUsingCompass;
    }

    /**
     * Each resume resets the GPS status, leaving the marker disabled until setIsGpsGot(true),
     * unless GPS-on mode is set.
     */
    @Override
    public void onResume() {
        clearGpsStatus();
    }

    /**
     * Hides the line without detaching it, so setGoalLineNavigator's origin is kept.
     */
    public void setGoalLineNavigatorVisible(boolean visible) {
        mGoalLineNavigatorData.setVisible(visible);
    }

    public void setIconSize(float size) {
        mUserLocation.setScale(size);
    }

    public void setIsCompassSetting(boolean setting) {
        mIsCompassSetting = setting;
    }

    public void setIsMyLocationVisible(boolean isVisible) {
        mUserLocation.setVisible(isVisible);
    }

    public void setIsNorthUpMapUsingCompass(boolean northUpMapUsingCompass) {
        mIsNorthUpMapUsingCompass = northUpMapUsingCompass;
    }

    /**
     * Only shows or hides the trail; whether updatePosition records points is governed separately
     * by enableSweptPath.
     */
    public void setSweptPathVisible(boolean visible) {
        mSweptPath.setEnabled(visible);
    }
}
