/*
 * Wraps a BaseCarDivision as a clickable row of the truck charge list, labelled with the
 * division's localized name.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.content.Context
import com.sysazo.consts.cartype.BaseCarDivision
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem

/**
 * 車種選択画面のトラック車種料金リスト用のアイテム
 */
class TruckRecyclerItem(val context: Context, val carDivision: BaseCarDivision): SectionRecyclerItem(SectionRecyclerAdapter.ViewType.ITEM) {
    override fun getItemName(): String {
        // The label is resolved from the division's nameResId through the stored context on each
        // call.
        return context.getString(carDivision.nameResId) ?: ""
    }

    override fun getSectionName(): String {
        return ""
    }
    override fun isClickable(): Boolean {
        return true
    }
}
