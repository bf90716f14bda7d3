/*
 * Fetches traffic data for a list of meshes. postTraffic hands the work to one background thread,
 * which builds a query URL from the meshes, the chosen sources and an optional time, then queues
 * an NTTrafficRequest. The request's callbacks pass the parsed entries, sorted by type, to the
 * registered listener and end with onSuccess, onFailure or onCancel. A volatile busy flag and the
 * executor's shutdown state make postTraffic refuse new work while a job is pending or after
 * onDestroy.
 */
package com.sysazo.components.map3.options.access.loader.online.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.map3.options.access.loader.INTTrafficLoader;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import com.sysazo.components.map3.options.access.loader.online.traffic.value.NTTrafficResponse;

import app.http.HeaderProvider;
import app.http.QueryProvider;

import map.request.MapRequest;
import map.request.RequestQueue;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * オンラインで渋滞情報を取得するクラス
 */
@Deprecated
public class NTOnlineTrafficLoader extends NTAbstractOnlineLoader implements INTTrafficLoader {

    /**
     * Every callback checks this for null. On success a null listener returns before
     * endTrafficRequest. On error and cancel the request is still ended.
     */
    private INTTrafficLoader.NTTrafficRequestListener mTrafficRequestListener;

    private final NTMapUriBuilder mTrafficUriBuilder;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * True from postTraffic until the background job has built the URL and queued the request, not
     * until the response arrives.
     */
    private volatile boolean mIsBussy;

    private static final String URL_PARAM_MESH = "mesh";
    private static final String URL_PARAM_SOURCE_ = "source";
    private static final String URL_PARAM_TRAFFIC_TIME_ = "traffic-time";

    private static final String URL_PARAM_VICS = "vics";
    private static final String URL_PARAM_PROBE = "probe";

    private static final int MAX_MESH_PER_REQUEST = 50;

    /**
     * コンストラクタ
     *
     * @param context        Activity Context.
     * @param baseUrl        base server url.
     * @param requestQueue   request queue for http.
     * @param headerProvider header options for http.
     * @param queryProvider  query options for http.
     */
    public NTOnlineTrafficLoader(final Context context, final String baseUrl,
            final RequestQueue requestQueue, final HeaderProvider headerProvider, final QueryProvider queryProvider) {
        super(context, requestQueue, headerProvider, queryProvider);
        mTrafficUriBuilder = new NTMapUriBuilder(baseUrl, queryProvider);

        mIsBussy = false;
    }

    /**
     * Returns "" for an empty list, which makeURL then leaves out. Otherwise it joins the names
     * with '.', so ["A","B","C"] gives "A.B.C".
     */
    private static final String createMeshParameter(List<String> meshSourceList) {
        if (meshSourceList.isEmpty()) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (final String meshName : meshSourceList) {
            builder.append(meshName);
            builder.append('.');
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private NTTrafficRequest createTrafficRequest(final List<String> meshList, final String url) {
        // A HEADER entry carries the traffic time in its mesh-name field and has no buffer, so it
        // is the only type accepted without a non-empty buffer. Entries with an empty name are
        // skipped. If several headers arrive, the last one's time is reported, and "" is reported
        // if none arrives.
        BaseWebRequest.SuccessListener<List<NTTrafficResponse>> successListener = new BaseWebRequest.SuccessListener<List<NTTrafficResponse>>() {
            @Override
            public void onSuccess(final List<NTTrafficResponse> response) {
                if (mTrafficRequestListener == null) {
                    return;
                }
                String trafficTime = "";
                for (NTTrafficResponse jum : response) {
                    if (jum.getMeshName() != null && jum.getMeshName().length() > 0 && (jum.getType() == NTTrafficResponse.NTTrafficFromatType.HEADER || (jum.getBuffer() != null && jum.getBuffer().length > 0))) {
                        if (jum.getType() == NTTrafficResponse.NTTrafficFromatType.HEADER) {
                            trafficTime = jum.getMeshName();
                        } else if (jum.getType() == NTTrafficResponse.NTTrafficFromatType.TRAFFIC) {
                            mTrafficRequestListener.putTraffic(jum.getMeshName(), jum.getBuffer());
                        } else if (jum.getType() == NTTrafficResponse.NTTrafficFromatType.VICS) {
                            mTrafficRequestListener.putTrafficJum(jum.getMeshName(), NTTrafficResponse.NTTrafficFromatType.VICS, jum.getBuffer());
                        } else if (jum.getType() == NTTrafficResponse.NTTrafficFromatType.PROBE) {
                            mTrafficRequestListener.putTrafficJum(jum.getMeshName(), NTTrafficResponse.NTTrafficFromatType.PROBE, jum.getBuffer());
                        }

                    }
                }
                mTrafficRequestListener.onSuccess(meshList, trafficTime);
                endTrafficRequest(meshList, NTRequestResult.SUCCESS);
            }
        };

        // The listener is told first. Then the error type picks the result: NetworkError gives
        // NO_CONNECTION, TimeoutError gives TIMEOUT, and anything else gives FAILURE.
        final BaseWebRequest.ErrorListener errorListener = new BaseWebRequest.ErrorListener() {
            @Override
            public void onError(final VolleyError error) {
                if (mTrafficRequestListener != null) {
                    mTrafficRequestListener.onFailure(meshList);
                }
                if (error instanceof NetworkError) {
                    endTrafficRequest(meshList, NTRequestResult.NO_CONNECTION);
                } else if (error instanceof TimeoutError) {
                    endTrafficRequest(meshList, NTRequestResult.TIMEOUT);
                } else {
                    endTrafficRequest(meshList, NTRequestResult.FAILURE);
                }
            }
        };

        final MapRequest.OnCancelListener cancelListener = new MapRequest.OnCancelListener() {
            @Override
            public void onCancel() {
                if (mTrafficRequestListener != null) {
                    mTrafficRequestListener.onCancel(meshList);
                }
                endTrafficRequest(meshList, NTRequestResult.CANCEL);
            }
        };

        final NTTrafficRequest request = new NTTrafficRequest(url, mWebHeaderListener, successListener, errorListener, cancelListener);
        request.setMapRequestPriority(NTMapRequestPriority.NORMAL);
        return request;
    }

    private void downloadTraffic(final List<String> meshList, final String url) {
        final NTTrafficRequest request = createTrafficRequest(meshList, url);
        addRequest(request);
    }

    private void endTrafficRequest(List<String> meshList, NTRequestResult ntRequestResult) {
        onEndMapRequest(ntRequestResult);
    }

    /**
     * The URI builder is a field reused by every call, so its query is cleared before the new
     * parameters go in. Both flags give source=vics.probe, probe alone gives source=probe, and
     * neither leaves source out.
     */
    private String makeURL(List<String> meshList, boolean vics, boolean probe, final String trafficTime) {
        mTrafficUriBuilder.clearQuery();

        String source = null;

        if (vics) {
            source = URL_PARAM_VICS;
        }

        if (probe) {
            if (source == null) {
                source = URL_PARAM_PROBE;
            } else {
                source = source + "." + URL_PARAM_PROBE;
            }
        }

        if (!TextUtils.isEmpty(source)) {
            mTrafficUriBuilder.appendQueryParameter(URL_PARAM_SOURCE_, source);
        }

        if (!TextUtils.isEmpty(trafficTime)) {
            mTrafficUriBuilder.appendQueryParameter(URL_PARAM_TRAFFIC_TIME_, trafficTime);
        }

        final String meshSourceList = createMeshParameter(meshList);
        if (!TextUtils.isEmpty(meshSourceList)) {
            mTrafficUriBuilder.appendQueryParameter(URL_PARAM_MESH, meshSourceList);
        }

        return mTrafficUriBuilder.makeURL();
    }

    /**
     * render用の渋滞データを取得する。
     *
     * @param meshList    取得するメッシュリスト.
     * @param vicsAssign  VICS情報を指定するか.
     * @param probeAssign Probe情報を指定するか.
     */
    public void checkTraffic(List<String> meshList, boolean vicsAssign, boolean probeAssign, String trafficTime) {
        // When reached through postTraffic, this runs on the executor thread. The response comes
        // back later through the request's listeners.
        String url = makeURL(meshList, vicsAssign, probeAssign, trafficTime);
        downloadTraffic(meshList, url);
    }

    @Override
    public void onDestroy() {
        // Cancels requests first, then shuts the executor down so postTraffic returns false from
        // then on. Clearing the flag does not reopen the executor.
        destroyRequest();
        mExecutor.shutdown();
        mIsBussy =false;
    }

    @Override
    public boolean postTraffic(final List<String> drawMeshList, final boolean isVics, final boolean isProbe, final String time) {
        // Returns false without queuing anything when the base loader refuses requests, a job is
        // still pending, or the loader was destroyed. True only means the job was handed to the
        // executor.
        if (!checkRequestable()) {
            return false;
        }
        if (mIsBussy || mExecutor.isShutdown()) {
            return false;
        }
        // Set before execute, so a call made before the job starts is refused. The job clears the
        // flag once checkTraffic returns.
        mIsBussy = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkTraffic(drawMeshList, isVics, isProbe, time);
                mIsBussy = false;
            }
        });
        return true;
    }

    @Override
    public void onPause() {
        // Cancels outstanding requests but leaves the executor running, so postTraffic can queue
        // work again after a pause.
        cancelRequest();
    }

    @Override
    public void setTrafficRequestListener(INTTrafficLoader.NTTrafficRequestListener requestListener) {
        this.mTrafficRequestListener = requestListener;
    }
}
