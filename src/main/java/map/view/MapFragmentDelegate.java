/*
 * Contract for hosting a map inside a fragment: an implementation receives map options along with
 * the fragment's lifecycle and state-saving callbacks, can attach an existing view, and reports
 * whether the map is ready before it hands out its MapController.
 */
package map.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.components.map3.options.NTMapOptions;

import app.mapview.MapController;

/**
 * MapView用コントローラ
 */
public interface MapFragmentDelegate {

    void setMapOptions(NTMapOptions mapOptions);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onStart();

    void attachView(View view);

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    boolean isMapReady();

    MapController getMap();
}
