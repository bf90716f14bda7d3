/*
 * Fetches the 3D landmark set once from a server and reports it to a listener. postLandmark3D
 * hands the work to a single background thread, where downloadLandmerk3D builds the URL from the
 * serial, queues an NTLandmark3DRequest and moves the state from NONE to PROCESS.
 * endLandmark3DRequest records the outcome. Any finished result leaves the state at COMPLET, which
 * blocks further downloads for this loader, while a cancel resets it to NONE so the request can be
 * posted again. The listener must be set before a response arrives, because the success path calls
 * it directly.
 */
package com.sysazo.components.map3.options.access.loader.online.landmark3d;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.INTLandmark3DLoader;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapRequestStates;

import app.http.HeaderProvider;
import map.request.MapRequest;
import map.request.RequestQueue;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NTOnlineLandmark3DLoader extends NTAbstractOnlineLoader implements INTLandmark3DLoader {

    private static final String URL_PARAM_SERIAL = "serial";
    private static final String URL_PARAM_VERSION = "version";

    /**
     * A single thread, so queued downloads run one after another, off the caller's thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final String mLandmark3DBaseUrl;
    private final String mCacheDirectoy;

    private static final String OBJES_DIRECTORY = "/objes";

    private NTMapRequestStates mLandmark3DRequestState;
    private NTLandmark3DRequestListener mListener;

    /**
     * Volatile so that the flag cleared on the executor thread is seen by callers of
     * postLandmark3D.
     */
    private volatile boolean mIsBussy;

    public NTOnlineLandmark3DLoader(Context context, String landmark3dUrl, String cacheBaseDirectory, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, requestQueue, headerProvider);
        mCacheDirectoy = cacheBaseDirectory + OBJES_DIRECTORY;
        mLandmark3DBaseUrl = landmark3dUrl;
        mLandmark3DRequestState = NTMapRequestStates.NONE;
    }

    private synchronized void downloadLandmerk3D(final String serial) {
        // ランドマーク3Dリクエストが未実行でなければ終了.
        if (mLandmark3DRequestState != NTMapRequestStates.NONE) return;

        if (checkRequestable()) {
            mLandmark3DRequestState = NTMapRequestStates.PROCESS;
            BaseWebRequest.SuccessListener<List<INTLandmark3DLoader.NTLandmark3DBuffer>> successListener = new BaseWebRequest.SuccessListener<List<INTLandmark3DLoader.NTLandmark3DBuffer>>() {
                @Override
                public void onSuccess(List<INTLandmark3DLoader.NTLandmark3DBuffer> landMarkList) {
                    // Fewer than two entries, such as an empty list or a single entry, counts as
                    // no new data and reports onSameVersion instead of onSuccess.
                    if (2 > landMarkList.size()) {
                        mListener.onSameVersion();
                    } else {
                        mListener.onSuccess(landMarkList);
                    }
                    endLandmark3DRequest(NTRequestResult.SUCCESS);
                }
            };

            BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
                @Override
                public void onError(VolleyError error) {
                    if (error instanceof NetworkError) {
                        endLandmark3DRequest(NTRequestResult.NO_CONNECTION);
                    } else if (error instanceof TimeoutError) {
                        endLandmark3DRequest(NTRequestResult.TIMEOUT);
                    } else {
                        endLandmark3DRequest(NTRequestResult.FAILURE);
                    }
                }
            };

            MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
                @Override
                public void onCancel() {
                    endLandmark3DRequest(NTRequestResult.CANCEL);
                }
            };

            String url = makeLandmark3DUrl(serial);
            NTLandmark3DRequest request = new NTLandmark3DRequest(url, mWebHeaderListener, successListener, errorListener, cancelListener);
            request.setMapRequestPriority(NTMapRequestPriority.NORMAL);
            addRequest(request);
        }
    }

    private synchronized void endLandmark3DRequest(NTRequestResult result) {
        // リクエストの対処.
        switch (result) {
            case SUCCESS:
                // Every finished outcome except CANCEL ends at COMPLET, so neither entry point
                // will download again in this instance.
                mLandmark3DRequestState = NTMapRequestStates.COMPLET;
                break;
            case FAILURE:
                mLandmark3DRequestState = NTMapRequestStates.COMPLET;
                break;
            case NO_CONNECTION:
                mLandmark3DRequestState = NTMapRequestStates.COMPLET;
                break;
            case TIMEOUT:
                mLandmark3DRequestState = NTMapRequestStates.COMPLET;
                break;
            case CANCEL:
                // A cancel returns to NONE, so a later postLandmark3D can start the download
                // again.
                mLandmark3DRequestState = NTMapRequestStates.NONE;
                break;
        }
        onEndMapRequest(result);
    }

    private String makeLandmark3DUrl(String serialId) {
        Uri.Builder uriBuilder = Uri.parse(mLandmark3DBaseUrl).buildUpon();

        // The version is fixed at v1, and the serial is added only when it is non-empty. For
        // example, serial "abc" gives base?version=v1&serial=abc.
        uriBuilder.appendQueryParameter(URL_PARAM_VERSION, "v1");
        if (!TextUtils.isEmpty(serialId)) {
            uriBuilder.appendQueryParameter(URL_PARAM_SERIAL, serialId);
        }

        return uriBuilder.build().toString();
    }

    @Override
    public void onDestroy() {
        // shutdown lets an already queued download run, but postLandmark3D stops submitting new
        // ones after it.
        mExecutor.shutdown();
        destroyRequest();
        mIsBussy = false;
    }

    @Override
    public void postLandmark3D(final String serial) {
        // ランドマーク3Dリクエストが未実行でなければ終了.
        if (mLandmark3DRequestState != NTMapRequestStates.NONE) return;

        // mIsBussy keeps at most one task queued. It is cleared once downloadLandmerk3D returns,
        // which is when the request has been queued, not when the request finishes.
        if (!mIsBussy) {
            // Skipping after shutdown avoids the RejectedExecutionException that execute would
            // throw.
            if (!mExecutor.isShutdown()) {
                mIsBussy = true;
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadLandmerk3D(serial);
                        mIsBussy = false;
                    }
                });
            }
        }
    }

    @Override
    public String getCacheDirectory() {
        return mCacheDirectoy;
    }

    @Override
    public void onPause() {
        cancelRequest();
    }

    @Override
    public void setLandmark3DRequestListener(NTLandmark3DRequestListener listener) {
        mListener = listener;
    }
}
