/*
 * Thin front over MyCarRepository, built from the given activity, that forwards every call to it
 * unchanged. Reads return whatever the repository holds at that moment, and fetch results arrive
 * through the activity's carTypeActionHandler.
 */
package app.mycar

import com.sysazo.contents.data.gson.cartype.CarItem
import com.sysazo.contents.data.gson.cartype.MyCar
import com.sysazo.local.navitimedrive.ui.activity.MapActivity

/**
 *車種の取得、設定を行うコントローラー
 *
 */
class MyCarController(mapActivity: MapActivity) {
    private val myCarStore = MyCarRepository(mapActivity)

    fun clearMyCar() {
        myCarStore.clearMyCar()
    }

    val myCar: MyCar?
        get() = myCarStore.getMyCar()

    /**
     * 登録されている車種を再取得します.<br></br>
     * 取得完了通知は[CarTypeActionHandler.onMyCarGetComplete] となります.
     */
    fun fetchMyCar(updateCarCategory: Boolean) {
        myCarStore.fetchMyCar(updateCarCategory)
    }

    fun registerMyCar(carItem: CarItem) {
        myCarStore.registerMyCar(carItem)
    }
}
