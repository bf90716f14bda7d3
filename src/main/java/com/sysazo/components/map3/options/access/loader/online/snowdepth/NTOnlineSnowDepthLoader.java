/*
 * Fetches snow depth grid data through the two-request base loader, with no query provider. The
 * meta response is JSON whose convert time serves as the meta id. Main requests name a mesh and an
 * optional convert time. The zip response is unzipped into sorted entries, its convert time is
 * read, and all remaining entries go to the info.
 */
package com.sysazo.components.map3.options.access.loader.online.snowdepth;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTSnowDepthLoader;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.NTSnowDepthMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.NTSnowDepthMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 積雪深のグリッドデータを取得するローダー. メタ情報の変換時刻のデータを取る.
 */
public class NTOnlineSnowDepthLoader extends NTAbstractOnlineMetaCacheLoader<NTSnowDepthMainRequestParam, NTSnowDepthMainInfo, NTSnowDepthMainRequestResult, NTSnowDepthMetaRequestParam, NTSnowDepthMetaInfo, NTSnowDepthMetaRequestResult>
        implements INTSnowDepthLoader {

    public NTOnlineSnowDepthLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTSnowDepthMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // An empty convert time leaves the parameter out, and a null one would throw here.
        if (!param.getKey().getConvertTime().isEmpty()) {
            builder.appendQueryParameter("convert-time", param.getKey().getConvertTime());
        }
    }

    @Override
    protected NTSnowDepthMainInfo parseMainData(NTSnowDepthMainRequestParam param, byte[] data) {
        final Map<String, byte[]> entries = unzipSorted(data);
        if (entries == null) {
            // A response that cannot be unzipped gives null.
            return null;
        }
        final String convertTime = takeConvertTime(entries);
        // Every entry left in the map is passed on, including when the map is empty.
        return NTSnowDepthMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTSnowDepthMainRequestResult createMainResult(NTSnowDepthMainRequestParam param, NTSnowDepthMainInfo info) {
        return new NTSnowDepthMainRequestResult(param, info);
    }

    @Override
    protected NTSnowDepthMetaInfo parseMetaData(NTSnowDepthMetaRequestParam param, byte[] data) {
        final String text = toText(data);
        // No meta query method is defined here, so this loader adds nothing to the meta request
        // itself.
        return NTSnowDepthMetaInfo.createFromJson(text);
    }

    @Override
    protected String getMetaId(NTSnowDepthMetaInfo info) {
        // The convert time is the meta id, so two meta infos with the same convert time get the
        // same id.
        return info.getConvertTime();
    }

    @Override
    protected NTSnowDepthMetaRequestResult createMetaResult(NTSnowDepthMetaRequestParam param, NTSnowDepthMetaInfo info) {
        return new NTSnowDepthMetaRequestResult(param, info);
    }
}
