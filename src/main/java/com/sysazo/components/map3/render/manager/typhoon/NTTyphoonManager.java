/*
 * Draws typhoons on the map from loader data. On each updateCamera frame it checks that a
 * condition is set, visible and valid for the zoom, then reads the cached result and queues the
 * request again. When the cached info object differs from the one drawn, it rebuilds the native
 * typhoons, forecast objects and class-icon markers, then renders them. clearDrawItems empties all
 * of this and nulls mDrawInfo so the next frame rebuilds; condition changes, refresh, stop and
 * destroy all call it. The public setters, updateCamera, clearDrawItems and onDestroy synchronize
 * on the manager.
 */
package com.sysazo.components.map3.render.manager.typhoon;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.INTTyphoonLoader;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.NTTyphoonMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.request.NTTyphoonMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.request.NTTyphoonMainRequestResult;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.components.map3.render.layer.marker.MarkerLayer;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.typhoon.tool.NTTyphoonItem;
import com.sysazo.components.map3.render.ndk.gl.typhoon.NTNvGLTyphoon;
import com.sysazo.components.map3.render.ndk.gl.typhoon.NTNvTyphoonForecast;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import typhoon.GpsLogRecord;

/**
 * 台風情報(位置, 暴風域・強風域, 経路, 予報円)を描画する. 取得した台風情報から GL の台風を作り,
 * 表示条件を満たす間は毎フレーム描画する.
 */
public class NTTyphoonManager extends NTAbstractGLManager {

    /**
     * Line width given to every native typhoon built here.
     */
    private static final float LINE_WIDTH = 2.0f;

    private final INTTyphoonLoader mTyphoonLoader;
    /**
     * One parameter object is reused for every cache lookup and every queued request, so both
     * refer to the same entry.
     */
    private final NTTyphoonMainRequestParam mRequestParam = new NTTyphoonMainRequestParam();
    private NTTyphoonCondition mCondition;
    /** 描画中の台風情報. 作り直しが必要な場合は null */
    private NTTyphoonMainInfo mDrawInfo;
    /**
     * Receives one record per drawn typhoon; it is destroyed together with the other draw items.
     */
    private final NTTyphoonItem mTyphoonItem = new NTTyphoonItem();
    private final List<NTNvGLTyphoon> mDrawTyphoons = new ArrayList<>();
    /** 描画中の台風が参照する予報円. 台風と共に破棄する */
    private final List<NTNvTyphoonForecast> mForecasts = new ArrayList<>();
    /** 台風の中心に置く階級のアイコン */
    private final List<Marker> mClassIcons = new ArrayList<>();
    /**
     * Records whether the icons are on the marker layer right now, so they are added or removed
     * only when that state changes, never twice.
     */
    private boolean mIsClassIconShown;
    /**
     * Stays null until init runs; until then showClassIcons does nothing.
     */
    private MarkerLayer mMarkerLayer;

    public NTTyphoonManager(MapManagerHost mapManagerHost, INTTyphoonLoader typhoonLoader) {
        super(mapManagerHost);
        mTyphoonLoader = typhoonLoader;
    }

    @Override
    public void init() {
        mMarkerLayer = getGLLayerHelper().getMarkerLayer();
    }

    /**
     * 表示条件を設定する. null で非表示.
     */
    public synchronized void setTyphoonCondition(NTTyphoonCondition condition) {
        // Setting the same condition again does nothing, which avoids re-registering the listener
        // and throwing away built items.
        if (mCondition == condition) {
            return;
        }
        if (mCondition != null) {
            // Detaches the old condition so its later changes no longer clear or redraw this
            // manager.
            mCondition.setStatusChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            mCondition.setStatusChangeListener(new NTTyphoonCondition.NTOnTyphoonStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isRequestRefresh) {
                    // Only a forecast-type change discards the built typhoons; zoom and visibility
                    // changes just redraw.
                    if (isRequestRefresh) {
                        clearDrawItems();
                    }
                    invalidate();
                }
            });
        }
        // Clears the items built under the previous condition, so the next visible frame rebuilds
        // with the new forecast type and icons.
        clearDrawItems();
        invalidate();
    }

    /**
     * 台風情報を取得し直す. 取得済みの情報を捨て, 次の描画で最新の情報を要求する.
     */
    public synchronized void refreshTyphoon() {
        // With the loader cache emptied, getMainCacheData returns null and nothing new is drawn
        // until the queued request brings fresh data.
        mTyphoonLoader.clearCache();
        clearDrawItems();
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        // Hides the icons but keeps the built typhoons, so becoming visible again needs no
        // rebuild.
        if (mCondition == null || !mCondition.isVisible()) {
            showClassIcons(false);
            return;
        }
        final MapGLCamera camera = renderContext.getGLCamera();
        if (!mCondition.isValidZoom(camera.getTileZoomLevel())) {
            showClassIcons(false);
            return;
        }
        // Reads the cache before queuing, so this frame uses whatever data has already arrived.
        final NTTyphoonMainRequestResult result = mTyphoonLoader.getMainCacheData(mRequestParam);
        // 表示中は毎フレーム要求する. 要求の無いキャッシュはローダーが捨てる
        mTyphoonLoader.addMainRequestQueue(mRequestParam);
        // Compares by identity: only a different info object triggers a rebuild. After
        // clearDrawItems sets mDrawInfo to null, the cached info differs and is rebuilt.
        if (result != null && result.getMainInfo() != mDrawInfo) {
            createDrawItems(result.getMainInfo());
        }
        // Adds the icons to the layer only when they are not already shown. After a rebuild,
        // clearDrawItems has already reset the flag, so the new markers get added.
        showClassIcons(true);
        for (NTNvGLTyphoon typhoon : mDrawTyphoons) {
            typhoon.render(camera);
        }
    }

    /**
     * 台風情報から描画用の台風を作る. 中心座標の無い台風は描かない.
     */
    private void createDrawItems(NTTyphoonMainInfo info) {
        clearDrawItems();
        // The forecast type's hours select which forecasts of each typhoon are drawn.
        final int forecastHours = mCondition.getForecastType().hours;
        for (NTTyphoonMainInfo.Typhoon data : info.getTyphoons()) {
            // Skips typhoons without a center; they get no typhoon, forecasts, icon or record.
            if (!data.hasCenter()) {
                continue;
            }
            // Builds the location from center element 1 followed by element 0; addClassIcon uses
            // the same order, so keep the two in step.
            final NTNvGLTyphoon typhoon = new NTNvGLTyphoon(new NTGeoLocation(data.getCenter().get(1), data.getCenter().get(0)));
            typhoon.setLineWidth(LINE_WIDTH);
            // The gale and storm areas are optional; a missing area is simply not set on the
            // typhoon.
            if (data.getGaleArea() != null) {
                typhoon.setGaleArea(data.getGaleArea().getCenter(), data.getGaleArea().getRadius());
            }
            if (data.getStormArea() != null) {
                typhoon.setStormArea(data.getStormArea().getCenter(), data.getStormArea().getRadius());
            }
            typhoon.setSweptPathIntegerList(data.getSweptPath());
            for (NTTyphoonMainInfo.Forecast forecastData : data.getForecasts(forecastHours)) {
                final NTNvTyphoonForecast forecast = new NTNvTyphoonForecast();
                if (forecastData.getCenterArea() != null) {
                    forecast.setCenterArea(forecastData.getCenterArea().getCenter(), forecastData.getCenterArea().getRadius());
                }
                if (forecastData.getStormArea() != null) {
                    forecast.setStormArea(forecastData.getStormArea().getCenter(), forecastData.getStormArea().getRadius());
                }
                typhoon.addForecast(forecast);
                // Forecasts are tracked separately because clearDrawItems destroys each one
                // explicitly, while the typhoon list is only cleared.
                mForecasts.add(forecast);
            }
            mDrawTyphoons.add(typhoon);
            addClassIcon(data);
            mTyphoonItem.addTyphoon(new GpsLogRecord(typhoon));
        }
        // Set last, so the next frame with the same info object skips the rebuild.
        mDrawInfo = info;
    }

    /**
     * 表示条件が台風の階級に割り当てたアイコンを中心に置く. アイコンの無い階級には置かない.
     */
    private void addClassIcon(NTTyphoonMainInfo.Typhoon data) {
        final int resId = mCondition.getIconResource(data.getTyphoonClass());
        // Resource 0 means the condition has no icon for this class, so no marker is made.
        if (resId == 0) {
            return;
        }
        final Marker icon = new Marker(mCondition.getContext());
        icon.setLocation(new NTGeoLocation(data.getCenter().get(1), data.getCenter().get(0)));
        icon.setIconId(resId);
        // The class icon is fixed in place and opens no callout.
        icon.setDragable(false);
        icon.setCalloutEnable(false);
        mClassIcons.add(icon);
    }

    /** 台風を描く間だけアイコンをマーカーレイヤーに載せる */
    private void showClassIcons(boolean isShown) {
        // Does nothing when the state is unchanged or before init. In the latter case the flag is
        // left untouched, so a later call still tries again.
        if (mIsClassIconShown == isShown || mMarkerLayer == null) {
            return;
        }
        for (Marker icon : mClassIcons) {
            if (isShown) {
                mMarkerLayer.addMarker(icon);
            } else {
                mMarkerLayer.removeMarker(icon);
            }
        }
        mIsClassIconShown = isShown;
    }

    private synchronized void clearDrawItems() {
        // Removes the markers from the layer before dropping the references. Otherwise they would
        // stay on the layer with nothing left to remove them.
        showClassIcons(false);
        mClassIcons.clear();
        mDrawTyphoons.clear();
        mTyphoonItem.destroy();
        for (NTNvTyphoonForecast forecast : mForecasts) {
            forecast.destroy();
        }
        mForecasts.clear();
        // Null makes the next visible frame rebuild from whatever the cache holds.
        mDrawInfo = null;
    }

    @Override
    public void onStop() {
        // Frees the draw items; the next visible frame rebuilds them from the cache.
        clearDrawItems();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        // Detaches the listener and clears items before the base class is destroyed.
        setTyphoonCondition(null);
        clearDrawItems();
        super.onDestroy();
    }
}
