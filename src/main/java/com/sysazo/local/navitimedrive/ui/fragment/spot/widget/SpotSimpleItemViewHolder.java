/*
 * Holds the views of one plain text row in the spot search auto-complete list, taking them from a
 * row built by inflate(). The constructor stores the name text, the input-assist button, the
 * divider and the shadow in fields of the base class and hides the list button.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;

public class SpotSimpleItemViewHolder extends AbstractAutoCompleteItemViewHolder {

    public SpotSimpleItemViewHolder(View itemView) {
        // Same as the two-argument constructor with null options.
        this(itemView, null);
    }

    public SpotSimpleItemViewHolder(View itemView, SpotSearchOptions options) {
        mItemView = itemView;
        mName = (TextView) itemView.findViewById(R.id.spot_search_spot_simple_item_text);
        mInputAssistButton = itemView.findViewById(R.id.spot_search_spot_left_up_button);
        mDivider = itemView.findViewById(R.id.spot_search_spot_simple_item_divider);
        mShadow = itemView.findViewById(R.id.spot_search_spot_simple_item_shadow);
        // The list button is always hidden for this kind of row.
        itemView.findViewById(R.id.spot_search_item_list_btn).setVisibility(View.GONE);
    }

    public static View inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Not attached to the parent; the caller adds the returned view.
        return layoutInflater.inflate(R.layout.spot_search_widget_spot_simple_item, viewGroup, false);
    }
}
