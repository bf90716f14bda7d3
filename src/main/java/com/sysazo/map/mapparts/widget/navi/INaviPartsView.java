/*
 * Common contract for the navigation part views: two update entry points, one fed a single guide
 * point and one fed the whole current guidance.
 */
package com.sysazo.map.mapparts.widget.navi;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;

/**
 * ナビゲーション情報を表示するインターフェース.
 */
public interface INaviPartsView {

    /**
     * These three methods match android.view.View, so each implementing View satisfies them by
     * inheritance and a caller can show, hide or tint any part through the interface.
     */
    int getVisibility();

    void setVisibility(int visibility);

    void setBackgroundColor(int color);

    /**
     * ガイド地点表示Viewの更新.
     *
     * @param guidePoint
     *            更新するガイド地点情報.
     */
    void updateGuidePointView(LibraBasicNavigationViewHelper.GuidePoint guidePoint);

    /**
     * 現在案内View更新.
     *
     * @param guidanceInfo
     *            更新する案内情報.
     */
    void updatePositionGuideView(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo);
}
