/*
 * Loads multi-region map data whose meta information is a group of per-region serials. Parsing a
 * meta response replaces the latest group and clears the memory cache when the helper reports
 * updated regions. Parsing a main response decodes the JSON body into per-region zips. The helper
 * then unzips them for the one requested parameter, using an inner listener that checks each
 * region's meta against the latest group. URL building for both requests is delegated to the
 * helper.
 */
package com.sysazo.components.map3.options.access.loader.online.map.world;

import android.content.Context;
import android.text.TextUtils;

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

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 世界地図(複数地域)のベクターデータを取得するローダー. 応答は地域ごとの zip を Base64 にした JSON で、
 * zip の先頭に地域のメタ情報が入る. 最新でないメタ情報の地域のデータは捨てる.
 */
public class NTOnlineMapLoader extends NTAbstractOnlineMetaCacheLoader<NTMapMainRequestParam, NTMapMainInfoGroup,
        NTMapMainRequestResult, NTMapMetaRequestParam, NTMapMetaInfoGroup, NTMapMetaRequestResult> implements INTMapLoader {

    /**
     * 取得したデータのメタ情報を確かめるリスナ.
     */
    public interface NTMapLoaderListener {

        /**
         * 保持しているメタ情報と同じ(最新)か.
         */
        boolean isLatestMeta(NTMapMetaInfo metaInfo);

        /**
         * 古くなった地域のデータを捨てる.
         */
        void removeUnnecessaryData(String region);
    }

    private final NTOnlineMapLoaderHelper mHelper;
    /**
     * Written only by parseMetaData, and read by the listener and by isLatestMeta.
     */
    private NTMapMetaInfoGroup mLatestMetaGroup;

    private final NTMapLoaderListener mLoaderListener = new NTMapLoaderListener() {
        @Override
        public boolean isLatestMeta(NTMapMetaInfo metaInfo) {
            // Reading the field once keeps the check on a single group even if parseMetaData
            // replaces it meanwhile. When there is no meta yet, nothing counts as latest.
            final NTMapMetaInfoGroup group = mLatestMetaGroup;
            if (group == null) {
                return false;
            }
            final NTMapMetaInfo current = group.getMetaInfo(metaInfo.getRegion());
            // The match is by region, then by serial. TextUtils.equals treats two null serials as
            // equal, and a region missing from the latest group is not latest.
            return current != null && TextUtils.equals(current.getSerial(), metaInfo.getSerial());
        }

        @Override
        public void removeUnnecessaryData(String region) {
            // The region argument is ignored: the whole cache of this loader is cleared, not just
            // that region's data.
            clearCache();
        }
    };

    public NTOnlineMapLoader(Context context, String metaUrl, String mapUrl, String cacheDirectory, int cacheSize,
                             RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, mapUrl, requestQueue, headerProvider, queryProvider);
        mHelper = new NTOnlineMapLoaderHelper(context, metaUrl, mapUrl, queryProvider);
    }

    @Override
    protected String makeMainUrl(NTMapMainRequestParam param) {
        // The main URL is built by the helper from a one-element list, so each request covers one
        // mesh.
        return mHelper.makeMainRequestUrl(Collections.singletonList(param));
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTMapMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTMapMainInfoGroup parseMainData(NTMapMainRequestParam param, byte[] data) {
        final Map<NTMapRegion, byte[]> regionZips = mHelper.decodeJsonData(toText(data));
        // A body that decodes to no regions yields null.
        if (regionZips == null || regionZips.isEmpty()) {
            return null;
        }
        final List<NTMapMainRequestParam> params = Collections.singletonList(param);
        // The helper receives the listener, which answers whether a region's meta matches the
        // latest group and clears the cache when asked.
        final Map<NTMapMainRequestParam, Map<NTMapRegion, byte[]>> unzipped =
                mHelper.unZipAnnotationDataByRegion(params, regionZips, mLoaderListener);
        // If the helper returns nothing for this parameter, no info is built.
        if (unzipped == null || !unzipped.containsKey(param)) {
            return null;
        }
        return NTMapMainInfoGroup.createFromData(unzipped.get(param));
    }

    @Override
    protected NTMapMainRequestResult createMainResult(NTMapMainRequestParam param, NTMapMainInfoGroup info) {
        return new NTMapMainRequestResult(param, info);
    }

    @Override
    protected String makeMetaUrl(NTMapMetaRequestParam param) {
        return mHelper.makeMetaUrl(param);
    }

    @Override
    protected NTMapMetaInfoGroup parseMetaData(NTMapMetaRequestParam param, byte[] data) {
        final NTMapMetaInfoGroup group = NTMapMetaInfoGroup.create(toText(data));
        if (group == null || !group.isValid()) {
            return null;
        }
        // The previous group is kept so the helper can compare it with the new one. An invalid
        // group never gets this far, so it leaves the latest group unchanged.
        final NTMapMetaInfoGroup previous = mLatestMetaGroup;
        mLatestMetaGroup = group;
        final Set<String> updated = mHelper.getUpdatedMetaInfoRegion(previous, group);
        if (updated != null && !updated.isEmpty()) {
            // Any updated region clears the whole base memory cache, not only that region's
            // entries.
            super.clearCache();
        }
        return group;
    }

    @Override
    protected String getMetaId(NTMapMetaInfoGroup info) {
        // The id lists each region and serial in list order. For example, regions A and B with
        // serials 1 and 2 give "A:1;B:2;". The same pairs in another order give a different id.
        final StringBuilder builder = new StringBuilder();
        for (NTMapMetaInfo metaInfo : info.getMapMetaInfoList()) {
            builder.append(metaInfo.getRegion()).append(':').append(metaInfo.getSerial()).append(';');
        }
        return builder.toString();
    }

    @Override
    protected NTMapMetaRequestResult createMetaResult(NTMapMetaRequestParam param, NTMapMetaInfoGroup info) {
        return new NTMapMetaRequestResult(param, info);
    }

    @Override
    public boolean isLatestMeta(NTMapMetaInfoGroup metaInfoGroup) {
        // This checks the region-serial id through the base's string overload, rather than by
        // object identity as the domestic loader does.
        return mLatestMetaGroup != null && metaInfoGroup != null && isLatestMeta(getMetaId(metaInfoGroup));
    }
}
