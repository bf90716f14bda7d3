/*
 * Fetches wind grid data per mesh through the shared online cache loader. The query hook sends the
 * mesh, an optional target time and the data range. The parse hook unzips the body and reads the
 * convert time out of the entries, as the lightning loader does. The result hook pairs the info
 * with its request param.
 */
package com.sysazo.components.map3.options.access.loader.online.windblow;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTWindblowLoader;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.NTWindblowMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.request.NTWindblowMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.request.NTWindblowMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 風のグリッドデータを時刻ごとにまとめて取得するローダー.
 */
public class NTOnlineWindblowLoader extends NTAbstractOnlineCacheLoader<NTWindblowMainRequestParam, NTWindblowMainInfo, NTWindblowMainRequestResult>
        implements INTWindblowLoader {

    public NTOnlineWindblowLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // No query provider is passed to the base class.
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTWindblowMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        if (param.getKey().getTargetTime() != null) {
            // A per-call formatter avoids sharing a SimpleDateFormat, which is not thread-safe.
            // The time is formatted in the default time zone.
            builder.appendQueryParameter("target-time", new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(param.getKey().getTargetTime()));
        }
        // The range is always sent as a decimal string, even when it is zero.
        builder.appendQueryParameter("range", String.valueOf(param.getKey().getDataRange()));
    }

    @Override
    protected NTWindblowMainInfo parseMainData(NTWindblowMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        // A null from unzipping means no info is built and null is returned.
        if (entries == null) {
            return null;
        }
        final String convertTime = takeConvertTime(entries);
        return NTWindblowMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTWindblowMainRequestResult createMainResult(NTWindblowMainRequestParam param, NTWindblowMainInfo info) {
        return new NTWindblowMainRequestResult(param, info);
    }
}
