/*
 * Keeps the user's registered car in memory and in a serialized file, which is loaded once when
 * the repository is constructed. fetchMyCar and registerMyCar each send a request and read the
 * reply as MyCarInfo. A reply carrying a new or an old item goes through saveMyCarInfo, which
 * updates memory and rewrites the file; the route car category may also be set to USERS. Results
 * are reported to the activity's carTypeActionHandler. Fetch clears the stored car when the reply
 * is empty, while register leaves it in place. getMyCar converts the old item only when no new
 * item exists.
 */
package app.mycar

import com.sysazo.consts.cartype.BaseCarDivision
import com.sysazo.contents.data.gson.cartype.CarItem
import com.sysazo.contents.data.gson.cartype.MyCar
import com.sysazo.contents.data.gson.cartype.MyCarInfo
import com.sysazo.contents.data.gson.cartype.old.toMyCar
import com.sysazo.contents.url.builder.MyCarGetUrlBuilder
import com.sysazo.contents.url.builder.MyCarUpdateUrlBuilder
import com.sysazo.local.navitimedrive.ui.activity.MapActivity
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.setting.RoutePreferences
import com.sysazo.util.FileUtil
import app.net.request.GsonRequest

/**
 * Single file name shared by read, write and delete, so all three act on the same saved car.
 */
private const val MY_CAR_DAT_NAME = "LastMyCar.dat"

/**
 * 車種の保持、登録、取得を行います.
 */
class MyCarRepository(val activity: MapActivity) {

    /**
     * 保持している車種情報
     */
    private var myCarInfo: MyCarInfo? = loadSavedCarInfo()

    /**
     * 保存されていた車種を取得します.
     */
    private fun loadSavedCarInfo(): MyCarInfo? {
        val obj = FileUtil.readSerializable(activity, MY_CAR_DAT_NAME)
        // Any result that is not a MyCarInfo, null included, yields null instead of a cast
        // failure.
        return if (obj is MyCarInfo) {
            obj
        } else {
            null
        }
    }

    /**
     * 登録されている車種情報を削除します.
     */
    fun clearMyCar() {
        // Both memory and file are cleared, so a repository constructed later also starts with no
        // car.
        myCarInfo = null
        deleteSavedCarInfo()
    }

    /**
     * 保持している車種情報を取得します.
     *
     * @return 保持している車種情報
     */
    fun getMyCar(): MyCar? {
        // When newItem is null the old item is converted; if both items, or myCarInfo itself, are
        // null the result is null.
        return if (isOldVehicle()) {
            myCarInfo?.oldItem?.toMyCar(activity)
        } else {
            myCarInfo?.newItem
        }
    }

    /**
     * 登録されている車種を再取得します.<br></br>
     * 取得完了通知は[CarTypeActionHandler.onMyCarGetComplete] となります.
     */
    fun fetchMyCar(updateCarCategory: Boolean) {
        val request = GsonRequest.get(activity, MyCarGetUrlBuilder().buildUrl(activity), MyCarInfo::class.java)
        request.setListener(object : GsonRequest.GsonListener<MyCarInfo> {

                override fun onStartRequest() {
                    activity.carTypeActionHandler.onMyCarGetRequestStart()
                }

                override fun onComplete(response: MyCarInfo?) {
                    // A reply with neither item is treated the same as no reply.
                    val res = response?.takeIf {
                        it.newItem != null || it.oldItem != null
                    }
                    // saveMyCarInfo returns Unit, so let gives non-null exactly when res was
                    // non-null; the flag therefore only means a usable reply arrived.
                    val isEverythingGoingOk = res?.let { result ->
                        if (updateCarCategory) {
                            RoutePreferences.getInstance(activity).setCarCategory(BaseCarDivision.USERS)
                        }
                        saveMyCarInfo(result)
                    } != null

                    // An empty reply wipes the held car and its file rather than keeping the old
                    // one.
                    if (!isEverythingGoingOk) {
                        clearMyCar()
                    }

                    // Reached for both saved and empty replies, after memory is updated, so a
                    // handler calling getMyCar sees the outcome.
                    activity.carTypeActionHandler.onMyCarGetComplete()
                }

                // Cancel sends no handler callback.
                override fun onCancel() {

                }

                // Both failure kinds leave the held car untouched and go to the same error
                // callback.
                override fun onContentsFail(contentsErrorValue: ContentsErrorValue) {
                    activity.carTypeActionHandler.onMyCarGetRequestError()
                }

                override fun onHttpFail(httpErrorStatus: HttpErrorStatus) {
                    activity.carTypeActionHandler.onMyCarGetRequestError()
                }
            })
        request.enqueue(activity)
    }

    /**
     * 車種情報を登録します.
     */
    fun registerMyCar(carItem: CarItem) {
        // The five CarItem fields are set on the update URL builder; the car is identified to the
        // server only through them.
        val urlBuilder = MyCarUpdateUrlBuilder()
            .setHoyuId(carItem.hoyuId)
            .setChargeDivision(carItem.chargeDivision)
            .setCarFuel(carItem.carFuel)
            .setCarHeight(carItem.carHeight)
            .setCarWidth(carItem.carWidth)

        // Registration also uses GsonRequest.get, and what is stored is the server's reply, not
        // carItem.
        val request = GsonRequest.get(activity, urlBuilder.buildUrl(activity), MyCarInfo::class.java)
        request.setListener(object : GsonRequest.GsonListener<MyCarInfo> {

                override fun onStartRequest() {
                    activity.carTypeActionHandler.onMyCarRegisterRequestStart()
                }

                override fun onComplete(response: MyCarInfo?) {
                    val res = response?.takeIf {
                        it.newItem != null || it.oldItem != null
                    }
                    // Completion is reported after the category is set and the car is saved, so a
                    // handler that reads it at once sees the new car.
                    val isEverythingGoingOk = res?.let { result ->
                        RoutePreferences.getInstance(activity).setCarCategory(BaseCarDivision.USERS)
                        saveMyCarInfo(result)
                    } != null

                    // Unlike fetch, an empty reply keeps the previous car and is reported as an
                    // error.
                    if (isEverythingGoingOk) {
                        activity.carTypeActionHandler.onMyCarRegisterComplete()
                    } else {
                        activity.carTypeActionHandler.onMyCarRegisterRequestError()
                    }
                }

                // Cancel sends no handler callback.
                override fun onCancel() {

                }

                override fun onContentsFail(contentsErrorValue: ContentsErrorValue) {
                    activity.carTypeActionHandler.onMyCarRegisterRequestError()
                }

                override fun onHttpFail(httpErrorStatus: HttpErrorStatus) {
                    activity.carTypeActionHandler.onMyCarRegisterRequestError()
                }
            })
        request.enqueue(activity)
    }

    /**
     * 受け取った車種情報を保持します.
     *
     * @param info 受け取った車種情報
     */
    fun saveMyCarInfo(info: MyCarInfo) {
        // Memory is set first, then the old file is removed before the new one is written.
        myCarInfo = info
        deleteSavedCarInfo()
        writeSavedCarInfo(info)
    }

    /**
     * 保持した車種データを削除します.
     */
    private fun deleteSavedCarInfo() {
        FileUtil.deleteFile(activity, MY_CAR_DAT_NAME)
    }

    /**
     * 車種が旧バージョンのものかに応じて情報を返します.
     *
     * @return true:旧バージョン車種　false:現行バージョン車種
     */
    private fun isOldVehicle(): Boolean {
        // Also true when myCarInfo is null; getMyCar then still returns null through its safe
        // calls.
        return myCarInfo?.newItem == null
    }

    /**
     * 車種情報をファイルに保存します.
     *
     * @param info 保存する車種情報
     */
    private fun writeSavedCarInfo(info: MyCarInfo) {
        // Counterpart of loadSavedCarInfo, writing under the same file name it reads.
        FileUtil.writeSerializable(activity, info, MY_CAR_DAT_NAME)
    }
}
