/*
 * Keeps one mesh cache per forecast time and hands the cache selected for drawing to the
 * temperature overlay layer. On each camera update it checks visibility and the keys to update,
 * and grows every cache to fit the key count. Then, for each key missing from the drawn time's
 * cache, it either uses a cached loader result or queues a request. A result whose convert time
 * differs from the stored one replaces it, clears all caches and notifies the convert-time
 * listener. The condition object drives alpha and visibility through a status listener that
 * requests redraws. init must run before camera updates or condition changes, since they use the
 * layer and loader it assigns.
 */
package com.sysazo.components.map3.render.manager.temperature;

import temperature.TemperatureOverlay;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import com.sysazo.components.map3.config.NTMapDataType.NTTemperatureTime;
import com.sysazo.components.map3.options.access.loader.INTTemperatureLoader;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.NTTemperatureKey;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.request.NTTemperatureMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.request.NTTemperatureMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.temperature.NTTemperatureCondition.NTOnTemperatureStatusChangeListener;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL11;

public class NTTemperatureManager extends NTAbstractGLManager {

    /**
     * Each loader starts able to hold one mesh; resizeCache raises the capacity when a frame asks
     * for more keys.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    public interface NTTemperatureConvertTimeListener {
        void onChange(Date date);
    }

    /**
     * Convert times are parsed as yyyyMMddHH in this fixed zone, so comparisons do not depend on
     * the device's zone.
     */
    private static final TimeZone FORMAT_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");
    private final SimpleDateFormat CONVERT_TIME_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHH", Locale.US);
    /**
     * Convert time of the held data; while null, getTemperatureMainRequestResult skips its
     * convert-time fallback.
     */
    private Date mConvertDate;
    private INTTemperatureLoader mTemperatureLoader;
    private NTTemperatureConvertTimeListener mTemperatureConvertTimeListener;

    private TemperatureOverlay mTemperatureLayer;
    /**
     * Filled in the constructor with a loader for every enum value, so lookups by time find a
     * loader until destroyCache empties the map.
     */
    private final Map<NTTemperatureTime, NTNvHeapMeshLoader> mHeapMeshLoaderMap;
    private NTTemperatureCondition mCondition;
    /**
     * Time whose loader is attached to the layer; null means the draw state was cleared and
     * updateTemperature must reattach a loader.
     */
    private NTTemperatureTime mCurrentTemperatureTime;
    /**
     * Time requested for drawing; updateTemperature attaches its loader when it differs from
     * mCurrentTemperatureTime.
     */
    private NTTemperatureTime mDrawTemperatureTime;
    private NTNvHeapMeshLoader mCurrentHeapMeshLoader;

    public NTTemperatureManager(MapManagerHost parent, INTTemperatureLoader temperatureLoader) {
        super(parent);
        CONVERT_TIME_DATE_FORMATTER.setTimeZone(FORMAT_TIME_ZONE);
        mTemperatureLoader = temperatureLoader;
        mHeapMeshLoaderMap = new EnumMap<>(NTTemperatureTime.class);
        for (NTTemperatureTime et : NTTemperatureTime.values()) {
            mHeapMeshLoaderMap.put(et, new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY));
        }
        mConvertDate = null;
        mCurrentTemperatureTime = null;
        // init later overwrites both times with ONE_HOUR_AFTER.
        mDrawTemperatureTime = NTTemperatureTime.CURRENT_TIME;
    }

    private void clearCache() {
        clearDrawCache();
        clearDataCache();
    }

    /**
     * Relies on init having assigned mCurrentHeapMeshLoader.
     */
    private synchronized void clearDataCache() {
        for (NTNvHeapMeshLoader meshLoader : mHeapMeshLoaderMap.values()) {
            meshLoader.clear();
        }
        mCurrentHeapMeshLoader.clear();
    }

    private synchronized void clearDrawCache() {
        // Only acts while a loader is attached; resetting the time to null forces the next update
        // to reattach the draw loader.
        if (mCurrentTemperatureTime != null) {
            mTemperatureLayer.clearCache();
            mCurrentTemperatureTime = null;
        }
    }

    private synchronized void destroyCache() {
        for (NTNvHeapMeshLoader meshLoader : mHeapMeshLoaderMap.values()) {
            meshLoader.destroy();
        }
        mHeapMeshLoaderMap.clear();
    }

    private void fetchTemperatureIfNeeded(List<String> keyList) {
        for (String key : keyList) {
            // Only the loader for the currently attached time is checked, while a result's bytes
            // are pushed into the loader for each time it contains.
            if (hasCache(key)) {
                continue;
            }
            NTTemperatureMainRequestParam param = new NTTemperatureMainRequestParam(key, new NTTemperatureKey());
            NTTemperatureMainRequestResult result = getTemperatureMainRequestResult(param);
            if (result != null) {
                // The convert time is applied before the mesh is pushed, because a changed convert
                // time clears every cache and would otherwise discard this mesh.
                loadSuccessConvertTime(result.getMainInfo().getConvertTime());
                loadSuccessTemperature(result.getRequestParam().getMeshName(), result.getMainInfo().getTemperatureData());
            } else {
                // On a miss the loader queues a request; the key stays uncached, so a later update
                // checks it again.
                mTemperatureLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * Returns the loader's cached result for the request, or else a cached result for the same
     * mesh whose parsed convert time equals mConvertDate; otherwise it returns null.
     */
    private NTTemperatureMainRequestResult getTemperatureMainRequestResult(NTTemperatureMainRequestParam param) {
        NTTemperatureMainRequestResult result = mTemperatureLoader.getMainCacheData(param);
        if (result != null) {
            return result;
        }
        // Fall back to cached data whose convert time matches the current one
        if (mConvertDate != null) {
            NTTemperatureMainRequestResult convertTimeCacheResult = mTemperatureLoader.getMainCacheData(new NTTemperatureMainRequestParam(param.getMeshName(), new NTTemperatureKey()));
            if (convertTimeCacheResult != null) {
                try {
                    // Any exception while parsing, including from a null convert time, is
                    // swallowed and treated as no match.
                    Date convertTimeDate = CONVERT_TIME_DATE_FORMATTER.parse(convertTimeCacheResult.getMainInfo().getConvertTime());
                    if (mConvertDate.equals(convertTimeDate)) {
                        return convertTimeCacheResult;
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    private synchronized void loadSuccessConvertTime(String convertTime) {
        try {
            // A string that fails to parse is ignored, leaving the convert date and the caches
            // unchanged.
            Date dateConvertTime = CONVERT_TIME_DATE_FORMATTER.parse(convertTime);
            // An equal time does nothing; any different time, earlier or later, is stored through
            // setConvertDate, which clears all caches before the listener is told.
            if (mConvertDate == null || dateConvertTime.compareTo(mConvertDate) != 0) {
                setConvertDate(dateConvertTime);
                if (mTemperatureConvertTimeListener != null) {
                    mTemperatureConvertTimeListener.onChange(dateConvertTime);
                }
            }
        } catch (ParseException e) {
        }
    }

    private void loadSuccessTemperature(String meshName, Map<NTTemperatureTime, byte[]> bytesMap) {
        for (Entry<NTTemperatureTime, byte[]> entry : bytesMap.entrySet()) {
            NTTemperatureTime tt = entry.getKey();
            byte[] bytes = entry.getValue();
            // Each forecast time's bytes go to that time's loader under the same mesh name.
            mHeapMeshLoaderMap.get(tt).push(meshName, bytes);
        }
    }

    private void resizeCache(int size) {
        // Capacity only grows. With capacity 1 and 6 update keys, every loader jumps to 6; a later
        // frame with 3 keys leaves it at 6. Only the drawn loader is checked because all loaders
        // grow together.
        if (mCurrentHeapMeshLoader.getCapacity() < size) {
            for (NTNvHeapMeshLoader meshLoader : mHeapMeshLoaderMap.values()) {
                meshLoader.jumpUpCapacity(size);
            }
        }
    }

    private void updateTemperature(GL11 gl11, MapRenderContext renderContext) {
        // A hidden or absent condition detaches only the draw state, so fetched meshes are kept.
        if (mCondition == null || !mCondition.isVisible()) {
            clearDrawCache();
            return;
        }
        final String[] keys = renderContext.getUpdateKeys();
        // Having no keys to update also clears only the draw state.
        if (keys == null || keys.length == 0) {
            clearDrawCache();
            return;
        }
        final List<String> keyList = Arrays.asList(keys);
        resizeCache(keyList.size());
        fetchTemperatureIfNeeded(keyList);
        // The loader is reattached only when the requested time changes or after clearDrawCache
        // has nulled mCurrentTemperatureTime, so steady frames skip setMeshLoader.
        if (mCurrentTemperatureTime != mDrawTemperatureTime) {
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawTemperatureTime);
            mTemperatureLayer.setMeshLoader(mCurrentHeapMeshLoader);
            mCurrentTemperatureTime = mDrawTemperatureTime;
        }
    }

    public synchronized void clearCondition() {
        setCondition(null);
    }

    @Override
    public void init() {
        mTemperatureLayer = mMapGLContext.getRenderManager().getLayerManager().getTemperatureLayer();
        // Both times start at ONE_HOUR_AFTER, so the layer draws that forecast until
        // setDrawTemperatureTime selects another.
        mCurrentTemperatureTime = NTTemperatureTime.ONE_HOUR_AFTER;
        mDrawTemperatureTime = mCurrentTemperatureTime;
        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawTemperatureTime);
        mTemperatureLayer.setMeshLoader(mCurrentHeapMeshLoader);
    }

    @Override
    public synchronized void onDestroy() {
        // Caches are cleared before the loaders are destroyed and before the superclass teardown.
        clearCache();
        destroyCache();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stopping drops all cached meshes, so they are fetched again on later updates.
        clearCache();
        super.onStop();
    }

    public synchronized void setCondition(NTTemperatureCondition condition) {
        // Passing the same object again is a no-op; otherwise the old condition's listener is
        // detached so that condition can no longer trigger redraws here.
        if (mCondition == condition) {
            return;
        }
        if (mCondition != null) {
            mCondition.setStatusChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            mTemperatureLayer.setAlpha(mCondition.getAlpha());
            mCondition.setStatusChangeListener(new NTOnTemperatureStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isRequestRefresh) {
                    // NTTemperatureCondition always passes false, so in practice only the alpha is
                    // reapplied and a redraw is requested.
                    if (isRequestRefresh) {
                        clearCache();
                    }
                    mTemperatureLayer.setAlpha(mCondition.getAlpha());
                    invalidate();
                }
            });
        }
        // Any condition change, including clearing it, drops all caches and requests a redraw.
        clearCache();
        invalidate();
    }

    /**
     * Also called from loadSuccessConvertTime when a different convert time arrives; clearing the
     * caches drops meshes loaded under the old time.
     */
    public void setConvertDate(Date date) {
        mConvertDate = date;
        clearCache();
        invalidate();
    }

    public void setDrawTemperatureTime(NTTemperatureTime time) {
        // Clears only the draw state; the next update attaches the loader for the new time, whose
        // cached meshes are kept.
        clearDrawCache();
        mDrawTemperatureTime = time;
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl11, MapRenderContext renderContext) {
        // Synchronized like setCondition and onDestroy, so those cannot run in the middle of a
        // frame's update.
        super.updateCamera(gl11, renderContext);
        updateTemperature(gl11, renderContext);
    }

    private boolean hasCache(String meshName) {
        // Checks only the loader attached for drawing.
        return mCurrentHeapMeshLoader.hasCache(meshName);
    }

    public Date getConvertDate() {
        return mConvertDate;
    }

    public NTTemperatureTime getDrawTemperatureTime() {
        return mDrawTemperatureTime;
    }

    /**
     * Unlike onStop, pausing keeps the caches.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The listener runs inside loadSuccessConvertTime under the manager lock, after the caches
     * were cleared for the new time.
     */
    public void setTemperatureConvertTimeListener(NTTemperatureConvertTimeListener listener) {
        mTemperatureConvertTimeListener = listener;
    }
}
