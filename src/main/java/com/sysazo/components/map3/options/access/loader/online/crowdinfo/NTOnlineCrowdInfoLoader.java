/*
 * Fetches crowd grid data per mesh, optionally at a given timestamp and for a range, with no meta
 * step. The response is a zip that is unpacked into sorted entries. A convert time is read from
 * those entries, and both are combined into one main info.
 */
package com.sysazo.components.map3.options.access.loader.online.crowdinfo;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTCrowdInfoLoader;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.NTCrowdInfoMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request.NTCrowdInfoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request.NTCrowdInfoMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 混雑情報のグリッドデータを時刻ごとにまとめて取得するローダー.
 */
public class NTOnlineCrowdInfoLoader extends NTAbstractOnlineCacheLoader<NTCrowdInfoMainRequestParam, NTCrowdInfoMainInfo, NTCrowdInfoMainRequestResult>
        implements INTCrowdInfoLoader {

    public NTOnlineCrowdInfoLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTCrowdInfoMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        if (param.getKey().getTimeStamp() != null) {
            // Minute precision with "yyyyMMddHHmm" (12 digits, seconds dropped), formatted in the
            // device's default time zone; Locale.JAPAN does not set the zone. A new formatter is
            // made per call because SimpleDateFormat is not thread-safe. The timestamp is omitted
            // when it is null.
            builder.appendQueryParameter("timestamp", new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(param.getKey().getTimeStamp()));
        }
        // The range always goes into the query, as its decimal string.
        builder.appendQueryParameter("range", String.valueOf(param.getKey().getRange()));
    }

    @Override
    protected NTCrowdInfoMainInfo parseMainData(NTCrowdInfoMainRequestParam param, byte[] data) {
        // A null result from unzipping means the body could not be used, so no info is created.
        final Map<String, byte[]> entries = unzipSorted(data);
        if (entries == null) {
            return null;
        }
        // The convert time is read from the same entry map before that map is handed to create.
        final String convertTime = takeConvertTime(entries);
        return NTCrowdInfoMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTCrowdInfoMainRequestResult createMainResult(NTCrowdInfoMainRequestParam param, NTCrowdInfoMainInfo info) {
        return new NTCrowdInfoMainRequestResult(param, info);
    }
}
