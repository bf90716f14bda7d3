/*
 * Fetches annotation data covering several regions, where each response must be decoded with an
 * identifier taken from previously loaded meta info. parseMetaData validates the meta JSON and
 * keeps the group in mLatestMetaGroup; parseMainData reads that group, has the helper decode the
 * JSON body into per-region zips, then unzip them for the single requested param. Meta must
 * therefore be parsed before any main data, otherwise every main parse returns null. During
 * unzipping the helper gets mLoaderListener, which checks each region's meta against the latest
 * group and clears the whole cache when a region is reported stale. The meta id joins every
 * entry's meta JSON.
 */
package com.sysazo.components.map3.options.access.loader.online.annotation.world;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationKey;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;

import java.util.Collections;
import java.util.Map;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 世界地図(複数地域)の注記を取得するローダー. 応答は地域ごとの暗号化した zip を Base64 にした JSON で、
 * 復号にはメタ情報の識別子を使う.
 */
public class NTOnlineMapAnnotationLoader extends NTAbstractOnlineMetaCacheLoader<NTMapAnnotationMainRequestParam,
        NTMapAnnotationMainInfoGroup, NTMapAnnotationMainRequestResult, NTMapAnnotationMetaRequestParam,
        NTMapAnnotationMetaInfoGroup, NTMapAnnotationMetaRequestResult> implements INTMapAnnotationLoader {

    /**
     * 取得した注記のメタ情報を確かめるリスナ.
     */
    public interface NTMapAnnotationLoaderListener {

        /**
         * 保持しているメタ情報と同じ(最新)か.
         */
        boolean isLatestMeta(NTMapAnnotationKey key, NTMapAnnotationMetaInfo metaInfo);

        /**
         * 古くなった地域の注記を捨てる.
         */
        void removeUnnecessaryData(NTMapAnnotationKey key, String region);
    }

    /**
     * Builds the main and meta URLs and performs decoding and unzipping, configured with the same
     * URLs and query provider as the base class.
     */
    private final NTOnlineMapAnnotationLoaderHelper mHelper;
    /**
     * Last meta group that passed validation; written only by parseMetaData and read by
     * parseMainData and the listener.
     */
    private NTMapAnnotationMetaInfoGroup mLatestMetaGroup;

    /**
     * Handed to the helper's unzip step so it can check region freshness and drop stale data.
     */
    private final NTMapAnnotationLoaderListener mLoaderListener = new NTMapAnnotationLoaderListener() {
        @Override
        public boolean isLatestMeta(NTMapAnnotationKey key, NTMapAnnotationMetaInfo metaInfo) {
            // Read into a local once so that the null check and the lookup use the same group even
            // if parseMetaData replaces the field in between.
            final NTMapAnnotationMetaInfoGroup group = mLatestMetaGroup;
            // Looks up the latest group's entry for this metaInfo's region and requires equality;
            // it is false when no group has been loaded yet, and metaInfo must not be null since
            // it is dereferenced.
            return group != null && metaInfo.equals(group.getMetaInfo(metaInfo.getRegion()));
        }

        @Override
        public void removeUnnecessaryData(NTMapAnnotationKey key, String region) {
            // Key and region are ignored: any stale region clears the whole cache, not only that
            // region's data.
            clearCache();
        }
    };

    public NTOnlineMapAnnotationLoader(Context context, String metaUrl, String url, RequestQueue requestQueue,
                                       HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
        mHelper = new NTOnlineMapAnnotationLoaderHelper(context, metaUrl, url, queryProvider);
    }

    @Override
    protected String makeMainUrl(NTMapAnnotationMainRequestParam param) {
        // The helper works on lists of params, so the one param is wrapped in a singleton list.
        return mHelper.makeMainRequestUrl(Collections.singletonList(param));
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTMapAnnotationMainRequestParam param) {
        // Same mesh parameter that the domestic loader adds.
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTMapAnnotationMainInfoGroup parseMainData(NTMapAnnotationMainRequestParam param, byte[] data) {
        final NTMapAnnotationMetaInfoGroup metaGroup = mLatestMetaGroup;
        // Without loaded meta there is no identifier to decode with, so the data is rejected
        // instead of being parsed.
        if (metaGroup == null || metaGroup.getMapAnnotationMetaInfoList().isEmpty()) {
            return null;
        }
        // Only the first meta entry's identifier is used to decode the body, for every region in
        // it.
        final String identifier = metaGroup.getMapAnnotationMetaInfoList().get(0).getIdentifier();
        final Map<NTMapRegion, byte[]> regionZips = mHelper.decodeJsonData(identifier, toText(data));
        // A body that yields no region zip produces null, not an empty group.
        if (regionZips.isEmpty()) {
            return null;
        }
        final Map<NTMapAnnotationMainRequestParam, Map<NTMapRegion, byte[]>> unzipped =
                mHelper.unZipAnnotationDataByRegion(Collections.singletonList(param), regionZips, mLoaderListener);
        // Null means the helper failed or found nothing; a missing key means nothing was produced
        // for this param, and both give null.
        if (unzipped == null || !unzipped.containsKey(param)) {
            return null;
        }
        return NTMapAnnotationMainInfoGroup.createFromData(unzipped.get(param));
    }

    @Override
    protected NTMapAnnotationMainRequestResult createMainResult(NTMapAnnotationMainRequestParam param, NTMapAnnotationMainInfoGroup info) {
        return new NTMapAnnotationMainRequestResult(param, info);
    }

    @Override
    protected String makeMetaUrl(NTMapAnnotationMetaRequestParam param) {
        // The meta URL comes from the helper rather than from query appending.
        return mHelper.makeMetaUrl(param);
    }

    @Override
    protected NTMapAnnotationMetaInfoGroup parseMetaData(NTMapAnnotationMetaRequestParam param, byte[] data) {
        final NTMapAnnotationMetaInfoGroup group = NTMapAnnotationMetaInfoGroup.createFromJson(toText(data));
        // An unparsable or invalid group returns null and leaves mLatestMetaGroup unchanged, so
        // the earlier identifier stays in use.
        if (group == null || !group.isValid()) {
            return null;
        }
        // Stored before returning, so main parses that follow decode with this group's identifier.
        mLatestMetaGroup = group;
        return group;
    }

    @Override
    protected String getMetaId(NTMapAnnotationMetaInfoGroup info) {
        // Two entries with meta JSON A and B give "A;B;", with a trailing separator; an empty list
        // gives an empty string.
        final StringBuilder builder = new StringBuilder();
        for (NTMapAnnotationMetaInfo metaInfo : info.getMapAnnotationMetaInfoList()) {
            builder.append(metaInfo.getMetaJson()).append(';');
        }
        return builder.toString();
    }

    @Override
    protected NTMapAnnotationMetaRequestResult createMetaResult(NTMapAnnotationMetaRequestParam param, NTMapAnnotationMetaInfoGroup info) {
        return new NTMapAnnotationMetaRequestResult(param, info);
    }

    @Override
    public boolean isLatestMeta(NTMapAnnotationKey key, NTMapAnnotationMetaInfoGroup metaInfoGroup) {
        // Same check as the domestic loader: null is never latest, and the key is ignored.
        return metaInfoGroup != null && isLatestMeta(getMetaId(metaInfoGroup));
    }
}
