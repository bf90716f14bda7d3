/*
 * Loads domestic palette data, serving it from an in-memory cache held by the request helper, then
 * from the local database, then from the network. Params queue through addMainRequestQueue, and
 * onPostUpdate starts a batch on a single-thread executor; mIsMainBusy skips new batches while one
 * is pending. Each batch moves what the database holds straight into the cache and posts network
 * requests for the rest. Each finished request, whatever its outcome, leaves the requesting list
 * and notifies the listener. Meta requests are never fetched: the meta group starts as the default
 * domestic one, and only successful main responses replace it.
 */
package com.sysazo.components.map3.options.access.loader.online.palette.domestic;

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
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaInfoDetail;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.common.NTByteRequest;
import com.sysazo.components.map3.options.access.loader.online.palette.domestic.database.NTDomesticPaletteProvider;
import com.sysazo.components.map3.options.access.loader.online.palette.domestic.internal.NTDomesticPaletteUriBuilder;
import com.sysazo.components.map3.util.ZipUtils;

import app.http.HeaderProvider;
import app.http.QueryProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import map.request.MapRequest;
import map.request.RequestQueue;

public class NTOnlineDomesticPaletteLoader extends NTAbstractOnlineLoader implements INTPaletteLoader, INTLoaderEvent {

    /**
     * Every main network request gets this priority.
     */
    private static final NTMapRequestPriority MAIN_PRIORITY = NTMapRequestPriority.FORCE;

    private final NTDomesticPaletteUriBuilder mMainUriBuilder;

    private final NTDomesticPaletteProvider mDatabaseProvider;
    private final ExecutorService mMainExecutor;
    private NTLoaderRequestHelper<NTPaletteMainRequestParam, NTPaletteMainInfo> mMainRequestHelper;
    private final NTLoaderCheckDatabaseHelper<NTPaletteMainRequestParam> mMainCheckDBHelper;
    private NTOnChangeLoaderStatusListener mLoaderListener;
    private NTPaletteMetaInfoGroup mLatestMetaGroup;
    private volatile boolean mIsMainBusy;

    /**
     * Passed to the request helper as its queue size limit.
     */
    private final int MAX_MAIN_REQUEST_SIZE = 20;
    /**
     * The region whose meta info is read when building each main request URL.
     */
    private final NTMapRegion JP_REGION = NTMapRegion.createDefaultRegion();

    public NTOnlineDomesticPaletteLoader(Context context, String baseURL, RequestQueue requestQueue, HeaderProvider headerProvider, QueryProvider queryProvider) {
        super(context, requestQueue, headerProvider, queryProvider);
        mMainRequestHelper = new NTLoaderRequestHelper<>();
        mMainRequestHelper.setMaxQueueSize(MAX_MAIN_REQUEST_SIZE);
        mMainCheckDBHelper = new NTLoaderCheckDatabaseHelper<>();
        mDatabaseProvider = new NTDomesticPaletteProvider(context);
        mMainExecutor = Executors.newSingleThreadExecutor();
        mIsMainBusy = false;
        // Starting from the default domestic meta means no serial is known. While the group stays
        // the default, requests go out without a serial parameter.
        NTDomesticPaletteMetaInfo metaInfo = NTDomesticPaletteMetaInfo.createDomesticMetaInfo();
        mLatestMetaGroup = new NTPaletteMetaInfoGroup(Collections.singletonList(metaInfo));
        mMainUriBuilder = new NTDomesticPaletteUriBuilder(baseURL, queryProvider);
    }

    @Override
    public NTPaletteMainRequestResult getMainCacheData(NTPaletteMainRequestParam requestParam) {
        // Answers only from the in-memory cache and returns null when the params are not cached;
        // it triggers no loading.
        NTPaletteMainInfo resultInfo = mMainRequestHelper.getCacheData(requestParam);
        return resultInfo != null ? new NTPaletteMainRequestResult(requestParam, resultInfo) : null;
    }

    @Override
    public void clearCache() {
        // Deletes only the stored database rows; entries already in the in-memory cache stay.
        mDatabaseProvider.deleteAllMainData();
    }

    @Override
    public boolean addMainRequestQueue(NTPaletteMainRequestParam requestParam) {
        return mMainRequestHelper.addRequestQueue(requestParam);
    }

    @Override
    public boolean addMetaRequestQueue(NTPaletteMetaRequestParam requestParam) {
        // Meta is never requested, so every meta request is accepted and dropped.
        return true;
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled first. Then the executor is shut down, so fetchMainDataAsync
        // schedules nothing more, and the database is closed last.
        destroyRequest();
        mMainExecutor.shutdown();
        mDatabaseProvider.destroy();
        mIsMainBusy = false;
    }

    @Override
    public void onPause() {
        cancelRequest();
    }

    @Override
    public void onPreUpdate() {
        mMainRequestHelper.clearRequestQueue();
    }

    @Override
    public void onPostUpdate(String[] updatedSerials) {
        // A batch is started only when params are still queued after the cache is reduced.
        mMainRequestHelper.reductionCache(updatedSerials);
        if (mMainRequestHelper.getRequestQueueCount() == 0) {
            return;
        }

        fetchMainDataAsync();
    }

    @Override
    public void setOnChangeLoaderStatusListener(NTOnChangeLoaderStatusListener listener) {
        mLoaderListener = listener;
    }

    @Override
    public boolean isLatestSerial(NTPaletteMetaInfoGroup metaInfoGroup) {
        // Compares the whole group with equals, so a null argument or any differing meta info
        // counts as not latest.
        return mLatestMetaGroup != null && mLatestMetaGroup.equals(metaInfoGroup);
    }

    @Override
    public NTPaletteMetaRequestResult getMetaCacheData(NTPaletteMetaRequestParam requestParam) {
        // Always answers from the current group and never returns null itself.
        return new NTPaletteMetaRequestResult(requestParam, mLatestMetaGroup);
    }

    /**
     * The flag is set before the task is queued, so a second call made before the task finishes
     * schedules nothing. With a single thread, batches never overlap.
     */
    private void fetchMainDataAsync() {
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
                    // Cleared only after the whole batch has ended, including the network
                    // posting step, whether it completed or threw.
                    mIsMainBusy = false;
                }
            }
        });
    }

    /**
     * Stops early when nothing needs fetching or the database served every param, so no network
     * work is started in those cases.
     */
    private void fetchMainData() {
        List<NTPaletteMainRequestParam> mainRequestParamList = mMainRequestHelper.createRequireRequestList();
        if (mainRequestParamList.isEmpty()) {
            return;
        }

        List<NTPaletteMainRequestParam> filteredMainRequestParamList = loadMainRequest(mainRequestParamList);
        if (filteredMainRequestParamList.isEmpty()) {
            return;
        }

        postMainRequest(filteredMainRequestParamList);
    }

    /**
     * Params already marked as checked skip the database and go straight to the network list.
     * Otherwise a usable stored copy is cached and the listener is told at once. A miss marks the
     * params as checked, so later batches do not read the database for them again.
     */
    private List<NTPaletteMainRequestParam> loadMainRequest(List<NTPaletteMainRequestParam> mainRequestParamList) {
        List<NTPaletteMainRequestParam> filteredRequestParamList = new ArrayList<>();
        for (NTPaletteMainRequestParam requestParam : mainRequestParamList) {
            NTPaletteMainInfo paletteInfo = null;
            if (!mMainCheckDBHelper.isCheckedData(requestParam)) {
                byte[] data = mDatabaseProvider.findMainData(requestParam.getKey());
                paletteInfo = NTPaletteMainInfo.create(data);
            }
            if (paletteInfo != null) {
                mMainRequestHelper.addCache(requestParam, paletteInfo);
                onUpdate();
            } else {
                mMainCheckDBHelper.addCheckedDatabase(requestParam);
                filteredRequestParamList.add(requestParam);
            }
        }
        return filteredRequestParamList;
    }

    private void postMainRequest(List<NTPaletteMainRequestParam> mainRequestParamList) {
        // When requests cannot be made, the params stay marked as checked but are not moved to the
        // requesting list.
        if (!checkRequestable()) {
            return;
        }

        List<NTByteRequest> requestList = createMainRequestList(mainRequestParamList);
        mMainRequestHelper.addAllRequestingList(mainRequestParamList);
        addRequestList(requestList);
    }

    private List<NTByteRequest> createMainRequestList(List<NTPaletteMainRequestParam> requestParamList) {
        List<NTByteRequest> requestList = new ArrayList<>();
        for (NTPaletteMainRequestParam requestParam : requestParamList) {
            requestList.add(createMainRequest(requestParam));
        }
        return requestList;
    }

    /**
     * Success, error and cancel all end in onMainRequestFinished, so the params leave the
     * requesting list and the listener is notified whatever the outcome.
     */
    private NTByteRequest createMainRequest(final NTPaletteMainRequestParam requestParam) {
        BaseWebRequest.SuccessListener successListener = new BaseWebRequest.SuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                NTRequestResult requestResult = onSuccessMainRequest(requestParam, data);
                NTOnlineDomesticPaletteLoader.this.onMainRequestFinished(requestParam, requestResult);
            }
        };
        BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                NTRequestResult requestResult = onRequestError(error);
                NTOnlineDomesticPaletteLoader.this.onMainRequestFinished(requestParam, requestResult);
            }
        };
        MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                NTRequestResult requestResult = onRequestCancel();
                NTOnlineDomesticPaletteLoader.this.onMainRequestFinished(requestParam, requestResult);
            }
        };
        String requestUrl = makeMainRequestUrl(requestParam);
        NTByteRequest request = new NTByteRequest(requestUrl, mWebHeaderListener, successListener, errorListener, cancelListener);
        request.setMapRequestPriority(MAIN_PRIORITY);
        return request;
    }

    private String makeMainRequestUrl(NTPaletteMainRequestParam requestParam) {
        // The builder is shared, so its previous query is cleared first. This runs only on the
        // executor thread through fetchMainData, so calls do not interleave.
        mMainUriBuilder.clearQuery();

        String paletteName = requestParam.getKey().getName();
        String requestKey = requestParam.getKey().getLang();
        NTPaletteMetaInfo metaInfo = mLatestMetaGroup.getMetaInfo(JP_REGION.getRegion());

        String serial = getSerialFromPaletteMetaInfo(metaInfo, paletteName, requestKey);
        if (serial != null) {
            mMainUriBuilder.appendQuerySerialParam(serial);
        }

        // The name parameter is left out for e3_default, so for that palette the URL carries only
        // the serial (when known), density and language.
        if (!paletteName.equals("e3_default")) {
            mMainUriBuilder.appendQueryNameParam(paletteName);
        }
        mMainUriBuilder.appendQueryDensityParam(requestParam.getKey().getDensity());
        mMainUriBuilder.appendQueryLanguageParam(requestKey);
        return mMainUriBuilder.makeURL();
    }

    private String getSerialFromPaletteMetaInfo(NTPaletteMetaInfo metaInfo, String paletteName, String requestKey) {
        // The default domestic meta holds no usable serial, so it yields null; otherwise the
        // serial is looked up by palette name, then by the language string. A missing detail, an
        // empty serial map or no entry for the language all give null.
        if (metaInfo.equals(NTDomesticPaletteMetaInfo.createDomesticMetaInfo())) {
            return null;
        }
        NTPaletteMetaInfoDetail metaInfoDetail = metaInfo.getDetail(paletteName);
        return metaInfoDetail != null ? getSerial(metaInfoDetail, requestKey) : null;
    }

    private String getSerial(NTPaletteMetaInfoDetail detail, String requestKey) {
        if (detail.getSerials().isEmpty()) {
            return null;
        }

        return detail.getSerials().get(requestKey);
    }

    /**
     * The zip entry count decides the path. Zero or fewer entries fail. More than one is parsed,
     * stored and cached, and its serial becomes the latest meta for this palette name. Exactly one
     * means the stored copy is reused. For example, a two-entry archive replaces the meta group,
     * so later URLs send its serial.
     */
    @NonNull
    private NTRequestResult onSuccessMainRequest(NTPaletteMainRequestParam requestParam, byte[] data) {
        long entryCount = ZipUtils.countEntries(data);
        if (entryCount <= 0L) {
            return NTRequestResult.FAILURE;
        } else if (entryCount > 1L) {
            NTPaletteMainInfo resultInfo = NTPaletteMainInfo.create(data);
            if (resultInfo == null) {
                return NTRequestResult.FAILURE;
            }

            mDatabaseProvider.insertMainData(requestParam.getKey(), data);
            mMainRequestHelper.addCache(requestParam, resultInfo);

            NTDomesticPaletteMetaInfo metaInfo = NTDomesticPaletteMetaInfo.createDomesticMetaInfo(resultInfo.getSerial(), requestParam.getKey().getName());
            mLatestMetaGroup = new NTPaletteMetaInfoGroup(Collections.singletonList(metaInfo));
        } else {
            // A single entry: fall back to the stored copy
            byte[] dbData = mDatabaseProvider.findMainData(requestParam.getKey());
            // With no stored copy nothing is cached, yet the request still counts as a success.
            if (dbData != null) {
                NTPaletteMainInfo resultInfo = NTPaletteMainInfo.create(dbData);
                mMainRequestHelper.addCache(requestParam, resultInfo);
            }
        }

        // Clearing the checked mark means the next batch for these params reads the database again
        // instead of going straight to the network.
        mMainCheckDBHelper.removeCheckedDatabase(requestParam);
        return NTRequestResult.SUCCESS;
    }

    /**
     * Does nothing until a listener is set.
     */
    private void onUpdate() {
        if (mLoaderListener == null) {
            return;
        }
        mLoaderListener.onChangeStatus();
    }

    private void onMainRequestFinished(NTPaletteMainRequestParam requestParam, NTRequestResult requestResult) {
        mMainRequestHelper.removeRequestingList(requestParam);
        onEndMapRequest(requestResult);
        onUpdate();
    }
}
