/*
 * Fetches bus route shapes per mesh and course type, with the shapes delivered as zipped protobuf.
 * Meta info is JSON with a serial that serves as the meta id and is sent back as a query parameter
 * when it is non-empty.
 */
package com.sysazo.components.map3.options.access.loader.online.busroute;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * バス路線の形状をメッシュごとに取得するローダー.
 */
public class NTOnlineBusRouteLoader extends NTAbstractOnlineMetaCacheLoader<NTBusRouteMainRequestParam, NTBusRouteMainInfo, NTBusRouteMainRequestResult, NTBusRouteMetaRequestParam, NTBusRouteMetaInfo, NTBusRouteMetaRequestResult>
        implements INTBusRouteLoader {

    public NTOnlineBusRouteLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // No query provider is passed, so the base class gets null for it.
        super(context, metaUrl, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTBusRouteMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // The course type comes from the request key, so the same mesh for different course types
        // produces different requests.
        builder.appendQueryParameter("course-type", param.getKey().getCourseTypeValue());
    }

    @Override
    protected NTBusRouteMainInfo parseMainData(NTBusRouteMainRequestParam param, byte[] data) {
        // The whole body is treated as a zipped protobuf payload.
        return NTBusRouteMainInfo.createFromProtoBufZip(data);
    }

    @Override
    protected NTBusRouteMainRequestResult createMainResult(NTBusRouteMainRequestParam param, NTBusRouteMainInfo info) {
        return new NTBusRouteMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTBusRouteMetaRequestParam param) {
        // getSerial must not return null, since isEmpty is called on it; an empty serial leaves
        // the parameter out.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTBusRouteMetaInfo parseMetaData(NTBusRouteMetaRequestParam param, byte[] data) {
        return NTBusRouteMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTBusRouteMetaInfo info) {
        // The serial alone identifies a meta version.
        return info.getSerial();
    }

    @Override
    protected NTBusRouteMetaRequestResult createMetaResult(NTBusRouteMetaRequestParam param, NTBusRouteMetaInfo info) {
        return new NTBusRouteMetaRequestResult(param, info);
    }
}
