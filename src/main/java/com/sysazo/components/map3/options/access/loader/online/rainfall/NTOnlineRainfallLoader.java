/*
 * Fetches rainfall grid data per mesh without a meta request or a query provider. The query names
 * the mesh, an optional convert time and the detail flag. The response is a zip: parsing unzips it
 * into sorted entries, reads the convert time from them, and hands the whole remaining map to the
 * info, unlike the pollen loader, which keeps only one entry.
 */
package com.sysazo.components.map3.options.access.loader.online.rainfall;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTRainfallLoader;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.NTRainfallMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.request.NTRainfallMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.request.NTRainfallMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 雨雲のグリッドデータを時刻ごとにまとめて取得するローダー.
 */
public class NTOnlineRainfallLoader extends NTAbstractOnlineCacheLoader<NTRainfallMainRequestParam, NTRainfallMainInfo, NTRainfallMainRequestResult>
        implements INTRainfallLoader {

    public NTOnlineRainfallLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTRainfallMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // An empty convert time leaves the parameter out, and a null one would throw here.
        if (!param.getKey().getConvertTime().isEmpty()) {
            builder.appendQueryParameter("convert-time", param.getKey().getConvertTime());
        }
        // detail is always sent, as "true" or "false".
        builder.appendQueryParameter("detail", String.valueOf(param.getKey().isDetail()));
    }

    @Override
    protected NTRainfallMainInfo parseMainData(NTRainfallMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        if (entries == null) {
            // A response that cannot be unzipped gives null.
            return null;
        }
        final String convertTime = takeConvertTime(entries);
        // Every entry left in the map is passed on. An empty map is not rejected here, so that
        // case is left to NTRainfallMainInfo.create.
        return NTRainfallMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTRainfallMainRequestResult createMainResult(NTRainfallMainRequestParam param, NTRainfallMainInfo info) {
        return new NTRainfallMainRequestResult(param, info);
    }
}
