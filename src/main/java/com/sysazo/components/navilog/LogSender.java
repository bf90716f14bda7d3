/*
 * Sends a list of LogChunks one HTTP request at a time. sendChunks resets the batch state and
 * sends the first chunk. HttpRequestTask callbacks post messages to a Handler on the worker
 * thread's looper. There, handleResult reports each sent chunk and sends the next, and notifyError
 * drops the rest. mIsSending and mCancel are shared by all these paths.
 */
package com.sysazo.components.navilog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sysazo.components.navilog.internal.http.HttpErrorStatus;
import com.sysazo.components.navilog.internal.http.HttpRequestTask;

import app.common.Logger2;
import app.common.StreamUtils;
import app.http.RequestStartNotifier;
import app.io.InputStreamSource;
import app.util.NTLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * ログ情報を送信するクラス.
 */
public class LogSender implements HttpRequestTask.ResponseHandler<byte[]>, LogSenderState {

    private final Context mContext;

    private final URL mUrl;

    private final HttpRequestTask.TimeoutConfig mRequestConfig;
    private final HttpRequestTask.ConnectionConfigurator mRequestParams;

    /**
     * mPostLogChunk counts chunks started in the batch, and mPostLogAllChunk holds the batch size.
     */
    private int mPostLogChunk = 0;
    private int mPostLogAllChunk = 0;
    /**
     * Start stamp and post number of the chunk in flight, reported to every callback.
     */
    private long mPostLogStartStamp = 0;
    private int mPostLogPostNumber = 0;
    /**
     * Serialized body of the chunk in flight, passed to onChunkSent and cleared on error.
     */
    private byte[] mRequestBody = null;

    /**
     * Copy of the batch. The first element is the chunk in flight and is removed once it is sent.
     */
    private List<LogChunk> mRemainingChunks = null;

    private SendCallback mCallback = null;

    private HttpRequestTask<byte[]> mHttpRequest = null;

    private boolean mCancel = false;
    /**
     * True from the first sendChunk until success or error. sendChunks refuses a new batch while
     * it is set.
     */
    private boolean mIsSending = false;

    /**
     * Last record time and carry-over flag of the chunk in flight, reported through onChunkSent.
     */
    private int mLastRecordLastDatum = 0;
    private boolean mMapMatchInterrupted = false;
    private final Handler mHandler;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public LogSender(Context context, URL url, HttpRequestTask.TimeoutConfig requestConfig, HttpRequestTask.ConnectionConfigurator requestParams, HandlerThread workerThread) {

        mContext = context;
        mUrl = url;
        mRequestConfig = requestConfig;
        mRequestParams = requestParams;
        // Results are handled on the worker thread's looper rather than the thread that runs the
        // HTTP task.
        mHandler = createHandler(workerThread);
    }

    /**
     * Dropping the remaining chunks ends the batch. onError reports the chunk that failed.
     */
    private void notifyError(HttpErrorStatus error) {
        // エラー時の処理
        if (mRemainingChunks != null && mRemainingChunks.size() > 0) {
            mRemainingChunks.clear();
            mRemainingChunks = null;
        }

        // 送信フラグ OFF
        mIsSending = false;

        if (mCallback != null) {
            mCallback.onError(mPostLogStartStamp, mPostLogPostNumber, mPostLogChunk, mPostLogAllChunk, error);
        }
    }

    private void handleResult(byte[] response) {
        // Cancellation is checked both before and after onChunkSent, so a cancel raised during
        // that callback stops further chunks.
        if (mCancel) {
            if (mRemainingChunks != null && mRemainingChunks.size() > 0) {
                mRemainingChunks.clear();
                mRemainingChunks = null;
            }

            NTLog.debug("Navilog", "handleResult onCancel");

            if (mCallback != null) {
                mCallback.onCancelled(mPostLogPostNumber);
            }

            return;
        }

        // Removes the chunk just sent, leaving the next one at index 0.
        if (mRemainingChunks != null && mRemainingChunks.size() > 0) {
            mRemainingChunks.remove(0);
        }

        if (mCallback != null) {
            NTLog.debug("Navilog", "handleResult onResult");

            mCallback.onChunkSent(mRequestBody, response, mPostLogStartStamp, mPostLogPostNumber, mPostLogChunk, mPostLogAllChunk, mLastRecordLastDatum, mMapMatchInterrupted);
        }

        if (mCancel) {
            if (mRemainingChunks != null && mRemainingChunks.size() > 0) {
                mRemainingChunks.clear();
                mRemainingChunks = null;
            }

            NTLog.debug("Navilog", "handleResult onCancel");

            if (mCallback != null) {
                mCallback.onCancelled(mPostLogPostNumber);
            }

            return;
        }

        // With 3 chunks, after the first send mPostLogChunk is 1, below 3, and 2 chunks remain, so
        // the next is sent. After the third send the batch finishes.
        if (mPostLogChunk < mPostLogAllChunk && mRemainingChunks != null && mRemainingChunks.size() > 0) {
            sendChunk(mRemainingChunks.get(0));
            return;
        }

        // 完了
        NTLog.debug("Navilog", "handleResult onEnd");

        mRemainingChunks.clear();
        mRemainingChunks = null;

        // 送信フラグ OFF
        mIsSending = false;

        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    /**
     * Records the chunk's metadata before sending, because the callbacks report these fields.
     */
    private void sendChunk(LogChunk chunk) {
        if (mCancel) {
            if (mCallback != null) {
                mCallback.onCancelled(mPostLogPostNumber);
            }
            return;
        }

        mIsSending = true;

        {
            mPostLogChunk++;

            mPostLogStartStamp = chunk.getStartTimeStamp();
            mPostLogPostNumber = chunk.getPostNumber();
            mLastRecordLastDatum = chunk.getLastDatum();
            mMapMatchInterrupted = chunk.getMapMatchInterrupted();
        }

        {
            // toBytes also rewrites the chunk header's record count and size.
            mRequestBody = chunk.toBytes();
        }

        {
            mHttpRequest = new HttpRequestTask<>(
                    mUrl,
                    mRequestConfig,
                    mRequestParams,
                    mRequestBody
            );
        }

        RequestStartNotifier.getInstance().notifyRequestStart();
        // 送信
        mHttpRequest.execute(this);
    }

    /**
     * コールバック：ログ送信処理でエラーが発生した場合に通知されます.
     * @param error エラーステータス
     */
    @Override
    public void onError(HttpErrorStatus error) {
        mRequestBody = null;

        // Message 0x02 is handled by notifyError on the worker thread.
        mHandler.obtainMessage(0x02, error).sendToTarget();
    }

    /**
     * コールバック：ログ送信時の進捗を通知します.
     */
    @Override
    public void onStart() {
        if (mCallback != null) {
            mCallback.onProgress(mPostLogStartStamp, mPostLogPostNumber, mPostLogChunk, mPostLogAllChunk);
        }
    }

    /**
     * コールバック：レスポンス受信時に通知されます.
     */
    @Override
    public void onComplete(byte[] buffer) {
        if (mCancel) {
            if (mCallback != null) {
                mCallback.onCancelled(mPostLogPostNumber);
            }

            return;
        }

        // Message 0x01 carries the response to handleResult on the worker thread.
        mHandler.obtainMessage(0x01, buffer).sendToTarget();
    }

    /**
     * コールバック：ストリームデータの読み取り時に通知されます.
     */
    @Override
    public byte[] handle(InputStreamSource content) throws IOException {
        // Reads the whole response into a byte array and closes the stream even if reading fails.
        InputStream in = null;
        try {
            in = content.openStream();
            return StreamUtils.readAllBytes(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Throws for an empty list or while a batch is in flight. GpsLogManager.sendLogs catches this
     * exception.
     */
    public void sendChunks(List<LogChunk> chunks, SendCallback callback) throws NTGPSLogPostException {
        if (chunks == null || chunks.size() == 0) {
            throw new NTGPSLogPostException("Post data is null.");
        }

        if (mIsSending) {
            throw new NTGPSLogPostException("Log is sending now...");
        }

        {
            mPostLogAllChunk = chunks.size();
            mPostLogChunk = 0;
            // Copying lets removals leave the caller's list untouched.
            mRemainingChunks = new ArrayList<>(chunks);
            mCallback = callback;
            mCancel = false;
            mIsSending = false;
            mRequestBody = null;

            if (callback != null) {
                // onStart is called before the first chunk is sent.
                callback.onStart();
            }
        }

        sendChunk(mRemainingChunks.get(0));
        Logger2.debug("GPSLogger", "log sending...");
    }

    private Handler createHandler(HandlerThread workerThread) {
        return new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message codes other than 0x01 and 0x02 are ignored.
                switch (msg.what) {
                    case 0x01:
                        handleResult((byte[]) msg.obj);
                        break;
                    case 0x02:
                        notifyError((HttpErrorStatus) msg.obj);
                        break;
                }
            }
        };
    }

    @Override
    public boolean isCancelled() {
        return mCancel;
    }

    @Override
    public boolean isSending() {
        return mIsSending;
    }

    protected interface SendCallback {

        /**
         * 送信開始イベントを通知します。
         */
        void onStart();

        /**
         * 送信処理がキャンセルされた際に通知します。
         *
         * @param postNumber 送信を行ったログヘッダ情報の送信回数
         */
        void onCancelled(int postNumber);

        /**
         * 送信処理が正常に完了した際に通知します。
         */
        void onSuccess();

        /**
         * ログ送信完了イベントを通知します。
         *
         * @param logBytes           sent logs
         * @param serverResponse     server response for send
         * @param startTimeStamp     送信を行ったログヘッダ情報の開始日時
         * @param postNumber         送信を行ったログヘッダ情報の送信回数
         * @param maxChunkNumber            送信を開始したチャンク数
         * @param numberOfLogs       送信する全チャンク数
         * @param lastDatumTimestamp ログデータの最終タイムスタンプ
         * @param logWasSplit        前のチャンクから引き継いだレコードを含む場合true
         */
        void onChunkSent(byte[] logBytes, byte[] serverResponse, long startTimeStamp, int postNumber, int maxChunkNumber, int numberOfLogs, int lastDatumTimestamp, boolean logWasSplit);

        /**
         * ログ送信エラーイベントを通知します。
         *
         * @param startTimeStamp 送信を行ったログヘッダ情報の開始日時
         * @param postNumber     送信を行ったログヘッダ情報の送信回数
         * @param maxChunkNumber        送信を開始したチャンク数
         * @param numberOfLogs   送信する全チャンク数
         * @param error          エラー情報
         */
        void onError(long startTimeStamp, int postNumber, int maxChunkNumber, int numberOfLogs, HttpErrorStatus error);

        /**
         * 送信進捗更新を通知します。
         *
         * @param startTimeStamp  送信を行ったログヘッダ情報の開始日時
         * @param postNumber      送信を行ったログヘッダ情報の送信回数
         * @param maxChunkNumber         送信を開始したチャンク数
         * @param chunksRemaining 送信する全チャンク数
         */
        void onProgress(long startTimeStamp, int postNumber, int maxChunkNumber, int chunksRemaining);

    }

}
