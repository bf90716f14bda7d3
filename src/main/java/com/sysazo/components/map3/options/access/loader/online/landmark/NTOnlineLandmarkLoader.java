/*
 * Loads building models by name, together with meta information, through the base loader that runs
 * both meta and main requests. A main request names the landmark and the file extension from its
 * key, and the raw bytes go to the info factory. A meta request carries an optional serial and is
 * parsed from JSON. The serial of each meta info is the id given back to the base loader.
 */
package com.sysazo.components.map3.options.access.loader.online.landmark;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTLandmarkLoader;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 建築物のモデルを名前ごとに取得するローダー.
 */
public class NTOnlineLandmarkLoader extends NTAbstractOnlineMetaCacheLoader<NTLandmarkMainRequestParam, NTLandmarkMainInfo, NTLandmarkMainRequestResult, NTLandmarkMetaRequestParam, NTLandmarkMetaInfo, NTLandmarkMetaRequestResult>
        implements INTLandmarkLoader {

    public NTOnlineLandmarkLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTLandmarkMainRequestParam param) {
        // Unlike the mesh-based loaders, the main request is keyed by landmark name. The key must
        // be non-null because its extension is always sent.
        builder.appendQueryParameter("name", param.getLandmarkName());
        builder.appendQueryParameter("extension", param.getKey().getExtension());
    }

    @Override
    protected NTLandmarkMainInfo parseMainData(NTLandmarkMainRequestParam param, byte[] data) {
        // The model bytes are passed to the info factory as received.
        return NTLandmarkMainInfo.create(data);
    }

    @Override
    protected NTLandmarkMainRequestResult createMainResult(NTLandmarkMainRequestParam param, NTLandmarkMainInfo info) {
        return new NTLandmarkMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTLandmarkMetaRequestParam param) {
        // A non-null serial is required. An empty serial leaves the parameter out.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTLandmarkMetaInfo parseMetaData(NTLandmarkMetaRequestParam param, byte[] data) {
        // Meta bodies are JSON text, so they are decoded before parsing, while model bodies stay
        // as bytes.
        return NTLandmarkMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTLandmarkMetaInfo info) {
        // The id is the serial alone, so two meta infos with the same serial count as the same id.
        return info.getSerial();
    }

    @Override
    protected NTLandmarkMetaRequestResult createMetaResult(NTLandmarkMetaRequestParam param, NTLandmarkMetaInfo info) {
        return new NTLandmarkMetaRequestResult(param, info);
    }
}
