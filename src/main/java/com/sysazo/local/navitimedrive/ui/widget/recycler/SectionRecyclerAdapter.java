/*
 * Shows a flat list of section headings and items, using each entry's type ordinal as the
 * RecyclerView view type. At bind time it works out whether an item is the first after a heading
 * or the last before a heading or the list end. It passes those flags to SectionViewHolder, which
 * sets shadows, divider and bottom space. Item rows come from the overridable
 * onCreateSectionItemView. The holder reads the click listener and bottom space straight from this
 * adapter.
 */
package com.sysazo.local.navitimedrive.ui.widget.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;

import java.util.ArrayList;

/**
 * セクション表示対応リスト表示アダプタ<br>
 */
public class SectionRecyclerAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    //サービスアイテム View Type
    public enum ViewType{
        ITEM,
        SECTION
        ;

        /**
         * getItemViewType returns the ordinal, so this is how onCreateViewHolder recognises
         * section rows.
         */
        public boolean match(int type){
            return (ordinal() == type);
        }
    }

    /**
     * List order is display order; the final reference is kept and only its contents change.
     */
    final ArrayList<SectionRecyclerItem> mItemList = new ArrayList<>();
    /**
     * Created on the first onCreateViewHolder from the parent's context; onCreateSectionItemView
     * relies on it already being set.
     */
    LayoutInflater mInflater;
    OnItemClickListener mOnClickListener;
    /**
     * Read by SectionViewHolder as the bottom margin of the last item in each section.
     */
    int mLastItemBottomSpace = 0;

    /**
     * アイテムを追加<br>
     * @param item
     */
    public void addItem(SectionRecyclerItem item){
        mItemList.add(item);
        // A full refresh rebinds every row, so first and last flags next to the new entry are
        // worked out again.
        notifyDataSetChanged();
    }

    /**
     * リストアイテムを追加<br>
     * @param addList
     * @param isClear
     */
    public void addItems(ArrayList<? extends SectionRecyclerItem> addList, boolean isClear){

        //クリア可能なら全削除
        if(isClear) {
            // With isClear true and a null or empty list, the adapter simply empties.
            mItemList.clear();
        }

        //空でなければ追加
        if(addList != null && !addList.isEmpty()) {
            mItemList.addAll(addList);
        }

        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        SectionRecyclerItem item = getItem(position);
        return item.getType().ordinal();
    }

    /**
     * サービスアイテムチェック<br>
     * @param viewHolder
     * @param position
     * @return
     */
    private boolean isFirstSectionItem(SectionViewHolder viewHolder, int position){

        // The holder's type decides, so section rows never get first or last flags.
        if(viewHolder.mViewType != ViewType.ITEM) return false;

        // The item at position 0 is never first, because no heading precedes it.
        if(position > 0){
            SectionRecyclerItem preItem = getItem(position - 1);
            return preItem.getType() == ViewType.SECTION;
        }

        return false;
    }

    /**
     * サービスアイテムチェック<br>
     * @param viewHolder
     * @return
     */
    private boolean isLastSectionItem(SectionViewHolder viewHolder, int position){

        if(viewHolder.mViewType != ViewType.ITEM) return false;

        int lastIndex = getItemCount() - 1;
        // The last row counts as last even with no heading after it. For [SECTION, ITEM, ITEM,
        // SECTION, ITEM], position 1 is first, 2 is last, and 4 is both.
        if(position == lastIndex){
            return true;
        }

        int nextIndex = position + 1;
        if(nextIndex <= lastIndex){
            SectionRecyclerItem nextItem = getItem(nextIndex);
            return nextItem.getType() == ViewType.SECTION;
        }

        return false;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        boolean isFirst = isFirstSectionItem(holder, position);
        boolean isLast = isLastSectionItem(holder, position);

        SectionRecyclerItem item = getItem(position);
        holder.setItem(item, isFirst, isLast);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(mInflater == null){
            mInflater = LayoutInflater.from(parent.getContext());
        }

        // Any view type other than the section ordinal is built as an item row.
        if(ViewType.SECTION.match(viewType)){
            View itemView = mInflater.inflate(R.layout.widget_recycler_section_list_section,parent,false);
            return new SectionViewHolder(this, ViewType.SECTION, itemView);
        } else {
            return onCreateSectionItemView(parent);
        }
    }

    /**
     * サービスアイテムView生成<br>
     * @param parent
     * @return
     */
    protected SectionViewHolder onCreateSectionItemView(ViewGroup parent){
        // setItem uses the divider and shadow views without null checks, so a replacement layout
        // passed through an override needs those ids.
        View itemView = mInflater.inflate(R.layout.widget_recycler_section_list_item,parent,false);
        return new SectionViewHolder(this, ViewType.ITEM, itemView);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public SectionRecyclerItem getItem(int position) {
        return mItemList.get(position);
    }

    /**
     * 最下部の高さ<br>
     * @param height
     */
    public void setLastItemBottomSpace(int height){
        // Negative heights are ignored and the earlier value is kept.
        if(height >= 0)
            mLastItemBottomSpace = height;
    }

    /**
     * クリックHandler指定<br>
     * @param l
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        // The holder reads this field when a click happens, so a new listener also applies to rows
        // already bound.
        mOnClickListener = l;
    }

    /**
     * Clickイベント実装Callback<br>
     */
    public interface OnItemClickListener{
        void onItemClick(SectionRecyclerItem item);
    }


}
