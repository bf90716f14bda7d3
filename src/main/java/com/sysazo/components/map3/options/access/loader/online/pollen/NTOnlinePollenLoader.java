/*
 * Fetches pollen grid data per mesh with no meta request. The query names the mesh and, when
 * present, a convert time. The response is a zip: parsing unzips it into sorted entries, reads the
 * convert time from them, and builds the info from the first entry left in the map.
 */
package com.sysazo.components.map3.options.access.loader.online.pollen;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTPollenLoader;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.NTPollenMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.request.NTPollenMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.request.NTPollenMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 花粉のグリッドデータをメッシュごとに取得するローダー. データはヘッダと1つのグリッドの zip.
 */
public class NTOnlinePollenLoader extends NTAbstractOnlineCacheLoader<NTPollenMainRequestParam, NTPollenMainInfo, NTPollenMainRequestResult>
        implements INTPollenLoader {

    public NTOnlinePollenLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTPollenMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // An empty convert time leaves the parameter out. getConvertTime must not return null,
        // since isEmpty on null throws NullPointerException.
        if (!param.getKey().getConvertTime().isEmpty()) {
            builder.appendQueryParameter("convert-time", param.getKey().getConvertTime());
        }
    }

    @Override
    protected NTPollenMainInfo parseMainData(NTPollenMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        // A response that cannot be unzipped gives null.
        if (entries == null) {
            return null;
        }
        // The convert time is read first; the empty check and the first-entry pick then see the
        // map as takeConvertTime leaves it.
        final String convertTime = takeConvertTime(entries);
        // Only the first entry in iteration order becomes grid data, and any others are ignored.
        // An empty map gives null instead of an info with no grid.
        return entries.isEmpty() ? null : NTPollenMainInfo.create(convertTime, entries.values().iterator().next());
    }

    @Override
    protected NTPollenMainRequestResult createMainResult(NTPollenMainRequestParam param, NTPollenMainInfo info) {
        return new NTPollenMainRequestResult(param, info);
    }
}
