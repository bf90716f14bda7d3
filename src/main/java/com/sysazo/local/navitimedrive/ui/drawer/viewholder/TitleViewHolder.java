/*
 * Binds a title row whose item view is itself a TextView, setting its text and, only where the
 * data gives one, its text and background colour resources.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.TitleItemData;

public class TitleViewHolder extends DrawerViewHolder {

    public TitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onUpdate(DrawerItemData drawerItemData) {
        if (!(drawerItemData instanceof TitleItemData)) {
            return;
        }

        TitleItemData titleItemData = (TitleItemData) drawerItemData;
        // The cast requires the row's layout root to be a TextView; any other view throws
        // ClassCastException here.
        TextView itemView = (TextView) this.itemView;
        itemView.setText(titleItemData.getTitle());
        // A colour id of 0 or less leaves the colour unchanged, so a reused holder keeps the
        // colour set for an earlier item.
        if (titleItemData.getTitleColor() > 0) {
            itemView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), titleItemData.getTitleColor()));
        }
        if (titleItemData.getBackgroundColor() > 0) {
            itemView.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), titleItemData.getBackgroundColor()));
        }
    }
}
