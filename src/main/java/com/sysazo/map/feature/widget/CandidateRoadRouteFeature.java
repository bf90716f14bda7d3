/*
 * Represents one candidate road drawn on the map from GeoJSON bytes. It keeps the road's detail
 * data and two painter lists so the same geometry can be restyled. The base route is built with
 * the neutral painters, and setSelected later swaps between the neutral and selected lists.
 */
package com.sysazo.map.feature.widget;

import android.content.Context;

import com.sysazo.components.map3.render.layer.route.NTGeoJsonRoute;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;

import java.util.ArrayList;
import java.util.List;

/**
 * マップ上に表示する候補道のRouteFeature
 */
public class CandidateRoadRouteFeature extends NTGeoJsonRoute {
    private CandidateRoadData mData;
    /**
     * Overwritten by the constructor argument: these are the painters given to the base class at
     * construction and restored when the road is deselected.
     */
    private List<NTNvRoutePaintCreator> mNeutralPaintCreatorList = new ArrayList<>();
    private List<NTNvRoutePaintCreator> mSelectedPaintCreatorList;

    /**
     * コンストラクタ
     *
     * @param context
     * @param data               候補道詳細データ
     * @param geoJsonBytes       GeoJsonデータのバイト列
     * @param neutralPaintCreatorList  通常表示時の設定
     * @param selectedPaintCreatorList 選択時の設定
     */
    public CandidateRoadRouteFeature(Context context, CandidateRoadData data, byte[] geoJsonBytes, List<NTNvRoutePaintCreator> neutralPaintCreatorList, List<NTNvRoutePaintCreator> selectedPaintCreatorList) {
        super(context, geoJsonBytes, LocationUnit.DEGREE, neutralPaintCreatorList);
        mData = data;
        mNeutralPaintCreatorList = neutralPaintCreatorList;
        mSelectedPaintCreatorList = selectedPaintCreatorList;
    }

    /**
     * 選択状態を設定する
     *
     * @param isSelected 通常時はfalse、道選択時はtrueを指定
     */
    public void setSelected(boolean isSelected) {
        // If either list is empty, the current painter stays in place, so changing the selection
        // then has no visible effect instead of applying an empty style.
        if (mNeutralPaintCreatorList.isEmpty() || mSelectedPaintCreatorList.isEmpty()) {
            return;
        }

        if (isSelected) {
            setRoutePainter(mSelectedPaintCreatorList);
        } else {
            setRoutePainter(mNeutralPaintCreatorList);
        }
    }

    /**
     * 候補道詳細データを取得する
     *
     * @return 候補道詳細データ
     */
    public CandidateRoadData getData() {
        return mData;
    }
}
