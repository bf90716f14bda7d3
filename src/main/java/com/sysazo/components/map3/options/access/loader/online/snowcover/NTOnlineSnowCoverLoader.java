/*
 * Fetches the list of snow cover observation points in a single kind of request, with no meta
 * step. This loader adds no query parameters of its own. The response bytes are decoded to text
 * and parsed as JSON into the info, which is wrapped with its param in the result.
 */
package com.sysazo.components.map3.options.access.loader.online.snowcover;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTSnowCoverLoader;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.NTSnowCoverMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.request.NTSnowCoverMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.request.NTSnowCoverMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 積雪状況の観測点の一覧を取得するローダー.
 */
public class NTOnlineSnowCoverLoader extends NTAbstractOnlineCacheLoader<NTSnowCoverMainRequestParam, NTSnowCoverMainInfo, NTSnowCoverMainRequestResult>
        implements INTSnowCoverLoader {

    public NTOnlineSnowCoverLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, url, requestQueue, headerProvider, queryProvider);
    }

    /**
     * Adds nothing, so this method makes no difference between one param and another; any query
     * comes from the base builder and the query provider.
     */
    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTSnowCoverMainRequestParam param) {
    }

    @Override
    protected NTSnowCoverMainInfo parseMainData(NTSnowCoverMainRequestParam param, byte[] data) {
        // The bytes are turned into text first because createFromJson takes a string.
        return NTSnowCoverMainInfo.createFromJson(toText(data));
    }

    @Override
    protected NTSnowCoverMainRequestResult createMainResult(NTSnowCoverMainRequestParam param, NTSnowCoverMainInfo info) {
        return new NTSnowCoverMainRequestResult(param, info);
    }
}
