/*
 * Shows the details of one CarItem, passed in through the fragment arguments, and asks the
 * activity's car type handler to register it when the register button is tapped. The
 * IMyCarRegisterEvent callbacks drive loadState: start shows the progress view, an error returns
 * to INIT with a toast, and completion moves on to the registered screen. changeState swaps the
 * progress view and the car details container. onResume reapplies the stored state or, if a
 * registration was still LOADING, calls registerMyCar again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.sysazo.contents.data.gson.cartype.CarItem
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.activity.IMyCarRegisterEvent
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment

/**
 * 車種情報の登録画面。
 */
internal class CarTypeRegisterConfirmFragment : BaseFragment(), IMyCarRegisterEvent {

    companion object {

        @JvmStatic
        fun newInstance(carItem: CarItem): CarTypeRegisterConfirmFragment {
            return CarTypeRegisterConfirmFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_BUNDLE_CAR_ITEM, carItem)
                }
            }
        }
    }

    private lateinit var loadingView: View
    private lateinit var containerView: View

    /**
     * Starts at INIT; only the registration callbacks change it.
     */
    private var loadState = LoadState.INIT

    override fun getScreenName(): String {
        return TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_car_type_confirm_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val buttonSize = resources.getDimensionPixelSize(R.dimen.fragment_footer_area_button_height).toFloat()
        // The offset is the negative footer button height in pixels, so a 48 px button gives -48f.
        getMapActivity().actionHandler.setMapButtonPosition(true, -buttonSize)

        val helper = setToolbar(view)
        helper.setTitle(R.string.car_type_register_title)
        helper.addBackNavigation()
        helper.getToolbar().apply {
                    inflateMenu(R.menu.menu_car_type)
                    setOnMenuItemClickListener {
                        // The about page is ignored while a registration is running, though the
                        // click is still consumed.
                        if (it.itemId == R.id.menu_car_type_about && loadState != LoadState.LOADING) {
                            goAboutPage()
                        }
                        true
                    }
                }

        view.findViewById<Button>(R.id.fragment_car_type_confirm_register_button).apply {
            setText(R.string.car_type_car_register)
            setOnClickListener { registerMyCar() }
        }

        loadingView = view.findViewById(R.id.fragment_car_type_result_progress)
        containerView = view.findViewById(R.id.fragment_car_type_car_info)

        setupView(view)
    }

    override fun onResume() {
        super.onResume()

        // A registration still LOADING when the fragment paused is sent again on resume; any other
        // state only has its visibility reapplied.
        if (loadState == LoadState.LOADING) {
            registerMyCar()
        } else {
            changeState(loadState)
        }
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun onRegisterStart() {
        changeState(LoadState.LOADING)
    }

    override fun onRegisterComplete() {
        // COMPLETE is stored before navigating, so a later onResume of this fragment reapplies the
        // view state instead of registering again.
        changeState(LoadState.COMPLETE)
        goToComplete()
    }

    override fun onRegisterError() {
        // Returning to INIT shows the details again, so the user can retry with the register
        // button.
        changeState(LoadState.INIT)
        Toast.makeText(context, R.string.car_type_car_register_error, Toast.LENGTH_LONG).show()
    }

    /**
     * 処理の実行状態を変更。
     *
     * @param state 実行している処理の状態。
     */
    private fun changeState(state: LoadState) {
        loadState = state
        when (state) {
            // INIT and COMPLETE look the same: details visible, progress hidden.
            CarTypeRegisterConfirmFragment.LoadState.INIT,
            CarTypeRegisterConfirmFragment.LoadState.COMPLETE -> {
                loadingView.visibility = View.GONE
                containerView.visibility = View.VISIBLE
            }
            CarTypeRegisterConfirmFragment.LoadState.LOADING -> {
                loadingView.visibility = View.VISIBLE
                containerView.visibility = View.GONE
            }
        }
    }

    /**
     * マイカーの登録。
     */
    private fun registerMyCar() {
        // Reads back the item given to newInstance; each call, whether from the button or from
        // onResume, passes the same item to the handler.
        val carItem = arguments?.get(KEY_BUNDLE_CAR_ITEM) as CarItem
        getMapActivity().carTypeActionHandler.registerMyCar(carItem)
    }

    private fun goAboutPage() {
        getMapActivity()?.carTypeActionHandler?.showAboutCarType()
    }

    /**
     * マイカーの完了画面への遷移。
     */
    private fun goToComplete() {
        getMapActivity().carTypeActionHandler.showCarTypeRegistered()
    }

    /**
     * 各Viewにデータを設定。
     *
     * @param view コンテントView。
     */
    private fun setupView(view: View) {
        val carItem = arguments?.get(KEY_BUNDLE_CAR_ITEM) as CarItem
        val context = view.context
        // Every text field below falls back to this string when its value is null or empty.
        val invalidDataString = context.getString(R.string.car_type_car_invalid_data)
        view.findViewById<TextView>(R.id.fragment_car_type_car_maker)
                .text = carItem.makerName?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_car_name)
                .text = carItem.carName?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_car_fuel)
                .text = carItem.fuel?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_regulation_division)
                .text = carItem.regulationDivisionName?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_charge_division)
                .text = carItem.chargeDivisionName?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_car_type_name)
                .text = carItem.typeName?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_car_year)
                .text = carItem.getYearText(context)?.takeIf { it.isNotEmpty() } ?: invalidDataString
        // Electric cars get the rated power label for the engine value, others the cc label.
        view.findViewById<TextView>(R.id.fragment_car_type_car_engine_label)
                .setText(if (carItem.electricCarFlag) R.string.car_type_car_engine_rated_power else R.string.car_type_car_engine_cc)
        view.findViewById<TextView>(R.id.fragment_car_type_car_engine)
                .text = carItem.getEngineText(context)?.takeIf { it.isNotEmpty() } ?: invalidDataString

        // Fuel consumption is shown only for a positive value on a non-electric car; carFuel 0, or
        // an electric car with carFuel 20, both show the invalid data text.
        val fuelText = if (carItem.carFuel > 0 && !carItem.electricCarFlag) {
            context.getString(R.string.car_type_car_fuel_consumption_unit, carItem.carFuel.toString())
        } else {
            invalidDataString
        }
        view.findViewById<TextView>(R.id.fragment_car_type_car_fuel_consumption)
                .text = fuelText
        view.findViewById<TextView>(R.id.fragment_car_type_car_grade)
                .text = carItem.grade?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_car_mission)
                .text = carItem.mission?.takeIf { it.isNotEmpty() } ?: invalidDataString
        view.findViewById<TextView>(R.id.fragment_car_type_car_drive)
                .text = carItem.drive?.takeIf { it.isNotEmpty() } ?: invalidDataString
    }

    /**
     * 画面の表示状態。
     */
    private enum class LoadState {
        /** 処理開始前。 */
        INIT,
        /** 処理実行中。 */
        LOADING,
        /** 処理完了時。 */
        COMPLETE
    }
}

/**
 * Arguments key shared by newInstance, registerMyCar and setupView.
 */
private const val KEY_BUNDLE_CAR_ITEM = "key_bundle_car_item"

private const val TAG = "CarTypeRegisterConfirmFragment"
