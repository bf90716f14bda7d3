/*
 * Loads domestic map vector data per mesh and keeps an on-device copy through a database provider.
 * A cache lookup tries the base memory cache first, then the database, and puts a database hit
 * back into memory. Parsed main responses and valid meta responses are written to the database.
 * The newest meta group is kept, so that only that exact object is reported as latest.
 */
package com.sysazo.components.map3.options.access.loader.online.map.domestic;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import com.sysazo.components.map3.options.access.loader.online.map.domestic.database.NTDomesticMapProvider;

import java.util.Collections;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 国内地図のベクターデータをメッシュごとに取得するローダー. 取得したデータは端末のデータベースにも保存し、
 * メモリにないメッシュは先にデータベースから読む.
 */
public class NTOnlineDomesticMapLoader extends NTAbstractOnlineMetaCacheLoader<NTMapMainRequestParam, NTMapMainInfoGroup,
        NTMapMainRequestResult, NTMapMetaRequestParam, NTMapMetaInfoGroup, NTMapMetaRequestResult> implements INTMapLoader {

    /**
     * Every main info is wrapped under this one region, so groups from this loader hold a single
     * region.
     */
    private static final NTMapRegion JP_REGION = NTMapRegion.createDefaultRegion();

    private final NTDomesticMapProvider mDatabaseProvider;
    /**
     * Set only by parseMetaData and compared by reference in isLatestMeta.
     */
    private NTMapMetaInfoGroup mLatestMetaGroup;

    public NTOnlineDomesticMapLoader(Context context, String metaUrl, String mapUrl, String cacheDirectory, int cacheSize,
                                     RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, mapUrl, requestQueue, headerProvider, queryProvider);
        mDatabaseProvider = new NTDomesticMapProvider(context);
        // The cache size limit is applied to the database store.
        mDatabaseProvider.setMaxCacheSize(cacheSize);
    }

    @Override
    public NTMapMainRequestResult getMainCacheData(NTMapMainRequestParam param) {
        final NTMapMainRequestResult result = super.getMainCacheData(param);
        if (result != null) {
            return result;
        }
        // A memory miss falls back to the database by mesh name. Bytes stored there are wrapped
        // the same way as fresh responses.
        final NTMapMainInfoGroup stored = toInfoGroup(mDatabaseProvider.findMainData(param.getMeshName()));
        if (stored == null) {
            return null;
        }
        // The database hit is added to the memory cache before it is returned.
        mMainRequestHelper.addCache(param, stored);
        return new NTMapMainRequestResult(param, stored);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTMapMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTMapMainInfoGroup parseMainData(NTMapMainRequestParam param, byte[] data) {
        final NTMapMainInfoGroup group = toInfoGroup(data);
        // Only data that could be wrapped is saved. The raw bytes, not the group, are stored,
        // which matches what getMainCacheData reads back.
        if (group != null) {
            mDatabaseProvider.insertMainData(param.getMeshName(), data);
        }
        return group;
    }

    @Override
    protected NTMapMainRequestResult createMainResult(NTMapMainRequestParam param, NTMapMainInfoGroup info) {
        return new NTMapMainRequestResult(param, info);
    }

    @Override
    protected NTMapMetaInfoGroup parseMetaData(NTMapMetaRequestParam param, byte[] data) {
        final String json = toText(data);
        final NTMapMetaInfo info = NTMapMetaInfo.createDomestic(json);
        // A missing or invalid meta info is neither stored nor made the latest group.
        if (info == null || !info.isValid()) {
            return null;
        }
        // The JSON is stored under its serial before the latest group is replaced.
        mDatabaseProvider.insertMetaData(info.getSerial(), json);
        mLatestMetaGroup = new NTMapMetaInfoGroup(Collections.singletonList(info));
        return mLatestMetaGroup;
    }

    @Override
    protected String getMetaId(NTMapMetaInfoGroup info) {
        // Groups built by parseMetaData hold a single info, and its serial becomes the id.
        return info.getMapMetaInfoList().get(0).getSerial();
    }

    @Override
    protected NTMapMetaRequestResult createMetaResult(NTMapMetaRequestParam param, NTMapMetaInfoGroup info) {
        return new NTMapMetaRequestResult(param, info);
    }

    @Override
    public boolean isLatestMeta(NTMapMetaInfoGroup metaInfoGroup) {
        // This is reference equality: only the exact group object last built by parseMetaData
        // counts as latest. Another instance with equal content does not.
        return mLatestMetaGroup != null && mLatestMetaGroup == metaInfoGroup;
    }

    @Override
    public void clearCache() {
        super.clearCache();
        // Only main data is removed from the database; the stored meta JSON remains.
        mDatabaseProvider.deleteAllMainData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base is torn down first, and then the database provider is destroyed.
        mDatabaseProvider.destroy();
    }

    private static NTMapMainInfoGroup toInfoGroup(byte[] vformat) {
        // A null byte array gives null, so a database miss reads as no data.
        return vformat == null ? null : NTMapMainInfoGroup.createFromData(Collections.singletonMap(JP_REGION, vformat));
    }
}
