/*
 * Fetches elevation grid data for one mesh and hands the raw response bytes to the info factory
 * without decoding them. The overrides give the base online cache loader its query, parse and
 * result-wrapping steps. The request carries only the mesh name.
 */
package com.sysazo.components.map3.options.access.loader.online.elevation;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTElevationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.elevation.NTElevationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.elevation.request.NTElevationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.elevation.request.NTElevationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 地形(標高)のグリッドデータをメッシュごとに取得するローダー.
 */
public class NTOnlineElevationLoader extends NTAbstractOnlineCacheLoader<NTElevationMainRequestParam, NTElevationMainInfo, NTElevationMainRequestResult>
        implements INTElevationLoader {

    public NTOnlineElevationLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTElevationMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTElevationMainInfo parseMainData(NTElevationMainRequestParam param, byte[] data) {
        // The bytes are passed as received, and whatever create returns, including null, is what
        // this method returns.
        return NTElevationMainInfo.create(data);
    }

    @Override
    protected NTElevationMainRequestResult createMainResult(NTElevationMainRequestParam param, NTElevationMainInfo info) {
        // The result pairs the info with the parameter that asked for it.
        return new NTElevationMainRequestResult(param, info);
    }
}
