/*
 * Factory that builds route searchers and navigation for the online, offline or smartline mode
 * chosen in GeneralizedInitParam. Route search follows mode, while navigation follows the separate
 * navigationMode, so the two can differ. The constructor checks the base params and then the
 * generalized ones. Each create call opens a short-lived file accessor over localMapPath only when
 * its mode needs local data, passes it to ComponentBuilder and closes it once the object is built.
 */
package com.sysazo.components.facade.factory;

import android.text.TextUtils;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.fileaccessor.NTPlainZipAccessor;
import com.sysazo.components.common.fileaccessor.NTStdioAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTMediaLoaderConfig;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTTransportType;

import app.util.NTLog;

import java.io.IOException;

/**
 * 経路探索・ルート案内の各機能をオペレーションモードに対応して提供するファクトリクラス。
 */
public final class NTGeneralizedComponentFactory extends ComponentFactory {

    /**
     * 機能のオペレーションモード種別。
     */
    public static enum OperationMode {
        /**
         * オンラインモード。
         */
        ONLINE,
        /**
         * オフラインモード。
         */
        OFFLINE,
        /**
         * スマートラインモード。
         */
        SMARTLINE,
    }

    /**
     * 初期化パラメータ。
     */
    public static class GeneralizedInitParam extends ComponentFactory.InitParam {
        /** 動作モードを設定します。 */
        public OperationMode mode;
        /** オンライン以外の動作モードで必須 */
        public String localMapPath;
        /** 天気情報を使う場合はtrueにする */
        public boolean useWeather;
        /** 経路探索の移動手段 */
        public NTTransportType transportType;
        /** 経路検索キャッシュを使う場合は true */
        public boolean useRouteCache;
        /** アーカイブ(zip)形式のローカルデータを使う場合は true */
        public boolean archiveMedia = true;
        /** 音声案内をサポートするならtrue */
        public boolean useNavigationOption;
        /** 言語指定 */
        public NTGuideLanguage guideLanguage = NTGuideLanguage.JA_JP;
        /** メディアローダーの設定 */
        public NTMediaLoaderConfig mediaConfig;
        /** オンライン経路探索に渡すキー */
        public String primaryKey;
        /** オンライン経路探索に渡す2つ目のキー */
        public String secondaryKey;
        /** ナビゲーションの動作モード */
        public NTGeneralizedComponentFactory.OperationMode navigationMode = OperationMode.ONLINE;
        /** 座標系指定 */
        public NTDatum datum;
        /** 測位の移動手段種別 */
        public NTPositioningManager.TransportType posType;
        /** MFキャッシュの割合 */
        public int mfCacheRatio;
        /** VFキャッシュの割合 */
        public int vfCacheRatio;
    }


    public NTGeneralizedComponentFactory(GeneralizedInitParam initParam) {
        // super runs ComponentBuilder.initialize first, so base fields are checked before these
        // mode-specific ones.
        super(initParam);
        validate(initParam);
    }

    private static void validate(GeneralizedInitParam initParam) {
        if (initParam.mode == null) {
            throw new IllegalArgumentException("initParam.mMode is null.");
        }
        // OFFLINE and SMARTLINE read local map data, so they need a non-empty localMapPath.
        if (initParam.mode != OperationMode.ONLINE
                && TextUtils.isEmpty(initParam.localMapPath)) {
            throw new IllegalArgumentException("initParam.mLocalMapPath is null or Empty.");
        }
        // archiveMedia defaults to true, so a caller who sets navigationMode to OFFLINE must also
        // set archiveMedia to false or construction fails.
        if (initParam.navigationMode == OperationMode.OFFLINE && initParam.archiveMedia) {
            throw new IllegalArgumentException("Archive media data is not supported.");
        }
        if (initParam.guideLanguage == null) {
            throw new IllegalArgumentException("initParam.mGuideLanguage is null.");
        }
        if (initParam.transportType == null) {
            throw new IllegalArgumentException("initParam.mTransportType is null.");
        }

        if (initParam.datum == null) {
            throw new IllegalArgumentException("initParam.mDatum is null.");
        }
        if (initParam.posType == null) {
            throw new IllegalArgumentException("initParam.mPosType is null.");
        }
        // Each ratio must be zero or more, and at least one must be positive: 0 and 0 is rejected,
        // while 0 and 3 is accepted.
        if (initParam.mfCacheRatio < 0) {
            throw new IllegalArgumentException("initParam.mMfCacheRatio is minus.");
        }
        if (initParam.vfCacheRatio < 0) {
            throw new IllegalArgumentException("initParam.mVfCacheRatio is minus.");
        }
        if (initParam.mfCacheRatio + initParam.vfCacheRatio == 0) {
            throw new IllegalArgumentException("initParam.mMfCacheRatio + initParam.mMfCacheRatio = 0.");
        }
    }

    private static final String TAG = NTGeneralizedComponentFactory.class.getSimpleName();

    /**
     * archiveMedia picks between reading localMapPath as a zip archive and as plain files under
     * the given key; an IOException is logged and rethrown unchecked, so callers never see a
     * checked exception.
     */
    private static NTFileAccessor createAccessor(GeneralizedInitParam initParam, String fileKey) {
        try {
            if (initParam.archiveMedia) {
                return new NTPlainZipAccessor(initParam.localMapPath, fileKey);
            } else {
                return new NTStdioAccessor(initParam.localMapPath, fileKey);
            }
        } catch (IOException e) {
            NTLog.exception(TAG, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * ルートサーチャを作成して返す。
     */
    @Override
    public NTRouteSearcher createRouteSearcher(NTRouteSearcher.SearchListener listener) {
        // The cast holds because the only constructor takes a GeneralizedInitParam.
        GeneralizedInitParam initParam = (GeneralizedInitParam) this.initParam;

        NTFileAccessor accessor = null;
        // ONLINE gets no accessor, which matches buildRouteSearcher ignoring it in that mode.
        switch (initParam.mode) {
            case OFFLINE:
            case SMARTLINE:
                accessor = createAccessor(initParam, "navigation");
                break;
            default:
                break;
        }
        NTRouteSearcher searcher = ComponentBuilder.buildRouteSearcher(
                initParam.context, listener, initParam, initParam.mode,
                accessor, initParam.primaryKey, initParam.secondaryKey,
                initParam.transportType, initParam.useRouteCache, initParam.guideLanguage, initParam.datum);
        // The accessor is closed right after the searcher is built, and this factory keeps no
        // reference to it.
        if (accessor != null) {
            accessor.close();
        }
        return searcher;
    }

    /**
     * ナビゲーションを作成して返す。
     */
    @Override
    public NTNavigation createNavigation(NTNavigationListener positionListener, NTGuidanceListener listener) {
        GeneralizedInitParam initParam = (GeneralizedInitParam) this.initParam;
        NTFileAccessor accessor = null;

        // validate rejects OFFLINE navigation with archive media, so after construction this holds
        // whenever navigationMode is OFFLINE, and only then is an accessor opened.
        if (initParam.navigationMode == OperationMode.OFFLINE && !initParam.archiveMedia) {
            accessor = createAccessor(initParam, "navigation");
        }
        NTNavigation navigation = ComponentBuilder.buildNavigation(initParam.context,
                initParam.config,
                initParam.guideLanguage,
                initParam.navigationMode,
                initParam.mediaConfig,
                accessor,
                positionListener,
                listener,
                initParam.useWeather,
                initParam.useNavigationOption);
        // Closed after the build, as in createRouteSearcher.
        if (accessor != null) {
            accessor.close();
        }
        return navigation;
    }
}
