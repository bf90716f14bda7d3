/*
 * Wraps a map marker with a per-icon usage flag that overrides any requested visibility. The
 * constructor sets the location, icon resource, a settings-derived scale and the type's priority;
 * updateVisibility then shows the marker only when both the flag and the request are true.
 */
package com.sysazo.map.icon.widget;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.map.MapContext;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.setting.MapSetting;

/**
 * 地図上のアイコンマーカーを管理するクラス。
 */
public class MapIcon extends Marker {

    /** コンテキスト */
    protected final MapContext mMapContext;
    /** アイコンの種類 */
    private final MapIconType mMapIconType;
    /** アイコンを利用するかどうか */
    private boolean mIsUse;

    /**
     * コンストラクタ。
     */
    public MapIcon(MapContext mapContext, MapIconType type, int resId, NTGeoLocation location, boolean isUse) {
        super(mapContext);
        mMapContext = mapContext;
        setLocation(location);
        setIconId(resId);
        // Scale comes from the current icon-size setting's off-route value and is fixed at
        // construction.
        setScale(MapSetting.getInstance(mapContext).getMapIconSize().offRouteScale);
        setPriority(type.priority);
        mMapIconType = type;
        mIsUse = isUse;
    }

    /**
     * アイコンの表示状態を変更する。
     */
    public void updateVisibility(boolean visible) {
        if (!mIsUse) {
            setVisible(false);
            return;
        }
        if (!visible) {
            setVisible(false);
            return;
        }
        setVisible(true);
    }

    /**
     * アイコンの種類を取得する。
     */
    public MapIconType getMapIconType() {
        return mMapIconType;
    }

    /**
     * 各種アイコンの利用有効無効設定を行う。
     */
    public void setUseMode(boolean isUse) {
        // Only stores the flag; the marker's visibility changes on the next updateVisibility call.
        mIsUse = isUse;
    }

}
