package com.sysazo.components.map3.render.manager.mapspot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

/**
 * マップスポットのスタイル対応付けを行うためのインターフェース。
 */
public interface INTMapSpotLetteringStyleMapper {

    /**
     * 文字スタイルを取得します。
     */
    @Nullable
    NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData mapSpotData);
}
