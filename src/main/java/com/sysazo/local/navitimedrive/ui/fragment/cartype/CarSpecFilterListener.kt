/*
 * CarSpecFilter reports button taps, with request code 100, 200 or 300, and changed selections
 * here.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

interface CarSpecFilterListener {
    fun onClickFilter(filter: List<String>, viewId: Int, selected: List<String>?)
    fun onChangeFilter(fuel: List<String>?, engine: List<Int>?, year: List<String>?)
}
