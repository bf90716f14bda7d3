/*
 * Feeds a list of regulation types to a ListView, showing each as a row of text with an icon drawn
 * to its left. Rows are recycled through a ViewHolder kept in the view's tag. Every row is
 * disabled, so the list only displays entries and never reacts to taps.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.contents.data.gson.regulation.RegulationType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationInfoIcon;

import java.util.ArrayList;

public class RegulationIconAdapter extends ArrayAdapter<RegulationType> {

    final LayoutInflater mInflater;

    public RegulationIconAdapter(@NonNull Context context, ArrayList<RegulationType> objects) {
        // The layout resource id is -1 because getView inflates its own row layout and never uses
        // the one ArrayAdapter would inflate.
        super(context, -1, objects);
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View listItemView = convertView;

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag spares another findViewById call.
        if (listItemView == null) {
            listItemView = mInflater.inflate(R.layout.regulation_top_dialog_icon_list_item, parent, false);
            holder = new ViewHolder();
            holder.iconName = (TextView) listItemView.findViewById(R.id.icon_name);
            listItemView.setTag(holder);
        } else {
            holder = (ViewHolder) listItemView.getTag();
        }

        RegulationType item = getItem(position);
        RegulationInfoIcon icon = RegulationInfoIcon.getIcon(item.getCode());

        // The image of the icon looked up by the type's code goes in the left compound slot; the
        // zeros leave the top, right and bottom slots empty.
        holder.iconName.setCompoundDrawablesWithIntrinsicBounds(icon.getImageResId(), 0, 0, 0);
        holder.iconName.setText(item.getName());

        return listItemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private static class ViewHolder{
        TextView iconName;
    }

}
