/*
 * Fetches typhoon information through the shared online cache loader. The request param
 * contributes no query parameters, the body is parsed as JSON text into main info, and the result
 * hook pairs that info with its request param. There is no meta step.
 */
package com.sysazo.components.map3.options.access.loader.online.typhoon;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTTyphoonLoader;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.NTTyphoonMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.request.NTTyphoonMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.request.NTTyphoonMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 台風の情報を取得するローダー.
 */
public class NTOnlineTyphoonLoader extends NTAbstractOnlineCacheLoader<NTTyphoonMainRequestParam, NTTyphoonMainInfo, NTTyphoonMainRequestResult>
        implements INTTyphoonLoader {

    public NTOnlineTyphoonLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        // The query provider is passed on, so its parameters are the only ones this loader adds
        // besides the base class.
        super(context, url, requestQueue, headerProvider, queryProvider);
    }

    /**
     * Nothing is appended, so the URL does not vary with the request param.
     */
    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTTyphoonMainRequestParam param) {
    }

    @Override
    protected NTTyphoonMainInfo parseMainData(NTTyphoonMainRequestParam param, byte[] data) {
        // The body is decoded to text and then parsed as JSON.
        return NTTyphoonMainInfo.createFromJson(toText(data));
    }

    @Override
    protected NTTyphoonMainRequestResult createMainResult(NTTyphoonMainRequestParam param, NTTyphoonMainInfo info) {
        return new NTTyphoonMainRequestResult(param, info);
    }
}
