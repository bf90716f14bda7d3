/*
 * Hosts a map layout inside a Fragment. A nested holder builds one NTMapBaseLayout in onCreate and
 * passes every lifecycle callback on to it. onPause, onStop, onDestroyView, onDestroy and
 * onLowMemory forward before calling super, while onCreate, onStart, onResume and
 * onSaveInstanceState forward after it. Callers add views and map options through the fragment,
 * and getMap hands out the layout's MapController once the layout reports the map ready, then
 * caches it.
 */
package app.mapview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.view.NTMapBaseLayout;

import map.view.MapFragmentDelegate;


public class BaseMapFragment extends Fragment {

    private final MapLayoutHolder mMapLayoutCtr = new MapLayoutHolder();

    /**
     * Cached on the first ready call and not cleared anywhere here, so it is still returned after
     * onDestroy.
     */
    private MapController mMap;

    public MapController getMap() {
        if (mMap != null) {
            return mMap;
        }
        // Before the map is ready this returns null and caches nothing, so callers must ask again
        // later; like every holder call, it needs onCreate to have run first.
        if (!mMapLayoutCtr.isReady()) {
            return null;
        }

        mMap = mMapLayoutCtr.getMap();
        return mMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built with the hosting activity as its context.
        mMapLayoutCtr.create(getActivity(), savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        mMapLayoutCtr.destroy();
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        mMapLayoutCtr.destroyView();
        super.onDestroyView();
    }
    
    @Override
    public void onLowMemory() {
        mMapLayoutCtr.lowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        mMapLayoutCtr.pause();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mMapLayoutCtr.resume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapLayoutCtr.saveState(outState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        mMapLayoutCtr.start();
    }
    
    @Override
    public void onStop() {
        mMapLayoutCtr.stop();
        super.onStop();
    }

    public static BaseMapFragment newInstance() {
        return new BaseMapFragment();
    }

    public void addCustomView( View view) {
        mMapLayoutCtr.addCustomView(view);
    }

    /**
     * Once the map is ready the holder ignores the options and returns false, and that result is
     * dropped here.
     */
    public void initMap(NTMapOptions options) {
        mMapLayoutCtr.initMap(options);
    }

    /**
     * Only calls super; the layout receives no callback for this step.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's view is the layout's own view, so onCreate must have created the layout
        // before this runs.
        return mMapLayoutCtr.createView(inflater, container, savedInstanceState);
    }

    static class MapLayoutHolder {

        /**
         * Assigned only in create and then kept, so a second create re-runs onCreate on the same
         * layout; every other method dereferences it and so requires create first.
         */
        private MapFragmentDelegate layout;

        public boolean initMap(NTMapOptions option) {

            // Options only take effect before the map is ready; afterwards this returns false and
            // leaves the layout unchanged.
            if (layout.isMapReady()) {
                return false;
            }

            layout.setMapOptions( option);
            return true;
        }

        public void create(Context context, Bundle savedInstanceState) {
            if (layout == null) {
                layout = new NTMapBaseLayout(context);
            }

            layout.onCreate(savedInstanceState);
        }

        public void addCustomView( View view) {
            layout.attachView(view);
        }

        public MapController getMap() {
            return layout.getMap();
        }

        public boolean isReady() {
            return layout.isMapReady();
        }

        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return layout.onCreateView(inflater, container, savedInstanceState);
        }

        public void destroy() {
            layout.onDestroy();
        }

        public void destroyView() {
            layout.onDestroyView();
        }

        public void lowMemory() {
            layout.onLowMemory();
        }

        public void pause() {
            layout.onPause();
        }

        public void resume() {
            layout.onResume();
        }

        public void saveState(Bundle outState) {
            layout.onSaveInstanceState(outState);
        }

        public void start() {
            layout.onStart();
        }

        public void stop() {
            layout.onStop();
        }
    }
}
