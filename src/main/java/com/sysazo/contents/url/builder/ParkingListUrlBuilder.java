/*
 * Builds the parking search URL on AbstractSpotUrlBuilder. Setters record an address, a parking
 * sub-category, condition options, statuses and a maximum price. onSetQueryParameters turns these
 * into query parameters when the URL is built. On each run it also sets the extra info kinds, a
 * limit of 20 and a radius of 5000, and then calls the inherited onSetQueryParameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.consts.CategoryCode;
import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.SpotSearchParkingConditionInfo;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 駐車場リストのURLを作成するためのビルダークラス<br>
 * 駐車場探索の条件を指定して、URLを作成できる
 */

public class ParkingListUrlBuilder extends AbstractSpotUrlBuilder {

    private String address;
    private String category;
    /**
     * Always written as has-mileage, true or false, even if setConditions was never called.
     */
    private boolean hasMileage;
    /**
     * Option codes are joined with '+' at build time; being a HashSet, duplicates collapse and the
     * order in the URL is not fixed.
     */
    private Collection<String> options;
    private String status;
    private String maxPrice;

    public ParkingListUrlBuilder(Context context) {
        super(context);
        address = null;
        category = null;
        hasMileage = false;
        options = new HashSet<>();
        status = null;
        maxPrice = null;
    }

    /**
     * 検索カテゴリを指定する。<br>
     * 駐車場カテゴリ配下のカテゴリコードのみ設定される
     *
     * @param category カテゴリコード
     * @return 駐車場探索のビルダー
     */
    public ParkingListUrlBuilder setCategory(final String category) {
        // A null category leaves the earlier value unchanged.
        if (category == null) return this;

        // Only a code that starts with the parking main code and is longer than it is kept. The
        // main code alone, or a code with a different start, leaves the earlier value in place.
        if (!TextUtils.equals(category, CategoryCode.Code.PARKING.getMainCode())
                && category.startsWith(CategoryCode.Code.PARKING.getMainCode())) {
            this.category = category;
        }
        return this;
    }

    /**
     * 駐車場探索の条件を指定する
     *
     * @param info 駐車場探索の条件
     */
    public ParkingListUrlBuilder setConditions(@NonNull final SpotSearchParkingConditionInfo info) {
        // Replaces any earlier options entirely rather than adding to them; info must not be null.
        options = createParkingOptions(info);
        hasMileage = info.hasSpotMileage();

        return this;
    }

    /**
     * 駐車場の状態情報を指定する
     *
     * @param statuses 駐車場の状態情報
     * @return 駐車場探索のビルダー
     */
    public ParkingListUrlBuilder setStatuses(final SearchParkingStatus... statuses) {
        // Statuses are joined with '.' in the order given and duplicates are kept; for example two
        // statuses with params a and b give "a.b".
        final List<String> list = new ArrayList<>();
        for (final SearchParkingStatus s : statuses) {
            list.add(s.getParam());
        }
        status = StringUtils.join(list, ".");
        return this;
    }

    /**
     * 駐車場の中心座標の住所を設定する
     *
     * @param address 住所
     * @return 駐車場探索のビルダー
     */
    public ParkingListUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * 駐車場の最大料金を設定する
     *
     * @param maxPrice 駐車場の最大料金
     * @return 駐車場探索のビルダー
     */
    public ParkingListUrlBuilder setMaxPrice(final SearchParkingMaxPrice maxPrice) {
        // A null price keeps the previous value; otherwise the enum's param string is what gets
        // sent as has-max-price.
        if (maxPrice == null) return this;

        this.maxPrice = maxPrice.getParam();
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(final Context context) {
        return ContentsUrl.PARKING_LIST.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(final Uri.Builder builder) {
        // Null or empty values are left out here; has-mileage is the only parameter this method
        // writes unconditionally.
        if (address != null && !address.isEmpty()) {
            builder.appendQueryParameter("address", address);
        }
        if (category != null && !TextUtils.isEmpty(category)) {
            builder.appendQueryParameter("category", category);
        }
        builder.appendQueryParameter("has-mileage", String.valueOf(hasMileage));
        if (options != null && !options.isEmpty()) {
            builder.appendQueryParameter("option", StringUtils.join(options, "+"));
        }
        if (!TextUtils.isEmpty(status)) {
            builder.appendQueryParameter("status", status);
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            builder.appendQueryParameter("has-max-price", maxPrice);
        }

        // For parking searches the extra info kinds, the limit and the radius are fixed, and they
        // are set on every build, overriding any earlier values.
        final List<AdditionalInfo> list = new ArrayList<>();
        list.add(AdditionalInfo.DETAIL);
        list.add(AdditionalInfo.PARTNERSHIP);
        list.add(AdditionalInfo.OPENING_HOURS);
        setAdditionalInfos(list.toArray(new AdditionalInfo[0]));

        setLimit(20);
        setRadius(5000);
        // Called after the settings above are updated, so it runs with limit 20 and radius 5000
        // already in place.
        super.onSetQueryParameters(builder);
    }

    /**
     * Maps each true condition flag to its ParkingOption param. With no flags set the result is an
     * empty set, which onSetQueryParameters omits; null info gives null, which is omitted as well.
     */
    private Collection<String> createParkingOptions(final SpotSearchParkingConditionInfo conditionInfo) {
        if (conditionInfo == null) {
            return null;
        }

        final Collection<String> options = new HashSet<>();
        if (conditionInfo.hasStatusInfo()) {
            options.add(ParkingOption.AVAILABLE_INFO.getParam());
        }
        if (conditionInfo.isTenMoreLots()) {
            options.add(ParkingOption.MORE_THAN_10.getParam());
        }
        if (conditionInfo.isAlwaysOpen()) {
            options.add(ParkingOption.OPEN_24_HOURS.getParam());
        }
        if (conditionInfo.isCreditCard()) {
            options.add(ParkingOption.CREDIT_CARD.getParam());
        }
        if (conditionInfo.isNoHeightLimit()) {
            options.add(ParkingOption.NO_HEIGHT_LIMIT.getParam());
        }
        if (conditionInfo.isReceipt()) {
            options.add(ParkingOption.RECEIPT_ISSUE.getParam());
        }
        if (conditionInfo.hasToilet()) {
            options.add(ParkingOption.TOILET.getParam());
        }
        if (conditionInfo.hasHandicappedMark()) {
            options.add(ParkingOption.HANDICAPPED_MARK.getParam());
        }

        return options;
    }
}
