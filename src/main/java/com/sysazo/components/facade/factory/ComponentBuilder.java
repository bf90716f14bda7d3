/*
 * Static helpers shared by the factories to validate init parameters, prepare storage and debug
 * logging, and assemble navigation, positioning and route search objects. A factory constructor
 * calls initialize once, and its create methods later pass their stored InitParam and StorageDirs
 * back into the build methods. The build methods only wire objects that callers hand in, so each
 * factory decides which mode, accessor, keys and listeners are used. The debug log flag in
 * StorageDirs is read both during initialize and when a positioning manager is built, so both
 * paths depend on the same setting.
 */
package com.sysazo.components.facade.factory;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;
import com.sysazo.components.routesearch.guidance.NTMediaLoaderConfig;
import com.sysazo.components.routesearch.guidance.NTOnlineMediaLoader;
import com.sysazo.components.routesearch.guidance.NTOnlineWeatherLoader;
import com.sysazo.components.routesearch.search.NTOfflineCarRouteSearcher;
import com.sysazo.components.routesearch.search.NTOnlineRouteSearcher;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTSmartlineCarRouteSearcher;
import com.sysazo.components.routesearch.search.NTTransportType;

import com.sysazo.components.routesearch.guidance.GuidanceMediaLoader;

import app.http.RequestConfig;
import app.storage.StorageDirs;
import app.util.DisplayInfo;
import app.util.LogDirectory;
import app.util.NTLog;

/**
 * 共通インスタンスビルダー。
 */
final class ComponentBuilder {

    /**
     * Rejects a null param, null context, empty files path, negative cache size or null request
     * config with IllegalArgumentException; a cache size of 0 passes.
     */
    private static void validateInitParam(ComponentFactory.InitParam initParam) {
        if (initParam == null) {
            throw new IllegalArgumentException("initParam is null.");
        }
        if (initParam.context == null) {
            throw new IllegalArgumentException("initParam.mContext is null.");
        }
        if (TextUtils.isEmpty(initParam.filesDirPath)) {
            throw new IllegalArgumentException("initParam.mFilesDirPath is null or empty.");
        }
        if (initParam.cacheSize < 0) {
            throw new IllegalArgumentException("initParam.mCacheSize is minus.");
        }
        if (initParam.config == null) {
            throw new IllegalArgumentException("initParam.mConfig is null.");
        }
    }

    /**
     * Navigation を作成して返す。
     */
    static NTNavigation buildNavigation(Context context,
                                        RequestConfig config,
                                        NTGuideLanguage guideLanguage,
                                        NTGeneralizedComponentFactory.OperationMode navigationMode,
                                        NTMediaLoaderConfig mediaConfig,
                                        NTFileAccessor accessor,
                                        NTNavigationListener listener,
                                        NTGuidanceListener guidanceListener,
                                        boolean useWeather,
                                        boolean useNavigationOption) {
        NTMediaLoader mediaLoader = null;
        // Only OFFLINE reads guidance media through the file accessor; ONLINE and SMARTLINE both
        // take the online loader, which uses the request and media configs and ignores the
        // accessor.
        if (navigationMode == NTGeneralizedComponentFactory.OperationMode.OFFLINE) {
            mediaLoader = new GuidanceMediaLoader(context, accessor);
        } else {
            mediaLoader = new NTOnlineMediaLoader(context, config, mediaConfig);
        }
        // When useWeather is false, the weather loader stays null and is passed to NTNavigation as
        // null.
        NTOnlineWeatherLoader weatherLoader = null;
        if (useWeather) {
            weatherLoader = new NTOnlineWeatherLoader(context);
            weatherLoader.setWebRequestConfig(config);
        }
        NTNavigation navigation = new NTNavigation(context, mediaLoader, weatherLoader);
        // Language and both listeners are set on the finished object rather than passed to the
        // constructor, so callers get a navigation that is already configured.
        navigation.setGuideLanguage(guideLanguage);
        navigation.setNavigationListener(listener);
        navigation.setGuidanceListener(guidanceListener);
        // The voice guidance flag from the caller controls whether TTS is enabled.
        navigation.setTtsEnabled(useNavigationOption);
        return navigation;
    }

    /**
     * 測位サービスの作成。
     */
    static NTPositioningManager buildPositioningManager(
            NTPositioningManager.Config config,
            NTGeoLocation initLocation,
            NTPositioningListener listener,
            StorageDirs settings) {
        // The initial location and listener are applied before any log recording starts, so a
        // recorded session has them in place from the start.
        NTPositioningManager positioningManager = new NTPositioningManager(config);
        positioningManager.setInitLocation(initLocation);
        positioningManager.addPositioningListener(listener);
        // setupDebugLog sets the LogDirectory base under the same hasDebugLog flag during
        // initialize, and the daily directory is taken from LogDirectory here.
        if (settings.hasDebugLog()) {
            positioningManager.startLogRecording(LogDirectory.getDailyDir());
        }
        return positioningManager;
    }


    /**
     * ルート検索インスタンスの生成。
     * 指定されたOFFLINE/ONLINE/SMARTLINEで生成。
     */
    static NTRouteSearcher buildRouteSearcher(Context context,
                                              NTRouteSearcher.SearchListener listener,
                                              ComponentFactory.InitParam initParam,
                                              NTGeneralizedComponentFactory.OperationMode mode,
                                              NTFileAccessor accessor,
                                              String pk,
                                              String secondaryKey,
                                              NTTransportType transportType,
                                              boolean useRouteCache,
                                              NTGuideLanguage guideLanguage,
                                              NTDatum datum) {
        NTRouteSearcher searcher = null;
        // Every OperationMode value has a case, so searcher is non-null when it reaches
        // setUseRouteCache; a null mode throws NullPointerException at the switch. Only ONLINE
        // uses the keys, transport type and datum, and only OFFLINE and SMARTLINE use the
        // accessor.
        switch (mode) {
            case OFFLINE:
                searcher = new NTOfflineCarRouteSearcher(accessor, listener);
                break;
            case ONLINE:
                searcher = new NTOnlineRouteSearcher(context, initParam.config, listener, transportType, pk, secondaryKey, datum);
                break;
            case SMARTLINE:
                searcher = new NTSmartlineCarRouteSearcher(context, accessor, initParam.config, listener);
                break;
        }
        // Cache use and language are set the same way whichever concrete searcher was built.
        searcher.setUseRouteCache(useRouteCache);
        searcher.setGuideLanguage(guideLanguage);
        return searcher;
    }


    /**
     * 測位サービスの設定を作って返す。
     */
    static NTPositioningManager.Config buildPositioningOption(ComponentFactory.InitParam initParam,
                                                             NTGeneralizedComponentFactory.OperationMode mode,
                                                             String cacheDirPath,
                                                             NTFileAccessor accessor,
                                                             int cacheSize,
                                                             NTPositioningManager.PosMeasureType posMeasureType,
                                                             NTPositioningManager.TransportType transportType,
                                                             NTDatum datum,
                                                             String dataPath) {
        // 測位の初期化
        NTPositioningManager.Config config = new NTPositioningManager.Config();
        // The cache directory path is stored as serverPath, and offlinePath is always left null
        // here, whatever the mode.
        config.serverPath = cacheDirPath;
        config.cacheSize = cacheSize;
        config.context = initParam.context;
        config.cacheConfig = initParam.config;
        config.offlinePath = null;
        config.fileAccessor = accessor;
        config.transportType = transportType;
        config.datum = datum;
        config.measureType = posMeasureType;
        config.dataPath = dataPath;

        // SMARTLINE, or any value not listed, falls to the default and maps to the SMARTLINE
        // loader action mode.
        switch (mode) {
            case ONLINE:
                config.actionMode = NTPositioningManager.MFLoaderActionMode.ONLINE;
                break;
            case OFFLINE:
                config.actionMode = NTPositioningManager.MFLoaderActionMode.OFFLINE;
                break;
            default:
                config.actionMode = NTPositioningManager.MFLoaderActionMode.SMARTLINE;
                break;
        }

        return config;
    }


    /**
     * Validation runs first, so display and storage setup never see a bad param. This is called
     * from the ComponentFactory constructor, so it runs once for each factory instance.
     */
    static void initialize(ComponentFactory.InitParam initParam, StorageDirs settings) {
        validateInitParam(initParam);
        // getCacheDir is called only for its effect; the returned path is discarded here.
        DisplayInfo.refresh(initParam.context);
        // キャッシュディレクトリを生成
        settings.getCacheDir();
        // デバッグログの設定
        setupDebugLog(settings);
    }

    /**
     * デバッグログの設定。
     */
    static void setupDebugLog(StorageDirs settings) {
        // With debug logging off, neither the log directory nor the log file is set up. When it is
        // on, the same log path is used as the LogDirectory base and passed to NTLog.open together
        // with the root dir.
        if (settings.hasDebugLog()) {
            final String log = settings.getLogDir();
            // ログディレクトリの設定
            LogDirectory.setBaseDir(log);
            // ログファイルの設定
            NTLog.open(settings.getRootDir(), log, "_debug_log_out");
        }
    }
}
