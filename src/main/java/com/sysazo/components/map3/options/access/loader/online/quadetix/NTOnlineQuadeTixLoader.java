/*
 * Fetches GeoJSON per mesh without a meta request or a query provider, since null is passed for
 * the provider. The constructor flag chooses the parameter name that carries the mesh. The key can
 * add a data id and any number of extra query pairs. The response bytes are decoded to text and
 * parsed as JSON.
 */
package com.sysazo.components.map3.options.access.loader.online.quadetix;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTQuadeTixLoader;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.NTQuadeTixMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.request.NTQuadeTixMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.request.NTQuadeTixMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Map;
import map.request.RequestQueue;

/**
 * QuadeTix の GeoJSON をメッシュごとに取得するローダー.
 */
public class NTOnlineQuadeTixLoader extends NTAbstractOnlineCacheLoader<NTQuadeTixMainRequestParam, NTQuadeTixMainInfo, NTQuadeTixMainRequestResult>
        implements INTQuadeTixLoader {

    /** 標準地域メッシュでの要求か(false は地図のメッシュコード) */
    private final boolean mIsStandardLocalMeshMode;

    public NTOnlineQuadeTixLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider, boolean isStandardLocalMeshMode) {
        super(context, url, requestQueue, headerProvider, null);
        mIsStandardLocalMeshMode = isStandardLocalMeshMode;
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTQuadeTixMainRequestParam param) {
        // Example: with the flag set the pair is local-mesh=<mesh name>, otherwise it is
        // mesh=<mesh name>.
        builder.appendQueryParameter(mIsStandardLocalMeshMode ? "local-mesh" : "mesh", param.getMeshName());
        // data-id is added only when the key reports that it has one.
        if (param.getKey().hasDataId()) {
            builder.appendQueryParameter("data-id", param.getKey().getDataId());
        }
        if (param.getKey().getQueryParam() != null) {
            // Extra pairs from the key come after the fixed ones, in the map's iteration order; a
            // null map adds nothing.
            for (Map.Entry<String, String> query : param.getKey().getQueryParam().entrySet()) {
                builder.appendQueryParameter(query.getKey(), query.getValue());
            }
        }
    }

    @Override
    protected NTQuadeTixMainInfo parseMainData(NTQuadeTixMainRequestParam param, byte[] data) {
        // The bytes are turned into text first because createFromJson takes a string.
        return NTQuadeTixMainInfo.createFromJson(toText(data));
    }

    @Override
    protected NTQuadeTixMainRequestResult createMainResult(NTQuadeTixMainRequestParam param, NTQuadeTixMainInfo info) {
        return new NTQuadeTixMainRequestResult(param, info);
    }
}
