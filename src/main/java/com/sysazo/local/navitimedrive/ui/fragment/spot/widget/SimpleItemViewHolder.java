/*
 * Plain autocomplete row holder. The constructor fills the base view fields from the simple item
 * layout and hides the action button, and the base set then draws the label, divider and shadow.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;

public class SimpleItemViewHolder extends AbstractAutoCompleteItemViewHolder {

    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.spot_search_widget_simple_item, parent, false);
    }

    public SimpleItemViewHolder(View view) {
        mItemView = view;

        // The name layout and the input assist button both resolve to the same view id.
        mNameLayout = view.findViewById(R.id.spot_search_spot_left_up_button);
        mName = view.findViewById(R.id.spot_search_simple_item_text);
        mInputAssistButton = view.findViewById(R.id.spot_search_spot_left_up_button);
        mDivider = view.findViewById(R.id.spot_search_simple_item_divider);
        mShadow = view.findViewById(R.id.spot_search_simple_item_shadow);
        View actionBtn = view.findViewById(R.id.spot_search_item_list_btn);
        actionBtn.setVisibility(View.GONE);
    }

}
