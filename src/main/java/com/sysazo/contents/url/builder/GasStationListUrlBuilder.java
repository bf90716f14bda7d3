/*
 * Builds the gas-station list URL from an address code, sub-category codes, station types and
 * options, each collected through chained setters. On build, onSetQueryParameters writes these as
 * dot- or plus-joined parameters. It then fixes the extra info, limit and radius before handing
 * over to the parent's parameter step.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.consts.CategoryCode;
import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * ガソリンスタンドリスト取得コンテンツ.
 */
public class GasStationListUrlBuilder extends AbstractSpotUrlBuilder {

    private String address = null;
    private Collection<String> categories = new HashSet<>();
    private Collection<String> types = new HashSet<>();
    private Collection<String> options = new HashSet<>();

    public GasStationListUrlBuilder(Context context) {
        super(context);
    }

    /**
     * 検索対象とするカテゴリを追加する.
     *
     * @param code ガソリンスタンド表すカテゴリコード
     */
    public GasStationListUrlBuilder addCategory(String code) {
        // A null code is ignored, as are the gas-station main code itself and any code not
        // starting with it. Only longer codes that begin with that main code are kept.
        if (code == null) {
            return this;
        }
        if (TextUtils.equals(code, CategoryCode.Code.GASSTATION.getMainCode()) || !code.startsWith(CategoryCode.Code.GASSTATION.getMainCode())) {
            return this;
        } else {
            categories.add(code);
            return this;
        }
    }

    /**
     * ガソリンスタンドの種類を指定する.
     *
     * @param useSelt  セルフの施設を取得するかどうか.
     * @param useFull  フルサービスの施設を取得するかどうか.
     */
    public GasStationListUrlBuilder setGasStationTypes(boolean useSelt, boolean useFull) {
        // The set is cleared first, so each call replaces the previous choice. Passing false for
        // both leaves no type parameter; the two types are held in a HashSet, so their joined
        // order is not fixed.
        types.clear();
        if (useFull) {
            types.add(GasStationType.FULL.getParam());
        }
        if (useSelt) {
            types.add(GasStationType.SELF.getParam());
        }
        return this;
    }

    /**
     * 地名コードを設定する.
     *
     * @param address 地名コード
     */
    public GasStationListUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * ガソリンスタンドオプションを追加する.
     *
     * @param option スタンドオプション
     */
    public GasStationListUrlBuilder addOption(GasStationOption option) {
        // A null option throws a NullPointerException here, because getParam is called on it.
        options.add(option.getParam());
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.GAS_STATION_LIST.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        if (!categories.isEmpty()) {
            builder.appendQueryParameter("category", StringUtils.join(categories, "."));
        }
        if (!types.isEmpty()) {
            builder.appendQueryParameter("type", StringUtils.join(types, "."));
        }
        if (!options.isEmpty()) {
            builder.appendQueryParameter("option", StringUtils.join(options, "+"));
        }

        // These values are set on every build, after any values the caller passed to the same
        // setters and just before the parent's onSetQueryParameters. So the fixed detail,
        // partnership and opening-hours infos, limit 20 and radius 5000 are always the last ones
        // set.
        List<AdditionalInfo> infos = new ArrayList<>();
        infos.add(AdditionalInfo.DETAIL);
        infos.add(AdditionalInfo.PARTNERSHIP);
        infos.add(AdditionalInfo.OPENING_HOURS);
        setAdditionalInfos(infos.toArray(new AdditionalInfo[0]));

        setLimit(20);
        setRadius(5000);
        super.onSetQueryParameters(builder);
    }
}
