package com.sysazo.components.map3.options.access.loader.offline.map;

import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;

import java.util.List;
import java.util.Map;

/**
 * 端末内の国内地図データを読むヘルパー.
 */
public interface INTOfflineDomesticMapLoaderHelper {

    /**
     * 破棄.
     */
    void destroy();

    /**
     * 読めないと分かっている要求か.
     */
    boolean isUnavailableMainParam(NTMapMainRequestParam requestParam);

    /**
     * 要求ごとの地図データを読む. 読めなかった要求は結果に含めない.
     */
    Map<NTMapMainRequestParam, NTMapMainInfoGroup> loadMainInfoMap(List<NTMapMainRequestParam> requestParamList);

    /**
     * メタ情報を読む. 読めない場合は null.
     */
    NTMapMetaInfo loadMetaInfo();
}
