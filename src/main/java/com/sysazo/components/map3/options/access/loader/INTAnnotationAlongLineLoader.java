package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.common.location.NTDatum;

/**
 * 線に沿った注記のローダー.
 */
public interface INTAnnotationAlongLineLoader {

    /**
     * キャッシュクリア.
     */
    void clearCache();

    /**
     * 測地系の設定.
     *
     * @param datum 測地系
     */
    void setDatum(NTDatum datum);
}
