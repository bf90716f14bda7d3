/*
 * Keeps an SQLite-backed M-Format cache current by downloading zip archives from the configured
 * base URL. On construction it opens the cache, loads the stored version and starts a background
 * fetch of the server's version, which replaces the stored one only when newer. requestUpdate or
 * requestAll each start one worker thread that runs run(): build the detailmap URL, download,
 * unpack each zip entry into the cache, check that the requested ids are now cached, and report
 * through the UpdateListener. The running flag under lock allows one worker at a time, and
 * finishRun must close every run so the next request is accepted.
 */
package app.mformat;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.positioning.mformat.NTNvSQLite3MFormatCache;

import download.DownloadClient;
import app.http.RequestConfig;
import app.http.RequestStartNotifier;
import app.util.DisplayInfo;
import app.util.NTLog;
import app.util.UrlBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MFormatUpdater extends VersionSource implements Runnable {

    private static final String TAG = MFormatUpdater.class.getSimpleName();

    private NTNvSQLite3MFormatCache cache = null;

    // HTTPクライアント.
    private DownloadClient downloader = null;

    // 通信パラメータの保存
    private RequestConfig config = null;

    // HTTP通信時のURLエンコーダ.
    private NTUriBuilder uriBuilder = null;

    // 更新処理の排他制御用.
    private boolean running = false;

    /**
     * Thread executing run(); set and cleared together with running under lock.
     */
    private Thread worker = null;

    // 排他制御に用いるメンバ変数用ロック.
    private final Object lock = new Object();

    private final int kind = 1;

    private int pending = 0;

    /**
     * When true, buildRequestUrl asks for the fixed detailmap id instead of pendingIds; guarded by
     * the pendingIds monitor and reset by finishRun.
     */
    private boolean fetchAll = false;

    /**
     * Data ids of the current request, filled by requestUpdate and cleared by finishRun; its own
     * monitor guards both it and fetchAll.
     */
    private List<Long> pendingIds = null;

    /**
     * Time unzipAndApply last started unpacking a response.
     */
    private Date startedAt = null;

    /**
     * Millisecond timestamps of recent failed runs; the capacity of 2 lets run() detect a third
     * failure within 180 seconds.
     */
    private Queue<Long> recentRuns = new LinkedBlockingQueue<Long>(2);

    /**
     * Cleared by run() when failures come too often; nothing in this class sets it back to true,
     * so every later request is refused.
     */
    private boolean enabled = true;

    /**
     * コンストラクタ.
     *
     * @param context    コンテキスト.
     * @param cache      M-Formatキャッシュのパス.
     * @param cacheLimit キャッシュ上限.
     * @param request    通信時のパラメータ
     */
    public MFormatUpdater(final Context context,
                          final String cache, final int cacheLimit, final RequestConfig request) {

        super(cache);

        this.cache = new NTNvSQLite3MFormatCache(0);

        // The cache file is <cache>/mformat, the same path getDataPath returns.
        this.cache.open(cache + File.separator + "mformat", cacheLimit);

        // initState must run before any request, because requestUpdate and requestAll read config
        // and pendingIds directly.
        this.initState(context, request);

        this.version = new MFormatVersion();

        final String version = this.cache.getVersion();

        if (null != version) {
            this.version.setVersion(version);
        }

        // The version fetch runs on its own thread so the constructor does not wait for the
        // network; its result reaches this.version through applyVersion.
        new Thread(new Runnable() {

            @Override
            public void run() {

                MFormatUpdater.this.fetchVersion();
            }
        }).start();
    }

    //=============================================================================
    /**
     * 内部メンバ変数の初期化処理.
     *
     * @param context コンテキスト.
     * @param request 通信時のパラメータ
     */
    private void initState(final Context context, final RequestConfig request) {

        // ダウンローダ作成.
        this.downloader = new DownloadClient(context);

        // 通信パラメータ保存.
        this.setConfig(request);

        // 地物列作成.
        this.pendingIds = new ArrayList<Long>();
    }

    //=============================================================================
    /**
     * 通信パラメータの設定.
     *
     * @param request 通信パラメータ
     */
    private void setConfig(final RequestConfig request) {

        this.config = request;

        // URIエンコーダの作成
        this.uriBuilder = new NTUriBuilder(request.getBaseUrl().toString());
    }

    /**
     * バージョン情報を取得します.
     */
    private void fetchVersion() {

        // The response must be a zip whose first entry is named VERSION_T and holds JSON with an
        // M-Format_Version string. Any exception from the connection, the zip reader or JSON
        // parsing is printed and ignored, leaving the current version unchanged.
        if (null == this.config) {
            return;
        }

        String url = this.buildVersionUrl(this.config);
        if (null == url) {
            return;
        }

        ZipInputStream zip = null;
        try {
            // リクエスト設定.
            final HttpURLConnection request = (HttpURLConnection) (new URL(url)).openConnection();

            request.setConnectTimeout(20000);
            request.setReadTimeout(20000);
            request.setRequestMethod("GET");

            this.applyHeaders(request, this.config.getHeaders());

            // 通信開始通知.
            RequestStartNotifier.getInstance().notifyRequestStart();

            // ストリーム取得
            InputStream stream = null;
            // The body is un-gzipped only when Content-Encoding says gzip; either way it is then
            // read as a zip archive.
            if ("gzip".equals(request.getContentEncoding())) {
                stream = new GZIPInputStream(request.getInputStream());
            } else {
                stream = request.getInputStream();
            }

            if (null == stream) {
                return;
            }

            zip = new ZipInputStream(stream);

            // アーカイブの先頭エントリを読み込み.
            final ZipEntry zipEntry = zip.getNextEntry();
            if (null == zipEntry) {
                return;
            }

            final String entryName = zipEntry.getName();
            if (null == entryName) {
                return;
            } else if (entryName.compareTo("VERSION_T") != 0) {
                return;
            }

            // バイトコード取得.
            final int entrySize = (int) zipEntry.getSize();

            final byte[] code = this.readEntry(zip, entrySize);

            // url is reused to hold first the entry text and then the version string.
            url = new String(code);

            final JSONObject json = new JSONObject(url);

            url = json.getString("M-Format_Version");

            this.applyVersion(url);

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // 後始末.
            final ZipInputStream stream = zip;
            if (null != stream) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    NTLog.warnException(TAG, e);
                }
            }
        }
    }

    /**
     * 更新処理を終了します（排他用フラグを解除）.
     */
    private void finishRun() {

        // Must end every run() path: it clears the request ids and fetchAll, then drops running,
        // after which requestUpdate and requestAll accept a new request. The two monitors are
        // taken one after the other, never nested.
        if (null != this.pendingIds) {
            synchronized (this.pendingIds) {
                this.pendingIds.clear();
                this.fetchAll = false;
            }
        }

        synchronized (this.lock) {
            // フラグ解除.
            this.running = false;
            this.worker = null;
        }
    }

    /**
     * 必要データがキャッシュされているかを確認.
     */
    private boolean sendPending() {

        // True only when the mesh table is cached and every pending id has an entry; with an empty
        // list, as after requestAll, the mesh table alone decides. Example: pending ids 5 and 7
        // with only 5 cached gives false, which run() counts as a failed run.
        boolean send = false;

        if (this.hasUpdates() && null != this.pendingIds) {

            send = true;

            for (Long id : this.pendingIds) {

                if (!this.isCached(Long.toString(id))) {
                    send = false;
                    break;
                }
            }
        }

        return send;
    }

    /**
     * URI文字列を作成します.
     *
     * @return 作成されたURI文字列
     */
    private String buildRequestUrl() {

        // Builds submit=detailmap, then the detailmap parameter, then comp=compress and
        // MXSZ=1024000, reusing one builder whose query is cleared first. fetchAll wins over
        // pendingIds. Otherwise each id gets the prefix m_ and the ids are joined with periods, so
        // ids 12 and 34 give detailmap=m_12.m_34. Null means there is nothing to ask for, and
        // run() then ends without a download.
        if (null == this.uriBuilder) {
            return null;
        }

        this.uriBuilder.clearQuery();

        // 共通 detailmap.
        this.uriBuilder.appendParam("submit", "detailmap");

        synchronized (this.pendingIds) {
            // 全件.
            if (this.fetchAll) {
                this.uriBuilder.appendParam("detailmap",
                        "m_188139350101");
            } else if (null != this.pendingIds) {
                // 地物指定.
                if (this.pendingIds.isEmpty()) {
                    return null;
                }

                final List<String> dataIdStrings = new ArrayList<String>(
                        this.pendingIds.size());

                // データID文字列.
                String dataId = null;
                for (Long id : this.pendingIds) {
                    // 地物対応のIDは m_1234 のように接頭語を追加します.
                    dataId = NTUriBuilder.concatString("m",
                            Long.toString(id), NTUriBuilder.Separator.UNDERSCORE);
                    dataIdStrings.add(dataId);
                }

                // 有効なIDが存在しない.
                if (dataIdStrings.isEmpty()) {
                    return null;
                }

                // IDリストをピリオドで連結させたものを detailmap のパラメータに.
                this.uriBuilder.appendParam("detailmap",
                        NTUriBuilder.joinStrings(dataIdStrings, NTUriBuilder.Separator.PERIOD));
            } else {
                return null;
            }
        }

        // 圧縮を指定.
        this.uriBuilder.appendParam("comp", "compress");

        this.uriBuilder.appendIntParam("MXSZ", 1024000);

        return this.uriBuilder.toString();
    }

    /**
     * レスポンスを解析して記録します.
     *
     * @param response レスポンス.
     * @return 失敗はfalse.
     */
    private boolean unzipAndApply(final byte[] response) {

        // Returns true only if every entry was read up to the end of the archive; an exception is
        // printed and yields false. Entries are stored as they are read, so those before a failing
        // entry stay in the cache.
        boolean success = false;

        if (null == response) {
            return success;
        }

        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response));
        this.startedAt = new Date();

        String entryName = null;
        byte[] code = null;
        int entrySize = 0;
        ZipEntry zipEntry = null;

        try {

            while (true) {

                // 1件ずつ読み込み.
                zipEntry = zip.getNextEntry();
                if (null == zipEntry) {
                    success = true;
                    break;
                }

                entryName = zipEntry.getName();

                entrySize = (int) zipEntry.getSize();

                // 1エントリの読み込み.
                code = this.readEntry(zip, entrySize);

                this.handleEntry(entryName, code);

                zip.closeEntry();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != zip) {
                    zip.close();
                }
            } catch (IOException e) {
                NTLog.warnException(TAG, e);
            }
        }

        return success;
    }

    /**
     * エントリ種類を判別します.
     *
     * @param entryName エントリ名
     * @return zip内種類（0:不明, 1:データ, 2:メッシュ, 3:バージョン）
     */
    private int classifyEntry(final String entryName) {

        // The first eight characters decide mesh data (2) when they equal 00000010, ignoring case.
        // This test comes before the .json test, so such a name is a mesh even if it contains
        // .json. Any other name containing .json is the version (3), and the rest are data (1). A
        // null or empty name gives 0, which handleEntry ignores.
        int kind = 0;

        // ファイルの種類の識別.
        if (null == entryName || entryName.length() <= 0) {
            return kind;
        }

        final String estr = entryName.substring(0, 8);

        if (0 == estr.compareToIgnoreCase("00000010")) {
            kind = 2;
        } else if (entryName.contains(".json")) {
            kind = 3;
        } else {
            kind = 1;
        }

        return kind;
    }

    /**
     * バージョン取得用のURLを作成します.
     *
     * @param request 通信パラメータ
     * @return 作成されたURL文字列
     */
    private String buildVersionUrl(final RequestConfig request) {

        // Appends submit=version and comp=compress to the base URL; a null base URL makes
        // fetchVersion do nothing.
        String url = request.getBaseUrl();

        if (null == url) {
            return null;
        }

        url = UrlBuilder.appendParam(url, "submit", "version", false);

        // 圧縮を指定.
        url = UrlBuilder.appendParam(url, "comp", "compress",
                false);

        return url;
    }

    /**
     * 最新のバージョンかどうかを比較し、最新ならば保持して永続させます.
     *
     * @param input レスポンスから読み出したバージョン文字列
     */
    private void applyVersion(final String input) {

        // Accepts only 26-character text that differs from the current text and parses to a valid
        // version. The received version is swapped in and persisted only when isNewerThan says it
        // is newer. Example: a stored 12, 3, 4 (major, minor, revision) is replaced by 12, 4, 0
        // but not by 12, 3, 4 or 11, 9, 9.
        if (null == input) {
            return;
        }

        if (input.length() != 26) {
            return;
        }

        // 手持ちの版数と比較します.
        if (this.version.isValid() && this.version.getText().compareTo(input) == 0) {
            return;
        }

        final MFormatVersion newVersion = new MFormatVersion(input);

        if (!newVersion.isValid()) {
            return;
        }

        // 受信版が新しいなら入れ替え.
        if (this.version.isNewerThan(newVersion)) {
            this.version = newVersion;
            this.cache.updateVersion(newVersion.getText());
        }
    }

    /**
     * Reads the current entry in 8 KiB chunks until read returns -1, which ZipInputStream does at
     * the end of each entry, not of the whole archive. entrySize is not consulted, so entries
     * whose header size is unknown are still read in full.
     */
    private byte[] readEntry(final ZipInputStream zipIn, final int entrySize) throws IOException {

        // 1エントリ読み込み.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];

        int readSize = 0;

        // 読み込み処理.
        while ((readSize = zipIn.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, readSize);
        }

        return out.toByteArray();
    }

    /**
     * 1件ずつ種類を判別して保存する.
     *
     * @param entryName zipファイルチェック時用のエントリ名
     * @param code      zipファイルチェック時用のコード
     */
    private void handleEntry(final String entryName, final byte[] code) {

        // Data entries are stored under their entry name and mesh entries go to writeMesh. A JSON
        // entry sets the version from its M-Format_Version key and writes the text to the cache,
        // without the newer-than check applyVersion makes. A JSON error is printed and skipped, so
        // the remaining entries are still handled.
        if (null == code) {
            return;
        }

        final int sort = this.classifyEntry(entryName);

        if (1 == sort) {
            // データ格納.
            this.cache.store(entryName.toString(), code, code.length);
        } else if (3 == sort) {
            // バージョン取り出し.
            final String dataString = new String(code);
            try {
                final JSONObject json = new JSONObject(dataString);

                this.version.setVersion(json.getString("M-Format_Version"));

                this.cache.updateVersion(this.version.getText());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (2 == sort) {
            //　メッシュ情報保存.
            this.cache.writeMesh(code);
        }
    }

    /**
     * 通信Headerを付加します.
     *
     * @param request HttpURLConnection
     * @param headers 付加するHeader
     */
    private void applyHeaders(final HttpURLConnection request, final Map<String, String> headers) {

        // The configured headers are set first and the platform and screen-size headers after
        // them. setRequestProperty replaces an existing value, so those two override a configured
        // header of the same name.
        if (request == null) {
            return;
        }

        if (null != headers && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                request.setRequestProperty(key, headers.get(key));
            }
        }

        request.setRequestProperty("x-nt-platform", "android");
        request.setRequestProperty("x-nt-devicepixels",
                DisplayInfo.getScreenWidth() + "," + DisplayInfo.getScreenHeight());
    }

    /**
     * False without a cache; otherwise the cache's writable state.
     */
    public boolean isReady() {

        if (null == this.cache) {
            return false;
        }

        return this.cache.isWritable();
    }

    /**
     * Returns the cache's last error code, or 0 when there is no cache.
     */
    public int getRecordCount() {

        if (null == this.cache) {
            return 0;
        }

        return this.cache.getLastError();
    }

    /**
     * Returns the cache's failed state; false when there is no cache.
     */
    public boolean isLoaded() {

        if (null == this.cache) {
            return false;
        }

        return this.cache.isFailed();
    }

    /** The cache file "mformat" in the cache directory. */
    @Override
    public String getDataPath() {
        return this.cachePath + File.separator + "mformat";
    }

    /** Whether the mesh code table is in the cache (as {@link #hasUpdates()}). */
    public boolean isMeshTableLoaded() {
        return hasUpdates();
    }

    /** Requests the mesh code table (the fixed id of {@link #requestAll()}). */
    public boolean requestMeshTable() {
        return requestAll();
    }

    /**
     * True only when the cache holds the mesh table; sendPending and isMeshTableLoaded both depend
     * on this.
     */
    public boolean hasUpdates() {

        if (null == this.cache) {
            return false;
        }

        if (this.cache.hasMeshTable()) {
            return true;
        }

        return false;
    }

    /**
     * Runs on the worker thread started by requestUpdate or requestAll, so listener callbacks
     * arrive off the UI thread. A null download counts as a network failure: onFailure is called
     * and the run ends without entering the failure history. An empty body calls onNoUpdate and,
     * like a bad archive or missing requested data, counts as a failure.
     */
    @Override
    public void run() {

        boolean failed = false;

        // URL文字列を作成.
        final String url = this.buildRequestUrl();

        if (TextUtils.isEmpty(url)) {
            this.finishRun();
            return;
        }

        if (null == this.downloader) {
            this.finishRun();
            return;
        }

        // 通信.
        final byte[] response = this.downloader.fetch(url, 0, false, this.config.getHeaders());

        if (null == response) {

            if (null != this.callback) {
                this.callback.onFailure();
            }
            this.finishRun();
            return;

        } else if (0 == response.length) {

            failed = true;
            if (null != this.callback) {
                this.callback.onNoUpdate();
            }

        } else {

            failed = !this.unzipAndApply(response);

            if (!failed) {

                // 要求した地物のデータがキャッシュされたかを確認します.
                failed = !this.sendPending();
            }
        }

        // The queue keeps up to two failure times. A third failure polls the oldest one: if it is
        // under 180 seconds old, requests are disabled and onTooFrequent fires; otherwise the new
        // time is queued. Example: failures at 0 s and 60 s fill it; a failure at 100 s disables
        // requests, while one at 200 s leaves 60 s and 200 s queued.
        if (failed) {
            final long now = System.currentTimeMillis();
            if (!this.recentRuns.offer(Long.valueOf(now))) {
                final long start = this.recentRuns.poll().longValue();

                if (now - start < 180 * 1000) {
                    // 停止.
                    this.enabled = false;
                    if (null != this.callback) {
                        this.callback.onTooFrequent();
                    }
                } else {
                    this.recentRuns.offer(now);
                }
            }
        }

        this.finishRun();
    }

    /**
     * リソースの解放します.
     */
    public void release() {

        // Afterwards the updater holds no downloader or id list, and the cache is released.
        if (null != this.downloader) {
            this.downloader.close();
            this.downloader = null;
        }

        synchronized (this.pendingIds) {

            if (null != this.pendingIds) {
                this.pendingIds.clear();
                this.pendingIds = null;
            }

            this.fetchAll = false;
        }

        if (null != this.cache) {
            this.cache.release();
        }
    }

    /**
     * 更新を要求します.
     *
     * @param dataIds 要求するデータID.
     * @return 排他制御の結果取得できたらtrue
     */
    public boolean requestUpdate(final long[] dataIds) {

        // Returns false and starts nothing while a run is in progress, after requests were
        // disabled, when there is no base URL, or when no usable id was given. Ids are taken in
        // order up to the first 0, so {5, 0, 7} requests only 5. On success, running is set under
        // lock before the worker starts, so a second call is refused until finishRun.
        synchronized (this.lock) {

            // 処理中.
            if (this.running) {
                return false;
            }

            // 停止処理中.
            if (!this.enabled) {
                return false;
            }

            // URLがない
            if (null == this.config.getBaseUrl()) {
                return false;
            }

            // 複数データ.
            for (Long id : dataIds) {

                // idが指定されている.
                if (id.longValue() != 0) {

                    synchronized (this.pendingIds) {

                        if (null != this.pendingIds) {
                            this.pendingIds.add(id);
                        } else {
                            return false;
                        }
                    }
                } else {
                    break;
                }
            }

            // 有効地物数.
            synchronized (this.pendingIds) {
                if (this.pendingIds.size() <= 0) {
                    return false;
                }
            }

            // フラグ更新.
            this.running = true;

            // 地物id付き.
            this.worker = new Thread(this);
            this.worker.start();
        }

        return true;
    }

    /**
     * 固定の地物IDで更新を要求します.
     *
     * @return 処理したらtrue
     */
    public boolean requestAll() {

        // Same gating as requestUpdate, but instead of taking ids it sets fetchAll.
        // buildRequestUrl then uses the fixed detailmap id, and sendPending checks only the mesh
        // table.
        synchronized (this.lock) {

            // 処理中.
            if (this.running) {
                return false;
            }

            // 停止処理中.
            if (!this.enabled) {
                return false;
            }

            // URLがない
            if (null == this.config.getBaseUrl()) {
                return false;
            }

            synchronized (this.pendingIds) {
                this.fetchAll = true;
            }

            // フラグ更新.
            this.running = true;

            this.worker = new Thread(this);
            this.worker.start();

            return true;
        }
    }

    //=============================================================================
    /**
     * 要求時に使用した地物を記録します.
     *
     * @param ids 最新の地物ID
     */
    public void markUsed(final long[] ids) {

        // Passes the ids to the cache's setAroundMeshIds; does nothing without a cache.
        if (null == this.cache) {
            return;
        }

        this.cache.setAroundMeshIds(ids);
    }

    public void pause() {

        this.cache.clearError();
    }

    public void resume() {

        this.cache.clearFailed();
    }

    public long getDataCount() {

        return this.cache.getHandle();
    }

    /**
     * 特定の地物がMFormatデータを持っているかを取得します.
     *
     * @param dataId 確認対象となる地物ID
     * @return データを持っていたらtrue
     */
    public boolean isCached(final String dataId) {

        // Asks the cache whether an entry exists for the id string; sendPending passes each
        // pending id in decimal.
        boolean cached = false;

        cached = this.cache.hasEntry(dataId);

        return cached;
    }

    /**
     * 最新の状態を取得するためのリスナーを記録します.
     *
     * @param callback 更新コールバック
     */
    public void setCallback(final UpdateListener callback) {

        // run() reads the listener on the worker thread; null means results are not reported.
        this.callback = callback;
    }

}
