/*
 * Sets up and controls one typhoon display condition for the map. The constructor builds the
 * condition with an icon for each typhoon class, a three-day forecast and a zoom range, and also
 * creates a TyphoonHandler. init fetches the map manager from the context and registers the
 * condition with it. showTyphoon needs that stored map manager, so init must run first. Showing
 * refreshes typhoon data before turning the condition visible, while hiding only clears
 * visibility.
 */
package com.sysazo.map.manager;

import androidx.collection.ArrayMap;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.TyphoonHandler;

import java.util.Map;

public class TyphoonManager extends AbstractManager {

    /**
     * Initial capacity of the icon map, equal to the four classes put into it in
     * createTyphoonIconMap.
     */
    private static final int TYPHOON_TYPE_NUM = 4;
    private static final float TYPHOON_MIN_ZOOM = 4f;
    private static final float TYPHOON_MAX_ZOOM = 13f;
    private static final NTMapDataType.NTTyphoonForecastType FORECAST_TYPE = NTMapDataType.NTTyphoonForecastType.THREE_DAYS;
    private NTTyphoonCondition mTyphoonCondition;
    private MapManager mMapManager;
    private TyphoonHandler mTyphoonHandler;

    public TyphoonManager(MapContext mapContext) {
        super(mapContext);
        mTyphoonCondition = new NTTyphoonCondition(mapContext, createTyphoonIconMap());
        mTyphoonCondition.setForecastType(FORECAST_TYPE);
        // The condition applies only between zoom 4 and zoom 13.
        mTyphoonCondition.setZoomRange(new NTZoomRange(TYPHOON_MIN_ZOOM, TYPHOON_MAX_ZOOM));
        mTyphoonHandler = new TyphoonHandler(mapContext);
    }

    /**
     * Maps each typhoon class to its drawable resource id. The capacity is preset to four, so the
     * four puts never grow the ArrayMap.
     */
    private Map<NTMapDataType.NTTyphoonClass, Integer> createTyphoonIconMap() {
        Map<NTMapDataType.NTTyphoonClass, Integer> typhoonIconMap = new ArrayMap<>(TYPHOON_TYPE_NUM);
        typhoonIconMap.put(NTMapDataType.NTTyphoonClass.TYPHOON, R.drawable.typhoon_class_typhoon);
        typhoonIconMap.put(NTMapDataType.NTTyphoonClass.HURRICANE, R.drawable.typhoon_class_hurricane);
        typhoonIconMap.put(NTMapDataType.NTTyphoonClass.TROPICAL_DEPRESSION, R.drawable.typhoon_class_tropical_depression);
        typhoonIconMap.put(NTMapDataType.NTTyphoonClass.EXTRA_TROPICAL_CYCLONE, R.drawable.typhoon_class_extra_tropical_cyclone);
        return typhoonIconMap;
    }

    @Override
    public void init() {
        // The map manager is fetched here rather than in the constructor, and it stays null until
        // init runs.
        mMapManager = mMapContext.getMapManager();
        mMapManager.setTyphoonCondition(mTyphoonCondition);
    }

    public void showTyphoon() {
        // Data is refreshed first and only then made visible.
        mMapManager.refreshTyphoon();
        mTyphoonCondition.setVisible(true);
    }

    public TyphoonHandler getTyphoonHandler() {
        return mTyphoonHandler;
    }

    public void hideTyphoon() {
        mTyphoonCondition.setVisible(false);
    }
}
