/*
 * Fetches turn restrictions per mesh through the shared online meta cache loader, which calls the
 * hooks defined here. Main requests carry only the mesh, and their body is decoded to text for the
 * info factory. Meta requests add the known serial when it is non-empty, the JSON body becomes
 * meta info, and that info's serial is the id handed to the base class. Each result hook pairs the
 * parsed info with its request param.
 */
package com.sysazo.components.map3.options.access.loader.online.turnrestriction;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTTurnRestrictionLoader;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.NTTurnRestrictionMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.NTTurnRestrictionMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 右左折禁止をメッシュごとに取得するローダー.
 */
public class NTOnlineTurnRestrictionLoader extends NTAbstractOnlineMetaCacheLoader<NTTurnRestrictionMainRequestParam, NTTurnRestrictionMainInfo, NTTurnRestrictionMainRequestResult, NTTurnRestrictionMetaRequestParam, NTTurnRestrictionMetaInfo, NTTurnRestrictionMetaRequestResult>
        implements INTTurnRestrictionLoader {

    public NTOnlineTurnRestrictionLoader(Context context, String metaUrl, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // No query provider is passed, so only the parameters added here and by the base class
        // reach the URLs.
        super(context, metaUrl, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTTurnRestrictionMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTTurnRestrictionMainInfo parseMainData(NTTurnRestrictionMainRequestParam param, byte[] data) {
        // The whole body is decoded to text, with no unzip step, before the factory parses it.
        return NTTurnRestrictionMainInfo.create(toText(data));
    }

    @Override
    protected NTTurnRestrictionMainRequestResult createMainResult(NTTurnRestrictionMainRequestParam param, NTTurnRestrictionMainInfo info) {
        return new NTTurnRestrictionMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTTurnRestrictionMetaRequestParam param) {
        // The serial must be non-null. An empty serial leaves the parameter out.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTTurnRestrictionMetaInfo parseMetaData(NTTurnRestrictionMetaRequestParam param, byte[] data) {
        return NTTurnRestrictionMetaInfo.createFromJson(toText(data));
    }

    @Override
    protected String getMetaId(NTTurnRestrictionMetaInfo info) {
        // Meta versions are told apart by serial, so an unchanged serial means the same version.
        return info.getSerial();
    }

    @Override
    protected NTTurnRestrictionMetaRequestResult createMetaResult(NTTurnRestrictionMetaRequestParam param, NTTurnRestrictionMetaInfo info) {
        return new NTTurnRestrictionMetaRequestResult(param, info);
    }
}
