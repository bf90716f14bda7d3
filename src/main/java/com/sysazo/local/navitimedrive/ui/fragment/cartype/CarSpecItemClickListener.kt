/*
 * Callback that a car spec row calls with its bound car item when the row is tapped.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import com.sysazo.contents.data.gson.cartype.CarItem

internal interface CarSpecItemClickListener {
    fun onItemClick(carItem: CarItem?)
}
