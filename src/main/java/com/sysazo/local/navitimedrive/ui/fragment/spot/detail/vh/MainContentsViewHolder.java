/*
 * Builds the main content block of a spot detail page, choosing one layout for the spot: an ad, a
 * service/parking area, a gas station or a general spot. onUpdate reads the page's data and, once
 * the spot state is SUCCESS, tries the set*View methods in a fixed order. Each method inflates its
 * item layout into the shared container through a create*ViewItem factory and fills it. The
 * mDrewSuccess flag makes sure the container is filled only once. Image loads go through the
 * page's Volley ImageLoader, and their callbacks check that the page is still alive before they
 * touch any view.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.FuelPrice;
import com.sysazo.contents.data.gson.spot.item.Image;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.internal.spot.detail.AdditionalClosedSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.SapaFacilitiesDialog;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.SpotDetailDialogCode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.SpotImageViewerDialog;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.NaviAdUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SapaUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpotDetailDataUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.HorizontalOrderLayout;
import com.sysazo.local.navitimedrive.ui.widget.MatchedImageView;
import com.sysazo.util.DateUtils;
import com.sysazo.util.ImageLoaderHelper;
import com.sysazo.util.member.MemberStateManager;
import spotutil.SpotDetailUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds a single vertical container that receives exactly one item layout per successful draw.
 */
public class MainContentsViewHolder extends SpotDetailViewHolder {

    private final LayoutInflater mInflater;
    private final LinearLayout mItemContainer;

    /**
     * Set once an item layout has been added. Later onUpdate calls then do not append a second
     * copy to mItemContainer.
     */
    private boolean mDrewSuccess;

    /**
     * Inflates without attaching, so the constructor gets the holder's own root view; the caller
     * decides where it is attached.
     */
    public static MainContentsViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.spot_detail_vh_main_contents, root, false);
        return new MainContentsViewHolder(page, view);
    }

    public MainContentsViewHolder(SpotDetailBasePage page, View view) {
        super(page, view);
        mInflater = LayoutInflater.from(view.getContext());
        mItemContainer = (LinearLayout) view.findViewById(R.id.spot_detail_main_contents_container);
    }

    /**
     * Only spot data with a SUCCESS state is drawn; any other state hides the container.
     * mDrewSuccess is not set in that case, so a later update that arrives with SUCCESS still
     * draws.
     */
    @Override
    public void onUpdate() {
        // AdditionalSpotData/AdditionalClosedSpotData以外は表示しない.
        IAdditionalData data = mPage.getData();
        if (data instanceof AdditionalSpotData || data instanceof AdditionalClosedSpotData) {
            // データを取得.
            StateSpotData stateData = data.getSpot();
            // A switch on the load state, where every non-SUCCESS value, such as a state still
            // loading or failed, falls into default.
            switch (stateData.getState()) {
                case SUCCESS:
                    mItemContainer.setVisibility(View.VISIBLE);
                    // Visibility is restored before this guard, so a page that is already drawn
                    // stays shown on repeated updates without adding children again.
                    if (mDrewSuccess) return;
                    // The order sets the priority: an ad spot wins over a service/parking area,
                    // which wins over a gas station. Each setter returns false when it does not
                    // apply and adds nothing. setNormalView always returns true, so it is the
                    // fallback.
                    if (setAdView(stateData)) {
                        mDrewSuccess = true;
                        return;
                    }
                    if (setSapaView(data)) {
                        mDrewSuccess = true;
                        return;
                    }
                    if (setGasView(stateData)) {
                        mDrewSuccess = true;
                        return;
                    }
                    if (setNormalView(stateData)) {
                        mDrewSuccess = true;
                        return;
                    }
                    return;

                default:
                    mItemContainer.setVisibility(View.GONE);
                    return;
            }
        }
    }

    /**
     * Fills the ad layout: the first ad image, the expandable annotation text, a badge shown only
     * to non-members, and a link to an ad search. It returns false, adding nothing, when the spot
     * is not an ad spot.
     */
    private boolean setAdView(StateSpotData spotData) {
        final Spot spot = spotData.getData();
        if (!NaviAdUtils.isNaviAdSpot(spot)) return false;

        final Ad ad = spot.getAd();
        final Context context = getContext();
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        final ImageLoader imageLoader = sdContext.getImageLoader();

        // The item is added to the container at this point, before any content is set, so every
        // branch below fills an already-attached layout.
        final NaviAdViewHolder vh = createNaviAdViewItem(mInflater, mItemContainer);
        // 画像.
        final ArrayList<Image> imageList = NaviAdUtils.getImageList(ad);
        // With no images the image area is removed entirely, rather than showing the error state.
        if (imageList == null || imageList.isEmpty()) {
            vh.imageNone();
        } else {
            vh.imageLoading();
            // Only the first image is loaded inline. The full list is handed to the image viewer
            // dialog when the image is tapped.
            final String largePath = imageList.get(0).getPath();
            imageLoader.get(largePath, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // The callback can arrive after the fragment has finished or the page's view
                    // has been destroyed. This check stops it from writing to detached views.
                    if (sdContext.isFinished() || !mPage.isViewCreated()) {
                        return;
                    }
                    Bitmap bitmap = response.getBitmap();
                    // Volley's ImageLoader calls onResponse at once with a null bitmap when the
                    // image is not cached yet. Returning here keeps the loading indicator until
                    // the real bitmap arrives.
                    if (bitmap == null) {
                        return;
                    }
                    vh.imageSuccess();
                    vh.image.setImage(bitmap);
                    // Tapping the image is only enabled once a bitmap has been shown.
                    vh.imageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 表示するデータ作成.
                            SpotImageViewerDialog dialog =
                                    SpotImageViewerDialog.newInstance(spot.getName(), imageList);
                            // 表示.
                            sdContext.getFragment().showDialog(dialog, SpotDetailDialogCode.IMAGE_VIEWER);
                        }
                    });
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (sdContext.isFinished() || !mPage.isViewCreated()) {
                        return;
                    }
                    vh.imageError();
                }
            });
        }

        // 注釈.
        final String longCopy = NaviAdUtils.getLongCopy(ad);
        if (!TextUtils.isEmpty(longCopy)) {
            // 注釈の表示.
            vh.prText.setVisibility(View.VISIBLE);
            vh.prText.setText(longCopy);
            // Tapping toggles between fully expanded and two lines ending in an ellipsis. What the
            // first tap does depends on the ellipsize setting the layout starts with.
            vh.prText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // テキストの折りたたみ制御.
                    if (vh.prText.getEllipsize() == TextUtils.TruncateAt.END) {
                        vh.prText.setMaxLines(Integer.MAX_VALUE);
                        vh.prText.setEllipsize(null);
                    } else {
                        vh.prText.setMaxLines(2);
                        vh.prText.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
        } else {
            // 注釈を非表示.
            vh.prText.setVisibility(View.GONE);
        }

        // 経路無料枠.
        if (MemberStateManager.isMember(context)) {
            vh.routeFree.setVisibility(View.GONE);
        } else {
            vh.routeFree.setVisibility(View.VISIBLE);
        }

        // もっと詳しく.
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 周辺検索画面表示.
                sdContext.getFragment().getMapActivity().getSpotActionHandler().showNaviAdSearchResult(ad.getId(), ad.getProviderName(), sdContext.getSpotSearchOptions());
            }
        });
        return true;
    }

    /**
     * Fills the gas station layout with twelve price cells: regular, high-octane and diesel, each
     * as a public price and a member price, with the time each price was updated. It returns false
     * only when the spot's category is not gas station.
     */
    private boolean setGasView(StateSpotData spotData) {
        Spot spot = spotData.getData();
        if (SpotDetailUtils.getCategoryResource(spot) != CategoryResource.GASSTATION) return false;

        GasViewHolder vh = createGasViewItem(mInflater, mItemContainer);

        SpotDetail spotDetail = SpotDetailUtils.getSpotDetail(spot.getDetails());
        boolean drewPrice = false;
        if (spotDetail != null && spotDetail.getFuelPrice() != null) {
            FuelPrice fuelPrice = spotDetail.getFuelPrice();
            // The price block is drawn if at least one of the six prices is positive. For example,
            // with regular at 150 and the other five at 0, the block is drawn: the regular cell
            // shows "150" and the other five show "---". If all six are 0, or there is no
            // fuel-price data, drewPrice stays false and the whole price graph is hidden.
            if (fuelPrice.getRegular() > 0 || fuelPrice.getHighOctane() > 0 || fuelPrice.getDiesel() > 0 ||
                    fuelPrice.getMemberRegular() > 0 || fuelPrice.getMemberHighOctane() > 0 || fuelPrice.getMemberDiesel() > 0) {
                drewPrice = true;
                setGasPriceView(vh.freeRegular, vh.freeRegularUpdateTime,
                        fuelPrice.getRegular(), fuelPrice.getRegularUpdateTime());
                setGasPriceView(vh.freeHighoctane, vh.freeHighoctaneUpdateTime,
                        fuelPrice.getHighOctane(), fuelPrice.getHighOctanceUpdateTime());
                setGasPriceView(vh.freeDiesel, vh.freeDieselUpdateTime,
                        fuelPrice.getDiesel(), fuelPrice.getDieselUpdateTime());
                setGasPriceView(vh.memberRegular, vh.memberRegularUpdateTime,
                        fuelPrice.getMemberRegular(), fuelPrice.getMemberRegularUpdateTime());
                setGasPriceView(vh.memberHighoctane, vh.memberHighoctaneUpdateTime,
                        fuelPrice.getMemberHighOctane(), fuelPrice.getMemberHighOctanceUpdateTime());
                setGasPriceView(vh.memberDiesel, vh.memberDieselUpdateTime,
                        fuelPrice.getMemberDiesel(), fuelPrice.getMemberDieselUpdateTime());
            }
        }
        if (!drewPrice) {
            vh.priceGraph.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Treats zero or a negative value as "no price". The cell then shows "---" and the update time
     * is cleared, so a stale timestamp never sits next to a missing price.
     */
    private static void setGasPriceView(TextView priceTextView, TextView updateTextView, int price, String updateDatetimeString) {
        if (price <= 0) {
            priceTextView.setText("---");
            updateTextView.setText(null);
        } else {
            priceTextView.setText(String.valueOf(price));
            // The update time may be empty, because the converter returns null when the timestamp
            // cannot be parsed.
            updateTextView.setText(convertGasUpdateTimeString(updateDatetimeString));
        }
    }

    /**
     * Fills the service/parking area layout with one icon per facility, plus a description link
     * that opens a dialog listing those facilities. It returns false when the category code is not
     * a service/parking area, or when the spot itself is null, so the gas and normal layouts can
     * still be tried.
     */
    private boolean setSapaView(IAdditionalData data) {
        if (!SapaUtils.isSapaSpot(data.getCategoryCode())) return false;

        final Context context = getContext();
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();

        Spot spot = data.getSpot().getData();
        if (spot == null) return false;
        // The layout is added even when no facility icons follow. In that case only the icon row
        // is hidden below, not the item.
        final SapaViewHolder vh = createSapaViewItem(mInflater, mItemContainer);
        final ArrayList<SapaUtils.SapaFacilityIconData> iconDatas = SapaUtils.getFacilities(context, SpotDetailUtils.getSpotDetail(spot.getDetails()));
        if (iconDatas != null && !iconDatas.isEmpty()) {
            vh.iconLayout.setVisibility(View.VISIBLE);
            // sapaの設備アイコン.
            for (SapaUtils.SapaFacilityIconData iconData : iconDatas) {
                ImageView iconView = (ImageView) mInflater.inflate(R.layout.spot_detail_vh_main_contents_item_sapa_icon,
                        vh.iconContainer, false);
                iconView.setImageResource(iconData.facility.iconId);
                vh.iconContainer.addView(iconView);
            }
            // 詳細説明.
            vh.iconDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ダイアログ作成.
                    SapaFacilitiesDialog dialog = SapaFacilitiesDialog.newInstance(iconDatas);
                    // 表示.
                    sdContext.getFragment().showDialog(dialog, SpotDetailDialogCode.SAPA_FACILITIES);
                }
            });
        }

        // sapa用のデータが無ければ非表示.
        if (vh.iconContainer.getChildCount() == 0) {
            vh.iconLayout.setVisibility(View.GONE);
        }
        return true;
    }

    private boolean setNormalView(StateSpotData spotData) {
        Spot spot = spotData.getData();
        // 詳細情報を取得できなかった場合.
        SpotDetail spotDetail = SpotDetailUtils.getSpotDetail(spot.getDetails());
        if (spotDetail == null) {
            mItemContainer.setVisibility(View.GONE);
            return true;
        }

        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        final ImageLoader imageLoader = sdContext.getImageLoader();

        final NormalViewHolder vh = createNormalViewItem(mInflater, mItemContainer);
        // 画像.
        final ArrayList<Image> imageList = SpotDetailDataUtils.getLargeImages(spotDetail);
        if (imageList == null || imageList.isEmpty()) {
            vh.imageContainer.setVisibility(View.GONE);
        } else {
            final Image image = imageList.get(0);
            // 画像コピーライト.
            if (!TextUtils.isEmpty(image.getCopyright())) {
                vh.imageCopyright.setText(image.getCopyright());
                vh.imageCopyright.setVisibility(View.GONE);
            }
            // 画像ロード.
            vh.imageContainer.setVisibility(View.VISIBLE);
            vh.imageLoading.setVisibility(View.VISIBLE);
            vh.imageError.setVisibility(View.GONE);
            // The listener is wrapped by ImageLoaderHelper.wrapRedirectListener, which is given
            // the loader and this listener. The ad image load above is not wrapped this way.
            imageLoader.get(image.getPath(), ImageLoaderHelper.wrapRedirectListener(imageLoader, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (sdContext.isFinished() || !mPage.isViewCreated()) {
                        return;
                    }
                    Bitmap bitmap = response.getBitmap();
                    // A null bitmap is Volley's immediate not-cached-yet response, so the loading
                    // state is left as it is.
                    if (bitmap == null) {
                        return;
                    }
                    vh.image.setImage(bitmap);
                    vh.imageCopyright.setVisibility(View.VISIBLE);
                    vh.imageLoading.setVisibility(View.GONE);
                    vh.imageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 表示するデータ作成.
                            SpotImageViewerDialog dialog =
                                    SpotImageViewerDialog.newInstance(spot.getName(), imageList);
                            // 表示.
                            sdContext.getFragment().showDialog(dialog, SpotDetailDialogCode.IMAGE_VIEWER);
                        }
                    });
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (sdContext.isFinished() || !mPage.isViewCreated()) {
                        return;
                    }
                    // エラー画像に差し替え.
                    vh.imageLoading.setVisibility(View.GONE);
                    vh.imageError.setVisibility(View.VISIBLE);
                }
            }));
        }

        // 注釈.
        final String longCopy = SpotDetailDataUtils.getLongCopy(spotDetail);
        if (!TextUtils.isEmpty(longCopy)) {
            // 注釈の表示.
            vh.prText.setVisibility(View.VISIBLE);
            vh.prText.setText(longCopy);
            // The same two-line collapse toggle as the ad annotation text.
            vh.prText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // テキストの折りたたみ制御.
                    if (vh.prText.getEllipsize() == TextUtils.TruncateAt.END) {
                        vh.prText.setMaxLines(Integer.MAX_VALUE);
                        vh.prText.setEllipsize(null);
                    } else {
                        vh.prText.setMaxLines(2);
                        vh.prText.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
        } else {
            // 注釈を非表示.
            vh.prText.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Inflates the gas item unattached, looks up all twelve price and time cells, then attaches
     * the item to the container. From that point the caller only sets text.
     */
    private static GasViewHolder createGasViewItem(LayoutInflater inflater, ViewGroup root) {
        GasViewHolder vh = new GasViewHolder();
        vh.root = inflater.inflate(R.layout.spot_detail_vh_main_contents_item_gas, root, false);
        vh.priceGraph = vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_price_graph);
        vh.freeRegular = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_free_regular);
        vh.freeRegularUpdateTime = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_free_regular_udt);
        vh.freeHighoctane = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_free_highoctane);
        vh.freeHighoctaneUpdateTime = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_free_highoctane_udt);
        vh.freeDiesel = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_free_diesel);
        vh.freeDieselUpdateTime = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_free_diesel_udt);
        vh.memberRegular = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_member_regular);
        vh.memberRegularUpdateTime = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_member_regular_udt);
        vh.memberHighoctane = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_member_highoctane);
        vh.memberHighoctaneUpdateTime = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_member_highoctane_udt);
        vh.memberDiesel = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_member_diesel);
        vh.memberDieselUpdateTime = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_gas_member_diesel_udt);
        root.addView(vh.root);
        return vh;
    }

    /**
     * Price cells come in pairs: a value TextView and its update-time TextView. The "free" fields
     * hold public prices and the "member" fields hold member prices.
     */
    private static class GasViewHolder {
        View root;
        View priceGraph;
        TextView freeRegular;
        TextView freeRegularUpdateTime;
        TextView freeHighoctane;
        TextView freeHighoctaneUpdateTime;
        TextView freeDiesel;
        TextView freeDieselUpdateTime;
        TextView memberRegular;
        TextView memberRegularUpdateTime;
        TextView memberHighoctane;
        TextView memberHighoctaneUpdateTime;
        TextView memberDiesel;
        TextView memberDieselUpdateTime;
    }

    private static NaviAdViewHolder createNaviAdViewItem(LayoutInflater inflater, ViewGroup root) {
        NaviAdViewHolder vh = new NaviAdViewHolder();
        vh.root = inflater.inflate(R.layout.spot_detail_vh_main_contents_item_naviad, root, false);
        vh.imageContainer = (View) vh.root.findViewById(R.id.spot_detail_main_contents_item_naviad_img_container);
        vh.imageLoading = vh.root.findViewById(R.id.spot_detail_main_contents_item_naviad_img_loading);
        vh.imageError = vh.root.findViewById(R.id.spot_detail_main_contents_item_naviad_img_error);
        vh.image = (MatchedImageView) vh.root.findViewById(R.id.spot_detail_main_contents_item_naviad_img);
        vh.prText = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_naviad_pr_text);
        vh.routeFree = vh.root.findViewById(R.id.spot_detail_main_contents_item_naviad_route_free);
        vh.more = vh.root.findViewById(R.id.spot_detail_main_contents_item_naviad_more);
        root.addView(vh.root);
        return vh;
    }

    /**
     * Besides the views, this holds helpers for the four image states. Each helper sets the
     * container, loading and error views together, so no two states show at once.
     */
    private static class NaviAdViewHolder {
        View root;
        View imageContainer;
        View imageLoading;
        View imageError;
        MatchedImageView image;
        TextView prText;
        View routeFree;
        View more;

        void imageError() {
            imageContainer.setVisibility(View.VISIBLE);
            imageLoading.setVisibility(View.GONE);
            imageError.setVisibility(View.VISIBLE);
        }

        void imageLoading() {
            imageContainer.setVisibility(View.VISIBLE);
            imageLoading.setVisibility(View.VISIBLE);
            imageError.setVisibility(View.GONE);
        }

        void imageSuccess() {
            imageContainer.setVisibility(View.VISIBLE);
            imageLoading.setVisibility(View.GONE);
            imageError.setVisibility(View.GONE);
        }

        /**
         * Hiding the container also hides the loading and error views inside it, so those are left
         * as they are.
         */
        void imageNone() {
            imageContainer.setVisibility(View.GONE);
        }
    }

    private static NormalViewHolder createNormalViewItem(LayoutInflater inflater, ViewGroup root) {
        NormalViewHolder vh = new NormalViewHolder();
        vh.root = inflater.inflate(R.layout.spot_detail_vh_main_contents_item_normal, root, false);
        vh.imageContainer = (View) vh.root.findViewById(R.id.spot_detail_main_contents_item_normal_img_container);
        vh.imageLoading = vh.root.findViewById(R.id.spot_detail_main_contents_item_normal_img_loading);
        vh.imageError = vh.root.findViewById(R.id.spot_detail_main_contents_item_normal_img_error);
        vh.image = (MatchedImageView) vh.root.findViewById(R.id.spot_detail_main_contents_item_normal_img);
        vh.imageCopyright = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_normal_img_copyright);
        vh.prText = (TextView) vh.root.findViewById(R.id.spot_detail_main_contents_item_normal_pr_text);
        root.addView(vh.root);
        return vh;
    }

    private static class NormalViewHolder {
        View root;
        View imageContainer;
        View imageLoading;
        View imageError;
        MatchedImageView image;
        TextView imageCopyright;
        TextView prText;
    }

    /**
     * Besides inflating, this sets equal horizontal and vertical spacing between icons and aligns
     * them left. It must run before any icons are added.
     */
    private static SapaViewHolder createSapaViewItem(LayoutInflater inflater, ViewGroup root) {
        SapaViewHolder vh = new SapaViewHolder();
        vh.root = inflater.inflate(R.layout.spot_detail_vh_main_contents_item_sapa, root, false);
        vh.iconLayout = (View) vh.root.findViewById(R.id.spot_detail_main_contents_item_sapa_icon_layout);
        vh.iconContainer = (HorizontalOrderLayout) vh.root.findViewById(R.id.spot_detail_main_contents_item_sapa_icon_container);
        // アイコン間のスペース設定.
        int space = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.spot_detail_main_contents_sapa_icon_space);
        vh.iconContainer.setChildSpace(space, space);
        vh.iconContainer.setGravity(HorizontalOrderLayout.ChildGravity.LEFT);
        vh.iconDescription = (View) vh.root.findViewById(R.id.spot_detail_main_contents_item_sapa_icon_description);
        root.addView(vh.root);
        return vh;
    }

    private static class SapaViewHolder {
        View root;
        View iconLayout;
        HorizontalOrderLayout iconContainer;
        View iconDescription;
    }

    /**
     * Turns an ISO 8601 timestamp into a short label: a two-digit year with an apostrophe before
     * it, then month/day, then the hour followed by 時, in the device's default time zone. It
     * returns null if parsing fails or formatting throws, which leaves the update-time cell empty.
     */
    private static String convertGasUpdateTimeString(String isoDatetime) {
        Date date = DateUtils.parseDate(isoDatetime, DateUtils.DateFormat.DATETIME_ISO8601);
        if (date == null) return null;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH時");
            return "'" + format.format(date);
        } catch (Exception e) {
            return null;
        }
    }

}
