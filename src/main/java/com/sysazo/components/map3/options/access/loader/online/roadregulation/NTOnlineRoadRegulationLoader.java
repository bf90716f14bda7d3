/*
 * Fetches vehicle restriction data per mesh through the two-request base loader. The main query
 * carries the mesh, every field of the vehicle parameters and an optional date. The meta query
 * carries an optional serial. Both responses are JSON text. The serial of a parsed meta info is
 * the id the base loader gets from getMetaId.
 */
package com.sysazo.components.map3.options.access.loader.online.roadregulation;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTRoadRegulationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationVehicleParam;
import map.request.RequestQueue;

/**
 * 道路規制(車両制限)をメッシュごとに取得するローダー.
 */
public class NTOnlineRoadRegulationLoader extends NTAbstractOnlineMetaCacheLoader<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo, NTRoadRegulationMainRequestResult, NTRoadRegulationMetaRequestParam, NTRoadRegulationMetaInfo, NTRoadRegulationMetaRequestResult>
        implements INTRoadRegulationLoader {

    public NTOnlineRoadRegulationLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTRoadRegulationMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // The vehicle parameters must be non-null, since each getter below is called on them
        // without a check. All seven measures are always sent.
        final NTRoadRegulationVehicleParam vehicle = param.getKey().getVehicleParam();
        builder.appendQueryParameter("car_type", String.valueOf(vehicle.getCarType()));
        builder.appendQueryParameter("toll_type", String.valueOf(vehicle.getTollType()));
        builder.appendQueryParameter("length", String.valueOf(vehicle.getLength()));
        builder.appendQueryParameter("width", String.valueOf(vehicle.getWidth()));
        builder.appendQueryParameter("height", String.valueOf(vehicle.getHeight()));
        builder.appendQueryParameter("weight", String.valueOf(vehicle.getWeight()));
        builder.appendQueryParameter("max_load", String.valueOf(vehicle.getMaxLoad()));
        // Dangerous goods go out as "1" or "0", unlike the other flags in these loaders, which are
        // sent as "true" or "false".
        builder.appendQueryParameter("dangerous_goods", vehicle.hasDangerousGoods() ? "1" : "0");
        if (param.getKey().getRequestDate() != null) {
            // A fresh formatter per call means no SimpleDateFormat state is shared between calls.
            // The pattern gives twelve digits, year to minute, in the device's default time zone;
            // Locale.JAPAN does not change the zone.
            builder.appendQueryParameter("datetime", new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(param.getKey().getRequestDate()));
        }
    }

    @Override
    protected NTRoadRegulationMainInfo parseMainData(NTRoadRegulationMainRequestParam param, byte[] data) {
        return NTRoadRegulationMainInfo.createFromJson(toText(data));
    }

    @Override
    protected NTRoadRegulationMainRequestResult createMainResult(NTRoadRegulationMainRequestParam param, NTRoadRegulationMainInfo info) {
        return new NTRoadRegulationMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTRoadRegulationMetaRequestParam param) {
        // An empty serial leaves the parameter out, and a null one would throw here.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTRoadRegulationMetaInfo parseMetaData(NTRoadRegulationMetaRequestParam param, byte[] data) {
        return NTRoadRegulationMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTRoadRegulationMetaInfo info) {
        // The serial text from the parsed meta info is the meta id.
        return info.getSerial();
    }

    @Override
    protected NTRoadRegulationMetaRequestResult createMetaResult(NTRoadRegulationMetaRequestParam param, NTRoadRegulationMetaInfo info) {
        return new NTRoadRegulationMetaRequestResult(param, info);
    }
}
