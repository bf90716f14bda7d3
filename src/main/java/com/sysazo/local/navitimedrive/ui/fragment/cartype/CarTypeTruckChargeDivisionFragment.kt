/*
 * Lists the three truck charge divisions (middle, large, extra large) and, on a tap, writes the
 * chosen division's charge code and display name into the CarItem passed in through newInstance,
 * then hands that item to the car-type action handler for register confirmation. onViewCreated
 * sets up the toolbar, builds the adapter with its click listener, attaches it and only then fills
 * it from truckChargeDivisions. The CarItem is read back from the arguments at tap time, so the
 * fragment must be created with newInstance.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cardivision.CarDivisionParser
import com.sysazo.consts.cartype.BaseCarDivision
import com.sysazo.contents.data.gson.cartype.CarItem
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter

private const val TAG = "CarTypeTruckChargeDivisionFragment"
/**
 * Bundle key written by newInstance and read back in the item click listener; both sides must use
 * this same key.
 */
private const val KEY_BUNDLE_CAR_ITEM = "key_bundle_car_item"

/**
 *車種選択画面のトラック車種料金リスト画面
 */
class CarTypeTruckChargeDivisionFragment: BaseFragment() {
    private lateinit var sectionRecyclerAdapter: SectionRecyclerAdapter
    private var recyclerView : RecyclerView ?= null
    override fun getScreenName(): String = TAG

    /**
     * The order of this list is the order in which the rows appear on screen.
     */
    private val truckChargeDivisions = listOf(
        BaseCarDivision.MIDDLE,
        BaseCarDivision.LARGE,
        BaseCarDivision.EXTRA_LARGE
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_car_type_truck_spec_layout, container, false)

    override fun isLimitedWhileDrivingPage() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes a zero offset, unlike MyCarTopFragment, which shifts the map buttons by its
        // footer button height.
        mapActivity.actionHandler.setMapButtonPosition(true, 0f)
        setToolbar(view).also {
            it.setTitle(R.string.car_type_car_charge_division)
            it.addBackNavigation()
            it.toolbar.run {
                inflateMenu(R.menu.menu_car_type)
                // Returns true for every menu item, so a click is consumed even for ids other than
                // the about item.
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

        sectionRecyclerAdapter = SectionRecyclerAdapter().apply {
            setOnItemClickListener { item ->
                val truckItem = item as TruckRecyclerItem
                // The cast to a non-null CarItem throws if the fragment was not created through
                // newInstance.
                val carItem = arguments?.get(KEY_BUNDLE_CAR_ITEM) as CarItem
                // 料金区分コードを登録する
                carItem.chargeDivision = CarDivisionParser.parseCarDivision(mapActivity, truckItem.carDivision).chargeDivision.value
                // The stored name is the same localized string the row shows.
                carItem.chargeDivisionName = truckItem.itemName
                goToRegisterConfirm(carItem)
            }
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.fragment_car_type_result_recycler).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = sectionRecyclerAdapter
        }

        // The rows are added after the adapter is attached; if the fragment has no context at this
        // point, no rows are added and the list stays empty.
        truckChargeDivisions.forEach { carDivision ->
            context?.let { context ->
                sectionRecyclerAdapter.addItem(TruckRecyclerItem(context, carDivision))
            }
        }
    }

    private fun goAboutPage() {
        mapActivity?.carTypeActionHandler?.showAboutCarType()
    }

    private fun goToRegisterConfirm(carItem: CarItem){
        mapActivity.carTypeActionHandler.showCarRegisterConfirm(carItem)
    }

    companion object {
        @JvmStatic
        fun newInstance(carItem: CarItem): CarTypeTruckChargeDivisionFragment {
            val fragment = CarTypeTruckChargeDivisionFragment()

            val bundle = Bundle().apply {
                putSerializable(KEY_BUNDLE_CAR_ITEM, carItem)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
