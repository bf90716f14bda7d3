/*
 * Records location samples in local storage as headers with data records, and uploads them in
 * chunks through a LogSender. recordLocation updates the track state kept in LogState (last
 * position, route offset, accumulated distance). It writes a record only when no record is being
 * processed, storage is under the limit and the sampling interval has passed. It starts a new
 * header, and triggers a send, when the state is invalid, a forced send is pending or the log type
 * changed. sendLogs splits every stored header's data into bounded LogChunks and hands them to a
 * lazily built LogSender. The SendCallback methods delete sent data and reschedule the repeating
 * timer while enabled.
 */
package com.sysazo.components.navilog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.sysazo.components.navilog.internal.http.HttpErrorStatus;
import com.sysazo.components.navilog.internal.http.HttpRequestTask;
import com.sysazo.components.navilog.service.INTGPSLogCallback;

import app.common.Logger2;
import app.util.NTLog;
import app.util.RepeatTask;
import util.RepeatTaskListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ログ情報を管理するクラス.
 */
public class GpsLogManager implements LogSender.SendCallback {

    /**
     * Used for every data access call and passed to the LogSender when it is created.
     */
    protected final Context mContext;

    /**
     * Both connection settings are handed to the LogSender only when sendLogs first creates it, so
     * later setter calls do not reach an existing sender.
     */
    private HttpRequestTask.TimeoutConfig mConnectionConfig = null;
    private HttpRequestTask.ConnectionConfigurator mConnectionParams = null;

    /**
     * While this is null and no sender exists yet, sendLogs reports NOTFOUND and sends nothing.
     */
    private String mBaseUrl = null;

    /**
     * Period of the repeating upload timer, 300,000 ms by default. A value of zero or less stops
     * scheduleTimer from creating a task. splitIntoChunks also uses it to size chunks.
     */
    private int mSendIntervalMs = 1000 * 60 * 5;

    private LogSender mSender = null;

    /**
     * Its looper runs the LogSender's result handling. The constructor starts it and release quits
     * it.
     */
    private HandlerThread mWorkerThread;

    /** ログ送信時のコールバック */
    private INTGPSLogCallback mCallback = null;

    /** タイマー用ハンドル */
    private RepeatTask mRepeatTask = null;

    /** タイマータスク用リスナ */
    private final TimerListener mTimerListener = new TimerListener();

    /** ログ取得間隔(ミリ秒) */
    private int mIntervalTime = 1000;

    /**
     * Copied into each new header's distance interval and not read anywhere else here.
     */
    private int mIntervalDistance = -1;

    /** ログの最大サイズ */
    private int mMinStorageSize = 10000;

    /** 送信回数*/
    private int mPostNumber = 0;

    /** GPSのユニークID */
    private int mUniqId = 0;

    /**
     * Datum and device type are written into each new header.
     */
    private NTGPSLogDefinition.Datum mDatum = NTGPSLogDefinition.Datum.TOKYO;
    private NTGPSLogDefinition.DeviceType mDeviceType = NTGPSLogDefinition.DeviceType.MOBILE;

    /**
     * Position and location type are applied to every data record in fillLogData.
     */
    private short mPositionType = NTGPSLogDefinition.PositionType.GPS2D.getCode();
    private NTGPSLogDefinition.LocationType mLocationType = NTGPSLogDefinition.LocationType.GPS;

    /**
     * 有効/無効フラグ.
     */
    private boolean mEnabled = false;
    /**
     * Guard that makes recordLocation return early after its position update while a record is
     * being written. It is cleared in a finally block.
     */
    private boolean mIsProcessing = false;

    public static final NTGPSLogDefinition.LogVersion LOG_VERSION = NTGPSLogDefinition.LogVersion.VER_5;

    /**
     * Set by any record whose enabled flag is true, even while the manager is disabled. The next
     * record that passes the checks then starts a new header, which clears the flag.
     */
    private boolean mForceSend;

    private LogState mLastState = new LogState();

    /**
     * Per-track state shared by recordLocation, createHeader and writeRecord. reset also restarts
     * the outer post numbering.
     */
    private class LogState {

        /**
         * With mLastLon, the position of the previous sample. A value of -1 after reset marks the
         * state invalid.
         */
        private int mLastLat;

        private int mLastLon;

        /**
         * Code of the current header's log type, compared with each new record's type in
         * needsNewHeader.
         */
        private short mLastLogType = 0xFF;

        /**
         * Timestamp of the last written record. createHeader sets it to 0, which makes the state
         * valid, and recordLocation then overwrites it with the record's real timestamp.
         */
        private long mLastSendTime = -1;

        /**
         * Fixed 16-byte buffer compared with each record's routeUniqId to decide whether route
         * offsets can measure the distance.
         */
        private byte[] mLastRouteId = new byte[16];

        /**
         * Previous route offset, taken from the record's altitude field. A negative value means no
         * usable offset.
         */
        private int mLastRouteOffset = -1;

        /**
         * Distance since the last written record. 0xFFFF means there is no previous point; the
         * next valid sample replaces it with 0 before adding.
         */
        private int mAccumulatedDistance = 0;

        /**
         * Start timestamp of the current header. writeRecord measures each record's interval from
         * it.
         */
        private long mLastStartStamp = -1;

        /**
         * Invalidates position and send time and restarts post numbers at 1. The log type and
         * route id are kept.
         */
        private void reset() {
            mLastLat = -1;
            mLastLon = -1;
            mLastSendTime = -1;
            mLastRouteOffset = -1;
            mAccumulatedDistance = 0xFFFF;
            mLastStartStamp = -1;
            mPostNumber = 1;
        }

        /**
         * Valid only once position and send time are all set, which first happens in createHeader.
         */
        public boolean isValid() {
            return mLastLat != -1 && mLastLon != -1 && mLastSendTime != -1;
        }
    }

    /** ハンドラ */
    private Handler mHandler = new Handler();

    /**
     * コンストラクタ.
     *
     * @param context 　コンテキスト
     */
    public GpsLogManager(Context context) {
        mContext = context;
        // The worker thread starts here, so release must be called to quit it.
        restartWorkerThread();
    }

    /**
     * Copies the record's fields and the manager's positioning settings into a data record.
     * interval is whole seconds since the header start. fillReroute is true only for a header's
     * first record.
     */
    private void fillLogData(NTGPSLogData data, GpsLogRecord logDataFields, long startTimeStamp, int interval, boolean fillReroute) {
        data.setStartTimeStamp(startTimeStamp);
        data.setTime(interval);
        data.setLon(logDataFields.lon);
        data.setLat(logDataFields.lat);
        data.setRouteMatchType(logDataFields.routeMatchType);
        data.setAccuracy(logDataFields.accuracyType);
        data.setAltitude(logDataFields.time);
        data.setRssi(logDataFields.rssi);
        data.setSensorLon(logDataFields.sensorLon);
        data.setSensorLat(logDataFields.sensorLat);
        data.setPositioningType(mPositionType, mLocationType);
        data.setRoadType(logDataFields.positionType);
        // The cast turns the 0xFFFF sentinel into -1. createHeader's reset sets the sentinel, so a
        // header's first record carries -1.
        data.setDistance((short) mLastState.mAccumulatedDistance);
        data.setDirection(logDataFields.roadType);
        data.setPositionError(logDataFields.positionError);

        data.setMFormatProvider(logDataFields.mfProvider);
        data.setMFormatUpdateMonth(logDataFields.distance);
        data.setMFormatReleaseNumber(logDataFields.mfReleaseNumber);
        data.setMFormatConvertNumber(logDataFields.mfConvertNumber);
        data.setMBinaryMeshCode(logDataFields.meshCode);
        data.setMLinkId(logDataFields.linkId);

        data.setRouteUniqId(logDataFields.routeUniqId);
        // On a header's first record, a NEW_SEARCH reroute cause is stored as USER_OPERATION. All
        // other records keep their cause.
        if (!fillReroute || NTGPSLogDefinition.RerouteCauseType.NEW_SEARCH != logDataFields.rerouteCauseType) {
            data.setRerouteCauseType(logDataFields.rerouteCauseType);
        } else {
            data.setRerouteCauseType(NTGPSLogDefinition.RerouteCauseType.USER_OPERATION);
        }

        // The record's millisecond timestamp is stored as whole Unix seconds; 1,700,000,123,456
        // becomes 1,700,000,123.
        data.setUnixTime((int) (logDataFields.startTimeStamp / 1000));
        data.setRouteSearchDeviceType(logDataFields.routeSearchDeviceType);
    }


    /**
     * タイマースケジュール開始.
     */
    private void scheduleTimer() {

        final TimerListener listener = mTimerListener;
        if (listener == null) {
            return;
        }
        // Locks on the listener so scheduling and cancelling do not race. A task is created only
        // when none exists, so repeated calls never stack timers.
        synchronized (listener) {
            if (mSendIntervalMs > 0 && mRepeatTask == null) {
                mRepeatTask = new RepeatTask(mTimerListener, 0, mSendIntervalMs, false);
                mRepeatTask.start();
            }
        }
    }

    /**
     * タイマースケジュールキャンセル.
     */
    private void cancelTimer() {
        final TimerListener listener = mTimerListener;
        if (listener == null) {
            return;
        }
        synchronized (listener) {
            if (mRepeatTask != null) {
                mRepeatTask.stop();
                mRepeatTask = null;
            }
        }
    }

    /**
     * 前回ログ記録からの経過時間がログ取得間隔を超えたか.
     *
     * @param currentTime 　今回ログ書き込み時間
     * @return 取得間隔を超えた場合true
     */
    private boolean isSendIntervalElapsed(long currentTime){
        // An invalid state always allows a write. Otherwise -1 never allows one and 0 always does.
        if(!mLastState.isValid()){
            return true;
        }

        if(mIntervalTime == -1){
            return false;
        }else if(mIntervalTime == 0){
            return true;
        }

        // Whole seconds are compared. With a 1000 ms interval, a last write at 10,900 ms and a
        // current time of 11,100 ms give 11 − 10 = 1, which counts as elapsed after 200 ms.
        // Intervals under 1000 ms divide to 0 and always pass.
        final int lastSec = (int)(mLastState.mLastSendTime / 1000);
        final int currentSec = (int)(currentTime / 1000);

        if (currentSec - lastSec >= mIntervalTime / 1000) {
            return true;
        }
        return false;
    }

    /**
     * A new header is needed when the state is invalid, a forced send is pending, or the log type
     * differs from the current header's.
     */
    private boolean needsNewHeader(GpsLogRecord logDataFields) {
        if (!mLastState.isValid()) {
            return true;
        }
        if(mForceSend){
            return true;
        }
        if (logDataFields.logType.getCode() != mLastState.mLastLogType) {
            return true;
        }
        return false;
    }

    /**
     * 送信用ログデータを読み込む.
     */
    private List<LogChunk> loadChunks(List<NTGPSLogHeader> headers, boolean isIntervalSendEnabled) {
        // ログデータ格納用
        final List<LogChunk> result = new ArrayList<>();
        // Counts the records attached to headers so that records outside any header can be
        // detected after the loop.
        int dataCount = 0;
        for (NTGPSLogHeader header : headers) {
            // ログデータ取得
            long headerId = header.getStartTimeStamp();
            int logDataCnt = NTGPSLogDataAccess.countDataByStartTime(mContext, headerId);

            // An empty header is deleted unless it shares its start stamp with the list's last
            // header, which is kept.
            if (logDataCnt <= 0) {
                if (header.getStartTimeStamp() != headers.get(headers.size() - 1).getStartTimeStamp()) {
                    NTGPSLogDataAccess.deleteLog(mContext, headerId);
                }
                continue;
            }

            List<NTGPSLogData> data = NTGPSLogDataAccess.queryDataByStartTime(mContext, headerId);

            // If the query returns null, those records are not counted, so the total check below
            // wipes the store.
            if(data != null){
                result.addAll(splitIntoChunks(data, header, logDataCnt, isIntervalSendEnabled));

                dataCount += logDataCnt;
            }
        }

        final int allCount = NTGPSLogDataAccess.countData(mContext);

        // Besides deleting everything, this returns no chunks and invalidates the state, so the
        // next record starts a new header.
        if(allCount > dataCount){
            // ヘッダに属さないデータがある場合は全て削除する
            NTGPSLogDataAccess.deleteAll(mContext);
            result.clear();
            resetState();
        }


        return result;
    }

    /**
     * Splits one header's records into chunks. From the second chunk on, each chunk begins with a
     * copy of the previous chunk's last record.
     */
    private List<LogChunk> splitIntoChunks(List<NTGPSLogData> data, NTGPSLogHeader header, int logDataCnt, boolean isIntervalSendEnabled) {
        List<LogChunk> result = new ArrayList<>();

        // With a 300,000 ms send period and a 1000 ms interval: 300000 / 1000 = 300, times 1.2
        // gives 360, which lies within [300, 1800]. A -1 interval gives a negative value, clamped
        // to 300. Without interval sending or with a 0 interval, the limit is 1800.
        final int maxDataCnt = isIntervalSendEnabled && mIntervalTime != 0
                ? Math.min(Math.max((int)(mSendIntervalMs / mIntervalTime * 1.2), 300), 1800)
                : 1800;

        int sendCnt = logDataCnt > maxDataCnt ? maxDataCnt : logDataCnt;

        NTGPSLogData lastLog = null;

        // With 800 records and a limit of 360, the chunks hold 360, 360 and 80 new records. The
        // later two also carry the copied record, holding 361 and 81. The loop ends when the
        // remaining count equals the current chunk size.
        for (int readOffset = 0, readTo = sendCnt; ; lastLog = data.get(readTo - 1).copy(), logDataCnt -= sendCnt, sendCnt = logDataCnt > maxDataCnt ? maxDataCnt : logDataCnt, readOffset = readTo, readTo += sendCnt) {
            final List<NTGPSLogData> chunkData = new ArrayList<>();
            if (lastLog != null) {
                chunkData.add(lastLog);
                lastLog.setRouteMatchType(NTGPSLogDefinition.RouteMatchType.MAP_MATCH_CONTINUED);
            }

            // Clamps the slice when the stored count exceeds the list actually returned.
            if (readTo > data.size()) {
                chunkData.addAll(data.subList(readOffset, data.size()));
            } else {
                chunkData.addAll(data.subList(readOffset, readTo));
            }

            final NTGPSLogHeader chunkHeader = header.copy();
            chunkHeader.setPostNumber(mPostNumber);
            // 128 bytes of header plus 80 per record, including the carried-over one.
            // LogChunk.toBytes recomputes both this and the record count from the actual list.
            chunkHeader.setDataSize(128 + 80 * (sendCnt + (lastLog != null ? 1 : 0)));
            chunkHeader.setRecNum(sendCnt);

            result.add(new LogChunk(chunkHeader, chunkData, lastLog != null));
            // Every chunk uses one post number from the shared counter. onCancelled resets the
            // counter to the sender's value.
            mPostNumber++;
            if (logDataCnt == sendCnt) {
                break;
            }
        }

        return result;
    }

    /**
     * ヘッダ情報作成.
     *
     * @return GPSログヘッダ
     */
    private NTGPSLogHeader createHeader(GpsLogRecord logDataFields) {
        // The header takes the current post number before reset sets it back to 1. Its record
        // count starts at 1 and its size at the 128-byte header alone.
        final NTGPSLogHeader header = new NTGPSLogHeader();
        header.setVersion(LOG_VERSION);
        header.setDataSize(128);
        header.setUniqId(mUniqId);
        header.setIntervalTime(mIntervalTime);
        header.setIntervalDis(mIntervalDistance);
        header.setStartTimeStamp(logDataFields.startTimeStamp);
        header.setDatum(mDatum);
        header.setDeviceType(mDeviceType);
        header.setRecNum(1);
        header.setPostNumber(mPostNumber);
        header.setLogType(logDataFields.logType);
        header.setReserved((LogEntries) null);

        mLastState.reset();
        mLastState.mLastLat = logDataFields.lat;
        mLastState.mLastLon = logDataFields.lon;
        mLastState.mLastSendTime = 0;
        // Copies exactly 16 bytes, so the incoming route id must be at least that long.
        if(logDataFields.routeUniqId != null && mLastState.mLastRouteId != null) {
            System.arraycopy(logDataFields.routeUniqId, 0, mLastState.mLastRouteId, 0, 16);
        }
        mLastState.mLastStartStamp = logDataFields.startTimeStamp;

        return header;
    }


    /**
     * タイマー処理用内部クラス.
     *
     */
    private class TimerListener implements RepeatTaskListener {

        @Override
        public void onTimer(int status) {
            // Only status 0 triggers work, which runs on mHandler. The timer is cancelled first,
            // and the send callbacks schedule a new one when sending ends.
            if (status == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelTimer();
                        final boolean isStart = sendLogs();

                        if (!isStart) {
                            if (isEnabled()) {
                                // 送信タスクが開始されない＝ログがない場合に、定期送信が無効になるのを防ぐ
                                scheduleTimer();
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Any previous thread is quit before a new one named after the class is started.
     */
    private void restartWorkerThread() {
        if (mWorkerThread != null) {
            mWorkerThread.quit();
        }
        mWorkerThread = new HandlerThread(getClass().getSimpleName());
        mWorkerThread.start();
    }

    /**
     * Synchronized, and saves the header before its first record so the record always has a stored
     * header.
     */
    private synchronized void writeRecord(GpsLogRecord logDataFields, boolean isNewHeader, NTGPSLogHeader header) {
        long timestamp;

        if (isNewHeader && header != null) {
            saveHeader(header);
        }

        final NTGPSLogData data = new NTGPSLogData();
        // Whole-second difference from the header start: a header at 10,500 ms and a record at
        // 13,200 ms give 13 − 10 = 3.
        timestamp = (int) (logDataFields.startTimeStamp / 1000) - (int) (mLastState.mLastStartStamp / 1000);

        fillLogData(data, logDataFields, mLastState.mLastStartStamp, (int) timestamp, isNewHeader);
        saveRecord(data);
    }

    public void recordLocation(GpsLogRecord logDataFields) {
        if (logDataFields == null) {
            return;
        }

        // Checked before the enabled test, so a flag raised while disabled still forces a new
        // header later.
        if (logDataFields.enabled) {
            mForceSend = true;
        }

        if (!isEnabled()) {
            return;
        }
        if (logDataFields.startTimeStamp <= 0) {
            return;
        }
        // Samples whose sensor latitude or longitude is -1 are dropped before any state changes.
        if (!(logDataFields.sensorLat != -1 && logDataFields.sensorLon != -1)) {
            return;
        }

        // Distance builds up on every accepted sample, including samples the checks below later
        // skip. It is cleared only after a record is written.
        if (mLastState.isValid()) {
            if(mLastState.mAccumulatedDistance == 0xFFFF){
                mLastState.mAccumulatedDistance = 0;
            }

            // On the same route with both offsets non-negative, the offset change is added: 1200
            // to 1350 adds 150. Otherwise the distance between the two positions is added.
            if (logDataFields.valid &&
                    logDataFields.altitude >= 0 &&
                    mLastState.mLastRouteOffset >= 0 &&
                    Arrays.equals(mLastState.mLastRouteId, logDataFields.routeUniqId)) {
                mLastState.mAccumulatedDistance += Math.abs(mLastState.mLastRouteOffset - logDataFields.altitude);
            } else {
                mLastState.mAccumulatedDistance += NavilogUtil.distance(logDataFields.lon, logDataFields.lat, mLastState.mLastLon, mLastState.mLastLat);
            }
        } else {
            mLastState.mAccumulatedDistance = 0xFFFF;
        }

        mLastState.mLastLat = logDataFields.lat;
        mLastState.mLastLon = logDataFields.lon;
        mLastState.mLastRouteOffset = logDataFields.altitude;

        if(mIsProcessing) {
            return;
        }

        // When storage is full nothing is written and no send is triggered here; only the timer
        // sends.
        if (!isStorageBelowLimit()) {
            return;
        }

        if(!isSendIntervalElapsed(logDataFields.startTimeStamp)){
            return;
        }

        try {
            mIsProcessing = true;

            NTGPSLogHeader currentHeader = null;

            final boolean isNewHeader;

            // sendLogs runs before writeRecord saves the new header, so that send covers only the
            // earlier headers.
            if(needsNewHeader(logDataFields)){
                isNewHeader = true;
                currentHeader = createHeader(logDataFields);

                mLastState.mLastLogType = logDataFields.logType.getCode();

                mForceSend = false;

                sendLogs();
            }else{
                isNewHeader = false;
            }

            mLastState.mLastSendTime = logDataFields.startTimeStamp;

            writeRecord(logDataFields, isNewHeader, currentHeader);

            // The distance restarts after each written record.
            mLastState.mAccumulatedDistance = 0;

        } catch (Exception e) {
            // Any failure is rethrown unchecked, and the finally block still clears the guard.
            throw new RuntimeException(e);
        } finally {
            mIsProcessing = false;
        }
    }

    @Override
    public void onCancelled(int postNumber) {
        // Takes the post number of the chunk that was in flight when cancelled.
        mPostNumber = postNumber;
        if (mEnabled) {
            scheduleTimer();
        }
        if (mCallback != null) {
            mCallback.onFinish(INTGPSLogCallback.Cause.CANCEL);
        }
    }

    @Override
    public void onProgress(long startStamp, int postNumber, int maxChunkNumber, int postLogCount) {

    }

    @Override
    public void onSuccess() {
        if (mEnabled) {
            scheduleTimer();
        }
        if (mCallback != null) {
            mCallback.onFinish(INTGPSLogCallback.Cause.SUCCESS);
        }
    }

    @Override
    public void onChunkSent(byte[] buff, byte[] response, long startStamp, int postNumber, int maxChunkNumber, int postLogCount, int lastTimeStamp, boolean isContinued) {
        // Removes the sent records of this header up to the chunk's last record time.
        NTGPSLogDataAccess.deleteData(mContext, startStamp, lastTimeStamp, true);
        // When the chunk began with a carried-over record, the stored route match type is also
        // updated.
        if(isContinued){
            NTGPSLogDataAccess.updateRouteMatchType(mContext, startStamp, lastTimeStamp);
        }

        Logger2.debug("GPSLogger", "delete posted log. " + startStamp);
        final LogSenderState sender = getSender();
        if (sender != null) {
            sender.isCancelled();
        }
    }

    @Override
    public void onError(long startStamp, int postNumber, int maxChunkNumber, int postLogCount, HttpErrorStatus error) {
        if (mCallback != null) {
            // Client protocol, timeout, IO and socket errors map to their own causes. A null
            // status or any other kind reports UNKNOWN.
            INTGPSLogCallback.Cause retCause = INTGPSLogCallback.Cause.UNKNOWN;
            if (error != null) {
                if (error.getExceptions() == HttpErrorStatus.Exceptions.CLIENT_PROTOCOL) {
                    retCause = INTGPSLogCallback.Cause.CLIENT_PROTOCOL;
                } else if (error.getExceptions() == HttpErrorStatus.Exceptions.TIMEOUT) {
                    retCause = INTGPSLogCallback.Cause.TIMEOUT;
                } else if (error.getExceptions() == HttpErrorStatus.Exceptions.IO) {
                    retCause = INTGPSLogCallback.Cause.IO;
                } else if (error.getExceptions() == HttpErrorStatus.Exceptions.SOCKET) {
                    retCause = INTGPSLogCallback.Cause.SOCKET;
                }
            }
            mCallback.onFinish(retCause);
        }

        // The timer is rescheduled after the failure, so the same data is sent again on the next
        // tick.
        if (mEnabled) {
            scheduleTimer();
        }
    }

    @Override
    public void onStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    /**
     * リソースを解放する.
     */
    public void release() {
        // The timer is stopped before the worker thread quits.
        cancelTimer();
        if (mWorkerThread != null) {
            mWorkerThread.quit();
            mWorkerThread = null;
        }
    }

    /**
     * ログ送信処理.
     *
     * @return ログ送信処理開始できたらtrue.
     */
    public synchronized boolean sendLogs() {
        {
            final LogSenderState sender = getSender();

            // A batch already in flight is reported as SENDING, and nothing new is loaded.
            if (sender != null && sender.isSending()) {
                if (mCallback != null) {
                    mCallback.onFinish(INTGPSLogCallback.Cause.SENDING);
                }
                return false;
            }
        }

        // isEnabled() reports false while chunks load. The saved value picks the chunk size and is
        // restored afterwards, or right after the no-header early return.
        boolean isEnabled = mEnabled;
        mEnabled = false;

        final List<NTGPSLogHeader> headers = NTGPSLogDataAccess.queryHeaders(mContext);

        if (headers == null || headers.size() <= 0) {
            mEnabled = isEnabled;
            if (mCallback != null) {
                mCallback.onFinish(INTGPSLogCallback.Cause.NODATA);
            }
            return false;
        }

        // Loading may delete empty headers, or every record, as a side effect.
        final List<LogChunk> postChunks = loadChunks(headers, isEnabled);

        mEnabled = isEnabled;

        if (postChunks.size() == 0) {
            if (mCallback != null) {
                mCallback.onFinish(INTGPSLogCallback.Cause.NODATA);
            }
            return false;
        }

        // The sender is created once and reused, keeping the URL and connection settings it was
        // built with.
        if (mSender == null) {
            if (mBaseUrl == null) {
                if (mCallback != null) {
                    mCallback.onFinish(INTGPSLogCallback.Cause.NOTFOUND);
                }
                return false;
            }
            final URL url = NavilogUtil.toUrl(mBaseUrl, "android");
            mSender = new LogSender(mContext, url, mConnectionConfig, mConnectionParams, mWorkerThread);
        }

        NTLog.debug("Navilog", "send");
        try {
            mSender.sendChunks(postChunks, this);
        } catch (NTGPSLogPostException e) {
            // 既に通信中の場合は何もしない
        }

        // True is returned once chunks exist and a sender is present, even when sendChunks threw.
        return true;
    }

    /**
     * ストレージに空きがあることを確認する.
     * @return 空きがある場合はtrue
     */
    private boolean isStorageBelowLimit(){
        // Counts records across all headers against mMinStorageSize, 10,000 by default.
        return getStoredLogCount() < mMinStorageSize;
    }

    /**
     * 送信ログの残量を取得する.
     * @return ログの残量
     */
    private int getStoredLogCount() {
        return NTGPSLogDataAccess.countData(mContext);
    }

    /**
     * 送信を司るオブジェクトを取得する.
     * @return 送信を司るオブジェクト
     */
    private LogSenderState getSender() {
        return mSender;
    }

    /**
     * ログレコードを保存する.
     * @param data ログレコード
     */
    private void saveRecord(NTGPSLogData data) {
        if (data != null) {
            NTGPSLogDataAccess.insertData(mContext, data);
        }
    }

    /**
     * ログヘッダ情報を保存する.
     * @param header ログヘッダ情報
     */
    private void saveHeader(NTGPSLogHeader header) {
        if (header != null) {
            NTGPSLogDataAccess.insertHeader(mContext, header);
        }
    }

    /**
     * ログに記録するセンサーのオフセット座標系を指定します。
     *
     * @param datum オフセット座標系
     */
    public void setDatum(NTGPSLogDefinition.Datum datum) {
        mDatum = datum;
    }

    /**
     * ログを生成する端末の種別を指定します。
     *
     * @param type 端末種別
     */
    public void setDeviceType(NTGPSLogDefinition.DeviceType type) {
        mDeviceType = type;
    }

    /**
     * サーバとの接続設定を指定します。
     *
     * @param config サーバとの接続設定
     */
    public void setConnectionConfig(HttpRequestTask.TimeoutConfig config) {
        // Takes effect only if set before sendLogs first creates the sender.
        mConnectionConfig = config;
    }

    public void setConnectionParams(HttpRequestTask.ConnectionConfigurator params) {
        mConnectionParams = params;
    }

    /**
     * 測位種別を設定する.
     * @param type 測位種別
     */
    public void setLocationType(NTGPSLogDefinition.LocationType type) {
        mLocationType = type;
    }

    /**
     * 測位状態を設定する.
     * @param code 測位状態
     */
    public void setPositionType(short code) {
        mPositionType = code;
    }

    /**
     * Read only when sendLogs creates the sender.
     */
    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * ログ取得間隔(ミリ秒)を設定する.
     * @param time ログ取得間隔(ミリ秒)
     */
    public void setIntervalTime(int time) {
        // -1 never writes after the first record and 0 writes every sample. The value also goes
        // into new headers and chunk sizing.
        mIntervalTime = time;
    }

    /**
     * A running timer keeps its old period; the new one applies when scheduleTimer next creates a
     * task.
     */
    public void setSendIntervalMs(int sendIntervalMs) {
        mSendIntervalMs = sendIntervalMs;
    }

    /**
     * 有効/無効を設定する.
     * @param isEnabled 有効にする場合true
     */
    public void setEnabled(boolean isEnabled) {
        // Does not start the timer, but the send callbacks reschedule only while this is true.
        mEnabled = isEnabled;
    }

    /**
     * タイマー開始処理.
     */
    public void startTimer() {
        scheduleTimer();
    }

    /**
     * タイマー停止処理.
     */
    public void stopTimer() {
        cancelTimer();
    }

    /**
     * The next accepted sample starts a new header, because reset invalidates the state.
     */
    public void resetState() {
        mLastState.reset();
    }

    public boolean isEnabled() {
        return mEnabled;
    }

}
