/*
 * Fetches along-line annotation data per mesh, asking for coordinates in the current datum. Main
 * responses are zipped protobuf; meta responses are JSON whose serial is the meta id and is sent
 * back as a query when non-empty. Changing the datum through setDatum clears the cache, because
 * data held from before was requested in the old datum.
 */
package com.sysazo.components.map3.options.access.loader.online.annotationalongline;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.INTAnnotationAlongLineLoader;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.NTAnnotationAlongLineMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.NTAnnotationAlongLineMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Locale;
import map.request.RequestQueue;

/**
 * 道なり注記(道路名などの線に沿った注記)をメッシュごとに取得するローダー. 測地系を変えるとキャッシュを捨てる.
 */
public class NTOnlineAnnotationAlongLineLoader extends NTAbstractOnlineMetaCacheLoader<NTAnnotationAlongLineMainRequestParam, NTAnnotationAlongLineMainInfo, NTAnnotationAlongLineMainRequestResult, NTAnnotationAlongLineMetaRequestParam, NTAnnotationAlongLineMetaInfo, NTAnnotationAlongLineMetaRequestResult>
        implements INTAnnotationAlongLineLoader {

    /** 座標の測地系 */
    private NTDatum mDatum = NTDatum.TOKYO;

    public NTOnlineAnnotationAlongLineLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // No query provider is passed, so the base class gets null for it.
        super(context, metaUrl, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTAnnotationAlongLineMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // The datum enum name is lower-cased with Locale.ROOT, so TOKYO always becomes "tokyo"
        // whatever the device locale, including locales with different casing rules for "I".
        builder.appendQueryParameter("datum", mDatum.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected NTAnnotationAlongLineMainInfo parseMainData(NTAnnotationAlongLineMainRequestParam param, byte[] data) {
        // The whole body is treated as a zipped protobuf payload.
        return NTAnnotationAlongLineMainInfo.createFromProtoBufZip(data);
    }

    @Override
    protected NTAnnotationAlongLineMainRequestResult createMainResult(NTAnnotationAlongLineMainRequestParam param, NTAnnotationAlongLineMainInfo info) {
        return new NTAnnotationAlongLineMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTAnnotationAlongLineMetaRequestParam param) {
        // getSerial must not return null, since isEmpty is called on it; an empty serial leaves
        // the parameter out.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTAnnotationAlongLineMetaInfo parseMetaData(NTAnnotationAlongLineMetaRequestParam param, byte[] data) {
        return NTAnnotationAlongLineMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTAnnotationAlongLineMetaInfo info) {
        // The serial alone identifies a meta version.
        return info.getSerial();
    }

    @Override
    protected NTAnnotationAlongLineMetaRequestResult createMetaResult(NTAnnotationAlongLineMetaRequestParam param, NTAnnotationAlongLineMetaInfo info) {
        return new NTAnnotationAlongLineMetaRequestResult(param, info);
    }

    @Override
    public void setDatum(NTDatum datum) {
        // Null is ignored, and setting the current datum again keeps the cache; only a real change
        // clears it.
        if (datum != null && datum != mDatum) {
            mDatum = datum;
            // The datum is set before clearing, so requests made after the clear carry the new
            // datum.
            clearCache();
        }
    }
}
