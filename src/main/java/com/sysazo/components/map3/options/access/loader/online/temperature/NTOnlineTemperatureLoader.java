/*
 * Fetches temperature grid data per mesh without a meta request or a query provider. The query
 * names the mesh, an optional target time and a data range. The zip response is unzipped into
 * sorted entries, its convert time is read from them, and all remaining entries go to the info
 * together with that time.
 */
package com.sysazo.components.map3.options.access.loader.online.temperature;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTTemperatureLoader;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.NTTemperatureMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.request.NTTemperatureMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.request.NTTemperatureMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 気温のグリッドデータを時刻ごとにまとめて取得するローダー.
 */
public class NTOnlineTemperatureLoader extends NTAbstractOnlineCacheLoader<NTTemperatureMainRequestParam, NTTemperatureMainInfo, NTTemperatureMainRequestResult>
        implements INTTemperatureLoader {

    public NTOnlineTemperatureLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTTemperatureMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // The target time is optional. When present, a fresh formatter writes it as twelve digits,
        // year to minute, in the device's default time zone.
        if (param.getKey().getTargetTime() != null) {
            builder.appendQueryParameter("target-time", new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).format(param.getKey().getTargetTime()));
        }
        // range is always sent, as the text form of the key's data range.
        builder.appendQueryParameter("range", String.valueOf(param.getKey().getDataRange()));
    }

    @Override
    protected NTTemperatureMainInfo parseMainData(NTTemperatureMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        if (entries == null) {
            // A response that cannot be unzipped gives null.
            return null;
        }
        final String convertTime = takeConvertTime(entries);
        // Every entry left after the convert time is read is passed on, including when the map is
        // empty.
        return NTTemperatureMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTTemperatureMainRequestResult createMainResult(NTTemperatureMainRequestParam param, NTTemperatureMainInfo info) {
        return new NTTemperatureMainRequestResult(param, info);
    }
}
