/*
 * Wraps two stores. Timing and service-type values live in EvvoToPrefs, while header and result
 * rows go through the SelroRix DAO. Every insert, delete and load is returned as a cold RxJava
 * Completable or Single, so nothing touches the database until a caller subscribes. The work then
 * runs on this repository's single-thread executor, in the order subscriptions arrive.
 */
package app.tracking

import android.content.Context
import app.ralletro.EvvoToPrefs
import com.sysazo.extensions.db.selrorix.SelroRixDatabase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import valrorio.SelroRixHeader
import valrorio.SelroRixResult
import java.util.concurrent.Executors

class SelroRixRepository(context: Context) {

    private val extensionsSetting: EvvoToPrefs = EvvoToPrefs.getInstance(context)
    private val logDao = SelroRixDatabase.getDatabase(context).selroRixDao()
    /**
     * Each Schedulers.from call below wraps this same executor, so all DAO work of one repository
     * runs one task at a time on one thread.
     */
    private val databaseExecutor = Executors.newSingleThreadExecutor()

    /**
     * Each property reads and writes EvvoToPrefs directly, so values persist across
     * instances.
     */
    var failedStartTime: String?
        get() = extensionsSetting.failedStartTime
        set(value) {
            extensionsSetting.failedStartTime = value
        }
    var failedServiceType: String?
        get() = extensionsSetting.failedServiceType
        set(value) {
            extensionsSetting.failedServiceType = value
        }
    var failedEndTime: String?
        get() = extensionsSetting.failedEndTime
        set(value) {
            extensionsSetting.failedEndTime = value
        }
    /**
     * The diagnosis properties map to EvvoToPrefs' plain startTime, serviceType and pauseTime,
     * while the failed ones use its failed-prefixed fields.
     */
    var diagnosisStartTime: String?
        get() = extensionsSetting.startTime
        set(value) {
            extensionsSetting.startTime = value
        }

    var diagnosisServiceType: String?
        get() = extensionsSetting.serviceType
        set(value) {
            extensionsSetting.serviceType = value
        }

    var diagnosisPauseTime: String?
        get() = extensionsSetting.pauseTime
        set(value) {
            extensionsSetting.pauseTime = value
        }

    fun clearDiagnosisStartTime() {
        extensionsSetting.clearFailedStartTime()
    }

    fun clearDiagnosisServiceType() {
        extensionsSetting.clearFailedServiceType()
    }

    fun clearDiagnosisPauseTime() {
        extensionsSetting.clearFailedEndTime()
    }

    fun clearFailedStartTime() {
        extensionsSetting.clearStartTime()
    }

    fun clearFailedServiceType() {
        extensionsSetting.clearServiceType()
    }

    fun clearFailedPauseTime() {
        extensionsSetting.clearPauseTime()
    }

    /**
     * Because the DAO call is wrapped, the Completable completes even when the insert throws, so
     * subscribers cannot tell whether a row was written.
     */
    fun insertHeader(header: SelroRixHeader): Completable {
        return Completable
                .fromAction { try { logDao.insertHeader(header) } catch (e: Exception) {} } // 例外を無視する
                .subscribeOn(Schedulers.from(databaseExecutor))
    }

    fun insertResult(result: SelroRixResult): Completable {
        return Completable
                .fromAction { try { logDao.insertResult(result) } catch (e: Exception) {} } // 例外を無視する
                .subscribeOn(Schedulers.from(databaseExecutor))
    }

    /**
     * Unlike the inserts, a DAO exception here is not caught and reaches the subscriber's onError.
     * The unixTime value is passed to the DAO unchanged.
     */
    fun deleteHeaders(unixTime: Int): Completable {
        return Completable
                .fromAction { logDao.deleteOldestHeaders(unixTime) }
                .subscribeOn(Schedulers.from(databaseExecutor))
    }

    fun deleteResults(unixTime: Int): Completable {
        return Completable
                .fromAction { logDao.deleteOldestResults(unixTime) }
                .subscribeOn(Schedulers.from(databaseExecutor))
    }

    /**
     * Single.create passes an exception thrown by loadHeaders to onError instead of onSuccess.
     */
    fun observeHeaders(unixTime: Int): Single<List<SelroRixHeader>> {
        return Single
                .create<List<SelroRixHeader>> { emitter -> emitter.onSuccess(logDao.loadHeaders(unixTime)) }
                .subscribeOn(Schedulers.from(databaseExecutor))
    }

    /**
     * Emits the list from loadResults once, on the database thread, after a subscriber arrives.
     */
    fun observeResults(unixTime: Int): Single<List<SelroRixResult>> {
        return Single
                .create<List<SelroRixResult>> { emitter -> emitter.onSuccess(logDao.loadResults(unixTime)) }
                .subscribeOn(Schedulers.from(databaseExecutor))
    }


    companion object {
    }
}
