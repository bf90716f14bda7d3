/*
 * Holds one row whose kind, item or section, is fixed when it is created. setItem fills the text,
 * shows or hides the divider and shadows from the first and last flags, and sets clickability and
 * bottom margin. A click passes the bound entry to the adapter's listener.
 */
package com.sysazo.local.navitimedrive.ui.widget.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;

/**
 * セクション表示対応リスト表示Holder<br>
 */
public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final SectionRecyclerAdapter mAdapter;
    final View mItemView;

    TextView mItemText;
    View mItemDivider;
    View mItemShadowTop;
    View mItemShadowBottom;

    TextView mSectionName;

    final SectionRecyclerAdapter.ViewType mViewType;
    SectionRecyclerItem mCurrentItem;

    public SectionViewHolder(SectionRecyclerAdapter adapter, SectionRecyclerAdapter.ViewType type, View v) {
        super(v);
        mAdapter = adapter;
        mItemView = v;

        mItemView.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so this resets it until setItem enables
        // clicks for each entry.
        mItemView.setClickable(false);

        mViewType = type;

        if(mViewType == SectionRecyclerAdapter.ViewType.ITEM) {
            mItemText = (TextView) mItemView.findViewById(R.id.recycler_list_item_name);
            mItemDivider = mItemView.findViewById(R.id.recycler_list_item_divider);
            mItemShadowTop = mItemView.findViewById(R.id.recycler_list_item_shadow_top);
            mItemShadowBottom = mItemView.findViewById(R.id.recycler_list_item_shadow_bottom);
        } else if(mViewType == SectionRecyclerAdapter.ViewType.SECTION) {
            // The section layout's root must itself be a TextView for this cast.
            mSectionName = (TextView) mItemView;
        }
    }

    @Override
    public void onClick(View v) {
        // mCurrentItem stays null after a type mismatch in setItem, so such a row reports no
        // clicks.
        if(mCurrentItem != null) {
            if (mAdapter.mOnClickListener != null) {
                mAdapter.mOnClickListener.onItemClick(mCurrentItem);
            }
        }
    }

    /**
     * アイテム設定<br>
     * @param item
     * @param isFirst
     * @param isLast
     */
    protected void setItem(SectionRecyclerItem item, boolean isFirst, boolean isLast){
        // Cleared first, so an early return below leaves no stale entry for onClick.
        mCurrentItem = null;

        // On a mismatch the earlier text, clickability and margin remain.
        if(item.getType() != mViewType) return;

        if(mViewType == SectionRecyclerAdapter.ViewType.ITEM){
            if(mItemText != null)
                mItemText.setText(item.getItemName());

            //非表示
            mItemDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            mItemShadowTop.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            mItemShadowBottom.setVisibility(isLast ? View.VISIBLE : View.GONE);

        } else if(mViewType == SectionRecyclerAdapter.ViewType.SECTION){
            mSectionName.setText(item.getSectionName());
        }

        //クリック許可
        mItemView.setClickable(item.isClickable());
        mCurrentItem = item;

        //Layout調整
        ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
        // The margin is changed only when the parent's layout params support margins.
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){

            // Set on every bind, including 0, because reused holders may carry the last-item
            // margin from an earlier row.
            int bottomMargin = isLast ? mAdapter.mLastItemBottomSpace : 0;
            ViewGroup.MarginLayoutParams marginLayoutParams = ViewGroup.MarginLayoutParams.class.cast(layoutParams);
            marginLayoutParams.bottomMargin = bottomMargin;
        }

    }

    /**
     * 表示中アイテム<br>
     * @return
     */
    protected SectionRecyclerItem getCurrentItem(){
        return mCurrentItem;
    }
}
