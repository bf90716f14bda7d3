/*
 * List adapter for the spot-history edit screen. It binds each SpotHistory's name and address into
 * a checkable row and can show an action button that passes the tap on to the ListView as an item
 * click.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListItem;

import java.util.ArrayList;

public class SpotHistoryEditListAdapter extends ImageCheckListAdapter<SpotHistory> {

    private final int mActionButtonIcon;

    /**
     * actionButtonIcon is a drawable resource id, and 0 hides the action button in every row.
     */
    public SpotHistoryEditListAdapter(final Context context, final ArrayList<SpotHistory> checkableRecords, final int actionButtonIcon) {
        super(context, checkableRecords);
        mActionButtonIcon = actionButtonIcon;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        ViewHolder holder;
        // Rows are recycled: a new view keeps its child views in a ViewHolder stored as its tag,
        // and a reused view reads them back instead of looking them up again.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.spot_history_list_item, parent, false);
            holder = new ViewHolder();
            holder.mMainTextView = view.findViewById(R.id.my_spot_list_item_name);
            holder.mSubTextView = view.findViewById(R.id.my_spot_list_item_address);
            holder.mButton = view.findViewById(R.id.action_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mMainTextView.setText(getItem(position).name);
        String address = getItem(position).address;
        // An empty or null address hides the second line. Visibility is set in both branches
        // because a recycled row may carry the other state.
        if (!TextUtils.isEmpty(address)) {
            holder.mSubTextView.setText(address);
            holder.mSubTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mSubTextView.setVisibility(View.GONE);
        }

        if (mActionButtonIcon != 0) {
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mButton.setImageResource(mActionButtonIcon);
            holder.mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Passes the tap to the ListView's item-click listener with the button as the
                    // view and the button's view id as the id argument, so the listener can tell a
                    // button tap from a row tap. Outside a ListView the tap is ignored.
                    if (parent instanceof ListView) {
                        ((ListView) parent).performItemClick(v, position, v.getId());
                    }
                }
            });
        } else {
            holder.mButton.setVisibility(View.GONE);
        }

        // The inflated row's root must be an ImageCheckListItem, because of this cast.
        setupListItemView(position, (ImageCheckListItem) view);
        return view;
    }

    @Override
    protected String getItemUniqueId(SpotHistory record) {
        return String.valueOf(record.recordId);
    }

    private static class ViewHolder {
        private TextView mMainTextView;
        private TextView mSubTextView;
        private ImageButton mButton;
    }
}
