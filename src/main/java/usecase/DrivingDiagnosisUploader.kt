/*
 * Stores positioning results and session headers in SelroRixRepository, sends them in batches to
 * Kinesis streams, and reports finished driving-diagnosis sessions to a server URL. setCondition
 * must first be called with a non-empty partition key, since that builds the recorder that send()
 * writes through. sendIfDue allows at most one batch per 30 s and removes the sent rows from the
 * repository only once submission completes. The repository holds the session start, pause time
 * and service type, plus failed copies for retry. checkSession ends a session once it is a day
 * old.
 */
package usecase

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import app.tracking.SelroRixRepository
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorderConfig
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.contents.url.builder.DriveDiagnosisFinishedUrlBuilder
import com.sysazo.local.audrive.gl.R
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.util.DateUtils
import com.sysazo.util.member.MemberStateManager
import app.net.request.StringRequest
import valrorio.DiagnosisRecord
import valrorio.SelroRixHeader
import valrorio.SelroRixResult
import recording.RecordCondition
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * ドライブ診断の写測ログアップロード
 */
class DrivingDiagnosisUploader(
        private val context: Context,
        private val drivingDiagnosisRepository: SelroRixRepository
) {

    /**
     * Wall-clock ms when sendIfDue last started a batch; it is 0 at first, so the first call is
     * not throttled.
     */
    private var lastSendTime: Long = 0 // ms
    /**
     * Number of sendPositioning calls since the pause time was last saved.
     */
    private var recordCount: Int = 0 // 回数
    /**
     * Null until setCondition gets a non-empty partition key; both uses go through ?., so nothing
     * is recorded while it is null.
     */
    private var recorder: KinesisRecorder? = null
    /**
     * A single thread, so the batches that send() builds run one at a time and off the caller's
     * thread.
     */
    private val senderExecutor: ExecutorService
    private var recordCondition: RecordCondition = RecordCondition()

    init {
        senderExecutor = Executors.newSingleThreadExecutor()
    }

    // 開始時間と終了時間が1分以上離れていない場合false
    private fun isAtLeastOneMinuteApart(startTimeString: String?, endTimeString: String?): Boolean {
        val dateFormatString = DateUtils.DateFormat.DATETIME_ISO8601

        val startTime = DateUtils.parseDate(startTimeString, dateFormatString)?.time
        val endTime = DateUtils.parseDate(endTimeString, dateFormatString)?.time

        return if (startTime != null && endTime != null) {
            // convert truncates, so a gap of 59,999 ms gives 0 minutes (false) and 60,000 ms gives
            // 1 (true); an end before the start is negative and also false.
            TimeUnit.MINUTES.convert(endTime - startTime, TimeUnit.MILLISECONDS) >= 1
        } else {
            // A time that parses to null counts as too short, so sendDiagnosis drops that report.
            false
        }
    }

    // 開始時間より1日過ぎている場合、開始時間の1日後を返す
    private fun clampEndTime(startTimeString: String?, endTimeString: String?): String? {
        val dateFormatString = DateUtils.DateFormat.DATETIME_ISO8601

        val startDate = DateUtils.parseDate(startTimeString, dateFormatString)
        val endDate = DateUtils.parseDate(endTimeString, dateFormatString)

        // With either time unparseable there is no limit to apply, so the end string passes
        // through unchanged, null included.
        if (startDate == null) {
            return endTimeString
        }

        if (endDate == null) {
            return endTimeString
        }

        // Adds one calendar day in the default time zone, so across a daylight-saving change the
        // limit is 23 or 25 hours.
        val startCal = Calendar.getInstance().apply {
            time = startDate
            add(Calendar.DAY_OF_MONTH, 1)
        }
        val endTime = Calendar.getInstance().apply {
            time = endDate
        }

        // Start 10:00 and end 10:00 the next day: the limit is not after the end, so the formatted
        // limit is returned; an end of 09:59 that day is returned as given.
        if (startCal.compareTo(endTime) <= 0) {
            return DateUtils.formatDate(startCal.time, dateFormatString)
        }

        return endTimeString
    }

    // 記録を全件削除する
    private fun deleteAllRecords() {
        // Runs as both the success and the error callback of scheduleSend, so an exception here is
        // swallowed instead of escaping the subscription.
        try {
            recorder?.deleteAllRecords()
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Serializes each record with toCsvString and separates them with '\n', with no trailing
     * newline, so records "a,b" and "c,d" give "a,b\nc,d".
     */
    private fun joinRecords(records: Array<DiagnosisRecord>): String {
        val builder = StringBuffer()
        for (record in records) {
            if (builder.isNotEmpty()) {
                builder.append('\n')
            }
            builder.append(record.toCsvString())
        }
        return builder.toString()
    }

    // 記録の条件
    private fun createRecorderConfig(condition: RecordCondition): KinesisRecorderConfig {
        val config = KinesisRecorderConfig()
        config.withMaxStorageSize(condition.maxStorageSize)
        config.withPartitionKey(condition.partitionKey)
        config.clientConfiguration.withEnableGzip(condition.enableGzip)
        return config
    }

    private fun sendDiagnosis(serviceType: String?, startTime: String?, endTime: String?) {

        // A report goes out only when its service type matches the member's current one, both
        // times are present, and they are at least one minute apart. Any failed check returns
        // silently and stores nothing for retry.
        if (TextUtils.isEmpty(serviceType)) return
        if (!TextUtils.equals(serviceType, MemberStateManager.getServiceType(context))) return

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) return

        if (!isAtLeastOneMinuteApart(startTime, endTime)) return

        // The reported end is capped at start plus one day, and this capped value is what a
        // failure saves as failedEndTime.
        val pauseTime = clampEndTime(startTime, endTime)

        val url = DriveDiagnosisFinishedUrlBuilder()
                .setRouteStartDatetime(startTime)
                .setRouteEndDatetime(pauseTime)
                .buildUrl(context)

        val request = StringRequest.get(context, url)
        request.setListener(object : StringRequest.StringListener {
            override fun onStartRequest() {
                // do nothing.
            }

            override fun onComplete(result: String) {
                Toast.makeText(context,
                        context.getString(R.string.drive_diagnosis_complete_request_success),
                        Toast.LENGTH_LONG).show()
            }

            override fun onContentsFail(errorValue: ContentsErrorValue) {
                Toast.makeText(context,
                        context.getString(R.string.drive_diagnosis_complete_request_failed),
                        Toast.LENGTH_LONG).show()
                // Saves the session as the failed values that sendRetryRecords reads back; a
                // success saves nothing.
                drivingDiagnosisRepository.failedServiceType = serviceType
                drivingDiagnosisRepository.failedStartTime = startTime
                drivingDiagnosisRepository.failedEndTime = pauseTime
            }

            override fun onHttpFail(errorStatus: HttpErrorStatus) {
                Toast.makeText(context,
                        context.getString(R.string.drive_diagnosis_complete_request_failed),
                        Toast.LENGTH_LONG).show()
                drivingDiagnosisRepository.failedServiceType = serviceType
                drivingDiagnosisRepository.failedStartTime = startTime
                drivingDiagnosisRepository.failedEndTime = pauseTime
            }

            override fun onCancel() {
                // do nothing.
            }
        })
        request.enqueue(context)
    }

    // 送信
    private fun send(header: List<SelroRixHeader>, results: List<SelroRixResult>): Completable {

        // ログ記録
        return Completable.create { emitter ->
            try {
                // Headers and results each go to their own stream as one joined record, and
                // submitAllRecords then pushes what the recorder has stored.
                recorder?.run {
                    if (!header.isEmpty()) {
                        val headerRecords = header.toTypedArray<DiagnosisRecord>()
                        saveRecord(joinRecords(headerRecords), recordCondition.headerStreamName)
                    }
                    if (!results.isEmpty()) {
                        val resultRecords = results.toTypedArray<DiagnosisRecord>()
                        saveRecord(joinRecords(resultRecords), recordCondition.resultStreamName)
                    }
                    submitAllRecords()
                }
                emitter.onComplete()
            } catch (e: Exception) {
                // メッセージに "hostname" を含む場合のみエラーとして通知する
                if ((e.message ?: "").contains("hostname")) {
                    // onError skips both andThen deletes, so the repository keeps the batch for a
                    // later sendIfDue; any other exception completes, and the batch is deleted.
                    emitter.onError(e)
                } else {
                    emitter.onComplete()
                }
            }
        }.subscribeOn(Schedulers.from(senderExecutor))
    }

    // 蓄積したログを送信する
    private fun scheduleSend() {

        // Without a partition key nothing is read, sent or deleted.
        if (TextUtils.isEmpty(recordCondition.partitionKey)) return

        // Both reads must succeed, or the error callback runs with nothing sent. After send
        // completes, the code deletes first.size headers and second.size results, which are the
        // counts just read. Either outcome ends in deleteAllRecords, which clears the recorder's
        // local store.
        Single.zip(
                drivingDiagnosisRepository.observeHeaders(30),
                drivingDiagnosisRepository.observeResults(1800)
        ) { selroRixHeader, selroRixResults ->
            Pair<List<SelroRixHeader>, List<SelroRixResult>>(
                    selroRixHeader,
                    selroRixResults
            )
        }.flatMapCompletable { (first, second) ->
            // ついでに不要なログを削除する。
            send(first, second)
                    .andThen(drivingDiagnosisRepository.deleteHeaders(first.size))
                    .andThen(drivingDiagnosisRepository.deleteResults(second.size))
        }.subscribe(
                { deleteAllRecords() },
                { deleteAllRecords() }
        )
    }

    fun sendIfDue(force: Boolean) {

        val now = System.currentTimeMillis()
        // Calls within 0 to 29,999 ms of the last send are skipped unless force is set. For
        // example, 29,999 ms skips and 30,000 ms sends. A negative gap, such as after the clock
        // moves back, also sends.
        val elapsed = now - lastSendTime

        // 下限 30秒
        if (!force && (elapsed in 0..29999)) {
            return
        }

        // Stamped before the batch is scheduled, so a failed batch still starts a new 30 s window.
        lastSendTime = now
        scheduleSend()
    }

    // セッションが有効か確認する
    fun checkSession(): Boolean {
        // With no stored start time there is no session, so nothing is filled in or sent.
        if (!hasServiceId()) return false

        val startTime = drivingDiagnosisRepository.diagnosisStartTime
        val endTime = getCurrentTimestamp()

        // ポーズ時間が空の場合、startTimeで埋める
        if (TextUtils.isEmpty(drivingDiagnosisRepository.diagnosisPauseTime)) {
            // When start and end are equal, sendDiagnosis rejects them as under a minute apart, so
            // such an expired session is not reported.
            drivingDiagnosisRepository.diagnosisPauseTime = startTime
        }
        // 開始時間より1日過ぎている場合、その時点のログを送信する
        if (!TextUtils.equals(endTime, clampEndTime(startTime, endTime))) {

            // The strings differ once now has reached a day past the start. The expired session is
            // then reported with its last saved pause time as the end, and false tells the caller
            // the session is over.
            sendExpiredRecords()

            return false
        }

        return true
    }

    fun hasServiceId(): Boolean {
        // Tests the stored start time, which saveSession sets.
        return !TextUtils.isEmpty(drivingDiagnosisRepository.diagnosisStartTime)
    }

    // ログ記録方法
    fun setCondition(condition: RecordCondition) {
        // An empty key drops the recorder and stores the keyless condition, so nothing is sent.
        if (TextUtils.isEmpty(condition.partitionKey)) {
            recorder = null
            this.recordCondition = condition
            return
        }

        this.recordCondition = condition

        // Cognito
        val provider = CognitoCredentialsProvider(
                condition.identityPoolId, condition.region)

        // Replaces any earlier recorder. Pending records are kept under the app's cache directory,
        // and credentials come from the condition's Cognito identity pool in its region.
        recorder = KinesisRecorder(
                context.cacheDir,
                condition.region,
                provider,
                createRecorderConfig(condition))
    }

    // 一定回数ごとにポーズ時間を保存する
    fun saveTimestampIfDue(force: Boolean) {
        // For example, after a forced save resets the count, sendPositioning calls 1 to 29 skip
        // this, and call 30 saves the time and resets the count to 0.
        if (force || recordCount >= 30) {
            recordCount = 0
            drivingDiagnosisRepository.diagnosisPauseTime = getCurrentTimestamp()
        }
    }

    // 開始
    fun saveSession() {
        val timestamp = getCurrentTimestamp()
        drivingDiagnosisRepository.diagnosisServiceType = MemberStateManager.getServiceType(context)
        drivingDiagnosisRepository.diagnosisStartTime = timestamp
        saveTimestampIfDue(true)
    }

    fun sendSession(): Completable {
        val timestamp = System.currentTimeMillis()
        val header = SelroRixHeader(
                timestamp,
                0,
                TrackerVersion,
                Build.MODEL.replace(",", "_"), // 端末型式に”,”が含まれる場合、”_”に置換
                MemberStateManager.getServiceType(context), // サービス区分
                1)
        // Only stores the header, so it is sent with the next batch that sendIfDue schedules.
        return drivingDiagnosisRepository.insertHeader(header)
    }

    // 写測ログの送信
    fun sendPositioning(positioningData: NTPositioningData): Completable {
        recordCount++
        saveTimestampIfDue(false)

        val geoLocation = NTGeoLocation(positioningData.latitudePosition, positioningData.longitudePosition)
        val result = SelroRixResult(
                System.currentTimeMillis(),
                3,  // positioning result: 3固定
                TrackerVersion,
                geoLocation.latitude,
                geoLocation.longitude,
                positioningData.direction,
                positioningData.velocity / 10,
                positioningData.mfVersion?.text ?: "",
                positioningData.matchingMesh,
                positioningData.matchingLink,
                positioningData.roadAttribute,
                positioningData.linkType,
                positioningData.linkType2,
                if (positioningData.isUseCradle) 1 else 0, // kotlin は false => 0, true => 1
                positioningData.accelerationFront,
                positioningData.accelerationSideWays
        )
        // Only stores the result; like headers, results reach Kinesis with a later sendIfDue
        // batch.
        return drivingDiagnosisRepository.insertResult(result)
    }

    // 全件送信
    fun sendStoredRecords() {

        val serviceType = drivingDiagnosisRepository.diagnosisServiceType
        val startTime = drivingDiagnosisRepository.diagnosisStartTime
        val endTime = getCurrentTimestamp()

        // The repository's clearFailed* remove the session fields that this send takes; only a failure
        // of this send keeps them, as the failed fields.
        drivingDiagnosisRepository.clearFailedServiceType()
        drivingDiagnosisRepository.clearFailedStartTime()
        drivingDiagnosisRepository.clearFailedPauseTime()

        // Reports the live session up to now; sendDiagnosis caps the end at one day after the
        // start.
        sendDiagnosis(serviceType, startTime, endTime)
    }

    // 再送信
    fun sendRetryRecords() {
        val serviceType = drivingDiagnosisRepository.failedServiceType
        val startTime = drivingDiagnosisRepository.failedStartTime
        val endTime = drivingDiagnosisRepository.failedEndTime

        // The repository's clearDiagnosis* remove the failed keys, so this clears the failed
        // fields it is about to resend and leaves the active session intact.
        drivingDiagnosisRepository.clearDiagnosisServiceType()
        drivingDiagnosisRepository.clearDiagnosisStartTime()
        drivingDiagnosisRepository.clearDiagnosisPauseTime()

        // Resends with the capped end that was saved on failure; failing again saves the same
        // values once more.
        sendDiagnosis(serviceType, startTime, endTime)
    }

    /**
     * Unlike sendStoredRecords, ends the report at the saved pause time rather than now;
     * checkSession calls this once a session is a day old.
     */
    fun sendExpiredRecords() {
        val serviceType = drivingDiagnosisRepository.diagnosisServiceType
        val startTime = drivingDiagnosisRepository.diagnosisStartTime
        val endTime = drivingDiagnosisRepository.diagnosisPauseTime

        drivingDiagnosisRepository.clearFailedServiceType()
        drivingDiagnosisRepository.clearFailedStartTime()
        drivingDiagnosisRepository.clearFailedPauseTime()

        sendDiagnosis(serviceType, startTime, endTime)
    }

    // 時刻
    private fun getCurrentTimestamp(): String {
        // Start and pause times are written in this ISO 8601 format and parsed back in it by
        // clampEndTime and isAtLeastOneMinuteApart.
        val dateFormat = DateUtils.DateFormat.DATETIME_ISO8601
        return DateUtils.getCurrentDateString(dateFormat)
    }

    companion object {

        // tracker-version 値
        private const val TrackerVersion = "3.1"
    }
}
