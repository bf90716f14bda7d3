/*
 * Online factory variant whose positioning managers turn on heading and sensor updates, and which
 * provides navigation that the parent class refuses to build. Route searchers come unchanged from
 * OnlineComponentFactory.
 */
package com.sysazo.components.facade.factory;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTGuidePhraseType;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

/**
 * 機能のファクトリクラス
 */
public class LandmarkComponentFactory extends OnlineComponentFactory {

    @Override
    public NTPositioningManager createPositioningManager(NTGeoLocation initLocation, NTPositioningListener listener) {
        // The parent builds an online, car, GPS manager; the two features are enabled only when a
        // manager came back.
        NTPositioningManager manager = super.createPositioningManager(initLocation, listener);
        if (manager != null) {
            manager.setHeadingEnabled(true);
            manager.setSensorUpdatesEnabled(true);
        }
        return manager;
    }

    /**
     * インスタンスを生成します。
     *
     * @param initParam 初期化パラメータ。
     */
    public LandmarkComponentFactory(InitParam initParam) {
        super(initParam);
    }

    @Override
    public NTNavigation createNavigation(NTNavigationListener positionListener, NTGuidanceListener listener) {
        InitParam param = this.initParam;
        // Fixed arguments: Japanese guidance, ONLINE mode so the online media loader is used, no
        // media config, no file accessor, weather on and TTS off.
        NTNavigation navigation = ComponentBuilder.buildNavigation(param.context,
                param.config,
                NTGuideLanguage.JA_JP,
                NTGeneralizedComponentFactory.OperationMode.ONLINE,
                null,
                null,
                positionListener,
                listener,
                true,
                false);
        // Landmark guide phrases are turned off after the build, even though this factory is named
        // for landmarks.
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.LANDMARK, false);
        return navigation;
    }


}
