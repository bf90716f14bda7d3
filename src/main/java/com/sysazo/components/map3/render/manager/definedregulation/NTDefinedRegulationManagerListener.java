/*
 * Callback interface that lets the regulation helper read display settings from its manager and
 * report data changes back to it.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationCategory;
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationType;

import java.util.Map;
import java.util.Set;

import app.map.overlay.RegulationLabel;

/**
 * 指定規制ヘルパーが表示条件を読み, 状態の変化を伝えるためのマネージャー側の窓口.
 */
public interface NTDefinedRegulationManagerListener {

    /**
     * Categories to show; a regulation whose category is absent from this set is not built into an
     * item.
     */
    Set<NTDefinedRegulationCategory> getRegulationCategoryList();

    /**
     * Icon per regulation type; a regulation whose type has no key here is left out of the item.
     */
    Map<NTDefinedRegulationType, Integer> getRegulationIconMap();

    /** 二輪の設定. 二輪でない場合は null */
    NTDefinedRegulationBikeSetting getBikeSetting();

    /**
     * Read once as each label is created, so a later change does not reach labels that already
     * exist.
     */
    boolean isDefinedRegulationClickable();

    /** 取得済みのデータが古くなった */
    void notifyUpdateMetadata();

    /** 表示データが増えた */
    void notifyStatusUpdate();

    /**
     * Receives the label that was tapped, forwarded from the label's own click listener.
     */
    void onDefinedRegulationLabelClick(RegulationLabel labelData);
}
