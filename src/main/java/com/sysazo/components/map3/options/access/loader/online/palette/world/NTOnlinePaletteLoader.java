/*
 * Fetches palettes for multi-region maps through a base loader that runs two kinds of request: a
 * meta request whose JSON yields a palette meta group, and a main request for one palette's bytes.
 * This subclass supplies the query for each request, the parsers and the result wrappers, and the
 * base loader calls them. Each meta group that parses and passes isValid is kept as the latest
 * one, and isLatestSerial compares a given group against it.
 */
package com.sysazo.components.map3.options.access.loader.online.palette.world;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 世界地図(複数地域)のパレットを取得するローダー. メタ情報に地域ごとのパレットの一覧が入る.
 */
public class NTOnlinePaletteLoader extends NTAbstractOnlineMetaCacheLoader<NTPaletteMainRequestParam, NTPaletteMainInfo,
        NTPaletteMainRequestResult, NTPaletteMetaRequestParam, NTPaletteMetaInfoGroup, NTPaletteMetaRequestResult>
        implements INTPaletteLoader {

    /**
     * The last meta group that parsed and passed validation. It is null until the first such
     * parse, written only in parseMetaData and read in isLatestSerial.
     */
    private NTPaletteMetaInfoGroup mLatestMetaGroup;

    public NTOnlinePaletteLoader(Context context, String metaUrl, String url, RequestQueue requestQueue,
                                 HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTPaletteMainRequestParam param) {
        // Region comes from the param's region object, while name, density and lang come from the
        // palette key. All four are appended even when empty.
        builder.appendQueryParameter("region", param.getRegion().getRegion());
        builder.appendQueryParameter("name", param.getKey().getName());
        builder.appendQueryParameter("density", String.valueOf(param.getKey().getDensity()));
        builder.appendQueryParameter("lang", param.getKey().getLang());
    }

    @Override
    protected NTPaletteMainInfo parseMainData(NTPaletteMainRequestParam param, byte[] data) {
        // Only the bytes are used to build the info; the param is ignored.
        return NTPaletteMainInfo.create(data);
    }

    @Override
    protected NTPaletteMainRequestResult createMainResult(NTPaletteMainRequestParam param, NTPaletteMainInfo info) {
        return new NTPaletteMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTPaletteMetaRequestParam param) {
        // The flag goes out as the text "true" or "false".
        builder.appendQueryParameter("worldwide", String.valueOf(param.isWorldWideEnable()));
    }

    @Override
    protected NTPaletteMetaInfoGroup parseMetaData(NTPaletteMetaRequestParam param, byte[] data) {
        final NTPaletteMetaInfoGroup group = NTPaletteMetaInfoGroup.createFromJson(toText(data));
        // Unparseable or invalid JSON returns null before the assignment below, so a bad response
        // never replaces the last good group.
        if (group == null || !group.isValid()) {
            return null;
        }
        mLatestMetaGroup = group;
        return group;
    }

    @Override
    protected String getMetaId(NTPaletteMetaInfoGroup info) {
        // The id is the decimal text of the group's hashCode; a hash of -42, for example, gives
        // "-42". Groups with equal hashes share an id.
        return String.valueOf(info.hashCode());
    }

    @Override
    protected NTPaletteMetaRequestResult createMetaResult(NTPaletteMetaRequestParam param, NTPaletteMetaInfoGroup info) {
        return new NTPaletteMetaRequestResult(param, info);
    }

    @Override
    public boolean isLatestSerial(NTPaletteMetaInfoGroup paletteMetaInfoGroup) {
        // Gives true only once a valid group has been parsed and that group equals the given one
        // by equals; before any valid parse it is always false.
        return mLatestMetaGroup != null && mLatestMetaGroup.equals(paletteMetaInfoGroup);
    }
}
