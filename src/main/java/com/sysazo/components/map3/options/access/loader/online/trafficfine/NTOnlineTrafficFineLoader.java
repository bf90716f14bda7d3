/*
 * Fetches fine-grained city traffic data per mesh through the shared online meta cache loader,
 * which calls the hooks defined here. Main requests carry only the mesh, and their body is read as
 * text. Meta requests carry the known serial when it is non-empty, and their JSON body becomes
 * meta info whose serial is the id handed to the base class. Each result hook pairs the parsed
 * info with its request param.
 */
package com.sysazo.components.map3.options.access.loader.online.trafficfine;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.NTTrafficFineMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.NTTrafficFineMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 都市交通(リアル詳細)情報をメッシュごとに取得するローダー.
 */
public class NTOnlineTrafficFineLoader extends NTAbstractOnlineMetaCacheLoader<NTTrafficFineMainRequestParam, NTTrafficFineMainInfo, NTTrafficFineMainRequestResult, NTTrafficFineMetaRequestParam, NTTrafficFineMetaInfo, NTTrafficFineMetaRequestResult>
        implements INTTrafficFineLoader {

    public NTOnlineTrafficFineLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        // The query provider is passed on, so whatever it supplies reaches the base class as well.
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTTrafficFineMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTTrafficFineMainInfo parseMainData(NTTrafficFineMainRequestParam param, byte[] data) {
        // The whole body is decoded to text and handed to the info factory, with no unzip step.
        return NTTrafficFineMainInfo.create(toText(data));
    }

    @Override
    protected NTTrafficFineMainRequestResult createMainResult(NTTrafficFineMainRequestParam param, NTTrafficFineMainInfo info) {
        return new NTTrafficFineMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTTrafficFineMetaRequestParam param) {
        // The serial must be non-null. An empty serial leaves the parameter out.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTTrafficFineMetaInfo parseMetaData(NTTrafficFineMetaRequestParam param, byte[] data) {
        return NTTrafficFineMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTTrafficFineMetaInfo info) {
        // Meta versions are told apart by serial, so an unchanged serial means the same version.
        return info.getSerial();
    }

    @Override
    protected NTTrafficFineMetaRequestResult createMetaResult(NTTrafficFineMetaRequestParam param, NTTrafficFineMetaInfo info) {
        return new NTTrafficFineMetaRequestResult(param, info);
    }
}
