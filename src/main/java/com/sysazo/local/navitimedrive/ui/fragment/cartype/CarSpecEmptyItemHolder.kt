/*
 * Holder with no listener that ignores item binding, so no car item ever changes its view.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.view.View
import com.sysazo.contents.data.gson.cartype.CarItem

internal class CarSpecEmptyItemHolder(itemView: View) : CarSpecItemHolder(itemView, null) {

    override fun setCarItem(item: CarItem?, selected: Boolean, bestMatch: Boolean) {
        // EMPTY
    }
}
