/*
 * Loads newly opened road shapes per mesh, together with serial-based meta information, through
 * the base meta and main loader. Main requests carry the mesh, the current datum and an optional
 * request time, and their responses are parsed as zipped protobuf. The datum field is the loader's
 * own state and feeds every main query.
 */
package com.sysazo.components.map3.options.access.loader.online.openedroad;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.INTOpenedRoadLoader;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import map.request.RequestQueue;

/**
 * 開通道路の形状をメッシュごとに取得するローダー. 測地系を変えるとキャッシュを捨てる.
 */
public class NTOnlineOpenedRoadLoader extends NTAbstractOnlineMetaCacheLoader<NTOpenedRoadMainRequestParam, NTOpenedRoadMainInfo, NTOpenedRoadMainRequestResult, NTOpenedRoadMetaRequestParam, NTOpenedRoadMetaInfo, NTOpenedRoadMetaRequestResult>
        implements INTOpenedRoadLoader {

    /** 座標の測地系 */
    private NTDatum mDatum = NTDatum.TOKYO;

    public NTOnlineOpenedRoadLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTOpenedRoadMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // Lowercasing uses Locale.ROOT so the text does not depend on the device locale; for
        // example, TOKYO becomes "tokyo".
        builder.appendQueryParameter("datum", mDatum.name().toLowerCase(Locale.ROOT));
        // The key must be non-null. A null request date omits the datetime parameter.
        if (param.getKey().getRequestDate() != null) {
            // A new SimpleDateFormat is made on each call, so no formatter, which is not
            // thread-safe, is shared. It writes twelve digits, from year to minute, in the default
            // time zone.
            builder.appendQueryParameter("datetime", new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(param.getKey().getRequestDate()));
        }
    }

    @Override
    protected NTOpenedRoadMainInfo parseMainData(NTOpenedRoadMainRequestParam param, byte[] data) {
        // Main bodies are zipped protobuf, unlike the JSON meta bodies.
        return NTOpenedRoadMainInfo.createFromProtoBufZip(data);
    }

    @Override
    protected NTOpenedRoadMainRequestResult createMainResult(NTOpenedRoadMainRequestParam param, NTOpenedRoadMainInfo info) {
        return new NTOpenedRoadMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTOpenedRoadMetaRequestParam param) {
        // A non-null serial is required. An empty serial sends the request without a serial
        // parameter.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTOpenedRoadMetaInfo parseMetaData(NTOpenedRoadMetaRequestParam param, byte[] data) {
        return NTOpenedRoadMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTOpenedRoadMetaInfo info) {
        // The serial alone identifies a meta info, so equal serials give the same id.
        return info.getSerial();
    }

    @Override
    protected NTOpenedRoadMetaRequestResult createMetaResult(NTOpenedRoadMetaRequestParam param, NTOpenedRoadMetaInfo info) {
        return new NTOpenedRoadMetaRequestResult(param, info);
    }

    @Override
    public void setDatum(NTDatum datum) {
        // A null datum or the current datum is ignored, so repeated calls with the same value keep
        // the cache.
        if (datum != null && datum != mDatum) {
            mDatum = datum;
            // Cached data was fetched with the old datum in its query, so it is cleared along with
            // the switch.
            clearCache();
        }
    }
}
