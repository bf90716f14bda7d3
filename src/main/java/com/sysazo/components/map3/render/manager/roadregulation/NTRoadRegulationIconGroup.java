/*
 * Looks up the image resource for a regulation record by its regulation type. There is at most one
 * NTRoadRegulationIcon per type, held in a HashMap.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.HashMap;
import java.util.Map;

/**
 * IDから画像を取得するアイコンマップ呼び出しクラス.
 */
public class NTRoadRegulationIconGroup {

    /** アイコンマップ.*/
    private final Map<NTMapDataType.NTRoadRegulationType, NTRoadRegulationIcon> mIconMap;

    /**
     * コンストラクタ.
     */
    public NTRoadRegulationIconGroup() {
        // Starts empty, so every lookup returns RESOURCE_UNDEFINE until icons are added.
        mIconMap = new HashMap<>();
    }

    /**
     * 交通規制データに該当するアイコンを取得.
     *
     * @param roadRegulationData 交通規制データ
     * @return アイコン
     */
    public int getImageResource(NTRoadRegulationData roadRegulationData) {
        // A record whose type has no registered icon, including a null type when no icon was
        // registered under null, falls through to RESOURCE_UNDEFINE.
        NTRoadRegulationIcon iconType = mIconMap.get(roadRegulationData.getRegulationType());
        if (iconType == null) {
            return NTRoadRegulationIcon.RESOURCE_UNDEFINE;
        }
        return iconType.getTargetImageResource(roadRegulationData);
    }

    /**
     * 規制アイコンの追加.
     *
     * @param iconBuilder アイコンマップ情報
     */
    public void addIcon(NTRoadRegulationIcon iconBuilder) {
        // An icon with a type already present replaces the earlier one.
        mIconMap.put(iconBuilder.getRoadRegulationType(), iconBuilder);
    }

    /**
     * 規制アイコンのクリア.
     */
    public void clearIcon() {
        mIconMap.clear();
    }

    /**
     * 規制アイコンを保持しているか確認.
     *
     * @param roadRegulationType 規制タイプ
     * @return 保持状況（trueで保持）
     */
    boolean hasIconType(NTMapDataType.NTRoadRegulationType roadRegulationType) {
        // True only for types added through addIcon and not removed by clearIcon.
        if (mIconMap.containsKey(roadRegulationType)) {
            return true;
        }
        return false;
    }

}
