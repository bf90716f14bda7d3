/*
 * Binds MyFolder items to list rows that show the folder name and a check mark. Rows are recycled
 * through a ViewHolder, and items are identified by folderId for check tracking.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListItem;

import java.util.ArrayList;

public class MyFolderListAdapter extends ImageCheckListAdapter<MyFolder> {
    public MyFolderListAdapter(final Context context, final ArrayList<MyFolder> myFolderList) {
        super(context, myFolderList);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        // A new row is inflated and its name TextView is cached in the tag, so recycled rows skip
        // the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.my_folder_list_item, parent, false);
            holder = new ViewHolder();
            holder.mMainTextView = (TextView) convertView.findViewById(R.id.my_spot_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mMainTextView.setText(getItem(position).folderName);

        // The cast relies on the root of my_folder_list_item being an ImageCheckListItem;
        // setupListItemView then applies that position's check state.
        final ImageCheckListItem myFolderListItem = (ImageCheckListItem) convertView;
        setupListItemView(position, myFolderListItem);
        return convertView;
    }

    @Override
    protected boolean isCheckedEnabled(final int position) {
        return super.isCheckedEnabled(position);
    }

    @Override
    protected String getItemUniqueId(final MyFolder item) {
        // Items are keyed by folderId, so two folders with the same name are still told apart.
        return item.folderId;
    }

    private static class ViewHolder {
        private TextView mMainTextView;
    }
}
