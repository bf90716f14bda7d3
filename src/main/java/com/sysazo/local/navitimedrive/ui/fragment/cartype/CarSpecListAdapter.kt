/*
 * Keeps every added car in a master list and the displayed subset in a filtered list, and shows
 * the filtered cars followed by one extra trailing row. addItem appends to both lists. setFilter
 * rebuilds the filtered list from the master list using fuel, engine size and year conditions.
 * Each change triggers a full refresh. The view type picks the item layout or the empty layout
 * based only on whether the filtered list is empty, and onBindViewHolder treats the trailing row
 * as the footer.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.gson.cartype.CarItem
import com.sysazo.local.audrive.gl.R

internal class CarSpecListAdapter(val listener: CarSpecItemClickListener?) : RecyclerView.Adapter<CarSpecItemHolder>() {

    private val typeItem = 0
    private val typeEmpty = 1
    /**
     * Filtering never removes cars from this list; setFilter always starts from it again.
     */
    private val masterCarList: MutableList<CarItem> = mutableListOf()
    private val filteredCarList: MutableList<CarItem> = mutableListOf()

    fun addItem(carItem: CarItem) {
        masterCarList.add(carItem)
        filteredCarList.add(carItem)
        notifyDataSetChanged()
    }

    /**
     * The type depends on the whole list, not the position. When nothing passes the filter, the
     * single remaining row uses the empty layout; otherwise every row, including the footer, uses
     * the item layout.
     */
    override fun getItemViewType(position: Int): Int = when {
        filteredCarList.isEmpty() -> typeEmpty
        else -> typeItem
    }

    fun setFilter(context: Context, fuelList: List<String>?, liter: List<Int>?, yearList: List<String>?) {
        filteredCarList.clear()
        // With no conditions at all, every car is shown again.
        if (fuelList.isNullOrEmpty() && liter.isNullOrEmpty() && yearList.isNullOrEmpty()) {
            filteredCarList.addAll(masterCarList)
            notifyDataSetChanged()
            return
        }
        // Each condition applies only when its list is non-empty, and the conditions combine with
        // AND. For example, fuelList [A] with empty liter and year lists keeps only the cars whose
        // fuel equals A.
        val filteredFuel = masterCarList.filter {
            if (!fuelList.isNullOrEmpty()) fuelList.contains(it.fuel) else true
        }
        val filteredLiter = filteredFuel.filter {
            if (!liter.isNullOrEmpty()) liter.contains(it.engineCc) else true
        }
        val filteredYear = filteredLiter.filter {
            // Years are compared with the same localized text the row displays, so yearList must
            // contain getYearText strings.
            if (!yearList.isNullOrEmpty()) yearList.contains(it.getYearText(context)) else true
        }
        filteredCarList.addAll(filteredYear)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CarSpecItemHolder, position: Int) {
        // The last position is the footer, and isLast marks the car just before it. With 3 cars,
        // itemCount is 4, the footer is at position 3, and isLast holds at position 2.
        val isFooter = itemCount == position + 1
        val isLast = itemCount - 1 == position + 1
        val carItem = when {
            isFooter -> null
            else -> filteredCarList[position]
        }
        holder.setCarItem(carItem, isLast, isFooter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarSpecItemHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            typeItem -> {
                val itemView = layoutInflater.inflate(R.layout.widget_car_spec_list_item, parent, false)
                CarSpecItemHolder(itemView, listener)
            }
            else -> {
                // With an empty filtered list, this holder's only row is position 0, which
                // onBindViewHolder also treats as the footer.
                val itemView = layoutInflater.inflate(R.layout.widget_car_spec_empty_item, parent, false)
                CarSpecEmptyItemHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the footer, or the empty row when nothing matches.
        return filteredCarList.size + 1
    }
}
