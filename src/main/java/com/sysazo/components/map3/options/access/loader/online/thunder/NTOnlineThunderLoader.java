/*
 * Fetches lightning grid data per mesh through the shared online meta cache loader, which calls
 * the hooks defined here. appendMainQuery shapes each main request URL, parseMainData turns the
 * zipped body into main info, and createMainResult pairs that info with its request param. On the
 * meta side, a JSON body becomes meta info, its convert time is the id handed to the base class,
 * and createMetaResult wraps it. No meta query hook is overridden, so meta requests carry only
 * what the base class adds.
 */
package com.sysazo.components.map3.options.access.loader.online.thunder;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTThunderLoader;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.NTThunderMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.NTThunderMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.Map;
import map.request.RequestQueue;

/**
 * 雷のグリッドデータを取得するローダー. メタ情報の変換時刻のデータを取る.
 */
public class NTOnlineThunderLoader extends NTAbstractOnlineMetaCacheLoader<NTThunderMainRequestParam, NTThunderMainInfo, NTThunderMainRequestResult, NTThunderMetaRequestParam, NTThunderMetaInfo, NTThunderMetaRequestResult>
        implements INTThunderLoader {

    public NTOnlineThunderLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // No query provider is passed, so the URLs hold only the parameters added here and by the
        // base class.
        super(context, metaUrl, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTThunderMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
        // The key's convert time must be non-null. An empty one leaves the parameter out, so the
        // request carries only the mesh.
        if (!param.getKey().getConvertTime().isEmpty()) {
            builder.appendQueryParameter("convert-time", param.getKey().getConvertTime());
        }
    }

    @Override
    protected NTThunderMainInfo parseMainData(NTThunderMainRequestParam param, byte[] data) {
        // When unzipping yields null, no main info is built and null goes back to the base class.
        final Map<String, byte[]> entries = unzipSorted(data);
        if (entries == null) {
            return null;
        }
        // The convert time is read out of the unzipped entries and passed to the info together
        // with them.
        final String convertTime = takeConvertTime(entries);
        return NTThunderMainInfo.create(convertTime, entries);
    }

    @Override
    protected NTThunderMainRequestResult createMainResult(NTThunderMainRequestParam param, NTThunderMainInfo info) {
        return new NTThunderMainRequestResult(param, info);
    }

    @Override
    protected NTThunderMetaInfo parseMetaData(NTThunderMetaRequestParam param, byte[] data) {
        final String text = toText(data);
        return NTThunderMetaInfo.createFromJson(text);
    }

    @Override
    protected String getMetaId(NTThunderMetaInfo info) {
        // The convert time serves as the meta id, so two meta infos with the same convert time
        // count as the same version.
        return info.getConvertTime();
    }

    @Override
    protected NTThunderMetaRequestResult createMetaResult(NTThunderMetaRequestParam param, NTThunderMetaInfo info) {
        return new NTThunderMetaRequestResult(param, info);
    }
}
