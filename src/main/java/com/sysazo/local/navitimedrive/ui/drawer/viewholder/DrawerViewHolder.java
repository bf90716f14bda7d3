/*
 * Base ViewHolder for drawer rows: subclasses bind an entry in onUpdate and forward clicks to a
 * shared listener field.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;

/**
 * ドロワーに表示する項目の ViewHolder の基底クラス
 */
public abstract class DrawerViewHolder extends RecyclerView.ViewHolder {

    protected DrawerViewHolderActionListener mListener;

    /**
     * ドロワーで項目をクリックした際のコールバック
     */
    public interface DrawerViewHolderActionListener {

        void onClick(View v);

    }

    /**
     * Package-private, so only ViewHolders in this package can extend it.
     */
    DrawerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * アイテムを更新する
     *
     * @param itemData 表示する項目のデータ
     */
    public abstract void onUpdate(DrawerItemData itemData);

    /**
     * Until this is called mListener is null, which is why HeaderViewHolder checks it before
     * forwarding clicks.
     */
    public void setViewHolderActionListener(DrawerViewHolderActionListener listener) {
        this.mListener = listener;
    }

}
