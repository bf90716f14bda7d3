/*
 * Maps each turn restriction type to one icon and resolves the image resource for a link's icon
 * type. When a type has no icon it falls back to the GENERAL icon, and then to -1.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData;

import java.util.HashMap;
import java.util.Map;

/**
 * 右左折禁止アイコンのグループです。
 */
public class NTTurnRestrictionIconGroup {

    /** 右左折禁止アイコンのマップ */
    private final Map<NTMapDataType.NTTurnRestrictionType, NTTurnRestrictionIcon> mIconMap = new HashMap<>();

    /**
     * アイコンのイメージリソースを取得
     *
     * @param linkData リンクデータ
     * @return イメージリソース
     */
    public int getImageResource(final NTTurnRestrictionInLinkData linkData) {
        // Example: a link whose type has no icon gets the GENERAL icon's resource, and if GENERAL
        // is missing too, the result is -1.
        NTTurnRestrictionIcon icon = mIconMap.get(linkData.getIconType());
        if (icon == null) {
            icon = mIconMap.get(NTMapDataType.NTTurnRestrictionType.GENERAL);
            return icon != null ? icon.getImageResource() : -1;
        }
        return icon.getImageResource();
    }

    /**
     * アイコンを追加
     *
     * @param turnRestrictionIcon アイコン
     */
    public void addIcon(final NTTurnRestrictionIcon turnRestrictionIcon) {
        // Keyed by the icon's own type, so adding a second icon of the same type replaces the
        // first.
        mIconMap.put(turnRestrictionIcon.getTurnRestrictionType(), turnRestrictionIcon);
    }

    /**
     * アイコンをクリア
     */
    public void clearIcon() {
        mIconMap.clear();
    }

    /**
     * アイコンが渡されたタイプを持っているかどうか
     *
     * @param type タイプ
     * @return タイプを持っている場合は true
     */
    boolean hasIconType(final NTMapDataType.NTTurnRestrictionType type) {
        // Checks only the exact type and does not consider the GENERAL fallback.
        return mIconMap.containsKey(type);
    }

}
