/*
 * Group-drive row: the parent draws title, icon, lock and separators, then the GarvaToState
 * restyles the row's clickability, title color and join-status label.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysazo.garvato.GarvaToState;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.GarvaToItemData;

public class GarvaToViewHolder extends MainMenuViewHolder {

    /**
     * グループドライブ合流状態.
     */
    private TextView mGarvaToJoinStatusView;

    public GarvaToViewHolder(View itemView) {
        super(itemView);

        mGarvaToJoinStatusView = (TextView) itemView.findViewById(R.id.drawer_item_group_drive_join_status);
    }

    @Override
    public void onUpdate(DrawerItemData itemData) {
        // Parent binding runs first so the state styling below overrides its title setup; the
        // parent skips non-MainMenuItemData, and this method also skips anything that is not a
        // GarvaToItemData.
        super.onUpdate(itemData);
        if (!(itemData instanceof GarvaToItemData)) {
            return;
        }

        GarvaToState garvaToState = ((GarvaToItemData) itemData).getGarvaToState();
        // Each case sets clickability, title color and label visibility together because a
        // recycled row keeps the previous state's look and the parent never resets the title
        // color. WAITING alone disables the row and greys the title; INIT hides the label; JOINED
        // and JOIN_FAILED show their own label text.
        switch (garvaToState) {
            case INIT:
                itemView.setClickable(true);
                mTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.drawer_text));
                mGarvaToJoinStatusView.setVisibility(View.GONE);
                break;
            case WAITING:
                itemView.setClickable(false);
                mTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_color_sub));
                mGarvaToJoinStatusView.setText(R.string.group_drive_state_syncing);
                mGarvaToJoinStatusView.setVisibility(View.VISIBLE);
                break;
            case JOINED:
                itemView.setClickable(true);
                mTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.drawer_text));
                mGarvaToJoinStatusView.setText(R.string.group_drive_state_joined);
                mGarvaToJoinStatusView.setVisibility(View.VISIBLE);
                break;
            case JOIN_FAILED:
                itemView.setClickable(true);
                mTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.drawer_text));
                mGarvaToJoinStatusView.setText(R.string.group_drive_state_join_failed);
                mGarvaToJoinStatusView.setVisibility(View.VISIBLE);
                break;
        }
    }

}
