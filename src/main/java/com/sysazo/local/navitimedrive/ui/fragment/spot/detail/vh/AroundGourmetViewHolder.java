/*
 * Renders the nearby-gourmet section of a spot detail page from the page's around-gourmet
 * StateData, with the same state-to-visibility flow as the around-ad section. On the first SUCCESS
 * it builds at most three rows. Each row shows name, category and distance, plus the first detail
 * text, a small or fallback thumbnail, an optional coupon button and a chip for each true flag.
 * Tapping a row opens that spot's detail, and tapping the coupon button opens the coupon URL as an
 * external link. The section is forced hidden when the current spot is a navi ad spot.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.gson.spot.item.BooleanItem;
import com.sysazo.contents.data.gson.spot.item.Image;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateData;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.AffiliateUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.NaviAdUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpotDetailDataUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.MatchedImageView;

import spotutil.SpotDetailUtils;

public class AroundGourmetViewHolder extends SpotDetailViewHolder {
    private final LayoutInflater mInflater;
    private final View mTitle;
    private final View mLoading;
    private final View mError;
    private final LinearLayout mListContainer;
    // Flag for already drew it.
    private boolean mDrewSuccess;

    /**
     * Holds one row's views so the asynchronous image callbacks and click listeners can reach
     * them.
     */
    private static class GourmetItemViewHolder {
        View root;
        TextView name;
        TextView category;
        TextView detail;
        LinearLayout optionList;
        View imgContainer;
        MatchedImageView img;
        TextView distance;
        View couponBtn;
    }

    /**
     * Inflates with attachToRoot false; the caller attaches the section view.
     */
    public static AroundGourmetViewHolder create(SpotDetailBasePage page, LayoutInflater inflater,
                                                 ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.spot_detail_vh_around_gourmet, parent, false);
        return new AroundGourmetViewHolder(page, itemView);
    }

    public AroundGourmetViewHolder(SpotDetailBasePage page, View itemView) {
        super(page, itemView);
        final Context context = itemView.getContext();
        mInflater = LayoutInflater.from(context);
        mTitle = itemView.findViewById(R.id.spot_detail_around_gourmet_subtitle);
        mLoading = itemView.findViewById(R.id.spot_detail_around_gourmet_item_loading);
        mError = itemView.findViewById(R.id.spot_detail_around_gourmet_item_error);
        mListContainer = (LinearLayout) itemView
                .findViewById(R.id.spot_detail_around_gourmet_item_list_container);
    }

    /**
     * Appends a divider and then the new row to parent, so a divider precedes every row, including
     * the first.
     */
    private static GourmetItemViewHolder createViewItem(LayoutInflater inflater, LinearLayout parent) {
        // Add a divider.
        ViewHolderUtils.addItemDivider(inflater, parent);
        GourmetItemViewHolder vh = new GourmetItemViewHolder();
        vh.root = inflater
                .inflate(R.layout.spot_detail_vh_around_gourmet_item, parent, false);
        vh.name = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_name);
        vh.category = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_category);
        vh.detail = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_detail);
        vh.optionList = (LinearLayout) vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_option_list);
        vh.imgContainer = vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_img_container);
        vh.img = (MatchedImageView) vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_img);
        vh.distance = (TextView) vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_distance);
        vh.couponBtn = vh.root
                .findViewById(R.id.spot_detail_around_gourmet_item_coupon_btn);

        parent.addView(vh.root);
        return vh;
    }

    /**
     * Adds one flag chip to a row's option list. A flag whose label equals the fixed text compared
     * here gets no chip.
     */
    private static void addOption(LayoutInflater inflater, LinearLayout parent, String value) {
        if (TextUtils.equals(value, "クーポンあり")) {
            return;
        }
        LinearLayout option = (LinearLayout) inflater
                .inflate(R.layout.spot_search_widget_option_item, parent, false);
        option.setBackgroundResource(R.drawable.spot_detail_option_info);
        // The label is taken as the option layout's second child, so that layout must keep its
        // TextView at index 1.
        TextView ope = (TextView) option.getChildAt(1);
        ope.setText(value);
        parent.addView(option);
    }

    private void setupViewItem(final Spot spot) {
        // Unlike the ad section, every spot gets a row, even one without details.
        final GourmetItemViewHolder vh = createViewItem(mInflater, mListContainer);
        final Context context = mPage.getContext();
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        final ImageLoader imageLoader = mPage.getSpotDetailContext().getImageLoader();
        // When this detail is null, the row keeps only name, category, distance and the tap
        // handler; text, image, coupon and flags stay as laid out.
        final SpotDetail detail = SpotDetailUtils.getDetail(spot.getDetails());

        vh.name.setText(spot.getName());

        String category = SpotDetailUtils.getCategory(spot);
        if (!TextUtils.isEmpty(category)) {
            vh.category.setText(context
                    .getString(R.string.spot_detail_around_gourmet_item_category_fmt, category));
        }

        vh.distance.setText(SpotResourceUtils.getDistanceString(spot.getDistance()));

        if (detail != null) {
            if (detail.getTexts() != null && !detail.getTexts().isEmpty()) {
                // Only the first text item is shown, and the cast expects TextItem entries.
                vh.detail.setText(((TextItem) detail.getTexts().get(0)).getValue());
            }
            // Uses the small thumbnail first, falling back to the first image of any size; no
            // request is made when neither exists.
            Image image = SpotDetailDataUtils.getPriorSmallImage(detail);
            if (image != null) {
                imageLoader.get(image.getPath(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skips updating the row if the page finished or its view was destroyed
                        // before the image callback arrived.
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
                        // MatchedImageView receives the bitmap through setImage rather than
                        // setImageBitmap.
                        vh.img.setImage(response.getBitmap());
                        vh.img.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Final so the click listener can capture it. Without coupon data the button keeps its
            // layout visibility and gets no listener.
            final String couponUrl;
            AffiliateUtils.CouponData couponData = AffiliateUtils.getMainCouponData(context, spot);
            if (couponData != null) {
                couponUrl = couponData.url;
                vh.couponBtn.setVisibility(View.VISIBLE);
                // The button's background comes from the coupon data's own drawable resource.
                vh.couponBtn.setBackgroundResource(couponData.drawableButtonId);
                vh.couponBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdContext.getFragment().getMapActivity().getActionHandler()
                                .showExternalLink(couponUrl, false);
                    }
                });
            }
            // Each true flag adds one chip in list order; false flags and the excluded label add
            // nothing.
            if (detail.getFlags() != null && !detail.getFlags().isEmpty()) {
                for (BooleanItem item : detail.getFlags()) {
                    if (item.isValue()) {
                        addOption(mInflater, vh.optionList, item.getLabel());
                    }
                }
            }
        }
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search options derived from the parent's.
                SpotSearchOptions searchOptions = SpotSearchOptionsUtils
                        .create(sdContext.getSpotSearchOptions());
                // Change adCountFromType.
                searchOptions.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;
                // Same navigation as the ad section, but the options are tagged with the spot
                // source type instead of aroundSpot.
                sdContext.getFragment().getMapActivity().getSpotActionHandler()
                        .showDetail(spot, null, searchOptions);
            }
        });
    }

    private boolean showAroundGourmetView(SpotInfo info) {
        if (info == null || info.isEmpty()) {
            return false;
        }

        // Clears rows from an earlier build so repeated calls do not stack duplicates.
        if (mListContainer.getChildCount() > 0) {
            mListContainer.removeAllViews();
        }

        int count = 0;
        for (final Spot spot : info.getItems()) {
            setupViewItem(spot);
            // Pre-increment counts the row just built, so the loop stops after the third: with 5
            // spots, rows are built for items 0, 1 and 2.
            if (++count == 3) { // only 3.
                break;
            }
        }

        // Unlike the ad section, there is no zero-row check before the shadows are added.
        ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mListContainer);

        return mListContainer.getChildCount() > 0;
    }

    @Override
    public void onUpdate() {
        IAdditionalData data = mPage.getData();
        StateData stateData = data.getAroundGourmet();
        // Around gourmet is suppressed for navi ad spots by writing SEARCH_NONE into the shared
        // StateData, which hides the section.
        if (NaviAdUtils.isNaviAdSpot(data)) {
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
                // Set before drawing, so later SUCCESS updates leave the built rows untouched;
                // nothing here clears it.
                mDrewSuccess = true;

                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                // Expects the SUCCESS payload to be a SpotInfo; null or empty info hides the whole
                // item.
                if (showAroundGourmetView((SpotInfo) stateData.getData())) {
                    mTitle.setVisibility(View.VISIBLE);
                    mListContainer.setVisibility(View.VISIBLE);
                } else {
                    hideItem();
                }
                break;
        }
    }
}
