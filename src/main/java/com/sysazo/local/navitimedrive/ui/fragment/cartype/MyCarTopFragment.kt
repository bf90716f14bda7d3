/*
 * The top screen for the registered car shows either a not-registered panel or the stored car's
 * details, plus a footer button that opens the maker list. onViewCreated sets up the toolbar, then
 * setupViews looks up the views and calls updateMyCarViews. That method reads myCar from the
 * car-type action handler, fills the detail fields and calls changeViewState, which toggles the
 * panels and relabels the button. setupViews must run before changeViewState, because the lateinit
 * views are assigned there.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import analytics.config.ActionBarItemListener
import analytics.config.ActionModeListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment

private const val TAG = "MyCarTopFragment"

/**
 *車種選択画面のメーカー画面
 */
class MyCarTopFragment : BaseFragment(), ActionBarItemListener, ActionModeListener {
    private enum class ViewState {
        NO_REGISTER,
        HAS_MY_CAR
    }

    // View
    private lateinit var noRegisterView: View
    private lateinit var myCarInfoView: View
    private lateinit var myCarUpdateButton: Button

    /**
     * Starts as NO_REGISTER and is overwritten each time changeViewState runs.
     */
    private var viewState: ViewState = ViewState.NO_REGISTER

    override fun getScreenName(): String = TAG
    override fun getGoogleAnalyticsScreenName(): String = "071_車種登録"
    override fun getKddiGAScreenName(): String = "071_車種登録"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_car_top, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map buttons are raised by the footer button height; for example, a 48 px dimension
        // gives an offset of -48f.
        val buttonHeight = resources.getDimensionPixelSize(R.dimen.fragment_footer_area_button_height).toFloat()
        mapActivity.actionHandler.setMapButtonPosition(true, -buttonHeight)
        setToolbar(view).also{
            it.setTitle(R.string.my_car_top_title)
            it.toolbar.run {
                inflateMenu(R.menu.menu_car_type)
                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.menu_car_type_about -> {
                            goAboutPage()
                        }
                    }
                    true
                }
            }
        }

        setupViews(view)
    }

    private fun setupViews(view: View) {
        // 登録済み車種View.
        myCarInfoView = view.findViewById(R.id.fragment_my_car_info)
        // 未登録View.
        noRegisterView = view.findViewById(R.id.fragment_my_car_no_register)

        // 更新ボタン処理
        myCarUpdateButton = view.findViewById<Button>(R.id.fragment_my_car_update_button).apply {
            // The button opens the maker list in both states; only its label differs.
            setOnClickListener {
                goToMakerList()
            }
        }

        // View更新
        updateMyCarViews(view)
    }

    /**
     *ViewState に合わせた表示更新
     */
    private fun changeViewState(viewState: ViewState) {
        this.viewState = viewState
        when (viewState) {
            ViewState.NO_REGISTER -> {
                noRegisterView.visibility = View.VISIBLE
                myCarInfoView.visibility = View.GONE
                myCarUpdateButton.visibility = View.VISIBLE
                // With no car registered, the button reads as register.
                myCarUpdateButton.setText(R.string.car_type_car_register)
            }
            ViewState.HAS_MY_CAR -> {
                noRegisterView.visibility = View.GONE
                myCarInfoView.visibility = View.VISIBLE
                myCarUpdateButton.visibility = View.GONE
                myCarUpdateButton.visibility = View.VISIBLE
                // With a registered car, the button reads as change.
                myCarUpdateButton.setText(R.string.my_car_change)
            }
        }
    }

    /**
     *登録した車種情報の表示内容を更新する.
     */
    private fun updateMyCarViews(view: View) {
        // Takes a local copy of myCar so the null check can smart-cast it, because the getter
        // re-queries the handler on every access.
        val myCar = myCar
        if (myCar != null) {
            // Every text field below keeps its value only when it is non-null with a length above
            // 0; otherwise it shows this string, so both null and "" give the invalid text.
            val invalidString = view.context.getString(R.string.car_type_car_invalid_data)
            //メーカー
            view.findViewById<TextView>(R.id.fragment_my_car_maker).text = myCar.makerName.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //車名
            view.findViewById<TextView>(R.id.fragment_my_car_name).text = myCar.carName.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //燃料
            view.findViewById<TextView>(R.id.fragment_my_car_fuel).text = myCar.fuel.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //規制区分
            view.findViewById<TextView>(R.id.fragment_my_car_regulation_division).text =
                myCar.regulationDivisionName.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //料金区分
            view.findViewById<TextView>(R.id.fragment_my_car_charge_division).text =
                myCar.chargeDivisionName.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //類別名
            view.findViewById<TextView>(R.id.fragment_my_car_type_name).text = myCar.typeName.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //年式
            view.findViewById<TextView>(R.id.fragment_my_car_year).text = myCar.getYearText(view.context).takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //排気量または定格出力を設定する
            //  定格出力の場合、ラベルのテキストを「定格出力」に設定
            if (myCar.electricCarFlag) {
                // Electric cars label the engine value as rated power; all other cars label it as
                // displacement.
                view.findViewById<TextView>(R.id.fragment_my_car_engine_label).setText(R.string.car_type_car_engine_rated_power)
            } else {
                view.findViewById<TextView>(R.id.fragment_my_car_engine_label).setText(R.string.car_type_car_engine_cc)
            }
            view.findViewById<TextView>(R.id.fragment_my_car_engine).text =
                myCar.getEngineText(view.context).takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //燃費が0以下または電気自動車の場合は無効値にします.
            view.findViewById<TextView>(R.id.fragment_my_car_fuel_consumption).text =
                if (myCar.carFuel <= 0 || myCar.electricCarFlag)
                    // Chosen when carFuel is 0 or below or the car is electric; for example, a
                    // carFuel of 15 on a non-electric car is formatted through the
                    // consumption-unit string instead.
                    invalidString
                else
                    view.context.getString(R.string.car_type_car_fuel_consumption_unit, myCar.carFuel.toString())
            //グレード
            view.findViewById<TextView>(R.id.fragment_my_car_grade).text =
                myCar.grade.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //ミッション
            view.findViewById<TextView>(R.id.fragment_my_car_mission).text =
                myCar.mission.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString
            //駆動方式
            view.findViewById<TextView>(R.id.fragment_my_car_drive).text =
                myCar.drive.takeIf { str -> str?.length ?: 0 > 0 } ?: invalidString

            // The state switches only after every field is filled, so the info panel never shows
            // stale text.
            changeViewState(ViewState.HAS_MY_CAR)
        } else {
            changeViewState(ViewState.NO_REGISTER)
        }
    }

    /**
     * Evaluates to null when there is no mapActivity, no handler or no registered car.
     */
    private val myCar get() = mapActivity?.carTypeActionHandler?.myCar

    private fun goAboutPage() {
        mapActivity?.carTypeActionHandler?.showAboutCarType()
    }

    private fun goToMakerList(){
        // Passes this fragment's fully qualified class name to the maker list.
        mapActivity?.carTypeActionHandler?.showCarTypeMakerList(MyCarTopFragment::class.java.name)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MyCarTopFragment {
            return MyCarTopFragment()
        }
    }
}
