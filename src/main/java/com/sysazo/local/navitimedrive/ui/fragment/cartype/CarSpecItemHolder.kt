/*
 * Binds one row of the car spec list as either a footer or a car entry. A footer row hides the
 * item block and shows the footer block. A car entry fills three text views: type and grade, year,
 * and a slash-joined summary of the other specs; any view whose text is empty is hidden. The
 * divider is hidden for the last row, and a tap passes the bound item to the optional listener.
 * Because the adapter calls setCarItem on every bind, the footer and item branches each reset both
 * blocks' visibility and the click handler of a recycled view.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cardivision.CarDivisionParser

import com.sysazo.consts.cartype.CarSize
import com.sysazo.contents.data.gson.cartype.CarItem
import com.sysazo.local.audrive.gl.R

internal open class CarSpecItemHolder(itemView: View, val listener: CarSpecItemClickListener?) : RecyclerView.ViewHolder(itemView) {

    private fun getOtherText(carItem: CarItem): String {
        val context = itemView.context
        val engine = carItem.getEngineText(context)
        val cltString = when {
            // Capacity appears only for freight-sized cars with a positive maxCapacity. It is
            // divided as a Double, so 2000 becomes "2.0t".
            CarDivisionParser.toDivision(carItem.carSize) == CarSize.FREIGHT && carItem.maxCapacity > 0 -> {
                val clt = carItem.maxCapacity.toDouble() / 1000
                "${clt}t"
            }
            else -> null
        }
        // Nulls are dropped first and then empty strings, so missing specs leave no doubled
        // separators. For example, if only fuel and drive are present the result is "fuel /
        // drive". If every part is missing the result is "", which makes the caller hide the view.
        val notBlankTextList = listOfNotNull(
            carItem.fuel,
            engine,
            carItem.mission,
            carItem.drive,
            cltString
        ).filter { it.isNotEmpty() }
        return notBlankTextList.joinTo(StringBuilder(), " / ").toString()
    }

    /**
     * @param carItem 車種一覧
     * @param isLast 最後の要素
     * @param isFooter フッター
     */
    open fun setCarItem(carItem: CarItem?, isLast: Boolean, isFooter: Boolean) {
        // A footer ignores carItem. The click listener is cleared so a recycled row stops
        // reporting taps.
        if (isFooter) {
            itemView.findViewById<View>(R.id.widget_car_spec_item).visibility = View.GONE
            itemView.findViewById<View>(R.id.widget_car_spec_footer).visibility = View.VISIBLE
            itemView.setOnClickListener(null)
            return
        }
        // When carItem is null and the row is not a footer, the view keeps whatever was bound to
        // it before.
        carItem?.let {
            itemView.findViewById<TextView>(R.id.widget_car_spec_item_type_grade).apply {
                // A type name of X becomes "[X] ". If both type and grade are missing the text is
                // empty, and carName is shown instead.
                val type = it.typeName?.let { name -> "[$name] " } ?: ""
                val grade = it.grade ?: ""
                val text = "$type$grade"
                this.text = text.ifEmpty { it.carName }
            }
            itemView.findViewById<TextView>(R.id.widget_car_spec_item_year).apply {
                val year = it.getYearText(context) ?: ""
                text = year
                visibility = if (year.isEmpty()) View.GONE else View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.widget_car_spec_item_other).apply {
                val other = getOtherText(it)
                text = other
                visibility = if (other.isEmpty()) View.GONE else View.VISIBLE
            }

            itemView.findViewById<View>(R.id.widget_car_spec_item_divider).apply {
                visibility = if (isLast) View.GONE else View.VISIBLE
            }
            itemView.findViewById<View>(R.id.widget_car_spec_item).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.widget_car_spec_footer).visibility = View.GONE
            // The lambda captures the item from this bind, so a tap reports the item most recently
            // bound to this view.
            itemView.setOnClickListener { _ ->
                listener?.onItemClick(it)
            }
        }
    }
}
