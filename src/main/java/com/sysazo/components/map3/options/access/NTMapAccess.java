/*
 * Declares where the map gets each kind of data, as a factory with one create method per loader
 * type. Every create method here returns null, so a subclass overrides only the loaders it can
 * supply and inherits null for all the others. The single abstract member, getDefaultDatum, forces
 * each concrete subclass to name a datum. The context stored by the constructor is the only state,
 * and it is protected so that overriding factory methods can hand it to the loaders they build.
 */
package com.sysazo.components.map3.options.access;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.INTAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.INTAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.INTAdministrativePolygonLoader;
import com.sysazo.components.map3.options.access.loader.INTAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.INTBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.INTCrowdInfoLoader;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteInfoLoader;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteShapeLoader;
import com.sysazo.components.map3.options.access.loader.INTDefinedRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTElevationLoader;
import com.sysazo.components.map3.options.access.loader.INTGridWeatherLoader;
import com.sysazo.components.map3.options.access.loader.INTHolidayLoader;
import com.sysazo.components.map3.options.access.loader.INTLandmark3DLoader;
import com.sysazo.components.map3.options.access.loader.INTLandmarkLoader;
import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.INTMapCaptureLoader;
import com.sysazo.components.map3.options.access.loader.INTMapIconLoader;
import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.INTMapMarsConfigLoader;
import com.sysazo.components.map3.options.access.loader.INTMapSatelliteLoader;
import com.sysazo.components.map3.options.access.loader.INTMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.INTQuadeTixLoader;
import com.sysazo.components.map3.options.access.loader.INTOpenedRoadLoader;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.INTPollenLoader;
import com.sysazo.components.map3.options.access.loader.INTRainfallLoader;
import com.sysazo.components.map3.options.access.loader.INTRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTSnowCoverLoader;
import com.sysazo.components.map3.options.access.loader.INTSnowDepthLoader;
import com.sysazo.components.map3.options.access.loader.INTTemperatureLoader;
import com.sysazo.components.map3.options.access.loader.INTThunderLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficRegulationLoader;
import com.sysazo.components.map3.options.access.loader.INTTrainRouteLoader;
import com.sysazo.components.map3.options.access.loader.INTTurnRestrictionLoader;
import com.sysazo.components.map3.options.access.loader.INTTyphoonLoader;
import com.sysazo.components.map3.options.access.loader.INTDalviZoLoader;
import com.sysazo.components.map3.options.access.loader.INTWindblowLoader;

import java.util.Map;

/**
 * 地図の制御に必要な情報の取得先を指定します。
 */
public abstract class NTMapAccess {

    /**
     * アプリケーションコンテキスト
     */
    protected Context mContext;

    /**
     * Protected, so instances come only from subclasses. The context is stored exactly as given,
     * with no null check at this level, and subclass factory methods read it later when they build
     * loaders.
     */
    protected NTMapAccess(Context context) {
        mContext = context;
    }

    /**
     * マップローダーを生成します。
     */
    public INTMapLoader createMapLoader() {
        // This is the default for every factory method in the class: it returns null, meaning this
        // access supplies no loader of this type. The offline domestic accesses override it to
        // build a map loader from their path.
        return null;
    }

    /**
     * マップアノテーションローダーを生成します。
     */
    public INTMapAnnotationLoader createMapAnnotationLoader() {
        return null;
    }

    /**
     * パレットローダーを生成します。
     */
    public INTPaletteLoader createPaletteLoader() {
        return null;
    }

    /**
     * 地形ローダーを生成します。
     */
    public INTElevationLoader createElevationLoader() {
        return null;
    }

    /**
     * 交通情報ローダーを生成します
     */
    @Deprecated
    public INTTrafficLoader createTrafficLoader() {
        // Although deprecated, it keeps the same null default as the rest. The congestion,
        // regulation and fine factories that follow are separate methods with their own return
        // types, and a subclass overrides each one independently of this one.
        return null;
    }

    /**
     * 規制情報ローダーを生成します。
     */
    public INTDefinedRegulationLoader createDefinedRegulationLoader() {
        // Defined regulation, traffic regulation and road regulation each have their own factory
        // and loader type. Overriding one does not supply the others.
        return null;
    }

    /**
     * 渋滞情報ローダーを生成します。
     */
    public INTTrafficCongestionLoader createTrafficCongestionLoader() {
        return null;
    }

    /**
     * 道路規制情報ローダーを生成します。
     */
    public INTTrafficRegulationLoader createTrafficRegulationLoader() {
        return null;
    }

    /**
     * 道路細案情報ローダーを生成します。
     */
    public INTTrafficFineLoader createTrafficFineLoader() {
        return null;
    }

    /**
     * 道路規制ローダーを生成します。
     */
    public INTRoadRegulationLoader createRoadRegulationLoader() {
        return null;
    }

    /**
     * 3D建築物ローダーを生成します。
     */
    public INTLandmark3DLoader createLandmark3DLoader() {
        // The 3D and plain landmark loaders are separate factories, so a subclass can provide
        // either one, both or neither.
        return null;
    }

    /**
     * 建築物ローダーを生成します。
     */
    public INTLandmarkLoader createLandmarkLoader() {
        return null;
    }

    /**
     * 雨雲データローダーを生成します。
     */
    public INTRainfallLoader createRainfallLoader() {
        // The weather-style loaders from here through the temperature loader share one pattern.
        // Each is null until a subclass overrides that exact method.
        return null;
    }

    /**
     * 紫外線データローダーを生成します。
     */
    public INTDalviZoLoader createDalviZoLoader() {
        return null;
    }

    /**
     * 気象データローダーを生成します。
     */
    public INTGridWeatherLoader createGridWeatherLoader() {
        return null;
    }

    /**
     * 花粉データローダーを生成します。
     */
    public INTPollenLoader createPollenLoader() {
        return null;
    }

    /**
     * 風データローダーを生成します。
     */
    public INTWindblowLoader createWindblowLoader() {
        return null;
    }

    /**
     * 積雪量データローダーを生成します。
     */
    public INTSnowDepthLoader createSnowDepthLoader() {
        return null;
    }

    /**
     * 積雪範囲データローダーを生成します。
     */
    public INTSnowCoverLoader createSnowCoverLoader() {
        return null;
    }

    /**
     * 雷データローダーを生成します。
     */
    public INTThunderLoader createThunderLoader() {
        return null;
    }

    /**
     * 台風データローダーを生成します。
     */
    public INTTyphoonLoader createTyphoonLoader() {
        return null;
    }

    /**
     * 気温データローダーを生成します。
     */
    public INTTemperatureLoader createTemperatureLoader() {
        return null;
    }

    /**
     * 地図アイコンローダーを生成します。
     */
    public INTMapIconLoader createMapIconLoader() {
        // Icons and spots come from two separate factories with distinct loader types. Both are
        // null here.
        return null;
    }

    /**
     * 地図スポットローダーを生成します。
     */
    public INTMapSpotLoader createMapSpotLoader() {
        return null;
    }

    /**
     * バス路線ローダーを生成します。
     */
    public INTBusRouteLoader createBusRouteLoader() {
        return null;
    }

    /**
     * 路線ローダーを生成します。
     */
    public INTTrainRouteLoader createTrainRouteLoader() {
        return null;
    }

    /**
     * 開放道ローダーを生成します。
     */
    public INTOpenedRoadLoader createOpenedRoadLoader() {
        return null;
    }

    /**
     * 線に沿った注記のローダーを生成します。
     */
    public INTAnnotationAlongLineLoader createAnnotationAlongLineLoader() {
        return null;
    }

    /**
     * 航空写真ローダーを生成します。
     */
    public INTMapSatelliteLoader createSatelliteLoader() {
        // The satellite source is independent of createMapLoader. Overriding the map loader leaves
        // this one null unless it is overridden as well.
        return null;
    }

    /**
     * 加算タイルローダーのMapを生成します。
     */
    public Map<String, INTAdditionTileLoader> createAdditionTileLoaderMap() {
        // This is the only factory that returns a collection: a map keyed by string, so one access
        // can supply several addition tile loaders at once. The base returns null rather than an
        // empty map, so an unsupplied collection looks the same as any other unsupplied loader.
        return null;
    }

    /**
     * 地図Marsのconfig系ローダーを生成します。
     */
    @SuppressWarnings("JavadocReference")
    public INTMapMarsConfigLoader createMapMarsConfigLoader() {
        // The SuppressWarnings annotation only silences Javadoc reference checks. The method still
        // returns null like the other defaults.
        return null;
    }

    /**
     * カレンダーローダーを生成します。
     */
    public INTHolidayLoader createHolidayLoader() {
        return null;
    }

    /**
     * 混雑時間帯ローダーを生成します。
     */
    public INTCrowdInfoLoader createCrowdInfoLoader() {
        return null;
    }

    /**
     * 地図キャプチャーローダーを生成します。
     */
    public INTMapCaptureLoader createMapCaptureLoader() {
        return null;
    }

    /**
     * メッシュクラスタローダーを生成します。
     */
    @SuppressWarnings("JavadocReference")
    public INTQuadeTixLoader createQuadeTixLoader() {
        // As with the config loader above, the annotation affects only documentation checks and
        // not the null result.
        return null;
    }

    /**
     * IMES対応ローダーを生成します。
     */
    public INTMapIndoorLoader createIndoorLoader() {
        // The indoor loader has its own factory and stays null unless a subclass supplies it.
        return null;
    }

    /**
     * カスタマイズルート情報ローダーを生成します。
     */
    public INTCustomizedRouteInfoLoader createCustomizedRouteInfoLoader() {
        // Route info and route shape are split into two factories, so a subclass may provide one
        // without the other.
        return null;
    }

    /**
     * カスタマイズルート経路ローダーを生成します。
     */
    public INTCustomizedRouteShapeLoader createCustomizedRouteShapeLoader() {
        return null;
    }

    /**
     * 行政界ローダーを生成します。
     */
    public INTAdministrativeCodeLoader createAdministrativeCodeLoader() {
        // The administrative code and polygon loaders are likewise separate and are overridden one
        // by one.
        return null;
    }

    /**
     * 行政界ポリゴンローダーを生成します。
     */
    public INTAdministrativePolygonLoader createAdministrativePolygonLoader() {
        return null;
    }

    /**
     * 右左折規制ローダーを生成します。
     */
    public INTTurnRestrictionLoader createTurnRestrictionLoader() {
        // This is the last of the factory defaults. Like all of them it builds nothing, so a
        // subclass that needs turn restrictions must override it.
        return null;
    }

    /**
     * 地図に対して設定するデフォルトの測地系後情報を取得します。
     *
     * @return 測地系
     */
    public abstract @NonNull NTDatum getDefaultDatum();
}
