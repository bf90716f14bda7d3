/*
 * Builds a row of small option badges inside a given LinearLayout from one search-result Spot.
 * set() runs a fixed series of private setters, one per feature, so badges appear in that order:
 * opening hours, parking status and size, fuel, realtime availability, tickets, ads, parking,
 * partnerships, mileage. Each setter reads one part of the Spot and calls add(), which inflates
 * one item view with a background chosen by SpotOptionType, an optional icon and a label. The
 * member flag is read once in the constructor and changes what the ad and parking-status setters
 * show. set() appends without removing earlier badges, so clear() must run before the same layout
 * is filled again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.consts.CategoryResource;
import com.sysazo.consts.spot.ReserveParkingProvider;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.FuelPrice;
import com.sysazo.contents.data.gson.spot.item.Parking;
import com.sysazo.contents.data.gson.spot.item.ParkingPartnership;
import com.sysazo.contents.data.gson.spot.item.ParkingStatus;
import com.sysazo.contents.data.gson.spot.item.Partnerships;
import com.sysazo.contents.data.gson.spot.item.Provider;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.SpotOpeningHours;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.data.gson.spot.item.TicketSalesContents;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.util.member.MemberStateManager;
import spotutil.SpotDetailUtils;

import java.util.ArrayList;

public class SpotOptionViewManager {

    /**
     * Maps each badge style to its background drawable; add() applies it with
     * setBackgroundResource.
     */
    private enum SpotOptionType {
        DEFAULT(R.drawable.spot_search_option_default_bg),
        PICKUP(R.drawable.spot_search_option_pickup),
        RESERVE(R.drawable.spot_search_option_reserve),
        OPEN(R.drawable.spot_search_option_open_now),
        PREPARATION(R.drawable.spot_search_option_in_preparation),
        EMPTY(R.drawable.spot_search_option_parking_status_empty),
        CROWDED(R.drawable.spot_search_option_parking_status_crowded),
        FULL(R.drawable.spot_search_option_parking_status_full),
        GAS_REGULAR(R.drawable.spot_search_option_gas_regular_price),
        SPOT_MILEAGE(R.drawable.spot_search_option_spot_mileage),
        MEMBER_FREE(R.drawable.spot_search_option_parking_status_free);

        private final int mDrawableId;

        SpotOptionType(int drawableId) {
            mDrawableId = drawableId;
        }

        private int getDrawableId() {
            return mDrawableId;
        }
    }

    private final LinearLayout mLayout;
    private final boolean mIsMember;
    private final Context mContext;
    private final LayoutInflater mInflater;

    public SpotOptionViewManager(LinearLayout layout) {
        mContext = layout.getContext();
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        // Captured once here, so a later change of member state only shows in a newly built
        // manager.
        mIsMember = MemberStateManager.isMember(mContext);
    }

    /**
     * Returns false at once for a null spot; otherwise the result is whether the layout holds any
     * badge after all setters ran, which also counts badges left from an earlier set() without
     * clear(). The setters' own return values are not used here.
     */
    public boolean set(Spot spot) {
        if (spot == null) {
            return false;
        }

        setOpeningHours(spot);
        setParkingDetailInfo(spot);
        setGasDetailInfo(spot);
        setEparkInfo(spot);
        setJTBInfo(spot);
        setAdInfo(spot);
        setWithParkingInfo(spot);
        setPartnershipsInfo(spot);
        setSpotMileageInfo(spot);
        return mLayout.getChildCount() != 0;
    }

    /**
     * 渡されたスポット情報からスポットマイレージオプションを状態を追加する
     *
     * @param spot スポットデータ
     * @return 表示する対象かどうか
     */
    private boolean setSpotMileageInfo(Spot spot) {
        // Null and an empty mileage collection are both treated as no mileage.
        if (spot.getSpotMileage() == null || spot.getSpotMileage().isEmpty()) {
            return false;
        }

        add(getString(R.string.spot_search_option_showname_spot_mileage),
                getDrawable(R.drawable.spot_search_option_ic_mileage),
                SpotOptionType.SPOT_MILEAGE);
        return true;
    }

    /**
     * 渡されたスポットデータからJTBオプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setJTBInfo(Spot spot) {
        final ArrayList<TicketSalesContents> ticketSalesList = spot.getTicketSalesContents();
        // A list of size zero counts the same as a missing list.
        if (ticketSalesList == null || ticketSalesList.size() <= 0) {
            return false;
        }

        add(getString(R.string.spot_search_option_showname_has_ticket),
                getDrawable(R.drawable.spot_search_option_ic_ticket),
                SpotOptionType.DEFAULT);
        return true;
    }

    /**
     * 渡されたスポットデータからADオプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setAdInfo(Spot spot) {
        final Ad ad = spot.getAd();
        if (ad == null) {
            return false;
        }
        // Non-members get an extra route badge for any spot that has an ad; members see only the
        // coupon badge, if any.
        if (!mIsMember) {
            add(getString(R.string.spot_search_option_showname_ad_free_route),
                    getDrawable(R.drawable.spot_search_option_ic_route_free),
                    SpotOptionType.DEFAULT);
        }
        // Both the unique block and its coupon must be present, so an ad without a unique part
        // shows no coupon badge.
        if (ad.getUnique() != null && ad.getUnique().getCoupon() != null) {
            add(getString(R.string.spot_search_option_showname_ad_has_coupon),
                    getDrawable(R.drawable.spot_search_option_ic_coupon),
                    SpotOptionType.DEFAULT);
        }
        // Returns true whenever an ad exists, even if neither badge was added, as with a member
        // and no coupon.
        return true;
    }

    /**
     * 渡されたスポットデータから駐車場ありオプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setWithParkingInfo(Spot spot) {
        if (!spot.isWithParking()) {
            return false;
        }

        add(getString(R.string.spot_search_option_showname_has_parking),
                SpotOptionType.DEFAULT);
        return true;
    }

    /**
     * 渡されたスポットデータからガソリンスタンドのオプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setGasDetailInfo(Spot spot) {
        final SpotDetail detail = SpotDetailUtils.getDetail(spot.getDetails());
        if (detail == null) {
            return false;
        }

        boolean isSet = false;

        final FuelPrice fuelPrice = detail.getFuelPrice();
        if (fuelPrice != null) {
            // One positive price among the six is enough; for example regular 0 and diesel 150
            // still adds the fuel-price badge.
            if (fuelPrice.getRegular() > 0 || fuelPrice.getHighOctane() > 0 || fuelPrice.getDiesel() > 0
                    || fuelPrice.getMemberRegular() > 0 || fuelPrice.getMemberHighOctane() > 0 || fuelPrice.getMemberDiesel() > 0) {
                add(getString(R.string.spot_search_option_showname_has_gasprice),
                        getDrawable(R.drawable.spot_search_option_ic_gasprice),
                        SpotOptionType.DEFAULT);
                isSet = true;
            }
        }

        final ArrayList<TextItem> texts = detail.getTexts();
        if (texts != null) {
            for (final TextItem text : texts) {
                final String label = text.getLabel();
                final String value = text.getValue();
                // Label and value must match these exact strings; a repeated matching text item
                // adds the badge again.
                if (TextUtils.equals(label, "営業時間")) {
                    if (TextUtils.equals(value, "24時間営業")) {
                        add(getString(R.string.spot_search_option_special_showname_always_open),
                                SpotOptionType.DEFAULT);
                        isSet = true;
                    }
                } else if (TextUtils.equals(label, "サービスタイプ")) {
                    if (TextUtils.equals(value, "セルフサービス")) {
                        add(getString(R.string.spot_search_option_special_showname_self_service),
                                SpotOptionType.DEFAULT);
                        isSet = true;
                    }
                }
            }
        }
        return isSet;
    }

    /**
     * 渡されたスポットデータから駐車場オプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setParkingDetailInfo(Spot spot) {
        final SpotDetail detail = SpotDetailUtils.getDetail(spot.getDetails());
        if (detail == null) {
            return false;
        }

        boolean isSet = false;

        // A status with a null or empty code adds nothing, and setStatusView's result replaces
        // isSet.
        final ParkingStatus status = detail.getParkingStatus();
        if (status != null) {
            isSet = setStatusView(status.getCode());
        }

        final Provider provider = detail.getProvider();
        if (provider != null) {
            final String providerId = provider.getId();
            // A provider id that ReserveParkingProvider recognises adds a reserve badge with its
            // own style.
            if (ReserveParkingProvider.isReserveParking(providerId)) {
                add(getString(R.string.spot_search_option_special_showname_reserve_parking),
                        SpotOptionType.RESERVE);
                isSet = true;
            }
        }

        final Parking parking = detail.getParking();
        String spaces = null;
        if (parking != null) {
            // For a lot count of 5, spaces becomes "5" followed by the unit string; a count of 0
            // or less leaves spaces null so the capacity text below can fill it.
            if (parking.getLotCount() > 0) {
                spaces = (parking.getLotCount() == 1 ? parking.getLotCount() : parking.getLotCount())
                        + getString(R.string.spot_search_option_special_showname_car_spaces_unit);
            }
        }

        String other = null;
        final ArrayList<TextItem> texts = detail.getTexts();
        if (texts != null) {
            for (final TextItem text : texts) {
                final String label = text.getLabel();
                final String value = text.getValue();
                // Items with an empty label or value are skipped before any matching.
                if (TextUtils.isEmpty(label) || TextUtils.isEmpty(value)) {
                    continue;
                }

                // Only the first capacity text is used, and only when the lot count gave nothing;
                // its first line alone becomes the label.
                if (TextUtils.isEmpty(spaces)) {
                    if (TextUtils.equals(label, "全収容台数")) {
                        spaces = SpotResourceUtils.substringFirstLine(value);
                        // Skips the placement check for this item, since it already matched the
                        // capacity label.
                        continue;
                    }
                }

                // Likewise only the first matching placement text is kept, cut to its first line.
                if (TextUtils.isEmpty(other)) {
                    if (TextUtils.equals(label, "設置場所など")) {
                        other = SpotResourceUtils.substringFirstLine(value);
                    }
                }
            }
        }

        // Capacity is added before placement, so at most one badge of each kind comes from this
        // method.
        if (!TextUtils.isEmpty(spaces)) {
            add(spaces, SpotOptionType.DEFAULT);
            isSet = true;
        }
        if (!TextUtils.isEmpty(other)) {
            add(other, SpotOptionType.DEFAULT);
            isSet = true;
        }
        return isSet;
    }

    /**
     * 渡されたスポットデータから駐車場連携のオプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setPartnershipsInfo(Spot spot) {
        final Partnerships partnerships = spot.getPartnerships();
        if (partnerships == null) {
            return false;
        }

        final CategoryResource categoryResource = SpotDetailUtils.getCategoryResource(spot);

        final ArrayList<ParkingPartnership> parkingPartnerships = partnerships.getParking();
        // No partnership badge when the spot already has parking, is in the parking category, or
        // the partnership list is missing or empty, so the parking badges are not doubled.
        if (spot.isWithParking()
                || categoryResource == CategoryResource.PARKING
                || parkingPartnerships == null
                || parkingPartnerships.isEmpty()) {
            return false;
        }

        add(getString(R.string.spot_search_option_showname_partnership_parking), SpotOptionType.DEFAULT);
        return true;
    }

    /**
     * 渡されたスポットデータから営業時間オプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setOpeningHours(Spot spot) {
        final SpotOpeningHours openingHours = spot.getOpeningHours();
        if (openingHours == null) {
            return false;
        }

        // Exactly one badge is added whenever opening hours exist: open when open now or around
        // the clock, otherwise in preparation.
        if (openingHours.isOpen24h() || openingHours.isOpen()) {
            add(getString(R.string.spot_search_option_showname_open), SpotOptionType.OPEN);
        } else {
            add(getString(R.string.spot_search_option_showname_preparation), SpotOptionType.PREPARATION);
        }
        return true;
    }

    /**
     * 渡されたスポットデータからe-Parkオプションの状態を設定する
     *
     * @param spot スポットデータ
     * @return true:登録可能状態 / false:登録不可状態
     */
    private boolean setEparkInfo(Spot spot) {
        if (spot.getRealtimeStatus() == null) {
            return false;
        }

        final String status = spot.getRealtimeStatus().getStatus();
        // Only "empty" and "full" add a badge; any other or empty status adds nothing, yet the
        // method still returns true because a realtime status exists.
        if (!TextUtils.isEmpty(status)) {
            if (TextUtils.equals(status, "empty")) {
                add(getString(R.string.spot_search_option_showname_epark_empty),
                        SpotOptionType.EMPTY);
            } else if (TextUtils.equals(status, "full")) {
                add(getString(R.string.spot_search_option_showname_epark_full),
                        SpotOptionType.FULL);
            }
        }

        return true;
    }

    private boolean setStatusView(String status) {
        if (status == null || TextUtils.isEmpty(status)) {
            return false;
        }

        // Non-members see a single member-only badge in place of the real status, whatever the
        // code is.
        if (!mIsMember) {
            add(getString(R.string.spot_search_option_special_showname_car_member_free),
                    getDrawable(R.drawable.spot_search_option_ic_parking_status_free),
                    SpotOptionType.MEMBER_FREE);
            return true;
        }
        /* 0:空車 / 1:混雑 / 2:満車 / 3:準備中 */
        if (status.equals("0")) {
            add(getString(R.string.spot_search_option_special_showname_car_empty), SpotOptionType.EMPTY);
            return true;

        } else if (status.equals("1")) {
            add(getString(R.string.spot_search_option_special_showname_car_crowded), SpotOptionType.CROWDED);
            return true;

        } else if (status.equals("2")) {
            add(getString(R.string.spot_search_option_special_showname_car_full), SpotOptionType.FULL);
            return true;

        } else if (status.equals("3")) {
            add(getString(R.string.spot_search_option_showname_preparation), SpotOptionType.PREPARATION);
            return true;
        }

        return false;
    }

    private void add(String str, SpotOptionType type) {
        // Passes no drawable, so the item's icon view keeps whatever the inflated layout gives it.
        add(str, null, type);
    }

    private void add(String str, Drawable d, SpotOptionType type) {
        // Inflated with the container as parent for layout params but not attached, so the item is
        // set up fully before addView adds it at the end of the row.
        final LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.spot_search_widget_option_item, mLayout, false);
        layout.setBackgroundResource(type.getDrawableId());
        if (d != null) {
            // The item layout must have its icon view as child 0 and its label view as child 1;
            // these casts depend on that order.
            final ImageView image = (ImageView) layout.getChildAt(0);
            image.setImageDrawable(d);
        }
        // A null label leaves the text view as inflated.
        if (str != null) {
            final TextView text = (TextView) layout.getChildAt(1);
            text.setText(str);
        }
        mLayout.addView(layout);
    }

    private Drawable getDrawable(int id) {
        return mLayout.getResources().getDrawable(id);
    }

    private String getString(int id) {
        return mLayout.getResources().getString(id);
    }

    /**
     * Removes every badge so the next set() starts from an empty row.
     */
    public void clear() {
        mLayout.removeAllViews();
    }

}
