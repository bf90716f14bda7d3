/*
 * Fetches gridded weather for one mesh over a range and splits the zipped response into sorted
 * entries tied to a convert time. The query names the mesh, an optional target time and the range.
 * Parsing unzips the body, reads the convert time and builds the info. The result then pairs that
 * info with its request.
 */
package com.sysazo.components.map3.options.access.loader.online.gridweather;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTGridWeatherLoader;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.NTGridWeatherMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.request.NTGridWeatherMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.request.NTGridWeatherMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 気象のグリッドデータを時刻ごとにまとめて取得するローダー.
 */
public class NTOnlineGridWeatherLoader extends NTAbstractOnlineCacheLoader<NTGridWeatherMainRequestParam, NTGridWeatherMainInfo, NTGridWeatherMainRequestResult>
        implements INTGridWeatherLoader {

    public NTOnlineGridWeatherLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTGridWeatherMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // The key must be non-null. A null target time omits the target-time parameter.
        if (param.getKey().getTargetTime() != null) {
            // A new formatter is made on each call, so no SimpleDateFormat, which is not
            // thread-safe, is shared. It writes twelve digits, from year to minute, in the JVM
            // default time zone.
            builder.appendQueryParameter("target-time", new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(param.getKey().getTargetTime()));
        }
        // The range is always sent as its decimal text; for example, 6 becomes "6".
        builder.appendQueryParameter("range", String.valueOf(param.getKey().getDataRange()));
    }

    @Override
    protected NTGridWeatherMainInfo parseMainData(NTGridWeatherMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        // Data that cannot be unzipped yields null.
        if (entries == null) {
            return null;
        }
        final String convertTime = takeConvertTime(entries);
        return NTGridWeatherMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTGridWeatherMainRequestResult createMainResult(NTGridWeatherMainRequestParam param, NTGridWeatherMainInfo info) {
        return new NTGridWeatherMainRequestResult(param, info);
    }
}
