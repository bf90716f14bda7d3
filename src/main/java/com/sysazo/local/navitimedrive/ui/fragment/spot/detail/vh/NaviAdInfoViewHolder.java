/*
 * Shows the navi-ad details section of a spot detail page and sends ad count requests. onUpdate
 * reads the page's spot state: the states other than SUCCESS hide the item. SUCCESS first sends a
 * page-view count when the page is selected, then builds the rows through showNaviAdView and
 * setDetail on the first success only. setDetail fills the container from the ad's unique data
 * with information rows, a coupon row, text rows and a site link; the clickable rows open a dialog
 * or an external app. The mDrewSuccess flag keeps the rows from being rebuilt on later updates.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.AdInformation;
import com.sysazo.contents.data.gson.spot.item.AdUnique;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.data.internal.spot.detail.add.StateData;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.NaviAdInformationDialog;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.SpotDetailDialogCode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.NaviAdUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.NaviAdCountUtils;

import java.util.ArrayList;

/**
 * ナビ広告 情報ViewHolderクラス.
 */
public class NaviAdInfoViewHolder extends SpotDetailViewHolder {

    /**
     * Set on the first SUCCESS update so later updates skip rebuilding the rows; nothing in this
     * class sets it back to false.
     */
    private boolean mDrewSuccess;
    final LayoutInflater mInflater;
    final View mSubTitle;

    /**
     * Holds the generated rows; setDetail clears it before each fill.
     */
    final LinearLayout mContainer;

    public NaviAdInfoViewHolder(SpotDetailBasePage page, View view) {
        super(page, view);
        mInflater = LayoutInflater.from(view.getContext());
        mSubTitle = view.findViewById(R.id.spot_detail_naviad_info_subtitle);
        mContainer = view.findViewById(R.id.spot_detail_naviad_info_container);
    }

    /**
     * ナビ広告のカウント送信.
     * @param spot スポット情報
     */
    private void checkNaviAdCount(Spot spot) {
        // Non-ad spots send nothing, and this check runs before spot.getAd() is read.
        if (!NaviAdUtils.isNaviAdSpot(spot)) {
            return;
        }
        // Counts only while this page is the selected one, so pages not on screen send no page
        // view; this runs on every SUCCESS update, even after the rows are drawn.
        if (mPage.isPageSelected()) {
            Ad ad = spot.getAd();
            SpotDetailFragment fragment = mPage.getSpotDetailContext().getFragment();
            NaviAdCountUtils.sendPageView(getContext(), fragment, NaviAdCountUrlBuilder.AdCountTargetType.detail, spot.getCode(), ad.getId());
        }
    }

    public static NaviAdInfoViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spot_detail_vh_naviad_info, parent, false);
        return new NaviAdInfoViewHolder(page, view);
    }

    /**
     * Rebuilds the container and returns true when at least one row group was added;
     * showNaviAdView calls it only after NaviAdUtils.isNaviAdSpot(spot) has passed.
     */
    private boolean setDetail(Spot spot) {
        // Clearing first keeps a rebuild from stacking new rows on top of earlier ones.
        mContainer.removeAllViews();

        final Ad ad = spot.getAd();
        final AdUnique adUnique = ad.getUnique();
        // Without unique data nothing is drawn and the cleared container stays empty, so
        // showNaviAdView hides the section.
        if (adUnique == null) {
            return false;
        }
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        Resources resources = getContext().getResources();

        boolean isAdded = false;
        ArrayList<AdInformation> information = adUnique.getInformation();
        // One row per information entry, captioned with that entry's caption; a null or empty list
        // adds nothing and leaves isAdded unchanged.
        if (information != null && !information.isEmpty()) {
			for (final AdInformation adInfomartion : information) {
				ViewHolderUtils.createViewSpSingleItem(mInflater, mContainer, adInfomartion.getCaption(),
						R.string.spot_detail_naviad_info_information_option, R.drawable.spot_detail_option_default,
						-1, R.color.text_color_primary)
						.root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Each listener captures its own entry, so a tap opens the dialog for that
						// entry; this passes false where the coupon dialog passes true.
						NaviAdInformationDialog dialog = NaviAdInformationDialog.newInstance(ad, adInfomartion, false);
						sdContext.getFragment().showDialog(dialog, SpotDetailDialogCode.NAVIAD_INFORMATION);
					}
				});
			}
			isAdded = true;
		}


        // At most one coupon row, labeled with a fixed string from resources.
        final AdInformation coupon = adUnique.getCoupon();
        if (coupon != null) {
            ViewHolderUtils.createViewSpSingleItem(mInflater, mContainer, resources.getString(R.string.spot_detail_naviad_info_coupon),
                    R.string.spot_detail_naviad_info_coupon_option, R.drawable.spot_detail_option_coupon, -1, R.color.text_color_primary)
                    .root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The coupon tap is counted before the dialog opens, tagged as coming from the
                    // spot screen.
                    NaviAdCountUtils.send(getContext(), NaviAdCountUrlBuilder.AdCountFromType.spot, NaviAdCountUrlBuilder.AdCountTargetType.coupon, spot.getCode(), ad.getId());
                    NaviAdInformationDialog dialog = NaviAdInformationDialog.newInstance(ad, coupon, true);
                    sdContext.getFragment().showDialog(dialog, SpotDetailDialogCode.NAVIAD_COUPON);
                }
            });

            isAdded = true;
        }

        // Text items become plain label/value rows with no click handling.
        ArrayList<TextItem> texts = adUnique.getTexts();
        if (texts != null && !texts.isEmpty()) {
            for (TextItem textItem : texts) {
                ViewHolderUtils.createViewItem(mInflater, mContainer,
                        textItem.getLabel(), textItem.getValue());
            }

            isAdded = true;
        }

        // The link row is drawn only when a link exists and its URL is non-empty, the same URL the
        // click handler later parses.
        if (adUnique.getLink() != null && !TextUtils.isEmpty(adUnique.getLink().getUrl())) {
            final View view = mInflater.inflate(R.layout.spot_detail_vh_naviad_info_site_item, mContainer, false);
            ((TextView) view.findViewById(R.id.spot_detail_naviad_info_site_link_name))
                    .setText(adUnique.getLink().getName());
            ((TextView) view.findViewById(R.id.spot_detail_naviad_info_site_link_description))
                    .setText(adUnique.getLink().getDescription());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts the link tap, then hands the URL to whatever app handles ACTION_VIEW
                    // for it.
                    NaviAdCountUtils.send(getContext(), NaviAdCountUrlBuilder.AdCountFromType.spot, NaviAdCountUrlBuilder.AdCountTargetType.url, spot.getCode(), ad.getId());
                    Uri uri = Uri.parse(adUnique.getLink().getUrl());
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // The divider is added before the link row, so it separates the link from the rows
            // above.
            ViewHolderUtils.addItemDivider(mInflater, mContainer);
            mContainer.addView(view);

            isAdded = true;
        }

        // Shadows wrap the container only when it has content; an empty container gets none.
        if (isAdded) {
            ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mContainer);
        }
        return isAdded;
    }

    /**
     * Returns whether the section has content and sets the subtitle and container visibility to
     * match; for a non-ad spot it returns false without touching those views.
     */
    private boolean showNaviAdView(Spot spot) {
        if (!NaviAdUtils.isNaviAdSpot(spot)) {
            return false;
        }

        // ナビ広告情報詳細セット
        boolean hasItem = setDetail(spot);
        if (hasItem) {
            mSubTitle.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.VISIBLE);
            return true;
        } else {
            mSubTitle.setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void onUpdate() {
        // UNKNOWN, SEARCH_NONE and SEARCH_ERROR all hide the item; only SUCCESS can show it.
        StateData<Spot> spot = mPage.getData().getSpot();
        switch (spot.getState()) {
            case UNKNOWN:
                hideItem();
                break;
            case SEARCH_NONE:
                hideItem();
                break;
            case SEARCH_ERROR:
                hideItem();
                break;
            case SUCCESS:
                // The page-view count runs before the drawn guard, so every SUCCESS update while
                // the page is selected sends one.
                checkNaviAdCount(spot.getData());
                if(mDrewSuccess){
                    break;
                }
                // Marked before drawing, so a false result is not retried on later updates.
                mDrewSuccess = true;
                boolean isDraw = showNaviAdView(spot.getData());
                if(isDraw){
                    showItem();
                }else{
                    hideItem();
                }
                break;
        }
    }
}
