/*
 * Wraps a car summary as an entry in a sectioned recycler list. The car's initial gives the
 * section name and its car name gives the item name. Only entries of the ITEM view type report
 * themselves as clickable.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import com.sysazo.contents.data.gson.cartype.CarSummary
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem

/**
 * データ
 */
internal class CarSummaryRecyclerItem(
    val car: CarSummary,
    type: SectionRecyclerAdapter.ViewType
): SectionRecyclerItem(type) {

    /**
     * セクション名
     */
    override fun getSectionName(): CharSequence? = car.initial

    /**
     * アイテム名
     */
    override fun getItemName(): CharSequence? = car.carName

    /**
     * アイテムがクリック可能であるか否か
     */
    override fun isClickable(): Boolean {
        return type == SectionRecyclerAdapter.ViewType.ITEM
    }
}
