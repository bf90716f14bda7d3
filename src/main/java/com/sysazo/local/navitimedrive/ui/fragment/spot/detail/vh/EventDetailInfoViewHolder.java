/*
 * Fills the event-detail section of a spot detail page with one labelled row for each event field
 * that has content. onUpdate reads the page's data once and passes it to showView. showView clears
 * the list container, adds rows through ViewHolderUtils for message, detail, access, open, period,
 * free parking and charge, then adds top and bottom shadows. Its boolean result decides whether
 * the whole item is shown or hidden. Only AdditionalExSpotData that carries a non-null EventSpot
 * produces rows, and any other data hides the item.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysazo.contents.data.gson.spot.event.EventSpot;
import com.sysazo.contents.data.internal.spot.detail.AdditionalExSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;

/**
 * イベント情報:詳細情報項目
 */

public class EventDetailInfoViewHolder extends SpotDetailViewHolder {

    private final LayoutInflater mInflater;
    private final View mTitle;
    private final LinearLayout mListContainer;

    /**
     * Set on the first onUpdate call before drawing starts, so later calls leave the rows as they
     * are, even when that first attempt hid the item.
     */
    private boolean mDrewSuccess;

    public static EventDetailInfoViewHolder create(final SpotDetailBasePage page, final LayoutInflater inflater, final ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.spot_detail_vh_event_detail_info, parent, false);
        return new EventDetailInfoViewHolder(page, itemView);
    }

    public EventDetailInfoViewHolder(final SpotDetailBasePage page, final View itemView) {
        super(page, itemView);
        // Inflater taken from the item view's context and used for every row that showView adds.
        mInflater = LayoutInflater.from(itemView.getContext());
        mTitle = itemView.findViewById(R.id.spot_detail_event_detail_info_subtitle);
        mListContainer = (LinearLayout) itemView.findViewById(R.id.spot_detail_event_detail_info_item_list_container);
    }

    /**
     * Returns false without touching the container when the data is not event data or has no
     * EventSpot; otherwise rebuilds the rows and returns whether the container ended up with any
     * children.
     */
    private boolean showView(final IAdditionalData additionalData) {
        if (!(additionalData instanceof AdditionalExSpotData)) {
            return false;
        }
        final Context context = mPage.getContext();
        EventSpot item = ((AdditionalExSpotData) additionalData).getEventSpot();
        if (item == null) {
            return false;
        }
        // Clearing first stops rows from an earlier build from being duplicated.
        if (mListContainer.getChildCount() > 0) {
            mListContainer.removeAllViews();
        }
        // message
        if (!TextUtils.isEmpty(item.getMessage())) {
            ViewHolderUtils.createViewItem(mInflater,
                    mListContainer, context.getString(R.string.spot_detail_event_detail_info_message), item.getMessage());
        }
        // detail
        if (!TextUtils.isEmpty(item.getDetail())) {
            ViewHolderUtils.createViewItem(mInflater,
                    mListContainer, context.getString(R.string.spot_detail_event_detail_info_detail), item.getDetail());
        }
        // access
        if (!TextUtils.isEmpty(item.getAccess())) {
            ViewHolderUtils.createViewItem(mInflater,
                    mListContainer, context.getString(R.string.spot_detail_event_detail_info_access), item.getAccess());
        }
        // open
        if (!TextUtils.isEmpty(item.getOpen())) {
            ViewHolderUtils.createViewItem(mInflater,
                    mListContainer, context.getString(R.string.spot_detail_event_detail_info_open), item.getOpen());
        }
        // period
        if (!TextUtils.isEmpty(item.getPeriod())) {
            ViewHolderUtils.createViewItem(mInflater,
                    mListContainer, context.getString(R.string.spot_detail_event_detail_info_period), item.getPeriod());
        }
        // parking
        if (item.getParking() != null && item.getParking().isFree()) {
            String text;
            if (TextUtils.isEmpty(item.getParking().getNumber())) {
                text = context.getString(R.string.spot_detail_event_detail_info_parking_free_fmt, context.getString(R.string.spot_detail_event_detail_info_parking_ok));
            } else {
                text = context.getString(R.string.spot_detail_event_detail_info_parking_free_fmt, item.getParking().getNumber());
            }
            ViewHolderUtils.createViewItem(mInflater,
                    mListContainer, context.getString(R.string.spot_detail_event_detail_info_parking), text);
        }
        // charge
        if (item.getCharge() != null && !TextUtils.isEmpty(item.getCharge().getMain())) {
            StringBuilder builder = new StringBuilder(item.getCharge().getMain());
            if (!TextUtils.isEmpty(item.getCharge().getExtra())) {
                builder.append("\n");
                builder.append(item.getCharge().getExtra());
            }
            builder.append("\n");
            if (item.getCharge().getCard() != null) {
                builder.append(context.getString(R.string.spot_detail_event_detail_info_charge_card_ok));
            } else {
                builder.append(context.getString(R.string.spot_detail_event_detail_info_charge_card_ng));
            }
            ViewHolderUtils.createViewItem(mInflater,
                    mListContainer, context.getString(R.string.spot_detail_event_detail_info_charge), builder.toString());
        }
        ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mListContainer);
        // Counts every child of the container, including anything the shadow call added, not only
        // the data rows.
        return mListContainer.getChildCount() > 0;
    }

    @Override
    public void onUpdate() {
        if (mDrewSuccess) {
            return;
        }
        mDrewSuccess = true;
        IAdditionalData data = mPage.getData();
        if (showView(data)) {
            showItem();
        } else {
            hideItem();
        }
    }
}
