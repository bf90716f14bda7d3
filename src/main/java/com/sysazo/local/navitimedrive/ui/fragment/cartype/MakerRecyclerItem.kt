/*
 * Wraps a CarMaker as a clickable row of the maker list, labelled with the maker's name.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import com.sysazo.contents.data.gson.cartype.CarMaker
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem

/**
 * 車種選択画面のメーカーリスト用のアイテム
 */
class MakerRecyclerItem(val carMaker: CarMaker): SectionRecyclerItem(SectionRecyclerAdapter.ViewType.ITEM) {
    override fun getItemName(): String {
        return carMaker.makerName
    }

    /**
     * An empty section name is returned, so this item names no section.
     */
    override fun getSectionName(): String {
        return ""
    }
    override fun isClickable(): Boolean {
        return true
    }
}
