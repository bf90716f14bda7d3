/*
 * Renders the nearby-ad section of a spot detail page from the page's around-ad StateData.
 * onUpdate maps the state to a loading, error, hidden or list display. On the first SUCCESS it
 * builds, through showAroundAdView and setupViewItem, one row for each result spot that carries an
 * ad. Each row takes its text from the spot, loads the ad icon through the page's shared Volley
 * ImageLoader, and opens that spot's detail when tapped. mDrewSuccess keeps the list from being
 * rebuilt on later updates.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.AdUnique;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateData;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.NaviAdUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;

import spotutil.SpotDetailUtils;

public class AroundAdViewHolder extends SpotDetailViewHolder {
    private final LayoutInflater mInflater;
    private final View mTitle;
    private final View mLoading;
    private final View mError;
    private final LinearLayout mListContainer;
    // Flag for already drew it.
    private boolean mDrewSuccess;

    /**
     * Holds the views of one inflated row so the image callbacks and click listener can reach them
     * after the row is attached.
     */
    private static class AdItemViewHolder {
        View root;
        TextView name;
        TextView category;
        TextView address;
        TextView catchcopy;
        View imgContainer;
        ImageView img;
        TextView distance;
    }

    /**
     * Inflates with attachToRoot false, leaving attachment of the section view to the caller.
     */
    public static AroundAdViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.spot_detail_vh_around_ad, parent, false);
        return new AroundAdViewHolder(page, itemView);
    }

    public AroundAdViewHolder(SpotDetailBasePage page, View itemView) {
        super(page, itemView);

        Context context = itemView.getContext();
        mInflater = LayoutInflater.from(context);

        mTitle = itemView.findViewById(R.id.spot_detail_around_ad_subtitle);
        mLoading = itemView.findViewById(R.id.spot_detail_around_ad_item_loading);
        mError = itemView.findViewById(R.id.spot_detail_around_ad_item_error);
        mListContainer = (LinearLayout) itemView
                .findViewById(R.id.spot_detail_around_ad_item_list_container);
    }

    /**
     * Appends a divider and then the new row to parent, so a divider precedes every row, including
     * the first.
     */
    private static AdItemViewHolder createViewItem(LayoutInflater inflater, LinearLayout parent) {
        // Add a divider.
        ViewHolderUtils.addItemDivider(inflater, parent);
        AdItemViewHolder vh = new AdItemViewHolder();
        vh.root = inflater
                .inflate(R.layout.spot_detail_vh_around_ad_item, parent, false);
        vh.name = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_ad_item_name);
        vh.category = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_ad_item_category);
        vh.address = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_ad_item_address);
        vh.catchcopy = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_ad_item_catchcopy);
        vh.imgContainer = vh.root
                .findViewById(R.id.spot_detail_around_ad_item_img_container);
        vh.img = (ImageView) vh.root
                .findViewById(R.id.spot_detail_around_ad_item_img);
        vh.distance = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_ad_item_distance);

        // The row is attached at the container's end only after all its views are looked up.
        parent.addView(vh.root);
        return vh;
    }

    private void setupViewItem(final Spot spot) {
        final Ad ad = spot.getAd();
        // No row or divider is added when there is no ad.
        if (ad == null) {
            return;
        }
        // Rows are created only past the null-ad check, so a spot without an ad leaves the
        // container unchanged.
        final AdItemViewHolder vh = createViewItem(mInflater, mListContainer);
        final Context context = mPage.getContext();
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        final ImageLoader imageLoader = mPage.getSpotDetailContext().getImageLoader();

        vh.name.setText(spot.getName());

        String category = SpotDetailUtils.getCategory(spot);
        if (!TextUtils.isEmpty(category)) {
            // An empty category leaves the category view as laid out.
            vh.category.setText(context
                    .getString(R.string.spot_detail_around_ad_item_category_fmt, category));
        }

        vh.address.setText(spot.getAddressName());

        vh.distance.setText(SpotResourceUtils.getDistanceString(spot.getDistance()));

        if (ad.getIcon() != null) {
            String url = ad.getIcon().getPath();
            if (!TextUtils.isEmpty(url)) {
                // The icon is requested only for a non-empty path; otherwise the image view keeps
                // its layout state.
                imageLoader.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback can arrive after the page has finished or its view was
                        // destroyed; the row is not touched then.
                        if (sdContext.isFinished() || !mPage.isViewCreated()) {
                            return;
                        }
                        // image can not be loaded.
                        vh.img.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (sdContext.isFinished() || !mPage.isViewCreated()) {
                            return;
                        }
                        // Volley may call this at once with isImmediate true and a null bitmap
                        // while the request is pending, then again with the loaded bitmap.
                        vh.img.setImageBitmap(response.getBitmap());
                        vh.img.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        AdUnique adUnique = ad.getUnique();
        if (adUnique != null) {
            vh.catchcopy.setText(adUnique.getCatchCopy());
        }

        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search options derived from the parent's.
                SpotSearchOptions searchOptions = SpotSearchOptionsUtils
                        .create(sdContext.getSpotSearchOptions());
                // Change adCountFromType.
                searchOptions.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.aroundSpot;
                sdContext.getFragment().getMapActivity().getSpotActionHandler()
                        .showDetail(spot, null, searchOptions);
            }
        });
    }

    private boolean showAroundAdView(SpotInfo info) {
        if (info == null || info.isEmpty()) {
            return false;
        }

        // Clears rows from an earlier build so repeated calls do not stack duplicate rows and
        // dividers.
        if (mListContainer.getChildCount() > 0) {
            mListContainer.removeAllViews();
        }

        for (final Spot spot : info.getItems()) {
            setupViewItem(spot);
        }
        // No spot had an ad: returns false before any shadow is added, so the caller hides the
        // section.
        if (mListContainer.getChildCount() == 0) {
            return false;
        }

        // Shadows wrap the list only once at least one row exists.
        ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mListContainer);

        return mListContainer.getChildCount() > 0;
    }

    @Override
    public void onUpdate() {
        IAdditionalData data = mPage.getData();
        StateData stateData = data.getAroundAd();
        // When around search is not enabled for this data, SEARCH_NONE is written into the shared
        // StateData, so this and any later update hide the section.
        if (!NaviAdUtils.isEnableAroundSearch(data)) {
            stateData.setState(AdditionalDataState.SEARCH_NONE);
        }

        switch (stateData.getState()) {
            // Results are still pending: only the loading indicator shows.
            case UNKNOWN:
                mTitle.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                mListContainer.setVisibility(View.GONE);
                break;
            case SEARCH_NONE:
                hideItem();
                break;
            // On error the title and error view show, while the list stays hidden.
            case SEARCH_ERROR:
                mTitle.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mListContainer.setVisibility(View.GONE);
                break;
            case SUCCESS:
                // Already drew it.
                if (mDrewSuccess) {
                    break;
                }
                // Set before drawing, so a later SUCCESS update skips rebuilding even when this
                // build hid the section. Nothing here resets it, so going through UNKNOWN or error
                // and back to SUCCESS does not redraw.
                mDrewSuccess = true;

                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                // Expects the SUCCESS payload to be a SpotInfo. A false result (null info, empty
                // info or no ad rows) hides the whole item.
                if (showAroundAdView((SpotInfo) stateData.getData())) {
                    mTitle.setVisibility(View.VISIBLE);
                    mListContainer.setVisibility(View.VISIBLE);
                } else {
                    hideItem();
                }
                break;
        }
    }
}
