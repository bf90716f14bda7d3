/*
 * Loads domestic palette main data from three sources: a local database, network requests and an
 * offline palette loader. An update cycle calls onPreUpdate, then addMainRequestQueue for each
 * wanted param, then onPostUpdate, which starts a fetch on one background thread. The fetch serves
 * params from the database first and sends network requests for the rest. It falls back to the
 * offline loader when requests are not possible or one fails. Loaded data lands in the request
 * helper's cache and is read through getMainCacheData; the offline flag and the latest meta group
 * are shared by all these paths.
 */
package com.sysazo.components.map3.options.access.loader.hybrid.palette;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.INTLoaderEvent;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.common.NTOnChangeLoaderStatusListener;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderCheckDatabaseHelper;
import com.sysazo.components.map3.options.access.loader.common.helper.NTLoaderRequestHelper;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTDomesticPaletteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaInfoDetail;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.offline.palette.NTAbstractOfflineDomesticPaletteLoader;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.common.NTByteRequest;
import com.sysazo.components.map3.options.access.loader.online.palette.domestic.database.NTDomesticPaletteProvider;
import com.sysazo.components.map3.options.access.loader.online.palette.domestic.internal.NTDomesticPaletteUriBuilder;
import com.sysazo.components.map3.util.ZipUtils;

import app.http.HeaderProvider;
import app.http.QueryProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import map.request.MapRequest;
import map.request.RequestQueue;

/**
 * 国内用情報を扱うPaletteのhybridのローダークラス。
 */
public class NTHybridDomesticPaletteLoader extends NTAbstractOnlineLoader implements INTPaletteLoader, INTLoaderEvent {

    /**
     * メイン情報のリクエストの優先度
     */
    private static final NTMapRequestPriority MAIN_PRIORITY = NTMapRequestPriority.FORCE;

    /**
     * 最大のメイン情報のリクエストをまとめて行う個数
     */
    private final int MAX_MAIN_REQUEST_SIZE = 20;

    /**
     * Name written into the key under which offline palette data is cached, so that entry differs
     * from the requestable key only in its name.
     */
    private final String OFFLINE_PALETTE_NAME = "";

    /**
     * 国内用のリージョン
     */
    private final NTMapRegion JP_REGION = NTMapRegion.createDefaultRegion();

    private final NTAbstractOfflineDomesticPaletteLoader mOfflineLoader;

    /**
     * Holds queued params, params in flight and cached main info; getMainCacheData reads from it.
     */
    private final NTLoaderRequestHelper<NTPaletteMainRequestParam, NTPaletteMainInfo> mMainRequestHelper;

    /**
     * Marks params whose database lookup is done, so loadMainRequest skips the database for them
     * until a successful response clears the mark.
     */
    private final NTLoaderCheckDatabaseHelper<NTPaletteMainRequestParam> mMainCheckDBHelper;

    private final NTDomesticPaletteProvider mDatabaseProvider;

    private final NTDomesticPaletteUriBuilder mMainUriBuilder;

    private final ExecutorService mMainExecutor;

    /**
     * Set on the caller's thread before a fetch is submitted and cleared in the executor's finally
     * block; volatile so both threads see each change.
     */
    private volatile boolean mIsMainBusy;

    /**
     * Its JP-region entry supplies the serial sent with main requests; it is replaced after each
     * main response that carries data.
     */
    private NTPaletteMetaInfoGroup mLatestMetaGroup;

    /**
     * True once offline palette data is cached. While true, database lookups are skipped,
     * isLatestSerial is false and onPostUpdate drops the whole cache; an online success sets it
     * back to false.
     */
    private Boolean mIsUsingOfflinePalette;

    private NTOnChangeLoaderStatusListener mLoaderListener;

    public NTHybridDomesticPaletteLoader(Context context,
                                         String apiUrl,
                                         NTAbstractOfflineDomesticPaletteLoader offlineLoader,
                                         RequestQueue queue,
                                         HeaderProvider headerProvider,
                                         QueryProvider QueryProvider ) {
        super(context, queue, headerProvider, QueryProvider);
        mOfflineLoader = offlineLoader;
        // Request
        mMainRequestHelper = new NTLoaderRequestHelper<>();
        // Caps the helper's queue at twenty params.
        mMainRequestHelper.setMaxQueueSize(MAX_MAIN_REQUEST_SIZE);
        // check DB
        mMainCheckDBHelper = new NTLoaderCheckDatabaseHelper<>();
        // provider
        mDatabaseProvider = new NTDomesticPaletteProvider(context);
        // executor
        mMainExecutor = Executors.newSingleThreadExecutor();
        mIsMainBusy = false;
        // 国内用のメタ情報を初期値とする
        NTDomesticPaletteMetaInfo metaInfo = NTDomesticPaletteMetaInfo.createDomesticMetaInfo();
        // With the default domestic meta info, getSerialFromPaletteMetaInfo returns null, so main
        // URLs carry no serial until a response supplies one.
        mLatestMetaGroup = new NTPaletteMetaInfoGroup(Collections.<NTPaletteMetaInfo>singletonList(metaInfo));
        mIsUsingOfflinePalette = false;
        // uri builder
        mMainUriBuilder = new NTDomesticPaletteUriBuilder(apiUrl, QueryProvider);
    }

    @Override
    public void onDestroy() {
        mOfflineLoader.onDestroy();
        destroyRequest();
        // After shutdown, fetchMainDataAsync returns at once without scheduling work.
        mMainExecutor.shutdown();
        mDatabaseProvider.destroy();
        mIsMainBusy = false;
    }

    @Override
    public void onPause() {
        mOfflineLoader.onPause();
        // Only in-flight requests are cancelled; the executor and the cached data stay, unlike in
        // onDestroy.
        cancelRequest();
    }

    @Override
    public void clearCache() {
        mOfflineLoader.clearCache();
        // Deletes the main data stored in the database; the request helper's in-memory cache is
        // not cleared here.
        mDatabaseProvider.deleteAllMainData();
    }

    @Override
    public void onPostUpdate(String[] requestingParamsKeys) {
        // Offline entries are cached under keys with the offline palette name, so all of it is
        // dropped; online data is reduced using the keys still being requested.
        if (mIsUsingOfflinePalette) {
            // オフラインの場合は、全消しする
            mMainRequestHelper.clearCache();
        } else {
            mMainRequestHelper.reductionCache(requestingParamsKeys);
        }
        if (mMainRequestHelper.getRequestQueueCount() == 0) {
            return;
        }
        fetchMainDataAsync();
    }

    @Override
    public boolean addMainRequestQueue(NTPaletteMainRequestParam requestParam) {
        return mMainRequestHelper.addRequestQueue(requestParam);
    }

    @Override
    public NTPaletteMainRequestResult getMainCacheData(NTPaletteMainRequestParam requestParam) {
        NTPaletteMainInfo mainInfo = mMainRequestHelper.getCacheData(requestParam);
        if (mainInfo == null) {
            return null;
        }
        return new NTPaletteMainRequestResult(requestParam, mainInfo);
    }

    /**
     * Compares with the group built from the last main response; a fresh loader holds the default
     * domestic group.
     */
    @Override
    public boolean isLatestSerial(NTPaletteMetaInfoGroup metaGroup) {
        // キャッシュ済みメインデータがオフラインのものの場合、falseを返す
        return mLatestMetaGroup != null && mLatestMetaGroup.equals(metaGroup) && !mIsUsingOfflinePalette;
    }

    @Override
    public boolean addMetaRequestQueue(NTPaletteMetaRequestParam metaRequestParam) {
        // Always accepted, since meta info is never fetched here; it is derived from main
        // responses.
        return true;
    }

    @Override
    public NTPaletteMetaRequestResult getMetaCacheData(NTPaletteMetaRequestParam metaRequestParam) {
        // Always answers from the latest group, so a result exists even before any request.
        return new NTPaletteMetaRequestResult(metaRequestParam, mLatestMetaGroup);
    }

    @Override
    public void onPreUpdate() {
        mOfflineLoader.onPreUpdate();
        // Empties the queue, so onPostUpdate fetches only params added in this cycle.
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener loaderListener) {
        mLoaderListener = loaderListener;
    }

    /**
     * Each of the success, error and cancel callbacks ends in onMainRequestFinished, so the param
     * leaves the requesting list whatever the outcome.
     */
    private NTByteRequest createMainRequest(final NTPaletteMainRequestParam requestParam) {
        final BaseWebRequest.SuccessListener<byte[]> successListener = new BaseWebRequest.SuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                NTRequestResult result = onSuccessMainRequest(requestParam, data);
                onMainRequestFinished(requestParam, result);
            }
        };

        final BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // error の場合は、オフラインからセットしておく
                loadOfflineMainData(Arrays.asList(requestParam));
                // The offline fallback runs before the error result is reported, so the listener
                // notified in onMainRequestFinished already sees any offline data.
                NTRequestResult result = onRequestError(error);
                onMainRequestFinished(requestParam, result);
            }
        };

        final MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                NTRequestResult result = onRequestCancel();
                onMainRequestFinished(requestParam, result);
            }
        };

        String url = makeMainRequestUrl(requestParam);
        NTByteRequest request = new NTByteRequest(
                url, mWebHeaderListener, successListener, errorListener, cancelListener);
        request.setMapRequestPriority(MAIN_PRIORITY);
        return request;
    }

    private List<NTByteRequest> createMainRequestList(List<NTPaletteMainRequestParam> requestParamList) {
        List<NTByteRequest> requestList = new ArrayList<>();
        for (NTPaletteMainRequestParam requestParam : requestParamList) {
            NTByteRequest request = createMainRequest(requestParam);
            requestList.add(request);
        }
        return requestList;
    }

    private void fetchMainData() {
        List<NTPaletteMainRequestParam> requestParamList = mMainRequestHelper.createRequireRequestList();
        if (requestParamList.isEmpty()) {
            return;
        }
        // Params found in the database are cached and dropped from the list, so only the rest
        // reach the network.
        List<NTPaletteMainRequestParam> queryParamList = loadMainRequest(requestParamList);
        if (queryParamList.isEmpty()) {
            return;
        }
        postMainRequest(queryParamList);
    }

    private void fetchMainDataAsync() {
        // A call while a fetch is pending, or after onDestroy, is dropped rather than queued
        // behind it.
        if (mIsMainBusy || mMainExecutor.isShutdown()) {
            return;
        }
        mIsMainBusy = true;
        mMainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchMainData();
                } finally {
                    mIsMainBusy = false;
                }
            }
        });
    }

    private String getSerialFromPaletteMetaInfo(NTPaletteMetaInfo metaInfo, String paletteName, String language) {
        // The default meta info has no serial to give, so the first requests go out without one.
        if (metaInfo.equals(NTDomesticPaletteMetaInfo.createDomesticMetaInfo())) {
            return null;
        }

        NTPaletteMetaInfoDetail metaInfoDetail = metaInfo.getDetail(paletteName);
        if (metaInfoDetail == null) {
            return null;
        }
        if (metaInfoDetail.getSerials().isEmpty()) {
            return null;
        }
        return metaInfoDetail.getSerials().get(language);
    }

    private List<NTPaletteMainRequestParam> loadMainRequest(List<NTPaletteMainRequestParam> requestParamList) {
        List<NTPaletteMainRequestParam> queryParamList = new ArrayList<>();
        for (NTPaletteMainRequestParam requestParam : requestParamList) {
            NTPaletteMainInfo mainInfo = null;
            // The database is read only while online data is in use and only once per param; e.g.
            // a param that missed once goes straight to the network on the next fetch.
            if (!mIsUsingOfflinePalette && !mMainCheckDBHelper.isCheckedData(requestParam)) {
                byte[] datum = mDatabaseProvider.findMainData(requestParam.getKey());
                mainInfo = NTPaletteMainInfo.create(datum);
            }
            if (mainInfo != null) {
                mMainRequestHelper.addCache(requestParam, mainInfo);
                onUpdate();
            } else {
                // A miss is marked as checked and passed on for a network request.
                mMainCheckDBHelper.addCheckedDatabase(requestParam);
                queryParamList.add(requestParam);
            }
        }
        return queryParamList;
    }

    private void loadOfflineMainData(List<NTPaletteMainRequestParam> requestParamList) {
        // The offline loader decides which params it can serve and the key used to load each one.
        Map<NTPaletteKey, NTPaletteMainRequestParam> reqaestableParamsMap = mOfflineLoader.createRequestableMainParamMap(requestParamList);
        for (Map.Entry<NTPaletteKey, NTPaletteMainRequestParam> entry : reqaestableParamsMap.entrySet()) {
            NTPaletteKey requestableKey = entry.getKey();
            NTPaletteMainRequestParam requestableParam = entry.getValue();
            // キーの name だけ""に変更したキー
            NTPaletteKey cloneKey = new NTPaletteKey(
                    requestableKey.getDensity(),
                    requestableKey.getLang(),
                    OFFLINE_PALETTE_NAME,
                    requestableKey.isWorldwideEnable());

            // Once the first offline entry is cached, the rest are skipped until an online success
            // clears the flag.
            if (mIsUsingOfflinePalette) {
                continue;
            }
            NTPaletteMainInfo mainInfo = mOfflineLoader.loadStorage(
                    requestableKey, requestableParam);
            if (mainInfo != null) {
                // Cached under a param whose key carries the offline palette name, together with
                // the requestable param's region.
                NTPaletteMainRequestParam cloneParam = new NTPaletteMainRequestParam(cloneKey, requestableParam.getRegion());
                mMainRequestHelper.addCache(cloneParam, mainInfo);
                mIsUsingOfflinePalette = true;
                onUpdate();
            }
        }
    }

    private String makeMainRequestUrl(NTPaletteMainRequestParam requestParam) {
        // The builder is shared, so the previous query parameters are cleared first.
        mMainUriBuilder.clearQuery();
        String paletteName = requestParam.getKey().getName();
        String language = requestParam.getKey().getLang();
        // The serial comes from the JP-region meta info of the latest group.
        NTPaletteMetaInfo metaInfo = mLatestMetaGroup.getMetaInfo(JP_REGION.getRegion());
        String serial = getSerialFromPaletteMetaInfo(metaInfo, paletteName, language);

        if (serial != null) {
            mMainUriBuilder.appendQuerySerialParam(serial);
        }
        // The palette named e3_default is requested without a name parameter.
        if (!paletteName.equals("e3_default")) {
            mMainUriBuilder.appendQueryNameParam(paletteName);
        }
        mMainUriBuilder.appendQueryDensityParam(requestParam.getKey().getDensity());
        mMainUriBuilder.appendQueryLanguageParam(language);
        return mMainUriBuilder.makeURL();
    }

    private void onMainRequestFinished(final NTPaletteMainRequestParam requestParam, NTRequestResult result) {
        // 成否にかかわらずリクエスト状態から削除
        mMainRequestHelper.removeRequestingList(requestParam);
        onEndMapRequest(result);
        onUpdate();
    }

    @NonNull
    private NTRequestResult onSuccessMainRequest(final NTPaletteMainRequestParam requestParam, byte[] binary) {
        // Responses are zip archives, and the entry count picks the branch: zero or fewer entries,
        // or data that does not parse, is a failure.
        long entryCount = ZipUtils.countEntries(binary);
        if (entryCount <= 0) {
            return NTRequestResult.FAILURE;
        }
        // More than one entry means fresh main data; e.g. three entries are parsed, stored and
        // cached, while a single entry means reusing the binary already stored for this key.
        boolean hasMainData = entryCount > 1;
        if (hasMainData) {
            final NTPaletteMainInfo mainInfo = NTPaletteMainInfo.create(binary);
            if (mainInfo == null) {
                return NTRequestResult.FAILURE;
            }
            // Stored so that the database lookup in loadMainRequest can serve this key later.
            mDatabaseProvider.insertMainData(requestParam.getKey(), binary);
            mMainRequestHelper.addCache(requestParam, mainInfo);
            mIsUsingOfflinePalette = false;
            // The meta group is rebuilt from this response's serial and palette name, so later
            // URLs send that serial.
            NTPaletteMetaInfo metaInfo = NTDomesticPaletteMetaInfo.createDomesticMetaInfo(
                    mainInfo.getSerial(), requestParam.getKey().getName());
            mLatestMetaGroup = new NTPaletteMetaInfoGroup(Collections.<NTPaletteMetaInfo>singletonList(metaInfo));
        } else {
            // With a single entry the stored binary is used; if none exists nothing is cached, yet
            // the result is still success.
            byte[] cachedBinary = mDatabaseProvider.findMainData(requestParam.getKey());
            if (cachedBinary != null) {
                NTPaletteMainInfo mainInfo = NTPaletteMainInfo.create(cachedBinary);
                mMainRequestHelper.addCache(requestParam, mainInfo);
                mIsUsingOfflinePalette = false;
            }
        }
        // Clearing the mark lets the next fetch read the database for this param again.
        mMainCheckDBHelper.removeCheckedDatabase(requestParam);
        return NTRequestResult.SUCCESS;
    }

    private void onUpdate() {
        if(mLoaderListener != null) {
            mLoaderListener.onChangeStatus();
        }
    }

    private void postMainRequest(List<NTPaletteMainRequestParam> requestParamList) {
        // request が Enable でなければ、offline palette のローダーからロードする
        if (!checkRequestable()) {
            loadOfflineMainData(requestParamList);
            return;
        }
        final List<NTByteRequest> requestList = createMainRequestList(requestParamList);
        // Params are marked as requesting before their requests are queued, so the removal in
        // onMainRequestFinished follows the marking.
        mMainRequestHelper.addAllRequestingList(requestParamList);
        addRequestList(requestList);
    }
}
