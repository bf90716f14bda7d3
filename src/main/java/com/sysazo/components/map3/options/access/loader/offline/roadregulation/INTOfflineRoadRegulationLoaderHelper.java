package com.sysazo.components.map3.options.access.loader.offline.roadregulation;

import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestParam;

import java.util.List;
import java.util.Map;

/**
 * 端末内の道路規制データを読むヘルパー.
 */
public interface INTOfflineRoadRegulationLoaderHelper {

    /**
     * 破棄.
     */
    void destroy();

    /**
     * 読めないと分かっている要求か.
     */
    boolean isUnavailableMainParam(NTRoadRegulationMainRequestParam param);

    /**
     * 要求ごとの道路規制を読む. 読めなかった要求は結果に含めない.
     */
    Map<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo> loadMainInfoMap(List<NTRoadRegulationMainRequestParam> paramList);
}
