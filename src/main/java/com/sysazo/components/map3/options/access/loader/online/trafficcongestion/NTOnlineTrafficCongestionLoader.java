/*
 * Fetches congestion data per mesh through the shared online cache loader, which calls the three
 * hooks here in turn. The query hook adds the mesh, the source and an optional time. The parse
 * hook picks the per-mesh JSON files out of the zipped body. The result hook pairs the info with
 * its request param. The same two flags on the param's key decide both which sources are asked for
 * and which factory builds the info.
 */
package com.sysazo.components.map3.options.access.loader.online.trafficcongestion;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.NTTrafficCongestionMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.request.NTTrafficCongestionMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.request.NTTrafficCongestionMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 渋滞情報を取得するローダー. 応答は「メッシュ_vics.json」「メッシュ_probe.json」の zip.
 */
public class NTOnlineTrafficCongestionLoader extends NTAbstractOnlineCacheLoader<NTTrafficCongestionMainRequestParam, NTTrafficCongestionMainInfo, NTTrafficCongestionMainRequestResult>
        implements INTTrafficCongestionLoader {

    public NTOnlineTrafficCongestionLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTTrafficCongestionMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // Source becomes "vics", "probe" or "vics.probe". With both flags off it stays empty and
        // is still sent as an empty value.
        final StringBuilder source = new StringBuilder();
        if (param.getKey().isVicsEnabled()) {
            source.append("vics");
        }
        if (param.getKey().isProveEnabled()) {
            // The dot goes in only when vics is already there, so probe alone gives "probe" with
            // no leading dot.
            source.append(source.length() == 0 ? "" : ".").append("probe");
        }
        builder.appendQueryParameter("source", source.toString());
        if (param.getKey().getRequestDate() != null) {
            // A new SimpleDateFormat per call keeps this formatter, which is not thread-safe, from
            // being shared. It formats in the default time zone, since the locale sets no zone,
            // giving 12 digits: year, month, day, hour and minute.
            builder.appendQueryParameter("datetime", new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(param.getKey().getRequestDate()));
        }
    }

    @Override
    protected NTTrafficCongestionMainInfo parseMainData(NTTrafficCongestionMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        // A null from unzipping means no info is built and null is returned.
        if (entries == null) {
            return null;
        }
        final String vics = toText(entries.get(param.getMeshName() + "_vics.json"));
        final String probe = toText(entries.get(param.getMeshName() + "_probe.json"));
        // Both flags on gives both texts to createAll. Vics alone goes to createVics. Every other
        // case falls to createProbe, including both flags off.
        if (param.getKey().isVicsEnabled() && param.getKey().isProveEnabled()) {
            return NTTrafficCongestionMainInfo.createAll(vics, probe);
        }
        return param.getKey().isVicsEnabled() ? NTTrafficCongestionMainInfo.createVics(vics) : NTTrafficCongestionMainInfo.createProbe(probe);
    }

    @Override
    protected NTTrafficCongestionMainRequestResult createMainResult(NTTrafficCongestionMainRequestParam param, NTTrafficCongestionMainInfo info) {
        return new NTTrafficCongestionMainRequestResult(param, info);
    }
}
