package com.sysazo.map.mapparts.layout.navi.parts;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * ナビ画面に表示させるパーツの基底抽象インタフェースです。
 *
 */
public interface INaviPartsLayout {

    /**
     * 初期化を行います。
     *
     * @param mapPartsViewer
     *            MapPartsViewer
     */
    void init(MapPartsViewer mapPartsViewer);

    /**
     * ガイド表示に応じた更新を行います。
     *
     * @param guideView
     *            ガイドビューオブジェクト
     * @param currentRoute
     *            現在のルート検索結果
     */
    void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo currentRoute);

    /**
     * 終了時の処理を行います。
     *
     * @param savedData
     *            {@link MapPartsDisplaySavedData} 状態保存データオブジェクト
     */
    void fin(MapPartsDisplaySavedData savedData);

    /**
     * 前回の保存状態から復元を行います。
     *
     * @param savedData
     *            {@link MapPartsDisplaySavedData} 状態保存データオブジェクト
     */
    void restore(MapPartsDisplaySavedData savedData);
}
