/*
 * Loads administrative boundary polygons per administrative code through the meta-aware cached
 * loader, supplying only the URL queries, the parsing and the result wrapping. Main requests carry
 * the param's code as the only added query, and the raw response bytes go straight to the parser.
 * Meta requests send the serial when one is set, and the serial of the parsed meta becomes the id
 * that isLatestMeta compares.
 */
package com.sysazo.components.map3.options.access.loader.online.administrativepolygon;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTAdministrativePolygonLoader;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.NTAdministrativePolygonMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.NTAdministrativePolygonMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 行政界ポリゴンを行政コードごとに取得するローダー.
 */
public class NTOnlineAdministrativePolygonLoader extends NTAbstractOnlineMetaCacheLoader<NTAdministrativePolygonMainRequestParam, NTAdministrativePolygonMainInfo, NTAdministrativePolygonMainRequestResult, NTAdministrativePolygonMetaRequestParam, NTAdministrativePolygonMetaInfo, NTAdministrativePolygonMetaRequestResult>
        implements INTAdministrativePolygonLoader {

    public NTOnlineAdministrativePolygonLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTAdministrativePolygonMainRequestParam param) {
        // The code is the only query this loader adds for a main param.
        builder.appendQueryParameter("code", param.getCode());
    }

    @Override
    protected NTAdministrativePolygonMainInfo parseMainData(NTAdministrativePolygonMainRequestParam param, byte[] data) {
        // The bytes are passed to the parser unconverted. A null return makes the base report
        // failure and cache nothing.
        return NTAdministrativePolygonMainInfo.create(data);
    }

    @Override
    protected NTAdministrativePolygonMainRequestResult createMainResult(NTAdministrativePolygonMainRequestParam param, NTAdministrativePolygonMainInfo info) {
        return new NTAdministrativePolygonMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTAdministrativePolygonMetaRequestParam param) {
        // An empty serial adds no query, so the meta request carries no serial parameter.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTAdministrativePolygonMetaInfo parseMetaData(NTAdministrativePolygonMetaRequestParam param, byte[] data) {
        // Meta responses, unlike main ones, are decoded as UTF-8 text and parsed as JSON.
        return NTAdministrativePolygonMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTAdministrativePolygonMetaInfo info) {
        // The returned serial is stored as the latest meta id after each successful meta parse, so
        // isLatestMeta compares serials.
        return info.getSerial();
    }

    @Override
    protected NTAdministrativePolygonMetaRequestResult createMetaResult(NTAdministrativePolygonMetaRequestParam param, NTAdministrativePolygonMetaInfo info) {
        return new NTAdministrativePolygonMetaRequestResult(param, info);
    }
}
