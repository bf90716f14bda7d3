/*
 * Base for list entries; the row kind is fixed when the entry is built, and subclasses give the
 * item text, section text and clickability that SectionViewHolder shows.
 */
package com.sysazo.local.navitimedrive.ui.widget.recycler;

public abstract class SectionRecyclerItem {

    final SectionRecyclerAdapter.ViewType mViewType;

    public SectionRecyclerItem(SectionRecyclerAdapter.ViewType type){
        mViewType = type;
    }

    public SectionRecyclerAdapter.ViewType getType(){
        return mViewType;
    }

    /**
     * アイテム名取得<br>
     * @return
     */
    public abstract CharSequence getItemName();

    /**
     * セクション内容取得<br>
     * @return
     */
    public abstract CharSequence getSectionName();

    /**
     * クリック可能か<br>
     * @return
     */
    public abstract boolean isClickable();
}
