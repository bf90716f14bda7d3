/*
 * Fetches one mesh of gridded data from a server and turns the zipped response into entries
 * grouped by time. It gives the base online cache loader three steps: building the query, parsing
 * the bytes, and wrapping the parsed info with its request. Parsing unzips the body into sorted
 * entries and pairs them with a convert time read from those same entries.
 */
package com.sysazo.components.map3.options.access.loader.online.dalvizo;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTDalviZoLoader;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.NTDalviZoMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request.NTDalviZoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request.NTDalviZoRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 紫外線のグリッドデータを時刻ごとにまとめて取得するローダー.
 */
public class NTOnlineDalviZoLoader extends NTAbstractOnlineCacheLoader<NTDalviZoMainRequestParam, NTDalviZoMainInfo, NTDalviZoRequestResult>
        implements INTDalviZoLoader {

    public NTOnlineDalviZoLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTDalviZoMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // The key must be non-null. An empty convert time leaves the parameter out, so the request
        // carries only the mesh.
        if (!param.getKey().getConvertTime().isEmpty()) {
            builder.appendQueryParameter("convert-time", param.getKey().getConvertTime());
        }
    }

    @Override
    protected NTDalviZoMainInfo parseMainData(NTDalviZoMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        // Bytes that fail to unzip give null instead of an info object.
        if (entries == null) {
            return null;
        }
        // The convert time is read before create is called, so both come from the same unzipped
        // map.
        final String convertTime = takeConvertTime(entries);
        return NTDalviZoMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTDalviZoRequestResult createMainResult(NTDalviZoMainRequestParam param, NTDalviZoMainInfo info) {
        return new NTDalviZoRequestResult(param, info);
    }
}
