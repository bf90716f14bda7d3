/*
 * Supplies grid-weather mesh data to the map's GridWeatherLayer on each camera update. It keeps
 * one NTNvHeapMeshLoader per NTGridWeatherTime and binds the layer to the loader for the selected
 * draw time. Meshes that are missing are taken from the loader's main cache or queued as requests.
 * The convert time carried by the results is tracked as mConvertDate, and a change to it clears
 * every cache and notifies a listener. init must run before any method that touches the layer or
 * the current loader, and nothing is drawn until a visible condition is set.
 */
package com.sysazo.components.map3.render.manager.gridweather;

import com.sysazo.components.map3.config.NTMapDataType.NTGridWeatherTime;
import com.sysazo.components.map3.options.access.loader.INTGridWeatherLoader;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.NTGridWeatherKey;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.request.NTGridWeatherMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.request.NTGridWeatherMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import app.map.weather.GridWeatherLayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

public class NTGridWeatherManager extends NTAbstractGLManager {

    /**
     * Starting capacity of each loader; resizeCache raises it to the number of update keys.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;
    private static final TimeZone FORMAT_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

    public interface NTGridWeatherConvertTimeListener {
        void onChange(Date date);
    }

    private GridWeatherLayer mGridWeatherLayer;
    private INTGridWeatherLoader mGridWeatherLoader;
    private NTGridWeatherCondition mCondition;
    /**
     * Filled for every NTGridWeatherTime in the constructor and emptied only by destroyCache, so
     * get(time) returns a loader until destroy.
     */
    private final Map<NTGridWeatherTime, NTNvHeapMeshLoader> mHeapMeshLoaderMap;
    private NTNvHeapMeshLoader mCurrentHeapMeshLoader;

    /**
     * Time currently bound to the layer. Null means the binding was cleared, and the next
     * updateGridWeather must bind a loader again.
     */
    private NTGridWeatherTime mCurrentGridWeatherTime;
    private NTGridWeatherTime mDrawGridWeatherTime;

    private final SimpleDateFormat CONVERT_TIME_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHH", Locale.US);
    private Date mConvertDate;
    private NTGridWeatherConvertTimeListener mGridWeatherConvertTimeListener;

    public NTGridWeatherManager(MapManagerHost mapManagerHost, INTGridWeatherLoader loader) {
        super(mapManagerHost);
        CONVERT_TIME_DATE_FORMATTER.setTimeZone(FORMAT_TIME_ZONE);

        mGridWeatherLoader = loader;

        mHeapMeshLoaderMap = new EnumMap<>(NTGridWeatherTime.class);
        for (NTGridWeatherTime time : NTGridWeatherTime.values()) {
            NTNvHeapMeshLoader heapMeshLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
            mHeapMeshLoaderMap.put(time, heapMeshLoader);
        }

        mConvertDate = null;
        mCurrentGridWeatherTime = null;
        mDrawGridWeatherTime = NTGridWeatherTime.ONE_HOUR_AFTER;
    }

    private void clearCache() {
        clearDrawCache();
        clearDataCache();
    }

    private synchronized void clearDataCache() {
        for (NTNvHeapMeshLoader meshLoader : mHeapMeshLoaderMap.values()) {
            meshLoader.clear();
        }
        // Needs init to have run, because mCurrentHeapMeshLoader is assigned only there and in
        // updateGridWeather.
        mCurrentHeapMeshLoader.clear();
    }

    private synchronized void clearDrawCache() {
        // Does nothing when no loader is bound. Otherwise it drops the layer cache, and the null
        // forces updateGridWeather to bind again.
        if (mCurrentGridWeatherTime != null) {
            mGridWeatherLayer.clearCache();
            mCurrentGridWeatherTime = null;
        }
    }

    private synchronized void destroyCache() {
        for (NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
            heapMeshLoader.destroy();
        }
        mHeapMeshLoaderMap.clear();
    }

    /**
     * Only the current draw time's loader is checked, so a hit there skips the mesh for every
     * time.
     */
    private void fetchGridWeatherIfNeeded(List<String> updateKeys) {
        for (String meshName : updateKeys) {
            if (hasCache(meshName)) {
                continue;
            }
            NTGridWeatherMainRequestParam requestParam = new NTGridWeatherMainRequestParam(meshName, new NTGridWeatherKey());
            NTGridWeatherMainRequestResult result = getGridWeatherMainRequestResult(requestParam);
            if (result != null) {
                // The convert time is applied before the mesh data is pushed, because a new
                // convert time clears every loader through setConvertDate; doing it afterwards
                // would discard the data just loaded.
                loadSuccessConvertTime(result.getMainInfo().getConvertTime());
                loadSuccessGridWeather(result.getRequestParam().getMeshName(), result.getMainInfo().getGridWeatherData());
            } else {
                // On a miss the request is queued with the loader, and the mesh is tried again on
                // later camera updates while it is still not cached.
                mGridWeatherLoader.addMainRequestQueue(requestParam);
            }
        }
    }

    /**
     * Checks the loader's main cache twice: first with the given param, then, when a convert date
     * is known, with a fresh key. The second hit is accepted only when its convert time parses to
     * exactly mConvertDate. A parse failure or a mismatch returns null, which the caller treats as
     * a miss.
     */
    private NTGridWeatherMainRequestResult getGridWeatherMainRequestResult(NTGridWeatherMainRequestParam requestParam) {
        NTGridWeatherMainRequestResult result = mGridWeatherLoader.getMainCacheData(requestParam);
        if (result != null) {
            return result;
        }
        if (mConvertDate != null) {
            requestParam = new NTGridWeatherMainRequestParam(requestParam.getMeshName(), new NTGridWeatherKey());
            result = mGridWeatherLoader.getMainCacheData(requestParam);
            if (result != null) {
                try {
                    Date resultDate = CONVERT_TIME_DATE_FORMATTER.parse(result.getMainInfo().getConvertTime());
                    if (mConvertDate.equals(resultDate)) {
                        return result;
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    private synchronized void loadSuccessConvertTime(String convertTime) {
        try {
            Date date = CONVERT_TIME_DATE_FORMATTER.parse(convertTime);
            // Only a date that differs from mConvertDate counts as a change; a ParseException
            // leaves the state untouched.
            if (mConvertDate == null || date.compareTo(mConvertDate) != 0) {
                setConvertDate(date);
                if (mGridWeatherConvertTimeListener != null) {
                    mGridWeatherConvertTimeListener.onChange(date);
                }
            }
        } catch (ParseException e) {
        }
    }

    /**
     * Each time slice's bytes go into the loader for that time under the mesh name, so one result
     * fills the loaders for all of its times at once.
     */
    private void loadSuccessGridWeather(String meshName, Map<NTGridWeatherTime, byte[]> gridWeatherData) {
        for (Map.Entry<NTGridWeatherTime, byte[]> gridWeatherEntry : gridWeatherData.entrySet()) {
            NTGridWeatherTime time = gridWeatherEntry.getKey();
            byte[] data = gridWeatherEntry.getValue();
            mHeapMeshLoaderMap.get(time).push(meshName, data);
        }
    }

    /**
     * Checked against the current loader's capacity only. With capacity 1 and 9 keys, every loader
     * gets jumpUpCapacity(9); a later frame with 4 keys makes no call.
     */
    private void resizeCache(int size) {
        if (mCurrentHeapMeshLoader.getCapacity() < size) {
            for(NTNvHeapMeshLoader meshLoader : mHeapMeshLoaderMap.values()) {
                meshLoader.jumpUpCapacity(size);
            }
        }
    }

    private boolean hasCache(String meshName) {
        return mCurrentHeapMeshLoader.hasCache(meshName);
    }

    private void updateGridWeather(GL11 gl, MapRenderContext renderContext) {
        // A hidden or absent condition drops the layer binding and skips fetching.
        if (mCondition == null || !mCondition.isVisible()) {
            clearDrawCache();
            return;
        }

        final String[] subStringCodeArray = renderContext.getUpdateKeys();
        if (subStringCodeArray == null || subStringCodeArray.length == 0) {
            clearDrawCache();
            return;
        }

        List<String> updateKeys = Arrays.asList(subStringCodeArray);
        resizeCache(updateKeys.size());

        fetchGridWeatherIfNeeded(updateKeys);

        // Binds again when the draw time has changed or the binding was cleared, which leaves the
        // current time null.
        if (mCurrentGridWeatherTime != mDrawGridWeatherTime) {
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawGridWeatherTime);
            mGridWeatherLayer.setMeshLoader(mCurrentHeapMeshLoader);
            mCurrentGridWeatherTime = mDrawGridWeatherTime;
        }
    }

    public synchronized void clearCondition() {
        setCondition(null);
    }

    public Date getConvertDate() {
        return mConvertDate;
    }

    public NTGridWeatherTime getDrawGridWeatherTime() {
        return mDrawGridWeatherTime;
    }

    @Override
    public void init() {
        mGridWeatherLayer = mMapGLContext.getMapContext().getLayerManager().getGridWeatherLayer();
        // Both times start at one hour after and the matching loader is bound at once, so the
        // current loader is non-null from here on.
        mCurrentGridWeatherTime = NTGridWeatherTime.ONE_HOUR_AFTER;
        mDrawGridWeatherTime = NTGridWeatherTime.ONE_HOUR_AFTER;

        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawGridWeatherTime);
        mGridWeatherLayer.setMeshLoader(mCurrentHeapMeshLoader);
    }

    @Override
    public synchronized void onDestroy() {
        // Caches are cleared before the loaders are destroyed.
        clearCache();
        destroyCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stopping drops cached data and the layer binding but keeps the loaders and the
        // condition.
        clearCache();
        super.onStop();
    }

    public synchronized void setCondition(NTGridWeatherCondition condition) {
        // Passing the same instance, including null twice, does nothing.
        if (mCondition == condition) {
            return;
        }
        if (mCondition != null) {
            // Detaching the old condition stops its later changes from reaching this manager.
            mCondition.setStatusChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            mCondition.setStatusChangeListener(new NTGridWeatherCondition.NTOnGridWeatherStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isClearCache) {
                    // Every notification sends the colour map again and redraws; caches are
                    // cleared only when the condition asks for it.
                    if (isClearCache) {
                        clearCache();
                    }

                    mGridWeatherLayer.setStatusColors(condition.getColorMap());
                    invalidate();
                }
            });
            mGridWeatherLayer.setStatusColors(condition.getColorMap());
        }
        // Any change of condition, including clearing it, discards cached data and the layer
        // binding.
        clearCache();
        invalidate();
    }

    /**
     * Public and also called from loadSuccessConvertTime. Setting it changes which second-lookup
     * results getGridWeatherMainRequestResult accepts.
     */
    public void setConvertDate(Date date) {
        mConvertDate = date;
        clearCache();
        invalidate();
    }

    public void setDrawGridWeatherTime(NTGridWeatherTime time) {
        // Clearing the binding first makes the next updateGridWeather switch the layer to the new
        // time's loader, while data caches are kept.
        clearDrawCache();
        mDrawGridWeatherTime = time;
        invalidate();
    }

    public void setGridWeatherConvertTimeListener(NTGridWeatherConvertTimeListener listener) {
        mGridWeatherConvertTimeListener = listener;
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        super.updateCamera(gl, renderContext);
        updateGridWeather(gl, renderContext);
    }
}
