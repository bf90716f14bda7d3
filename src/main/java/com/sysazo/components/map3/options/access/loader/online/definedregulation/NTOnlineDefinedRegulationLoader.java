/*
 * Fetches regulation data for one mesh, optionally narrowed by a request key, and parses the JSON
 * text of the response into main info. The overrides give the base online cache loader its query,
 * parse and result-wrapping steps. The loader keeps no state of its own.
 */
package com.sysazo.components.map3.options.access.loader.online.definedregulation;

import android.content.Context;
import app.http.HeaderProvider;
import app.http.QueryProvider;
import com.sysazo.components.map3.options.access.loader.INTDefinedRegulationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.NTDefinedRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request.NTDefinedRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request.NTDefinedRegulationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 指定規制(時間帯規制など)をメッシュごとに取得するローダー.
 */
public class NTOnlineDefinedRegulationLoader extends NTAbstractOnlineCacheLoader<NTDefinedRegulationMainRequestParam, NTDefinedRegulationMainInfo, NTDefinedRegulationMainRequestResult>
        implements INTDefinedRegulationLoader {

    public NTOnlineDefinedRegulationLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTDefinedRegulationMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // Without a key, only the mesh is sent. With a key, the date-time, the holiday flag and
        // the categories are added together.
        if (param.getKey() != null) {
            builder.appendQueryParameter("datetime", param.getKey().getDateTime());
            // The flag is sent as a digit: a holiday key gives holiday=1, and any other key gives
            // holiday=0.
            builder.appendQueryParameter("holiday", param.getKey().isHoliday() ? "1" : "0");
            builder.appendQueryParameter("category", param.getKey().getCategories());
        }
    }

    @Override
    protected NTDefinedRegulationMainInfo parseMainData(NTDefinedRegulationMainRequestParam param, byte[] data) {
        // The bytes are converted to text first, because the info is built from JSON.
        return NTDefinedRegulationMainInfo.createFromJson(toText(data));
    }

    @Override
    protected NTDefinedRegulationMainRequestResult createMainResult(NTDefinedRegulationMainRequestParam param, NTDefinedRegulationMainInfo info) {
        // The result pairs the parsed info with the parameter that asked for it.
        return new NTDefinedRegulationMainRequestResult(param, info);
    }
}
