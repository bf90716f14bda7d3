/*
 * Wraps the hosting activity as a Context and creates and owns every map feature manager plus one
 * MapStateController. It sends activity lifecycle calls out to all of them. The constructor builds
 * the managers, but init() must be called afterwards to initialise them. Managers are kept in a
 * LinkedHashMap keyed by class simple name, so each lifecycle loop visits them in the order
 * create() inserted them. init() runs the managers before the state controller, while every other
 * lifecycle call runs the state controller first. Typed getters fetch managers by key, and post()
 * runs work on the thread that built this object.
 */
package com.sysazo.map;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.app.NaviApplication;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.manager.AbstractManager;
import com.sysazo.map.manager.ContentsManager;
import com.sysazo.map.manager.DiagnosisManager;
import com.sysazo.map.manager.DialogManager;
import com.sysazo.map.manager.DriveLogRouteManager;
import com.sysazo.map.manager.EvvoToManager;
import com.sysazo.map.manager.FeatureManager;
import com.sysazo.map.manager.IntersectionMapManager;
import com.sysazo.map.manager.LocationMarkerManager;
import com.sysazo.map.manager.MapIconManager;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.MapTutorialManager;
import com.sysazo.map.manager.MarkerManager;
import com.sysazo.map.manager.MyLocationManager;
import com.sysazo.map.manager.NavigationManager;
import com.sysazo.map.manager.PositioningManager;
import com.sysazo.map.manager.RainfallManager;
import com.sysazo.map.manager.RouteCustomManager;
import com.sysazo.map.manager.RouteManager;
import com.sysazo.map.manager.RouteSearchManager;
import com.sysazo.map.manager.RouteSimulationManager;
import com.sysazo.map.manager.ScrollCursorManager;
import com.sysazo.map.manager.SnowCoverManager;
import com.sysazo.map.manager.TrafficInformationManager;
import com.sysazo.map.manager.TyphoonManager;
import com.sysazo.map.state.MapStateController;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.NaviSettingsController;

import java.util.LinkedHashMap;

import app.map.layer.LastLocationProvider;

public class MapContext extends ContextWrapper implements LastLocationProvider {
    /**
     * Each key is the manager's simple class name; two managers sharing a simple name would share
     * a key, and the later put in create() would replace the earlier one.
     */
    private static final String DIALOG_MANAGER = DialogManager.class.getSimpleName();
    private static final String MAP_MANAGER = MapManager.class.getSimpleName();
    private static final String SCROLL_CURSOR_MANAGER = ScrollCursorManager.class.getSimpleName();
    private static final String MARKER_MANAGER = MarkerManager.class.getSimpleName();
    private static final String LOCATION_MARKER_MANAGER = LocationMarkerManager.class.getSimpleName();
    private static final String FEATURE_MANAGER = FeatureManager.class.getSimpleName();
    private static final String ROUTE_SEARCH_MANAGER = RouteSearchManager.class.getSimpleName();
    private static final String ROUTE_MANAGER = RouteManager.class.getSimpleName();
    private static final String MY_LOCATION_MANAGER = MyLocationManager.class.getSimpleName();
    private static final String ICON_MANAGER = MapIconManager.class.getSimpleName();
    private static final String TRAFFIC_INFORMATION_MANAGER = TrafficInformationManager.class.getSimpleName();
    private static final String RAINFALL_MANAGER = RainfallManager.class.getSimpleName();
    private static final String SNOW_COVER_MANAGER = SnowCoverManager.class.getSimpleName();
    private static final String TYPHOON_MANAGER = TyphoonManager.class.getSimpleName();
    private static final String INTERSECTION_MAP_MANAGER = IntersectionMapManager.class.getSimpleName();
    private static final String MAP_PARTS_MANAGER = MapPartsManager.class.getSimpleName();
    private static final String CONTENTS_MANAGER = ContentsManager.class.getSimpleName();
    private static final String ROUTE_CUSTOM_MANAGER = RouteCustomManager.class.getSimpleName();
    private static final String NAVIGATION_MANAGER = NavigationManager.class.getSimpleName();
    private static final String ROUTE_SIMULATION_MANAGER = RouteSimulationManager.class.getSimpleName();
    private static final String POSITIONING_MANAGER = PositioningManager.class.getSimpleName();
    private static final String MAP_TUTORIAL_MANAGER = MapTutorialManager.class.getSimpleName();
    private static final String DRIVE_LOG_ROUTE_MANAGER = DriveLogRouteManager.class.getSimpleName();
    /**
     * Stored under EvvoToManager's simple name; getEvvoToManager reads the same key.
     */
    private static final String MAP_DRIVE_RECORDER_MANAGER = EvvoToManager.class.getSimpleName();
    private static final String MAP_DRIVE_DIAGNOSIS_MANAGER = DiagnosisManager.class.getSimpleName();

    /**
     * Insertion order from create() is the order in which init, pause, resume, start, stop,
     * configuration and destroy reach the managers.
     */
    protected final LinkedHashMap<String, AbstractManager> mManagerMap = new LinkedHashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so this
     * object must be built on a thread with a Looper (normally the main thread); post() targets
     * that thread.
     */
    private Handler mHandler = new Handler();
    private MapStateController mStateController;
    /**
     * Makes onDestroy run its teardown at most once.
     */
    private boolean mIsDestroyed = false;
    /**
     * Kept so getActivity and getMapActivity can cast it; they work only when the base context is
     * a MapActivity.
     */
    private Context mContext;

    /**
     * Builds all managers right away but does not initialise them; the owner must call init()
     * next.
     */
    public MapContext(Context baseContext) {
        super(baseContext);
        mContext = baseContext;
        // Each manager receives this while construction is still under way: mStateController stays
        // null until the end of create(), and managers inserted later are not yet in the map.
        create();
    }

    @Override
    public NTPositioningData getLastPositioningData() {
        if (getMapActivity() == null) {
            return null;
        }
        return getMapActivity().getLastPositioningData();
    }

    private void create() {
        // Order here sets the lifecycle order: DialogManager is reached first and DiagnosisManager
        // last.
        mManagerMap.put(DIALOG_MANAGER, new DialogManager(this));
        mManagerMap.put(MAP_MANAGER, new MapManager(this));
        mManagerMap.put(SCROLL_CURSOR_MANAGER, new ScrollCursorManager(this));
        mManagerMap.put(MARKER_MANAGER, new MarkerManager(this));
        mManagerMap.put(LOCATION_MARKER_MANAGER, new LocationMarkerManager(this));
        mManagerMap.put(FEATURE_MANAGER, new FeatureManager(this));
        mManagerMap.put(ROUTE_SEARCH_MANAGER, new RouteSearchManager(this));
        mManagerMap.put(ROUTE_MANAGER, new RouteManager(this));
        mManagerMap.put(MY_LOCATION_MANAGER, new MyLocationManager(this));
        mManagerMap.put(ICON_MANAGER, new MapIconManager(this));
        mManagerMap.put(TRAFFIC_INFORMATION_MANAGER, new TrafficInformationManager(this));
        mManagerMap.put(RAINFALL_MANAGER, new RainfallManager(this));
        mManagerMap.put(SNOW_COVER_MANAGER, new SnowCoverManager(this));
        mManagerMap.put(TYPHOON_MANAGER, new TyphoonManager(this));
        mManagerMap.put(INTERSECTION_MAP_MANAGER, new IntersectionMapManager(this));
        mManagerMap.put(MAP_PARTS_MANAGER, new MapPartsManager(this));
        mManagerMap.put(CONTENTS_MANAGER, new ContentsManager(this));
        mManagerMap.put(ROUTE_CUSTOM_MANAGER, new RouteCustomManager(this));
        mManagerMap.put(NAVIGATION_MANAGER, new NavigationManager(this));
        mManagerMap.put(ROUTE_SIMULATION_MANAGER, new RouteSimulationManager(this));
        mManagerMap.put(POSITIONING_MANAGER, new PositioningManager(this));
        mManagerMap.put(MAP_TUTORIAL_MANAGER, new MapTutorialManager(this));
        mManagerMap.put(DRIVE_LOG_ROUTE_MANAGER, new DriveLogRouteManager(this));
        mManagerMap.put(MAP_DRIVE_RECORDER_MANAGER, new EvvoToManager(this));
        mManagerMap.put(MAP_DRIVE_DIAGNOSIS_MANAGER, new DiagnosisManager(this));
        // Created after all managers, so by the time its constructor runs every getter returns a
        // manager.
        mStateController = new MapStateController(this);
    }

    /*
     * 初期化
     */
    public void init() {
        // Managers initialise before the state controller, so the controller can rely on
        // initialised managers in its own init.
        for (AbstractManager manager : mManagerMap.values()) {
            manager.init();
        }
        mStateController.init();
    }

    /**
     * The state controller sees the new configuration before any manager; the same
     * controller-first order holds for onPause, onResume, onStart and onStop.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mStateController.onConfigurationChanged(newConfig);
        for (AbstractManager manager : mManagerMap.values()) {
            manager.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        // The flag is set before any teardown, so a second call, even one made during teardown,
        // does nothing; the other lifecycle methods have no such guard.
        if (!mIsDestroyed) {
            mIsDestroyed = true;
            mStateController.onDestroy();
            for (AbstractManager manager : mManagerMap.values()) {
                manager.onDestroy();
            }
        }
    }

    public void onPause() {
        mStateController.onPause();
        for (AbstractManager manager : mManagerMap.values()) {
            manager.onPause();
        }
    }

    public void onResume() {
        mStateController.onResume();
        for (AbstractManager manager : mManagerMap.values()) {
            manager.onResume();
        }
    }

    public void onStart() {
        mStateController.onStart();
        for (AbstractManager manager : mManagerMap.values()) {
            manager.onStart();
        }
    }

    public void onStop() {
        mStateController.onStop();
        for (AbstractManager manager : mManagerMap.values()) {
            manager.onStop();
        }
    }

    /**
     * Runs the task right away when called on the handler's thread, otherwise queues it there; for
     * example, a call from the main thread finishes before post returns, while a call from a
     * worker thread runs later on the main thread.
     */
    public void post(Runnable runnable) {
        Looper looper = mHandler.getLooper();
        if (Thread.currentThread() == looper.getThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public FragmentActivity getActivity() {
        // Throws ClassCastException if the base context is not a FragmentActivity.
        return (FragmentActivity) mContext;
    }

    /**
     * Each typed getter looks up the key filled in create() and casts the result; the cast matches
     * because each key is stored with an instance of that class.
     */
    public ContentsManager getContentsManager() {
        return (ContentsManager) mManagerMap.get(CONTENTS_MANAGER);
    }

    public float getDensity() {
        // Read from the base context's resources on every call, so it reflects the current display
        // metrics.
        return mContext.getResources().getDisplayMetrics().density;
    }

    public DiagnosisManager getDiagnosisManager() {
        return (DiagnosisManager) mManagerMap.get(MAP_DRIVE_DIAGNOSIS_MANAGER);
    }

    public DialogManager getDialogManager() {
        return (DialogManager) mManagerMap.get(DIALOG_MANAGER);
    }

    public DriveLogRouteManager getDriveLogRouteManager() {
        return (DriveLogRouteManager) mManagerMap.get(DRIVE_LOG_ROUTE_MANAGER);
    }

    public EvvoToManager getEvvoToManager() {
        return (EvvoToManager) mManagerMap.get(MAP_DRIVE_RECORDER_MANAGER);
    }

    public FeatureManager getFeatureManager() {
        return (FeatureManager) mManagerMap.get(FEATURE_MANAGER);
    }

    public IntersectionMapManager getIntersectionMapManager() {
        return (IntersectionMapManager) mManagerMap.get(INTERSECTION_MAP_MANAGER);
    }

    public LocationMarkerManager getLocationMarkerManager() {
        return (LocationMarkerManager) mManagerMap.get(LOCATION_MARKER_MANAGER);
    }

    public MapActivity getMapActivity() {
        return (MapActivity) mContext;
    }

    public MapFragment getMapFragment() {
        // Looks up the map fragment in the activity's support fragment manager; this is null while
        // no fragment with that id is attached.
        return (MapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map_fragment);
    }

    public MapIconManager getMapIconManager() {
        return (MapIconManager) mManagerMap.get(ICON_MANAGER);
    }

    public MapManager getMapManager() {
        return (MapManager) mManagerMap.get(MAP_MANAGER);
    }

    public MapPartsManager getMapPartsManager() {
        return (MapPartsManager) mManagerMap.get(MAP_PARTS_MANAGER);
    }

    /**
     * Set at the end of create(), so it is non-null after the constructor returns.
     */
    public MapStateController getMapStateController() {
        return mStateController;
    }

    public MapTutorialManager getMapTutorialManager() {
        return (MapTutorialManager) mManagerMap.get(MAP_TUTORIAL_MANAGER);
    }

    public MarkerManager getMarkerManager() {
        return (MarkerManager) mManagerMap.get(MARKER_MANAGER);
    }

    public MyLocationManager getMyLocationManager() {
        return (MyLocationManager) mManagerMap.get(MY_LOCATION_MANAGER);
    }

    public NaviController getNaviController() {
        // Fetched from the application on each call; the application object must be a
        // NaviApplication or the cast throws.
        NaviApplication naviApplication = (NaviApplication) getActivity().getApplication();
        return naviApplication.getNaviController();
    }

    public NaviSettingsController getNaviSettingsController() {
        NaviApplication naviApplication = (NaviApplication) getActivity().getApplication();
        return naviApplication.getNaviSettingsController();
    }

    public NavigationManager getNavigationManager() {
        return (NavigationManager) mManagerMap.get(NAVIGATION_MANAGER);
    }

    public PositioningManager getPositioningManager() {
        return (PositioningManager) mManagerMap.get(POSITIONING_MANAGER);
    }

    public RainfallManager getRainfallManager() {
        return (RainfallManager) mManagerMap.get(RAINFALL_MANAGER);
    }

    public RouteCustomManager getRouteCustomManager() {
        return (RouteCustomManager) mManagerMap.get(ROUTE_CUSTOM_MANAGER);
    }

    public RouteManager getRouteManager() {
        return (RouteManager) mManagerMap.get(ROUTE_MANAGER);
    }

    public RouteSearchManager getRouteSearchManager() {
        return (RouteSearchManager) mManagerMap.get(ROUTE_SEARCH_MANAGER);
    }

    public RouteSimulationManager getRouteSimulationManager() {
        return (RouteSimulationManager) mManagerMap.get(ROUTE_SIMULATION_MANAGER);
    }

    public ScrollCursorManager getScrollCursorManager() {
        return (ScrollCursorManager) mManagerMap.get(SCROLL_CURSOR_MANAGER);
    }

    public SnowCoverManager getSnowCoverManager() {
        return (SnowCoverManager) mManagerMap.get(SNOW_COVER_MANAGER);
    }

    public TrafficInformationManager getTrafficInformationManager() {
        return (TrafficInformationManager) mManagerMap.get(TRAFFIC_INFORMATION_MANAGER);
    }

    public TyphoonManager getTyphoonManager() {
        return (TyphoonManager) mManagerMap.get(TYPHOON_MANAGER);
    }
}
