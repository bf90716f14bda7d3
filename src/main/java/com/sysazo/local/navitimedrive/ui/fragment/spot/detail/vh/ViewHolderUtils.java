/*
 * Static helpers that append styled rows to a vertical LinearLayout and return small holders with
 * references to the created views. Every create method first calls addItemDivider, so a divider
 * separates rows but never precedes the first one. Each row is inflated unattached, so it gets the
 * container's layout params, and is then appended. Shadow helpers frame a finished list: the top
 * shadow is inserted at index 0 and the bottom one is appended, and both skip an empty container.
 * Because dividers and shadows count child views, shadows must be added after all rows.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

public class ViewHolderUtils {

    /**
     * Sentinel for an absent resource id; passing it turns off the optional badge or icon in the
     * Sp rows.
     */
    public static final int NO_RESOURCE_ID = -1;

    /**
     * Counts existing children, so the first row gets no divider and every later row gets one
     * above it. A shadow added earlier would also count and cause an extra divider.
     */
    public static void addItemDivider(@NonNull LayoutInflater inflater, @NonNull LinearLayout root) {
        if (root.getChildCount() > 0) {
            inflater.inflate(R.layout.spot_detail_vh_item_divider, root, true);
        }
    }

    /**
     * An empty container stays empty, so a section with no rows gets no lone shadow.
     */
    public static void addItemShadowBottom(@NonNull LayoutInflater inflater, @NonNull LinearLayout root) {
        if (root.getChildCount() == 0) {
            return;
        }
        inflater.inflate(R.layout.spot_detail_vh_item_shadow_down, root, true);
    }

    public static void addItemShadowTop(@NonNull LayoutInflater inflater, @NonNull LinearLayout root) {
        if (root.getChildCount() == 0) {
            return;
        }
        // Inserted at index 0 so that it sits above rows that are already present.
        root.addView(inflater.inflate(R.layout.spot_detail_vh_item_shadow_up, root, false), 0);
    }

    /**
     * Top then bottom. Both check emptiness themselves, so calling this on an empty list is a
     * no-op.
     */
    public static void addItemShadowTopAndBottom(@NonNull LayoutInflater inflater, @NonNull LinearLayout root) {
        addItemShadowTop(inflater, root);
        addItemShadowBottom(inflater, root);
    }

    /**
     * text1 is shown as given, while text2 first passes through
     * SpotResourceUtils.replaceNewLineSignal.
     */
    public static ItemViewHolder createViewItem(@NonNull LayoutInflater inflater, @NonNull LinearLayout root, @NonNull String text1, @NonNull String text2) {
        addItemDivider(inflater, root);
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.root = inflater.inflate(R.layout.spot_detail_vh_info_item, root, false);
        viewHolder.text1 = viewHolder.root.findViewById(R.id.spot_detail_info_item_text1);
        viewHolder.text1.setText(text1);
        viewHolder.text2 = viewHolder.root.findViewById(R.id.spot_detail_info_item_text2);
        viewHolder.text2.setText(SpotResourceUtils.replaceNewLineSignal(text2));
        root.addView(viewHolder.root);
        return viewHolder;
    }

    /**
     * The layout's root view is cast to TextView, so that layout must have a TextView at its root.
     * The listener goes onto that same view.
     */
    public static MoreDetailItemViewHolder createViewMoreDetailItem(@NonNull LayoutInflater inflater, @NonNull LinearLayout root, @NonNull String text, View.OnClickListener listener) {
        addItemDivider(inflater, root);
        MoreDetailItemViewHolder viewHolder = new MoreDetailItemViewHolder();
        viewHolder.root = inflater.inflate(R.layout.spot_detail_vh_info_more_detail_item, root, false);
        viewHolder.root.setOnClickListener(listener);
        viewHolder.text = (TextView) viewHolder.root;
        viewHolder.text.setText(text);
        root.addView(viewHolder.root);
        return viewHolder;
    }

    public static SingleItemViewHolder createViewSingleItem(@NonNull LayoutInflater inflater, @NonNull LinearLayout root, @NonNull String text1) {
        addItemDivider(inflater, root);
        SingleItemViewHolder viewHolder = new SingleItemViewHolder();
        viewHolder.root = inflater.inflate(R.layout.spot_detail_vh_info_single_item, root, false);
        viewHolder.text = viewHolder.root.findViewById(R.id.spot_detail_info_single_item_text);
        viewHolder.text.setText(text1);
        root.addView(viewHolder.root);
        return viewHolder;
    }

    /**
     * The badge is shown only when both optionTextId and optionBackgroundId are real ids. The icon
     * additionally needs optionICBackgroundId. For example, (text, bg, NO_RESOURCE_ID) shows a
     * badge with no icon, and (NO_RESOURCE_ID, bg, icon) shows neither.
     */
    public static SpItemViewHolder createViewSpItem(@NonNull LayoutInflater inflater, @NonNull LinearLayout root, @NonNull String text1, @NonNull String text2, int optionTextId, int optionBackgroundId, int optionICBackgroundId) {
        addItemDivider(inflater, root);
        SpItemViewHolder viewHolder = new SpItemViewHolder();
        viewHolder.root = inflater.inflate(R.layout.spot_detail_vh_info_sp_item, root, false);
        viewHolder.text1 = viewHolder.root.findViewById(R.id.spot_detail_info_item_sp_text1);
        viewHolder.text1.setText(text1);
        viewHolder.text2 = viewHolder.root.findViewById(R.id.spot_detail_info_item_sp_text2);
        viewHolder.text2.setText(SpotResourceUtils.replaceNewLineSignal(text2));
        if (optionTextId != NO_RESOURCE_ID && optionBackgroundId != NO_RESOURCE_ID) {
            viewHolder.option = viewHolder.root.findViewById(R.id.spot_detail_info_item_sp_option);
            viewHolder.option.setBackgroundResource(optionBackgroundId);
            viewHolder.option.setVisibility(View.VISIBLE);
            viewHolder.optionText = viewHolder.option.findViewById(R.id.spot_detail_info_item_sp_option_text);
            viewHolder.optionText.setText(optionTextId);
            if (optionICBackgroundId != NO_RESOURCE_ID) {
                viewHolder.optionIcon = viewHolder.option.findViewById(R.id.spot_detail_info_item_sp_option_ic);
                viewHolder.optionIcon.setImageResource(optionICBackgroundId);
                viewHolder.optionIcon.setVisibility(View.VISIBLE);
            }
        }
        root.addView(viewHolder.root);
        return viewHolder;
    }

    /**
     * Same as createViewSpItem but without a second text. The badge also needs optionColorId,
     * whose color resource is applied to the badge text.
     */
    public static SpSingleItemViewHolder createViewSpSingleItem(@NonNull LayoutInflater inflater, @NonNull LinearLayout root, @NonNull String text1, int optionTextId, int optionBackgroundId, int optionICBackgroundId, int optionColorId) {
        addItemDivider(inflater, root);
        SpSingleItemViewHolder viewHolder = new SpSingleItemViewHolder();
        viewHolder.root = inflater.inflate(R.layout.spot_detail_vh_info_sp_single_item, root, false);
        viewHolder.text = viewHolder.root.findViewById(R.id.spot_detail_info_item_sp_single_text);
        viewHolder.text.setText(text1);
        if (optionTextId != NO_RESOURCE_ID && optionBackgroundId != NO_RESOURCE_ID && optionColorId != NO_RESOURCE_ID) {
            viewHolder.option = viewHolder.root.findViewById(R.id.spot_detail_info_item_sp_single_option);
            viewHolder.option.setBackgroundResource(optionBackgroundId);
            viewHolder.option.setVisibility(View.VISIBLE);
            viewHolder.optionText = viewHolder.option.findViewById(R.id.spot_detail_info_item_sp_single_option_text);
            viewHolder.optionText.setText(optionTextId);
            viewHolder.optionText.setTextColor(viewHolder.optionText.getResources().getColor(optionColorId));
            if (optionICBackgroundId != NO_RESOURCE_ID) {
                viewHolder.optionIcon = viewHolder.option.findViewById(R.id.spot_detail_info_item_sp_single_option_ic);
                viewHolder.optionIcon.setImageResource(optionICBackgroundId);
                viewHolder.optionIcon.setVisibility(View.VISIBLE);
            }
        }
        root.addView(viewHolder.root);
        return viewHolder;
    }

    /**
     * Plain references to the views of one created row; nothing is cached or reused.
     */
    public static class MoreDetailItemViewHolder {
        public View root;
        public TextView text;
    }

    public static class SingleItemViewHolder {
        public View root;
        public TextView text;
    }

    public static class ItemViewHolder {
        public View root;
        public TextView text1;
        public TextView text2;
    }

    /**
     * option, optionIcon and optionText stay null unless the badge, or for the icon both badge and
     * icon, was requested.
     */
    public static class SpItemViewHolder {
        public View root;
        public TextView text1;
        public TextView text2;
        public View option;
        public ImageView optionIcon;
        public TextView optionText;
    }

    /**
     * Same null rule as SpItemViewHolder for option, optionIcon and optionText.
     */
    public static class SpSingleItemViewHolder {
        public View root;
        public TextView text;
        public View option;
        public ImageView optionIcon;
        public TextView optionText;
    }
}
