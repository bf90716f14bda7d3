/*
 * Shows regulation entries in a RecyclerView, one row per entry with a title, its hours and a
 * strip of type icons. setInfo replaces the adapter's own copy of the list and redraws everything.
 * Each bind rebuilds that row's icon strip from scratch and sets a click that hands the entry to
 * the listener given at construction. Only the first row gets extra top padding.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.regulation.RegulationInfo;
import com.sysazo.contents.data.gson.regulation.RegulationType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationInfoIcon;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationUtils;
import com.sysazo.local.navitimedrive.ui.widget.HorizontalOrderLayout;

import java.util.ArrayList;

public class RegulationInfoAdapter extends RecyclerView.Adapter<RegulationInfoAdapter.RegulationInfoViewHolder> {

    private LayoutInflater mInflater;

    private RegulationInfoListener mListener;

    /**
     * The adapter's own list: setInfo empties it and adds the caller's items, so later changes to
     * the caller's list don't show until setInfo is called again.
     */
    private ArrayList<RegulationInfo> mInfoList = new ArrayList<>();

    public RegulationInfoAdapter(@NonNull RegulationInfoListener listener) {
        super();
        mListener = listener;
    }

    public void setInfo(@NonNull ArrayList<RegulationInfo> infoList) {
        if (mInfoList.size() > 0) {
            mInfoList.clear();
        }
        mInfoList.addAll(infoList);
        // A full refresh, because the whole list is replaced and no per-item change is known.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RegulationInfoViewHolder holder, int position) {
        if (mInfoList.size() <= 0) {
            return;
        }
        // position == 0 marks the top row, which setInfo pads downward.
        holder.setInfo(mInfoList.get(position), position == 0);
    }

    @NonNull
    @Override
    public RegulationInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        final View view = mInflater.inflate(R.layout.regulation_top_result_list_item, parent, false);
        return new RegulationInfoViewHolder(view, mListener);
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    public class RegulationInfoViewHolder extends RecyclerView.ViewHolder {

        private LayoutInflater mInflater;
        TextView title;
        TextView time;
        HorizontalOrderLayout iconLayout;
        RegulationInfoListener listener;
        View itemView;

        public RegulationInfoViewHolder(View itemView, RegulationInfoListener listener) {
            super(itemView);
            mInflater = LayoutInflater.from(itemView.getContext());
            this.itemView = itemView;
            this.listener = listener;
            title = (TextView) itemView.findViewById(R.id.regulation_top_result_load_name);
            time = (TextView) itemView.findViewById(R.id.regulation_top_result_time);
            iconLayout = (HorizontalOrderLayout) itemView.findViewById(R.id.regulation_top_icon_view);
            iconLayout.setGravity(HorizontalOrderLayout.ChildGravity.LEFT);
            // The strip gets half the padding dimension as its child space and the full dimension
            // as its last space; for example, a 16 px dimension gives 8 and 16.
            int childSpace = itemView.getResources().getDimensionPixelSize(R.dimen.regulation_top_result_ic_padding) / 2;
            int lastSpace = itemView.getResources().getDimensionPixelSize(R.dimen.regulation_top_result_ic_padding);
            iconLayout.setChildSpace(childSpace, lastSpace);
        }

        private void setInfo(@NonNull final RegulationInfo info, boolean isFirst) {
            title.setText(RegulationUtils.createTitle(info));
            time.setText(info.getHours());

            // A recycled holder still holds the previous entry's icons, so they are removed before
            // one icon per type is added; without this the strip would grow on every rebind.
            if (iconLayout.getChildCount() > 0) {
                iconLayout.removeAllViews();
            }

            for (RegulationType type : info.getTypes()) {
                // The icon layout is inflated with no parent, so layout_ attributes on its XML
                // root are not applied.
                LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.regulation_top_result_list_icon_layout, null);
                final ImageView icon = (ImageView) layout.findViewById(R.id.regulation_top_result_list_icon);
                final RegulationInfoIcon infoIcon = RegulationInfoIcon.getIcon(type.getCode());
                icon.setImageResource(infoIcon.getImageResId());
                iconLayout.addView(layout);
            }

            // The click listener is replaced on every bind, so a recycled row reports the entry it
            // shows now and not the one it was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSelectInfo(info);
                }
            });
            // The first row gets top padding equal to one list item's height. Every other row is
            // set back to zero, since a recycled view may still carry the first row's padding.
            itemView.setPadding(0, isFirst ? itemView.getResources().getDimensionPixelSize(R.dimen.listitem_height) : 0, 0, 0);
        }
    }

    public interface RegulationInfoListener {
        void onSelectInfo(@NonNull RegulationInfo info);
    }

}
