/*
 * Stores visited locations through SweptDao and reads them back. Each operation is wrapped in an
 * RxJava Completable or Single on the io scheduler, so nothing runs until subscribed, and it runs
 * off the caller's thread. Coordinates are saved as strings with an insert timestamp and parsed
 * back to ints by getAll. purge and deleteUntilYesterday keep the store bounded by count and by
 * date.
 */
package com.sysazo.map.repository

import android.content.Context
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.map.db.swept.Swept
import com.sysazo.map.db.swept.SweptDao
import com.sysazo.map.db.swept.SweptDatabase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

class LocationSweptRepository(context: Context) {

    companion object {

        /**
         * Row count above which purge removes a batch.
         */
        const val MAX_DATA_SIZE: Int = 10000

        /**
         * Fraction of MAX_DATA_SIZE removed per purge: 10000 * 0.2f gives 2000 rows.
         */
        const val DELETE_LATE = 0.2f

        private var INSTANCE: LocationSweptRepository? = null
        @JvmStatic
        fun getInstance(context: Context): LocationSweptRepository =
                synchronized(this) {
                    // The instance is created lazily under a lock, and later calls ignore the
                    // context they pass.
                    INSTANCE ?: LocationSweptRepository(context).also { INSTANCE = it }
                }
    }

    private val sweptDao: SweptDao

    init {
        sweptDao = SweptDatabase.getDatabase(context).sweptDao()
    }

    fun save(location: NTGeoLocation): Completable {
        return Completable.fromAction {
            // Exceptions from building or inserting are swallowed, so the Completable completes
            // even when nothing was stored.
            try {
                val data = Swept(
                        location.latitudeMillSec.toString(),
                        location.longitudeMillSec.toString(),
                        Date().time)
                sweptDao.insert(data)
            } catch (e: Exception) {
            }
        }.subscribeOn(Schedulers.io())
    }

    fun getAll(): Single<List<NTGeoLocation>> {
        return Single.create<List<Swept>> {
            it.onSuccess(sweptDao.getAll())
        }.map<List<NTGeoLocation>> { locations ->
            val sweps: MutableList<NTGeoLocation> = ArrayList(10)
            for (location in locations) {
                // The stored strings are parsed with toInt, matching the integer millisecond
                // values written by save.
                val geoLocation = NTGeoLocation(
                        location.latitude.toInt(),
                        location.longitude.toInt())
                sweps.add(geoLocation)
            }
            sweps
        }.subscribeOn(Schedulers.io())
    }

    fun deleteUntilYesterday(): Completable {
        // The cutoff is computed when this method is called, not when the Completable is
        // subscribed. It is today at 00:00:00.000, so a call at 15:42 passes today's midnight to
        // deleteDate.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)

        return Completable.fromAction {
            sweptDao.deleteDate(calendar.timeInMillis)
        }.subscribeOn(Schedulers.io())
    }

    fun purge(): Completable {
        return Single.create<Int> {
            it.onSuccess(sweptDao.count())
        }.flatMapCompletable { count ->
            if (count > MAX_DATA_SIZE) {
                sweptDao.delete((MAX_DATA_SIZE * DELETE_LATE).toInt())
            }
            Completable.complete()
        }.subscribeOn(Schedulers.io())
    }

    fun deleteSize(lotCount: Int): Completable {
        return Completable.fromAction {
            // Passes lotCount straight to the same DAO delete that purge uses.
            sweptDao.delete(lotCount)
        }.subscribeOn(Schedulers.io())
    }
}
