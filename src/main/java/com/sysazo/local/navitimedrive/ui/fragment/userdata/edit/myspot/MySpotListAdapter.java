/*
 * Adapter that binds each spot row from its ContentValues: the name, an address line hidden when
 * empty, and an optional action button, before handing the row to the base class for its check
 * state. Views are reused through a ViewHolder kept in the row's tag. Checks are tracked by the
 * spot's ID column, taken as a string.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListItem;

import java.util.ArrayList;

public class MySpotListAdapter extends ImageCheckListAdapter<ContentValues> {

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        private TextView mMainTextView;
        private TextView mSubTextView;
        private ImageButton mButton;
    }

    /**
     * Drawable resource for the row action button; 0 hides the button.
     */
    private final int mActionIcon;

    /**
     * コンストラクタ.
     *
     * @param context  コンテキスト.
     * @param listData リストアイテム.
     */
    public MySpotListAdapter(Context context, ArrayList<ContentValues> listData, final int actionIcon) {
        super(context, listData);
        mActionIcon = actionIcon;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout's root view must be an ImageCheckListItem, since it is cast to one before
            // setupListItemView.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_spot_list_checkable_item, parent, false);
            holder = new ViewHolder();
            holder.mMainTextView = (TextView) convertView.findViewById(R.id.my_spot_list_item_name);
            holder.mSubTextView = (TextView) convertView.findViewById(R.id.my_spot_list_item_address);
            holder.mButton = (ImageButton) convertView.findViewById(R.id.action_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mMainTextView.setText(getItem(position).getAsString(UserDataDBConsts.Fields.NAME.getName()));
        String address = getItem(position).getAsString(UserDataDBConsts.Fields.ADDRESS.getName());
        // Null or empty addresses hide the line; VISIBLE is set explicitly because a recycled row
        // may have been hidden for an earlier item.
        if (!TextUtils.isEmpty(address)) {
            holder.mSubTextView.setText(address);
            holder.mSubTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mSubTextView.setVisibility(View.GONE);
        }

        if (mActionIcon != 0) {
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mButton.setImageResource(mActionIcon);
            // Forwards a button press to the ListView as an item click at this position, with the
            // button's view id as the item id, so the usual item click handling receives it; the
            // listener is set again on each bind because a reused row can show a different
            // position.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parent instanceof ListView) {
                        ((ListView) parent).performItemClick(v, position, v.getId());
                    }
                }
            });
        } else {
            holder.mButton.setVisibility(View.GONE);
        }

        setupListItemView(position, (ImageCheckListItem) convertView);

        return convertView;
    }

    @Override
    protected String getItemUniqueId(ContentValues item) {
        // The ID column, read as a string, is the key that identifies an item's check state.
        return item.getAsString(UserDataDBConsts.Fields.ID.getName());
    }
}
