/*
 * Factory that builds online-only positioning managers and route searchers with fixed settings
 * (car, Japanese, Tokyo datum) and no local map data. It does not provide navigation; subclasses
 * such as LandmarkComponentFactory override that.
 */
package com.sysazo.components.facade.factory;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTTransportType;

import app.util.CacheSizes;

/**
 * オンラインで機能を提供するファクトリクラス。
 */
public class OnlineComponentFactory extends ComponentFactory {

    public NTPositioningManager createPositioningManager(NTGeoLocation location, NTPositioningListener listener) {
        // Fixed online settings: the settings cache dir as server path, no accessor, a memory
        // cache size from CacheSizes based on initParam.cacheSize and 0, GPS measurement, car,
        // Tokyo datum and no data path.
        NTPositioningManager.Config option = ComponentBuilder.buildPositioningOption(initParam,
                NTGeneralizedComponentFactory.OperationMode.ONLINE, settings.getCacheDir(), null,
                CacheSizes.getMemoryCacheSize(initParam.cacheSize, 0), NTPositioningManager.PosMeasureType.GPS, NTPositioningManager.TransportType.CAR, NTDatum.TOKYO, null);
        return ComponentBuilder.buildPositioningManager(option, location, listener, settings);
    }

    /**
     * インスタンスを生成します。
     *
     * @param initParam 初期化パラメータ。
     */
    public OnlineComponentFactory(InitParam initParam) {
        super(initParam);
    }

    /**
     * ルートサーチャを作成して返す。
     */
    @Override
    public NTRouteSearcher createRouteSearcher(NTRouteSearcher.SearchListener listener) {
        InitParam param = this.initParam;
        // Fixed ONLINE search with no accessor, null primary and secondary keys, car transport,
        // route cache off, Japanese guidance and Tokyo datum.
        return ComponentBuilder.buildRouteSearcher(param.context, listener, param,
                NTGeneralizedComponentFactory.OperationMode.ONLINE, null, null, null, NTTransportType.CAR, false, NTGuideLanguage.JA_JP, NTDatum.TOKYO);
    }

    /**
     * このファクトリはナビゲーションを提供しない。
     */
    @Override
    public NTNavigation createNavigation(NTNavigationListener positionListener, NTGuidanceListener listener) {
        // Always throws, so callers must use a subclass that overrides this to get navigation.
        throw new UnsupportedOperationException();
    }

}
