/*
 * Builds the info section of a spot detail page. onUpdate shows the title, loading, error and list
 * views according to the state of the page's spot data. On the first success it fills the list
 * container with rows for parking status, partnership searches, realtime wait status, hotel and
 * beauty-salon booking, coupons, detail flags and texts, and finally the provider links collected
 * along the way. The row builders add to the shared container only when their data is present, so
 * the container's child count decides whether the section is shown. startReserveParkingRequest
 * fetches a parking reservation URL and caches it in mReserveParkingResultUrl, which
 * ReserveParkingClickListener reuses on later taps.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.consts.DataProvider;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.BooleanItem;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.detail.add.StateData;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.contents.url.builder.ReserveParkingUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.AffiliateUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.NaviAdUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpSiteUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpotDataUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.member.MemberStateManager;

import app.net.request.JsonRequest;

import spotdetail.SpotDetailUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoViewHolder extends SpotDetailViewHolder {

    /**
     * onUpdate toggles these views as a group: UNKNOWN shows the loading view, SEARCH_ERROR shows
     * the error view and a filled SUCCESS shows the list, while SEARCH_NONE and an empty SUCCESS
     * defer to hideItem.
     */
    private final View mTitle;
    private final View mLoading;
    private final View mError;
    private final LinearLayout mListContainer;

    private final LayoutInflater mInflater;

    /**
     * Set on the first SUCCESS update and never cleared here, so the list is built once per holder
     * and later SUCCESS updates keep the rows already drawn.
     */
    private boolean mDrewSuccess;
    /**
     * Kept so that a second call while the previous request is still in flight returns early
     * instead of sending another request.
     */
    private JsonRequest mReserveParkingRequest;
    /**
     * Package-private so ReserveParkingClickListener can read it; once a request has succeeded,
     * the listener opens this URL directly and no new request is sent.
     */
    String mReserveParkingResultUrl;

    /**
     * Looks up the section's views in the inflated layout; the list container is cast to
     * LinearLayout because the ViewHolderUtils row builders take a LinearLayout parent.
     */
    public DetailInfoViewHolder(SpotDetailBasePage page, View parent) {
        super(page, parent);

        Context context = parent.getContext();
        mInflater = LayoutInflater.from(context);

        mTitle = parent.findViewById(R.id.spot_detail_info_subtitle);
        mLoading = parent.findViewById(R.id.spot_detail_info_item_loading);
        mError = parent.findViewById(R.id.spot_detail_info_item_error);

        mListContainer = (LinearLayout) parent.findViewById(R.id.spot_detail_info_item_list_container);
    }

    /**
     * Inflates with attachToRoot false, so parent only supplies layout params and attaching the
     * returned holder's view is left to the caller.
     */
    public static DetailInfoViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spot_detail_vh_info, parent, false);
        return new DetailInfoViewHolder(page, view);
    }

    /**
     * Resources per row kind: row title, option badge text, badge text color, badge background and
     * provider icon. AffiliateHotpepper and AffiliateGnavi differ from Affiliate only in the icon,
     * and entries with -1 have no provider-specific icon.
     */
    private enum SpItemResource {

        Epark(
                R.string.spot_detail_info_item_epark,
                R.string.spot_detail_info_item_epark_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_reserve,
                -1
        ),
        Affiliate(
                R.string.spot_detail_info_item_affiliate,
                R.string.spot_detail_info_item_affiliate_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_coupon,
                -1
        ),
        AffiliateHotpepper(
                R.string.spot_detail_info_item_affiliate,
                R.string.spot_detail_info_item_affiliate_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_coupon,
                R.drawable.gourmet_coupon_ic_hotpepper
        ),
        AffiliateGnavi(
                R.string.spot_detail_info_item_affiliate,
                R.string.spot_detail_info_item_affiliate_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_coupon,
                R.drawable.gourmet_coupon_ic_gnavi
        ),
        /**
         * Unlike the other entries it uses the reserve title, the sub text color and the
         * transparent badge background.
         */
        AffiliateHotpepperBeauty(
                R.string.spot_detail_info_item_affiliate_reserve,
                R.string.spot_detail_info_item_affiliate_option,
                R.color.text_color_sub,
                R.drawable.spot_detail_option_transparency,
                R.drawable.reserve_ic_hotpepper
        ),
        Hotel(
                R.string.spot_detail_info_item_hotel,
                R.string.spot_detail_info_item_hotel_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_reserve,
                -1
        ),

        ReserveParking(
                R.string.spot_detail_info_item_reserve_parking,
                R.string.spot_detail_info_item_reserve_parking_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_reserve,
                -1
        ),

        SendMail(
                R.string.spot_detail_info_item_send_mail,
                R.string.spot_detail_info_item_send_mail_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_coupon,
                -1
        ),
        PartnershipSpot(
                R.string.spot_detail_info_item_partnership_spot,
                R.string.spot_detail_info_item_partnership_spot_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_default,
                -1
        ),
        PartnershipParking(
                R.string.spot_detail_info_item_partnership_parking,
                R.string.spot_detail_info_item_partnership_parking_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_default,
                -1
        ),
        PartnershipTenantParent(
                R.string.spot_detail_info_item_partnership_tenant_parent,
                R.string.spot_detail_info_item_partnership_tenant_parent_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_default,
                -1
        ),
        PartnershipTenantChild(
                R.string.spot_detail_info_item_partnership_tenant_child,
                R.string.spot_detail_info_item_partnership_tenant_child_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_default,
                -1
        ),
        MemberFreeParkingStatus(
                R.string.spot_detail_info_item_member_free_parking_status,
                R.string.spot_detail_info_item_member_free_parking_status_option,
                R.color.text_color_primary,
                R.drawable.spot_detail_option_default,
                -1
        ),
        ;

        final int textId;
        final int optionTextId;
        final int optionTextColorId;
        final int optionBgId;
        /**
         * -1 where an entry has no icon; the value is forwarded as is to ViewHolderUtils.
         */
        final int optionIconId;

        SpItemResource(int textId, int optionTextId, int optionTextColor, int optionBgId, int optionIconId) {
            this.textId = textId;
            this.optionTextId = optionTextId;
            this.optionTextColorId = optionTextColor;
            this.optionBgId = optionBgId;
            this.optionIconId = optionIconId;
        }
    }

    /**
     * Two-part row variant: resolves the title from res.textId and passes the caller's text as the
     * row's value. optionTextColorId is not passed in this variant.
     */
    private static ViewHolderUtils.SpItemViewHolder createViewSpItem(LayoutInflater inflater, LinearLayout parent,
                                                                     SpItemResource res, String text) {

        return ViewHolderUtils.createViewSpItem(
                inflater,
                parent,
                inflater.getContext().getString(res.textId),
                text,
                res.optionTextId,
                res.optionBgId,
                res.optionIconId
        );
    }

    /**
     * Tap-only variant used for coupon, hotel and beauty-salon rows: there is no value text, but
     * the badge text color is passed along.
     */
    private static ViewHolderUtils.SpSingleItemViewHolder createViewSpSingleItem(LayoutInflater inflater, LinearLayout parent,
                                                                                 SpItemResource res) {

        return ViewHolderUtils.createViewSpSingleItem(
                inflater,
                parent,
                inflater.getContext().getString(res.textId),
                res.optionTextId,
                res.optionBgId,
                res.optionIconId,
                res.optionTextColorId
        );
    }

    /**
     * A link collected while rows are built and rendered by setLastLink after every other row, so
     * provider links sit at the bottom of the list.
     */
    private static class LastLinkItemViewInfo {
        String text;
        View.OnClickListener clickListener;
    }

    private void setReserveParking(Spot spot, LinearLayout layout) {
    }

    /**
     * Adds a parking-status row only for non-members and only when the detail carries a non-empty
     * parking status code; tapping it opens the induction page for parking.
     */
    private void setMemberFree(Spot spot, SpotDetail detail, LinearLayout layout) {
        if (MemberStateManager.isMember(getContext())) {
            return;
        }
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();

        // A missing detail, a missing status object or an empty code all mean no row is added.
        if (detail == null || detail.getParkingStatus() == null || TextUtils.isEmpty(detail.getParkingStatus().getCode())) {
            return;
        }

        String freeTxt = getContext().getString(R.string.spot_detail_info_item_member_free_parking_status_found);
        final ViewHolderUtils.SpItemViewHolder v1 = createViewSpItem(mInflater, layout, SpItemResource.MemberFreeParkingStatus, freeTxt);
        v1.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that arrive after the detail context has finished are dropped before the
                // fragment is touched.
                if (sdContext.isFinished()) {
                    return;
                }
                sdContext.getFragment().getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.PARKING, true, null);
            }
        });
    }

    /**
     * Builds the realtime wait row from SpotDataUtils.getRealtimeStatus. No status means no row,
     * while a status without wait data still gets a row showing the "none" text.
     */
    private void setEpark(Spot spot, LinearLayout layout) {
        final SpotDataUtils.RealtimeStatusData status = SpotDataUtils.getRealtimeStatus(spot);
        if (status == null) {
            return;
        }

        String info;

            // Joins time and group on two lines when both exist: waitTime "30 min" with waitGroup
            // "5 groups" gives "30 min\n5 groups". An empty waitGroup leaves just the time, and an
            // empty waitTime leaves just waitGroup.
            if (status.hasWaitData()) {
            info = status.waitGroup;
            if (! TextUtils.isEmpty(status.waitTime)) {
                info = TextUtils.isEmpty(status.waitGroup) ? status.waitTime : status.waitTime + "\n" + status.waitGroup;
            }
        } else {
            info = getContext().getString(R.string.spot_detail_info_item_epark_none);
        }

        final ViewHolderUtils.SpItemViewHolder v1 = createViewSpItem(mInflater, layout, SpItemResource.Epark, info);
        // Only rows with wait data get the highlight color on their value text; the "none" row
        // keeps the layout's color.
        if (status.hasWaitData()) {
            v1.text2.setTextColor(getContext().getResources().getColor(
                    R.color.spot_detail_info_item_epark_text_ok));
        }

        final SpotDetailContext sdContext = mPage.getSpotDetailContext();
        // Without a URL the row is made non-clickable and its option badge is hidden, so it reads
        // as plain information.
        if (status.url != null) {
            v1.root.setClickable(true);
            v1.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sdContext.isFinished()) {
                        return;
                    }

                    sdContext.getFragment().getMapActivity().getActionHandler().showExternalLink(status.url, false);
                }
            });
            v1.option.setVisibility(View.VISIBLE);
        } else {
            v1.root.setClickable(false);
            v1.option.setVisibility(View.GONE);
        }
    }

    /**
     * Always adds a row with the generic "found" text. The tap handler is attached only when a
     * code list exists, so a null list leaves a row that does nothing on tap.
     */
    private void addPartnershipItem(LinearLayout layout, SpItemResource spItemRes, final ArrayList<String> spotCodeList) {
        String info = getContext().getString(R.string.spot_detail_info_item_partnership_found);
        ViewHolderUtils.SpItemViewHolder view = createViewSpItem(mInflater, layout, spItemRes, info);

        if (spotCodeList != null) {
            // The row title is resolved now and reused as the heading of the search result.
            final String searchTitle = getContext().getString(spItemRes.textId);
            view.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPage.getSpotDetailContext().isFinished()) {
                        return;
                    }

                    BaseFragment fragment = mPage.getSpotDetailContext().getFragment();
                    SpotSearchOptions options = SpotSearchOptionsUtils.create(fragment);
                    // Marks the search as started from a spot page for ad counting.
                    options.adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.spot;

                    fragment.getMapActivity().getSpotActionHandler()
                            .showSpotCodeSearchResult(spotCodeList, searchTitle, options);
                }
            });
        }
    }

    /**
     * Renders the deferred links in the order they were collected, each preceded by a divider; a
     * null or empty list adds nothing.
     */
    private void setLastLink(ArrayList<LastLinkItemViewInfo> itemList, LinearLayout layout) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        for (LastLinkItemViewInfo i : itemList) {
            ViewHolderUtils.addItemDivider(mInflater, layout);

            TextView v = (TextView) mInflater.inflate(R.layout.spot_detail_vh_info_last_link_item, layout, false);
            v.setText(i.text);
            v.setOnClickListener(i.clickListener);

            layout.addView(v);
        }
    }

    /**
     * Adds up to two rows, one for tenant relations and one for parking relations, each only when
     * that part reports hasInfo().
     */
    private void setPartnership(Spot spot, LinearLayout layout) {
        SpotDataUtils.DetailViewPartnershipInfo partnershipInfo = SpotDataUtils.getPartnershipInfo(spot);
        if (partnershipInfo == null) {
            return;
        }

        SpotDataUtils.DetailViewTenantInfo tenantInfo = partnershipInfo.getTenantInfo();
        if (tenantInfo != null && tenantInfo.hasInfo()) {
            // A parent spot gets the PartnershipTenantChild row and any other spot gets
            // PartnershipTenantParent; both search the tenant code list.
            SpItemResource spItemRes = tenantInfo.isParent()
                    ? SpItemResource.PartnershipTenantChild : SpItemResource.PartnershipTenantParent;
            addPartnershipItem(layout, spItemRes, tenantInfo.getTenantCodeList());
        }

        SpotDataUtils.DetailViewParkingInfo parkingInfo = partnershipInfo.getParkingInfo();
        if (parkingInfo != null && parkingInfo.hasInfo()) {
            // Likewise, a spot that is itself parking gets PartnershipSpot and any other spot gets
            // PartnershipParking; both search the parking code list.
            SpItemResource spItemRes = parkingInfo.isParking()
                    ? SpItemResource.PartnershipSpot : SpItemResource.PartnershipParking;
            addPartnershipItem(layout, spItemRes, parkingInfo.getParkingCodeList());
        }
    }

    /**
     * Adds the main coupon as a row right away, but only queues the provider site link into
     * lastLinkItemList, which showDetailInfoView renders after the detail rows.
     */
    private void setAffiliate(Spot spot, LinearLayout layout, ArrayList<LastLinkItemViewInfo> lastLinkItemList) {
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();

        //クーポン
        AffiliateUtils.CouponData c = AffiliateUtils.getMainCouponData(getContext(), spot);
        if (c != null) {
            SpItemResource resource = SpItemResource.Affiliate;
            // The provider picks the entry: HOTPEPPER_GOURMET and GURUNAVI get their own icons,
            // and any other provider falls back to plain Affiliate.
            if (c.provider == DataProvider.HOTPEPPER_GOURMET) {
                resource = SpItemResource.AffiliateHotpepper;
            } else if (c.provider == DataProvider.GURUNAVI) {
                resource = SpItemResource.AffiliateGnavi;
            }

            ViewHolderUtils.SpSingleItemViewHolder v = createViewSpSingleItem(mInflater, layout, resource);
            final String couponUrl = c.url;
            v.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sdContext.isFinished()) {
                        return;
                    }

                    sdContext.getFragment().getMapActivity().getActionHandler().showExternalLink(couponUrl, false);
                }
            });
        }

        //アフィリエイトリンク
        AffiliateUtils.AffiliateProviderData a = AffiliateUtils.getMainProviderData(spot);
        // The provider link is collected only when main provider data exists; it is rendered later
        // by setLastLink.
        if (a != null) {
            LastLinkItemViewInfo itemInfo = new LastLinkItemViewInfo();

            // A null or empty provider name becomes "" so the formatted text does not show the
            // word null.
            String providerName = TextUtils.isEmpty(a.providerName) ? "" : a.providerName;
            itemInfo.text = getContext().getString(R.string.spot_detail_info_item_affiliate_site_link_fmt, providerName);

            final AffiliateUtils.AffiliateProviderData providerData = a;
            itemInfo.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sdContext.isFinished()) {
                        return;
                    }

                    sdContext.getFragment().getMapActivity().getActionHandler().showExternalLink(providerData.providerUrl, false);
                }
            };

            lastLinkItemList.add(itemInfo);
        }
    }

    /**
     * Adds a reservation row only when a non-empty beauty-salon reserve URL exists; a tap opens it
     * as an external link.
     */
    private void setBeautySalon(Spot spot, LinearLayout layout) {
        String url = AffiliateUtils.getBeautySalonReserveUrl(spot);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final SpotDetailContext sdContext = mPage.getSpotDetailContext();

        ViewHolderUtils.SpSingleItemViewHolder v = createViewSpSingleItem(
                mInflater,
                layout,
                SpItemResource.AffiliateHotpepperBeauty
        );

        final String beautyUrl = url;
        v.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sdContext.isFinished()) {
                    return;
                }

                sdContext.getFragment().getMapActivity().getActionHandler().showExternalLink(beautyUrl, false);
            }
        });
    }

    /**
     * Same pattern for hotel booking: if SpSiteUtils returns no URL, no row is added; otherwise a
     * tap opens the URL externally.
     */
    private void setHotel(Spot spot, LinearLayout layout) {
        String url = SpSiteUtils.getHotelReserveUrl(getContext(), spot);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final SpotDetailContext sdContext = mPage.getSpotDetailContext();

        ViewHolderUtils.SpSingleItemViewHolder v = createViewSpSingleItem(
                mInflater,
                layout,
                SpItemResource.Hotel
        );

        final String hotelUrl = url;
        v.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sdContext.isFinished()) {
                    return;
                }

                sdContext.getFragment().getMapActivity().getActionHandler().showExternalLink(hotelUrl, false);
            }
        });
    }

    /**
     * Renders the spot's own detail data: true flags are joined into one labeled row, then each
     * text item gets its own row in list order.
     */
    private void setDetail(SpotDetail detail, LinearLayout parent) {
        if (detail == null) {
            return;
        }

        Context context = getContext();

        if (detail.getFlags() != null && ! detail.getFlags().isEmpty()) {
            StringBuilder info = null;
            for (BooleanItem f : detail.getFlags()) {
                // Flags that are false or have no label are skipped.
                if (! f.isValue() || TextUtils.isEmpty(f.getLabel())) {
                    continue;
                }

                // The builder is created lazily, so it stays null when no flag qualifies and the
                // flag row is skipped. For example, flags (true, A), (false, B), (true, C) produce
                // "A/C".
                if (info == null) {
                    info = new StringBuilder();
                }

                if (info.length() > 0) {
                    info.append("/");
                }

                info.append(f.getLabel());
            }

            if (info != null && info.length() > 0) {
                String title = context.getString(R.string.spot_detail_info_item_flag_label);
                ViewHolderUtils.createViewItem(mInflater, parent, title, info.toString());
            }
        }

        if (detail.getTexts() != null && ! detail.getTexts().isEmpty()) {
            // Text items are added here without filtering, one row per item.
            for (TextItem t : detail.getTexts()) {
                String title = t.getLabel();
                String text = t.getValue();
                ViewHolderUtils.createViewItem(mInflater, parent, title, text);
            }
        }
    }

    /**
     * Called on each change of the page's spot state, and may be called repeatedly with the same
     * state.
     */
    @Override
    public void onUpdate() {
        StateData stateData = mPage.getData().getSpot();

        switch (stateData.getState()) {
            case UNKNOWN:
                //処理待機中
                mTitle.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                mListContainer.setVisibility(View.GONE);
                break;
            case SEARCH_NONE:
                //該当なし
                hideItem();
                break;
            case SEARCH_ERROR:
                //通信エラー
                mTitle.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mListContainer.setVisibility(View.GONE);
                break;
            case SUCCESS:
                // Guards against rebuilding on repeated SUCCESS updates; the views from the first
                // build stay as they are.
                if (mDrewSuccess) {
                    break;
                }
                mDrewSuccess = true;
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                // Assumes a SUCCESS state carries a Spot. A null Spot, or a build that adds no
                // rows, hides the whole section.
                if (showDetailInfoView((Spot)stateData.getData())) {
                    mTitle.setVisibility(View.VISIBLE);
                    mListContainer.setVisibility(View.VISIBLE);
                } else {
                    hideItem();
                }
                break;
        }
    }

    /**
     * Rebuilds the list and reports whether anything was added. The order of the calls below is
     * the on-screen order, with the deferred provider links appended last.
     */
    private boolean showDetailInfoView(Spot spot) {
        if (spot == null) {
            return false;
        }

        // Clears rows from any earlier build so a rebuild does not duplicate them.
        if (mListContainer.getChildCount() > 0) {
            mListContainer.removeAllViews();
        }

        //広告スポットの場合は表示しない
        if (NaviAdUtils.isNaviAdSpot(spot)) {
            // Ad spots get no info section; returning before any row is added leaves the container
            // empty.
            return false;
        }

        // The detail is resolved once and shared by setMemberFree and setDetail, both of which
        // return early on null.
        SpotDetail detail = SpotDetailUtils.getSpotDetail(spot.getDetails());
        ArrayList<LastLinkItemViewInfo> lastLinkItemList = new ArrayList<>();

        setMemberFree(spot, detail, mListContainer);
        //パートナーシップ情報
        setPartnership(spot, mListContainer);
        //待ち時間情報
        setEpark(spot, mListContainer);
        //ホテル
        setHotel(spot, mListContainer);
        //ホットペッパービューティー
        setBeautySalon(spot, mListContainer);
        //駐車場予約
        setReserveParking(spot, mListContainer);
        //アフィリエイト情報
        setAffiliate(spot, mListContainer, lastLinkItemList);
        //その他情報
        setDetail(detail, mListContainer);
        //提供元リンク
        setLastLink(lastLinkItemList, mListContainer);

        //枠上下に影
        ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mListContainer);

        // True when the container holds any child views after the build.
        return (mListContainer.getChildCount() > 0);
    }

    /**
     * Fetches the reservation URL for the spot and opens it on success, caching it in
     * mReserveParkingResultUrl. Nothing happens for a null spot, for missing reservation data or
     * URL, or while an earlier request is still in flight. The provider id is read without checks,
     * so callers must make sure the detail and its provider are non-null;
     * ReserveParkingClickListener checks both before calling.
     */
    final void startReserveParkingRequest(SpotDetailContext sdContext, Spot spot) {
        if (spot == null) {
            return;
        }
        SpotDataUtils.ReserveParkingData rpData = SpotDataUtils.getReserveParkingData(spot);
        if (rpData == null || rpData.url == null) {
            return;
        }

        // 既に通信中の可能性もあるので
        if (mReserveParkingRequest != null && mReserveParkingRequest.isInFlight()) {
            return;
        }

        // Both toasts are created before the request, so the callbacks below only need to show
        // them.
        final Toast transitionToast = Toast.makeText(getContext(), R.string.spot_detail_toast_reserve_parking_request_start, Toast.LENGTH_SHORT);
        final Toast failToast = Toast.makeText(getContext(), R.string.spot_detail_toast_reserve_parking_request_fail, Toast.LENGTH_SHORT);

        ReserveParkingUrlBuilder reserveParkingUrlBuilder = new ReserveParkingUrlBuilder();
        SpotDetail detail = SpotDetailUtils.getSpotDetail(spot.getDetails());
        // The request URL combines the page name, the provider id and the reservation data URL;
        // buildUrl needs the context.
        reserveParkingUrlBuilder.setFrom(ReserveParkingUrlBuilder.PageName.SPOT_DETAIL);
        reserveParkingUrlBuilder.setProviderId(detail.getProvider().getId());
        reserveParkingUrlBuilder.setUrl(rpData.url);
        String reserveUrl = reserveParkingUrlBuilder.buildUrl(getContext());

        // The new request replaces the stored one, which the in-flight check above reads on the
        // next call.
        mReserveParkingRequest = JsonRequest.get(getContext(), reserveUrl);
        mReserveParkingRequest.setListener(new JsonRequest.JsonListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onStartRequest() {
                transitionToast.show();
            }

            @Override
            public void onComplete(JSONObject result) {
                // A null result, or a fragment or activity that is no longer available, counts as
                // failure because the link cannot be opened.
                if (result == null || sdContext.getFragment() == null || sdContext.getFragment().getMapActivity() == null) {
                    failToast.show();
                    return;
                }

                try {
                    // The result must contain a string "url"; a missing key throws JSONException
                    // and shows the failure toast. The value is cached before it is opened, so
                    // later taps reuse it.
                    mReserveParkingResultUrl = result.getString("url");
                } catch (JSONException e) {
                    failToast.show();
                    return;
                }

                sdContext.getFragment().getMapActivity()
                        .getActionHandler().showExternalLink(mReserveParkingResultUrl, false);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                failToast.show();
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                failToast.show();
            }
        });
        // Sends the request; results are delivered through the listener set above, which is why it
        // is registered before this call.
        mReserveParkingRequest.enqueue(getContext());
    }
}
