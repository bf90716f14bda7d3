/*
 * Loads indoor map data per mesh, together with the meta information that versions it, through the
 * base loader that handles both meta and main requests. Main requests send the mesh name and pass
 * the response bytes to the info factory. Meta requests send an optional serial and are parsed
 * from JSON. The serial read back from each meta info is what identifies it to the base loader.
 */
package com.sysazo.components.map3.options.access.loader.online.indoor;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.NTMapIndoorMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.NTMapIndoorMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * インドア地図をメッシュごとに取得するローダー.
 */
public class NTMapOnlineIndoorLoader extends NTAbstractOnlineMetaCacheLoader<NTMapIndoorMainRequestParam, NTMapIndoorMainInfo, NTMapIndoorMainRequestResult, NTMapIndoorMetaRequestParam, NTMapIndoorMetaInfo, NTMapIndoorMetaRequestResult>
        implements INTMapIndoorLoader {

    public NTMapOnlineIndoorLoader(Context context, String metaUrl, String url, String cacheDirectory, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTMapIndoorMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTMapIndoorMainInfo parseMainData(NTMapIndoorMainRequestParam param, byte[] data) {
        // Main responses are kept as bytes and handed unchanged to the info factory, unlike the
        // JSON meta responses.
        return NTMapIndoorMainInfo.create(data);
    }

    @Override
    protected NTMapIndoorMainRequestResult createMainResult(NTMapIndoorMainRequestParam param, NTMapIndoorMainInfo info) {
        return new NTMapIndoorMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTMapIndoorMetaRequestParam param) {
        // The serial must be non-null. An empty serial sends the meta request without a serial
        // parameter.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTMapIndoorMetaInfo parseMetaData(NTMapIndoorMetaRequestParam param, byte[] data) {
        // Meta responses are JSON, unlike main responses, so they are turned into text before
        // parsing.
        return NTMapIndoorMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTMapIndoorMetaInfo info) {
        // Equal serials give equal ids, so the id changes only when the serial does.
        return info.getSerial();
    }

    @Override
    protected NTMapIndoorMetaRequestResult createMetaResult(NTMapIndoorMetaRequestParam param, NTMapIndoorMetaInfo info) {
        // The meta result pairs the parsed info with the request that produced it.
        return new NTMapIndoorMetaRequestResult(param, info);
    }
}
