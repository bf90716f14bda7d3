/*
 * Fetches railway route shapes per mesh through the shared online meta cache loader, which calls
 * the hooks defined here. Each main request carries the mesh and the current geodetic datum, and
 * its raw body goes to a protobuf-zip factory. Meta requests carry the known serial when it is
 * non-empty, and meta info parsed from JSON is identified by its serial. The datum is the one
 * piece of state this class adds: setDatum changes it and clears the cache, so shapes cached under
 * the old datum are dropped.
 */
package com.sysazo.components.map3.options.access.loader.online.trainroute;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.INTTrainRouteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.NTTrainRouteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.NTTrainRouteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Locale;
import map.request.RequestQueue;

/**
 * 鉄道路線の形状をメッシュごとに取得するローダー. 測地系を変えるとキャッシュを捨てる.
 */
public class NTOnlineTrainRouteLoader extends NTAbstractOnlineMetaCacheLoader<NTTrainRouteMainRequestParam, NTTrainRouteMainInfo, NTTrainRouteMainRequestResult, NTTrainRouteMetaRequestParam, NTTrainRouteMetaInfo, NTTrainRouteMetaRequestResult>
        implements INTTrainRouteLoader {

    /** 座標の測地系 */
    private NTDatum mDatum = NTDatum.TOKYO;

    public NTOnlineTrainRouteLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // No query provider is passed to the base class.
        super(context, metaUrl, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTTrainRouteMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // Locale.ROOT keeps the lowercasing independent of the device locale, so TOKYO always
        // becomes "tokyo", even under a locale such as Turkish whose rules change I.
        builder.appendQueryParameter("datum", mDatum.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected NTTrainRouteMainInfo parseMainData(NTTrainRouteMainRequestParam param, byte[] data) {
        // The raw bytes go straight to the factory, unlike the meta path, which first converts its
        // bytes to text.
        return NTTrainRouteMainInfo.createFromProtoBufZip(data);
    }

    @Override
    protected NTTrainRouteMainRequestResult createMainResult(NTTrainRouteMainRequestParam param, NTTrainRouteMainInfo info) {
        return new NTTrainRouteMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTTrainRouteMetaRequestParam param) {
        // The serial must be non-null. An empty serial leaves the parameter out.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTTrainRouteMetaInfo parseMetaData(NTTrainRouteMetaRequestParam param, byte[] data) {
        return NTTrainRouteMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTTrainRouteMetaInfo info) {
        // Meta versions are told apart by serial.
        return info.getSerial();
    }

    @Override
    protected NTTrainRouteMetaRequestResult createMetaResult(NTTrainRouteMetaRequestParam param, NTTrainRouteMetaInfo info) {
        return new NTTrainRouteMetaRequestResult(param, info);
    }

    @Override
    public void setDatum(NTDatum datum) {
        // A null or unchanged datum is ignored, so repeated calls with the same value keep the
        // cache. A real change clears the cache, because cached shapes were fetched with the old
        // datum parameter.
        if (datum != null && datum != mDatum) {
            mDatum = datum;
            clearCache();
        }
    }
}
