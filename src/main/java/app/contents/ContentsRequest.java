/*
 * Base for HTTP content requests, where subclasses supply parseBody or override parseResponse.
 * startRequest builds an okhttp Request and an AsyncTaskLoader; onStartLoading notifies
 * onStartRequest and forces a load, and loadInBackground runs executeRequest. executeRequest
 * handles the response headers and parses the body into a LoadResult. deliverResult maps that
 * result to exactly one of onError, onContentsFail or onComplete, then resets state. The HTTP
 * client, cookie store and broadcast manager are static and shared by every instance, and a
 * non-null request marks an instance as busy.
 */
package app.contents;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cookies.CookieStore;

import com.sysazo.net.ContentsError;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpError;
import com.sysazo.net.NetworkHeaderHelper;
import com.sysazo.net.RequestHeaders;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.member.MemberStateManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ドライブコンテンツ用リクエストのベース.
 *
 * @param <T> 出力するデータの型
 */
public abstract class ContentsRequest<T> {

    /**
     * リクエストのレスポンスをUIに返すコールバック.
     */
    public static interface RequestCallback<T> {

        /**
         * リクエスト開始時に呼ばれる.
         */
        void onStartRequest();

        /**
         * 正常終了したときに呼ばれる.
         */
        void onComplete(T result);

        /**
         * 問題が発生したときに呼ばれる.
         */
        void onError(HttpError error);

        /**
         * コンテンツエラーの場合に呼ばれる.
         */
        void onContentsFail(ContentsErrorValue error);

        /**
         * キャンセルされたときに呼ばれる.
         */
        void onCancel();
    }

    /**
     * Carries one outcome from the background thread to deliverResult, which checks error first,
     * then contentsError, and otherwise treats body as success even when it is null.
     */
    protected class LoadResult {
        T body;
        HttpError error;
        ContentsErrorValue contentsError;
    }

    /**
     * Created lazily by the first instance constructed and then shared by all later ones, so that
     * first context decides which cookie store is used.
     */
    private static CookieStore cookieStore;
    private static LocalBroadcastManager broadcastManager;
    private static OkHttpClient httpClient;

    private final String url;
    private Context context;
    private RequestCallback<T> callback;
    private AsyncTaskLoader<LoadResult> loader;
    /**
     * Non-null from startRequest until deliverResult or a successful cancel, and used by
     * startRequest as the in-flight guard.
     */
    private Request request;
    /**
     * Written on the loader's background thread in executeRequest and read by cancel, so an active
     * network call can be aborted.
     */
    private Call call;
    private Map<String, String> headers;
    private boolean cancelled;
    private boolean useCookies = true;
    private boolean notifyErrors = true;

    /**
     * @param context 生成に使用するコンテキスト
     */
    protected ContentsRequest(final Context context, final String url) {
        this.context = context;
        this.url = url;

        // The one-minute read and connect timeouts apply to every request, since the client is
        // built only once.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(1, TimeUnit.MINUTES)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .build();
        }
        if (cookieStore == null) {
            cookieStore = CookieHelper.getCookieManager(context);
        }
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        }
    }

    /**
     * リクエストヘッダーを生成する.
     */
    private Headers buildHeaders(final Context context) {
        final Map<String, String> map;
        // Custom headers are used on their own: when any are set, neither stored cookies nor
        // default headers are added.
        if (headers != null && !headers.isEmpty()) {
            return Headers.of(headers);
        } else {
            map = new HashMap<>();
            // Otherwise the cookies stored for this URL go in first, then the default headers, and
            // a default header with the same name overwrites that map entry.
            if (useCookies && cookieStore != null) {
                RequestHeaders.putCookieFromStore(cookieStore, url, map);
            }
            final Map<String, String> defaultHeaders = RequestHeaders.getHeaders(context, true);
            for (Map.Entry<String, String> entry : defaultHeaders.entrySet()) {
                // Entries with an empty name or value are skipped, so they never reach the
                // request.
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                map.put(entry.getKey(), entry.getValue());
            }
            return Headers.of(map);
        }
    }

    /**
     * レスポンスヘッダーから内部処理に必要な項目を読み込む.
     */
    private void handleHeaders(Headers headers) {
        if (headers == null) {
            return;
        }

        // Member state is sampled before and after the cookies are stored, so the broadcast can
        // report a change caused by this response.
        if (useCookies && cookieStore != null) {
            final boolean isMember = MemberStateManager.isMember(context);
            for (String key : headers.names()) {
                // Only header names that begin with this exact lowercase prefix are stored; the
                // match is case-sensitive.
                if (key.startsWith("set-ntcookie")) {
                    final String value = headers.get(key);
                    cookieStore.saveCookie(url, value);
                }
            }
            MemberStateManager.broadcastStateChange(context, isMember, MemberStateManager.isMember(context));
        }

        // For a repeated header name, okhttp's Headers.get returns only the last value, so the map
        // keeps one value per name.
        final Map<String, String> headersMap = new HashMap<>();
        for (String name : headers.names()) {
            headersMap.put(name, headers.get(name));
        }
        if (context != null) {
            NetworkHeaderHelper.INSTANCE.updateHeaders(context, headersMap);
        }
        // The context is dropped after the first handled response, so updateHeaders is skipped on
        // any later call for this instance.
        context = null;
    }

    /**
     * Inflates the whole stream into memory in 1024-byte chunks and returns null instead of
     * throwing on any I/O or format error.
     */
    private static byte[] gunzip(byte[] bytes) {
        try {
            GZIPInputStream gis = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes)));
            try {
                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] tmp = new byte[1024];
                while (true) {
                    final int n = gis.read(tmp);
                    if (n == -1) {
                        break;
                    }
                    os.write(tmp, 0, n);
                }
                bytes = os.toByteArray();
                os.close();
            } finally {
                gis.close();
            }
        } catch (IOException e) {
            bytes = null;
        }

        return bytes;
    }

    /**
     * リクエストをキャンセルする.
     *
     * @return リクエストのキャンセルに成功した場合はtrue、すでにキャンセルされているまたはまだリクエストされていない場合はfalse
     */
    public boolean cancel() {
        // Succeeds only while a loader exists and agrees to cancel; after deliverResult or an
        // earlier cancel the loader is null, and false is returned.
        if (loader != null && loader.cancelLoad()) {
            cancelled = true;
            final Call runningCall = call;
            if (runningCall != null && !runningCall.isCanceled()) {
                // The okhttp call is cancelled on a separate thread so cancel() returns without
                // waiting; isCanceled is checked again there because the call may have been
                // cancelled in the meantime.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!runningCall.isCanceled()) {
                            runningCall.cancel();
                        }
                    }
                }).start();
            }
            // onCancel runs synchronously on the calling thread, before the fields are cleared.
            if (callback != null) {
                callback.onCancel();
            }
            // Clearing request lets startRequest be called again at once; cancelled stays true
            // until the next startRequest or a delivered result.
            call = null;
            request = null;
            loader = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * リクエストのキャンセルに成功したかを検査する.<br>
     * {@link #cancel()}を実行してこのメソッドを検査するまでにレスポンスを受け取っている可能性があり、
     * 結果を受け取るコールバックがこの呼び出し後に呼ばれるかは不明。
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /** コンテンツのレスポンスをパースする. */
    protected void parseResponse(Response response, LoadResult result) throws IOException {
        final ResponseBody body = response.body();
        byte[] data = body.bytes();
        // The body is gunzipped only when Content-Encoding is exactly gzip. A body that fails to
        // decompress becomes an IOException, which executeRequest turns into an HttpError.
        if (TextUtils.equals("gzip", response.header("Content-Encoding", null))) {
            data = gunzip(data);
            if (data == null) {
                throw new IOException("Failed to decode gzip response");
            }
        }
        String dataString = null;
        JSONObject json = null;
        try {
            final Charset charset;
            // Falls back to the platform default charset when the body has no content type or the
            // content type names no charset.
            if (body.contentType() != null) {
                charset = body.contentType().charset(Charset.defaultCharset());
            } else {
                charset = Charset.defaultCharset();
            }
            dataString = new String(data, charset);
            // A non-JSON body throws JSONException here and is logged. It still reaches parseBody,
            // with json null but dataString set, which is how binary content such as images gets
            // through.
            json = new JSONObject(dataString);
            // For error JSON the contents error is recorded, a local broadcast is sent when
            // notifyErrors is set, and parseBody is skipped. body therefore stays null and
            // deliverResult reports onContentsFail.
            if (ContentsError.isErrorJson(json)) {
                result.contentsError = ContentsError.createInstance(json).getContentsErrorValue();
                if (notifyErrors) {
                    Intent intent = new Intent("network_contents_error");
                    intent.putExtra("error", result.contentsError);
                    broadcastManager.sendBroadcast(intent);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both for JSON that is not an error and for non-JSON bodies.
        result.body = parseBody(data, dataString, json);
    }

    /**
     * コンテンツのデータを処理する.
     *
     * @param data       コンテンツのbyteデータ。JSON以外の場合はこれを直接処理して使う
     * @param dataString コンテンツの文字列データ
     * @param json       コンテンツのJSONデータ
     * @return 処理後のデータ
     */
    protected abstract T parseBody(byte[] data, String dataString, JSONObject json);

    public boolean startRequest(Context context, RequestBody body) {
        // Returns false while a previous request is still pending. The body decides the method:
        // null means GET, anything else means POST.
        if (request != null) {
            return false;
        }

        final Request.Builder builder = new Request.Builder();
        if (body == null) {
            builder.get();
        } else {
            builder.post(body);
        }

        cancelled = false;
        call = null;
        request = builder
                .url(url)
                .headers(buildHeaders(context))
                .build();
        loader = new AsyncTaskLoader<LoadResult>(context) {
            @Override
            protected void onStartLoading() {
                if (callback != null) {
                    callback.onStartRequest();
                }
                // forceLoad is what actually runs loadInBackground; onStartRequest fires first, on
                // the thread that called startLoading.
                forceLoad();
            }

            @Override
            public LoadResult loadInBackground() {
                return executeRequest(request);
            }

            @Override
            public void deliverResult(LoadResult data) {
                super.deliverResult(data);
                if (callback != null) {
                    // Outcome priority: a transport or status error wins over a contents error,
                    // and success is reported only when neither is set.
                    if (data.error != null) {
                        callback.onError(data.error);
                    } else if (data.contentsError != null) {
                        callback.onContentsFail(data.contentsError);
                    } else {
                        callback.onComplete(data.body);
                    }
                }
                // Resetting every per-request field lets the same instance start another request
                // after a delivered result.
                cancelled = false;
                call = null;
                request = null;
                loader = null;
            }
        };
        loader.startLoading();

        return true;
    }

    private LoadResult executeRequest(Request request) {
        try {
            final LoadResult result = new LoadResult();
            call = httpClient.newCall(request);
            final Response response = call.execute();
            // Only status 200 is parsed. Other 2xx codes such as 204, and every failure code,
            // become an HttpError carrying that status code.
            if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                /* ヘッダーを設定 */
                handleHeaders(response.headers());
                // This runs after handleHeaders, so cookies and header state are already updated
                // even when parsing throws.
                parseResponse(response, result);
            } else {
                result.error = new HttpError(HttpError.Cause.UNKNOWN, response.code());
                response.close();
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            // Network failures, a cancelled call and gzip decode failures all arrive here as
            // IOException and are reported as an HttpError rather than thrown.
            final LoadResult result = new LoadResult();
            result.error = new HttpError(e);
            return result;
        }
    }

    /**
     * コンテンツのレスポンスをGETで取得する
     *
     * @return リクエストの送信に成功した場合はtrue、エラーやすでにリクエストされている場合はfalse
     */
    public boolean startGet(Context context) {
        return startRequest(context, null);
    }

    /** Same as {@link #startGet(Context)}. */
    public boolean execute(Context context) {
        return startGet(context);
    }


    /**
     * Read by buildHeaders only when the next request starts, so changing it during a request has
     * no effect on that request.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** レスポンスを受け取るリスナーをセットする. */
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }
}
