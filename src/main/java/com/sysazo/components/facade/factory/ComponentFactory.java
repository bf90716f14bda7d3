/*
 * Abstract factory base that stores the init parameters and storage directories, and runs shared
 * initialization through ComponentBuilder when it is constructed. Subclasses read initParam and
 * settings in their create methods to build navigation and route searchers.
 */
package com.sysazo.components.facade.factory;

import android.content.Context;

import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.routesearch.search.NTRouteSearcher;

import app.http.RequestConfig;
import app.storage.StorageDirs;

/**
 * {@link NTRouteSearcher}, {@link NTNavigation} などの各インスタンス
 * を提供するファクトリクラスの基底。提供されるインスタンスの種類は、ファクトリの生成内容によって異なります。<br>
 */
public abstract class ComponentFactory {

    /**
     * 初期化パラメータ。
     */
    public static class InitParam {
        /** アプリケーションコンテキスト */
        public Context context;
        /** データファイル保存ディレクトリ */
        public String filesDirPath;
        /** キャッシュのサイズ */
        public int cacheSize = 100;
        /** 通信ライブラリ用初期化データ */
        public RequestConfig config;
    }

    /**
     * Kept as passed in, so subclasses can downcast it to their own param type.
     */
    final InitParam initParam;
    final StorageDirs settings;

    /**
     * FactoryのSubClassでのroute, navi, positioningの生成のための継承用コンストラクタ。
     *
     * @param initParam 初期化パラメータ。
     */
    public ComponentFactory(InitParam initParam) {
        this.initParam = initParam;
        // StorageDirs is built from filesDirPath before ComponentBuilder validates the param and
        // uses these dirs for cache and debug log setup.
        this.settings = new StorageDirs(initParam.filesDirPath);
        ComponentBuilder.initialize(initParam, settings);
    }

    public abstract NTNavigation createNavigation(NTNavigationListener positionListener, NTGuidanceListener listener);

    public abstract NTRouteSearcher createRouteSearcher(NTRouteSearcher.SearchListener listener);

}
