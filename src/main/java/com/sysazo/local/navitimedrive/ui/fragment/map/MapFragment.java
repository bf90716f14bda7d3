/*
 * Displays the map by creating one MapContext and four helpers that share it, and forwards
 * configuration and lifecycle events to that context. The context and helpers are created once in
 * onActivityCreated, and init runs after all of them exist. Every lifecycle forwarder except
 * onConfigurationChanged calls the context without a null check, so each one requires
 * onActivityCreated to have run first. The getters return null before then.
 */
package com.sysazo.local.navitimedrive.ui.fragment.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.map.MapContext;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.MapSettingsHelper;

import app.mapview.BaseMapFragment;

/**
 * 地図を表示するFragment
 */
public class MapFragment extends BaseMapFragment {

    private MapContext mMapContext;
    private MapFragmentHelper mMapFragmentHelper;
    private MapFragmentMarkerHelper mMapFragmentMarkerHelper;
    private MapFragmentRouteHelper mMapFragmentRouteHelper;
    private MapSettingsHelper mMapSettingsHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check means a repeated onActivityCreated keeps the existing context and helpers
        // instead of building a second set.
        if (mMapContext == null) {
            // 地図に関わる操作のインスタンスを作成・保持する
            mMapContext = new MapContext(getActivity());
            mMapFragmentHelper = new MapFragmentHelper(mMapContext);
            mMapFragmentMarkerHelper = new MapFragmentMarkerHelper(mMapContext);
            mMapFragmentRouteHelper = new MapFragmentRouteHelper(mMapContext);
            mMapSettingsHelper = new MapSettingsHelper(mMapContext);
            // マップ初期化を一括で行う
            mMapContext.init();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mMapContext != null) {
            mMapContext.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The context is torn down before super.onDestroy, while pause and stop call super first
        // and forward afterwards.
        mMapContext.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapContext.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapContext.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapContext.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapContext.onStop();
    }

    public MapContext getMapContext() {
        return mMapContext;
    }

    public MapFragmentHelper getMapFragmentHelper() {
        return mMapFragmentHelper;
    }

    public MapFragmentMarkerHelper getMapFragmentMarkerHelper() {
        return mMapFragmentMarkerHelper;
    }

    public MapFragmentRouteHelper getMapFragmentRouteHelper() {
        return mMapFragmentRouteHelper;
    }

    public MapSettingsHelper getMapSettingsHelper() {
        return mMapSettingsHelper;
    }
}
