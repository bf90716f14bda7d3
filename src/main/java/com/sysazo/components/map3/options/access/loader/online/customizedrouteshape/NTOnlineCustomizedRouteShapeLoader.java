/*
 * Fetches customized route shapes per route id and mesh, with the shapes delivered as zipped
 * protobuf. Meta info is JSON with a serial that serves as the meta id and is sent back as a query
 * parameter when it is non-empty. The shape URL is the main URL.
 */
package com.sysazo.components.map3.options.access.loader.online.customizedrouteshape;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteShapeLoader;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.NTCustomizedRouteShapeMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.NTCustomizedRouteShapeMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;

import app.http.HeaderProvider;
import map.request.RequestQueue;

/**
 * カスタマイズルート(ツーリングルート)の形状をルート・メッシュごとに取得するローダー.
 */
public class NTOnlineCustomizedRouteShapeLoader extends NTAbstractOnlineMetaCacheLoader<NTCustomizedRouteShapeMainRequestParam, NTCustomizedRouteShapeMainInfo, NTCustomizedRouteShapeMainRequestResult, NTCustomizedRouteShapeMetaRequestParam, NTCustomizedRouteShapeMetaInfo, NTCustomizedRouteShapeMetaRequestResult>
        implements INTCustomizedRouteShapeLoader {

    public NTOnlineCustomizedRouteShapeLoader(Context context, String metaUrl, String shapeUrl, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // The shape URL is the base class's main URL, and no query provider is passed.
        super(context, metaUrl, shapeUrl, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTCustomizedRouteShapeMainRequestParam param) {
        // Route id and mesh together select the data, so one route spanning three meshes takes
        // three requests.
        builder.appendQueryParameter("id", param.getRouteId());
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTCustomizedRouteShapeMainInfo parseMainData(NTCustomizedRouteShapeMainRequestParam param, byte[] data) {
        // The whole body is treated as a zipped protobuf payload.
        return NTCustomizedRouteShapeMainInfo.createFromProtoBufZip(data);
    }

    @Override
    protected NTCustomizedRouteShapeMainRequestResult createMainResult(NTCustomizedRouteShapeMainRequestParam param, NTCustomizedRouteShapeMainInfo info) {
        return new NTCustomizedRouteShapeMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTCustomizedRouteShapeMetaRequestParam param) {
        // getSerial must not return null, since isEmpty is called on it; an empty serial leaves
        // the parameter out.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTCustomizedRouteShapeMetaInfo parseMetaData(NTCustomizedRouteShapeMetaRequestParam param, byte[] data) {
        return NTCustomizedRouteShapeMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTCustomizedRouteShapeMetaInfo info) {
        // The serial alone identifies a meta version.
        return info.getSerial();
    }

    @Override
    protected NTCustomizedRouteShapeMetaRequestResult createMetaResult(NTCustomizedRouteShapeMetaRequestParam param, NTCustomizedRouteShapeMetaInfo info) {
        // Pairs the request param with the parsed meta info.
        return new NTCustomizedRouteShapeMetaRequestResult(param, info);
    }
}
