/*
 * Loads administrative codes per mesh through the meta-aware cached loader, supplying only the URL
 * queries, the parsing and the result wrapping. Main requests send the mesh name and the zoom
 * level of the param's key, and the response is decoded as UTF-8 text before parsing. Meta
 * requests send the serial when one is set, and the serial of the parsed meta becomes the id that
 * isLatestMeta compares.
 */
package com.sysazo.components.map3.options.access.loader.online.administrativecode;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 行政コードをメッシュごとに取得するローダー.
 */
public class NTOnlineAdministrativeCodeLoader extends NTAbstractOnlineMetaCacheLoader<NTAdministrativeCodeMainRequestParam, NTAdministrativeCodeMainInfo, NTAdministrativeCodeMainRequestResult, NTAdministrativeCodeMetaRequestParam, NTAdministrativeCodeMetaInfo, NTAdministrativeCodeMetaRequestResult>
        implements INTAdministrativeCodeLoader {

    public NTOnlineAdministrativeCodeLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTAdministrativeCodeMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // For example, a param whose key has zoom level 12 adds zoom=12 after its mesh query.
        builder.appendQueryParameter("zoom", String.valueOf(param.getKey().getZoomLevel()));
    }

    @Override
    protected NTAdministrativeCodeMainInfo parseMainData(NTAdministrativeCodeMainRequestParam param, byte[] data) {
        // toText returns null for null data, so in that case the parser receives null, not an
        // empty string.
        return NTAdministrativeCodeMainInfo.create(toText(data));
    }

    @Override
    protected NTAdministrativeCodeMainRequestResult createMainResult(NTAdministrativeCodeMainRequestParam param, NTAdministrativeCodeMainInfo info) {
        return new NTAdministrativeCodeMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTAdministrativeCodeMetaRequestParam param) {
        // An empty serial adds no query, so the meta request goes out without a serial parameter.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTAdministrativeCodeMetaInfo parseMetaData(NTAdministrativeCodeMetaRequestParam param, byte[] data) {
        // Meta responses are decoded as UTF-8 text and parsed as JSON.
        return NTAdministrativeCodeMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTAdministrativeCodeMetaInfo info) {
        // The serial returned here is stored as the latest meta id after each successful meta
        // parse.
        return info.getSerial();
    }

    @Override
    protected NTAdministrativeCodeMetaRequestResult createMetaResult(NTAdministrativeCodeMetaRequestParam param, NTAdministrativeCodeMetaInfo info) {
        return new NTAdministrativeCodeMetaRequestResult(param, info);
    }
}
