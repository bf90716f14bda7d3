/*
 * Drives three filter buttons over a car spec list, for fuel, engine size and year. updateFilter
 * derives distinct, sorted option lists from a CarInfo and shows only the buttons that have more
 * than one option. A tap hands the options and current picks to the listener with request code
 * 100, 200 or 300. The dialog result returns through onClickDialogFragment, which stores the
 * checked options, updates the icons and reports all three selections.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import com.sysazo.contents.data.gson.cartype.CarInfo
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment

class CarSpecFilter(val root: View, val listener: CarSpecFilterListener) {
    private val rootFilterView: View = root.findViewById(R.id.fragment_car_type_spec_filter)
    /**
     * The tap forwards only once updateFilter has set the option list; before that it does
     * nothing.
     */
    private val fuelFilterView: ImageButton = root.findViewById<ImageButton>(R.id.fragment_car_type_spec_filter_fuel).apply {
        setOnClickListener {
            this@CarSpecFilter.fuelFilterList?.let {
                listener.onClickFilter(it, 100, selectedFuels)
            }
        }
    }
    private val engineFilterView: ImageButton = root.findViewById<ImageButton>(R.id.fragment_car_type_spec_filter_engine).apply {
        setOnClickListener {
            // Engine options are Ints, so options and picks are both turned into unit-labelled
            // text for the dialog, while the Int list stays the source for the stored selection.
            this@CarSpecFilter.engineFilterList?.let { filter ->
                val filterString = filter.map { displacementData ->
                    getEngineText(root.context, displacementData)
                }
                val selectedString = selectedEngines?.map { displacementData ->
                    getEngineText(root.context, displacementData)
                }
                listener.onClickFilter(filterString, 200, selectedString)
            }
        }
    }
    private val yearFilterView: ImageButton = root.findViewById<ImageButton>(R.id.fragment_car_type_spec_filter_year).apply {
        setOnClickListener {
            this@CarSpecFilter.yearFilterList?.let {
                listener.onClickFilter(it, 300, selectedYear)
            }
        }
    }

    /**
     * Option lists set by updateFilter; the selected lists below hold the checked subset, and null
     * or empty both mean nothing is chosen.
     */
    private var yearFilterList: List<String>? = null
    private var engineFilterList: List<Int>? = null
    private var fuelFilterList: List<String>? = null
    private var selectedFuels: List<String>? = null
    private var selectedEngines: List<Int>? = null
    private var selectedYear: List<String>? = null
    /**
     * Read from the first item only, and picks the unit used by getEngineText.
     */
    private var electricCarFlag: Boolean = false

    /**
     * True when at least one of the three buttons is shown.
     */
    private val isEnableVisible: Boolean
        get() {
            return (fuelFilterView.visibility == VISIBLE)
                    || (engineFilterView.visibility == VISIBLE)
                    || (yearFilterView.visibility == VISIBLE)
        }

    /**
     * Each button shows its on icon only when its selection is non-empty.
     */
    private fun updateFilterColor() {
        if (selectedFuels.orEmpty().isEmpty()) {
            fuelFilterView.setImageResource(R.drawable.ic_car_spec_filter_fuel)
        } else {
            fuelFilterView.setImageResource(R.drawable.ic_car_spec_filter_fuel_on)
        }
        if (selectedEngines.orEmpty().isEmpty()) {
            engineFilterView.setImageResource(R.drawable.ic_car_spec_filter_engine)
        } else {
            engineFilterView.setImageResource(R.drawable.ic_car_spec_filter_engine_on)
        }
        if (selectedYear.orEmpty().isEmpty()) {
            yearFilterView.setImageResource(R.drawable.ic_car_spec_filter_year)
        } else {
            yearFilterView.setImageResource(R.drawable.ic_car_spec_filter_year_on)
        }
    }

    /**
     * For 1500 with the flag false, the cc unit string is formatted with "1500".
     */
    fun getEngineText(context: Context, filter: Int): String {
        return if (electricCarFlag) {
            context.getString(R.string.car_type_car_engine_rated_power_unit, filter.toString())
        } else {
            context.getString(R.string.car_type_car_engine_cc_unit, filter.toString())
        }
    }

    fun onClickDialogFragment(fragment: BaseDialogFragment?, requestCode: Int, resultCode: Int) {
        // A cancelled dialog leaves the selections and icons unchanged.
        if (resultCode != Activity.RESULT_OK) return

        val checkedItems = (fragment as? ListDialogFragment)?.checkedMultiChoiceItems
        when (requestCode) {
            // Keeps options whose index is checked: options [A, B, C] with checks [true, false,
            // true] give [A, C]. This relies on the dialog listing the options in the same order.
            // A null checkedItems makes the selection null.
            100 -> selectedFuels = checkedItems?.let { fuelFilterList?.filterIndexed { index, _ -> checkedItems[index] } }
            200 -> selectedEngines = checkedItems?.let { engineFilterList?.filterIndexed { index, _ -> checkedItems[index] } }
            300 -> selectedYear = checkedItems?.let { yearFilterList?.filterIndexed { index, _ -> checkedItems[index] } }
            else -> {
                selectedFuels = null
                selectedEngines = null
                selectedYear = null
            }
        }
        updateFilterColor()
        // Reports all three current selections, not only the one that changed.
        listener.onChangeFilter(selectedFuels, selectedEngines, selectedYear)
    }

    /**
     * The requested visibility applies only when some button is visible; otherwise the whole bar
     * is hidden.
     */
    fun setFilterVisibility(visibility: Int) {
        if (isEnableVisible) {
            rootFilterView.visibility = visibility
        } else {
            rootFilterView.visibility = GONE
        }
    }
    val filterVisibility: Int
        get() = rootFilterView.visibility

    fun updateFilter(list: CarInfo?) {
        // A null list keeps the previous option lists, but button visibility is still recomputed
        // below.
        if (list != null) {
            fuelFilterList = list.items
                    ?.groupBy { it?.fuel }?.keys
                    ?.toList()?.filterNotNull()?.filter { it.isNotBlank() }?.sorted()

            engineFilterList = list.items
                    ?.groupBy { it?.engineCc }?.keys
                    ?.toList()?.filterNotNull()?.filter { it != 0 }?.sorted()

            yearFilterList = list.items
                    ?.groupBy { it?.getYearText(root.context) }?.keys
                    ?.toList()?.filterNotNull()?.sorted()

            electricCarFlag = list.items?.takeIf { it.isNotEmpty() }?.get(0)?.electricCarFlag
                    ?: false
        }
        // A single option cannot narrow the list, so a button shows only for two or more options.
        fuelFilterView.visibility = if((fuelFilterList?.size ?: 0) > 1) VISIBLE else GONE
        engineFilterView.visibility = if((engineFilterList?.size ?: 0) > 1) VISIBLE else GONE
        yearFilterView.visibility = if((yearFilterList?.size ?: 0) > 1) VISIBLE else GONE
        setFilterVisibility(VISIBLE)
    }
}
