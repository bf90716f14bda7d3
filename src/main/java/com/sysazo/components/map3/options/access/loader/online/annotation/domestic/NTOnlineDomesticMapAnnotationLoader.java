/*
 * Fetches domestic annotation data one mesh at a time and files each response under a single
 * default region, so callers get the same group type that multi-region loaders return. makeMainUrl
 * builds the main URL with a shared, mutable builder that is locked, cleared and refilled for each
 * request, carrying both the mesh and the key's language. Meta info is requested per language,
 * parsed from JSON and converted for that language into a one-element group. The meta id is that
 * element's raw meta JSON, and isLatestMeta compares it through the inherited string check.
 */
package com.sysazo.components.map3.options.access.loader.online.annotation.domestic;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTDomesticMapAnnotationMetaInfo;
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
import com.sysazo.components.map3.options.access.loader.online.annotation.domestic.internal.NTDomesticMapAnnotationUriBuilder;

import java.util.Collections;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import map.request.RequestQueue;

/**
 * 国内の注記をメッシュごとに取得するローダー. メタ情報は国内1地域分で、要求の言語の注記メタ情報にする.
 */
public class NTOnlineDomesticMapAnnotationLoader extends NTAbstractOnlineMetaCacheLoader<NTMapAnnotationMainRequestParam,
        NTMapAnnotationMainInfoGroup, NTMapAnnotationMainRequestResult, NTMapAnnotationMetaRequestParam,
        NTMapAnnotationMetaInfoGroup, NTMapAnnotationMetaRequestResult> implements INTMapAnnotationLoader {

    /**
     * The only region key used: parseMainData stores every response body under it, because a
     * domestic response covers one region.
     */
    private static final NTMapRegion JP_REGION = NTMapRegion.createDefaultRegion();

    /**
     * Shared by every makeMainUrl call and mutated by each one, so every use goes through the
     * synchronized block below.
     */
    private final NTDomesticMapAnnotationUriBuilder mMainUriBuilder;

    public NTOnlineDomesticMapAnnotationLoader(Context context, String metaUrl, String url, RequestQueue requestQueue,
                                               HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, metaUrl, url, requestQueue, headerProvider, queryProvider);
        // Built from the same main URL and query provider that were handed to the base class.
        mMainUriBuilder = new NTDomesticMapAnnotationUriBuilder(url, queryProvider);
    }

    @Override
    protected String makeMainUrl(NTMapAnnotationMainRequestParam param) {
        // clearQuery, the appends and makeURL all change the builder's state; without the lock,
        // two threads could interleave and one URL could carry another request's mesh or language.
        synchronized (mMainUriBuilder) {
            // Cleared first so that the previous request's mesh and language are not carried into
            // this URL.
            mMainUriBuilder.clearQuery();
            // One mesh per request: the builder takes a list, so the single mesh name is wrapped
            // in a one-element list.
            mMainUriBuilder.appendQueryMeshList(Collections.singletonList(param.getMeshName()));
            mMainUriBuilder.appendQueryLanguageParam(param.getAnnotationKey().getLang());
            return mMainUriBuilder.makeURL();
        }
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTMapAnnotationMainRequestParam param) {
        // Unlike makeMainUrl, this adds only the mesh and no language parameter.
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTMapAnnotationMainInfoGroup parseMainData(NTMapAnnotationMainRequestParam param, byte[] data) {
        // The raw body is not decoded here; all of it goes under JP_REGION, and createFromData
        // does the parsing.
        return NTMapAnnotationMainInfoGroup.createFromData(Collections.singletonMap(JP_REGION, data));
    }

    @Override
    protected NTMapAnnotationMainRequestResult createMainResult(NTMapAnnotationMainRequestParam param, NTMapAnnotationMainInfoGroup info) {
        return new NTMapAnnotationMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTMapAnnotationMetaRequestParam param) {
        // The key's language goes into the meta query, so each language has its own meta info.
        builder.appendQueryParameter("lang", param.getKey().getLang());
    }

    @Override
    protected NTMapAnnotationMetaInfoGroup parseMetaData(NTMapAnnotationMetaRequestParam param, byte[] data) {
        // The JSON is parsed as domestic meta and converted for the key's language; a null from
        // the conversion makes this method return null rather than an empty group.
        final NTMapAnnotationMetaInfo info = NTMapAnnotationMetaInfo.createFromDomesticMetaInfo(
                NTDomesticMapAnnotationMetaInfo.createFromJson(toText(data)), param.getKey().getLang());
        return info == null ? null : new NTMapAnnotationMetaInfoGroup(Collections.singletonList(info));
    }

    @Override
    protected String getMetaId(NTMapAnnotationMetaInfoGroup info) {
        // parseMetaData always builds a one-element list, so for groups it produced get(0) exists,
        // and the id is that entry's full meta JSON text.
        return info.getMapAnnotationMetaInfoList().get(0).getMetaJson();
    }

    @Override
    protected NTMapAnnotationMetaRequestResult createMetaResult(NTMapAnnotationMetaRequestParam param, NTMapAnnotationMetaInfoGroup info) {
        return new NTMapAnnotationMetaRequestResult(param, info);
    }

    @Override
    public boolean isLatestMeta(NTMapAnnotationKey key, NTMapAnnotationMetaInfoGroup metaInfoGroup) {
        // A null group is never latest; the key is not used, and only the meta id string is
        // compared by the inherited check.
        return metaInfoGroup != null && isLatestMeta(getMetaId(metaInfoGroup));
    }
}
