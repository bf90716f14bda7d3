/*
 * Pulls affiliate links out of a spot's detail entries: a beauty-salon reservation URL, a coupon
 * link for two gourmet providers, and the provider's own page. It also builds a share intent that
 * mails a coupon link. Each lookup walks the spot's details, or the URL items of the main detail,
 * matches on provider, id and label, and returns null whenever a required piece is missing.
 * getMainCouponData only goes further when hasCoupon finds the coupon flag on the main detail.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.consts.DataProvider;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.BooleanItem;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.url.builder.CouponLinkUrlBuilder;
import com.sysazo.local.audrive.gl.R;

import java.io.Serializable;
import java.util.ArrayList;

import spotdetail.SpotDetailUtils;

public class AffiliateUtils {

    /**
     * Matched exactly against flag labels in hasCoupon.
     */
    public static final String HAS_COUPON_TEXT = "クーポンあり";
    private static final String HAS_RESERVE_URL_ID = "00091";
    private static final String HAS_RESERVE_URL_TEXT = "予約URL";
    private static final String HOTPEPPER_COUPON_PATH = "map/";
    private static final String HOTPEPPER_COUPON_VOS_PARAM = "vos";
    /**
     * The single asterisk is replaced by the spot code in getMainCouponData.
     */
    private static final String GURUNAVI_COUPON_BASE_URL = "http://mobile.gnavi.co.jp/iphone/shop/*/spwcoupon/vt-1/";

    /**
     * Swaps the value of the pid query parameter for the affiliate id. For "...?pid=abc&x=1", the
     * first replaceAll drops everything through the last "pid=", giving "abc&x=1", and the second
     * drops everything from the first "&", leaving "abc". Every occurrence of "abc" in the URL is
     * then replaced. Null or empty input is returned unchanged.
     */
    private static String convertBeautySalonUrl(String url) {
        boolean isValidUrl = (url != null && !url.isEmpty());
        if (isValidUrl && !TextUtils.isEmpty("YOUR_HOTPEPPER_AFFILIATE_ID")) {
            // pid パラメータの値をアフィリエイトIDに置き換える
            String shopId = url.replaceAll(".*pid=", "").replaceAll("&.*", "");
            return url.replace(shopId, "YOUR_HOTPEPPER_AFFILIATE_ID");
        }
        return url;
    }

    /**
     * @param spot スポットデータ.
     * @return 美容室のURLを取得する.
     */
    public static String getBeautySalonReserveUrl(Spot spot) {
        if (spot == null) {
            return null;
        }
        // Only the first detail whose provider is one of the two Hot Pepper beauty providers is
        // examined.
        SpotDetail detail = getBeautySalonSpotDetail(spot.getDetails());
        if (detail == null) {
            return null;
        }
        ArrayList<TextItem> urls = detail.getUrls();
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        // Returns the first URL item whose id is 00091 and whose label is 予約URL, after the pid
        // rewrite. If no item matches, the result is null.
        for (TextItem textItem : urls) {
            if (textItem.getId().equals(HAS_RESERVE_URL_ID)
                    && TextUtils.equals(HAS_RESERVE_URL_TEXT, textItem.getLabel())) {
                return convertBeautySalonUrl(textItem.getValue());
            }
        }
        return null;
    }

    private static SpotDetail getBeautySalonSpotDetail(ArrayList<SpotDetail> spotDetailList) {
        if (spotDetailList == null || spotDetailList.isEmpty()) {
            return null;
        }
        for (SpotDetail detail : spotDetailList) {
            // The provider id is mapped to a DataProvider constant before comparing, so entries
            // with unknown ids simply never match.
            DataProvider provider = DataProvider.fromProviderId(detail.getProvider().getId());
            if (provider == DataProvider.HOTPEPPER_BEAUTY_PARLOR
                    || provider == DataProvider.HOTPEPPER_BEAUTY_SALON) {
                return detail;
            }
        }
        return null;
    }

    /**
     * @param context Context.
     * @param spot    スポットデータ.
     * @return データが存在すればクーポンデータを返す. 存在しなければnull.
     */
    public static CouponData getMainCouponData(Context context, Spot spot) {
        // A coupon needs a main detail that carries the coupon flag and at least one URL item.
        SpotDetail mainDetail = SpotDetailUtils.getMainDetail(spot.getDetails());
        if (!hasCoupon(mainDetail) || mainDetail.getUrls() == null || mainDetail.getUrls().isEmpty()) {
            return null;
        }
        for (TextItem textItem : mainDetail.getUrls()) {
            // Only items labelled "URL" are used. The provider comes from the main detail, so it
            // is the same for every item; a provider other than the two handled below makes the
            // loop run to the end and return null.
            if (TextUtils.equals(textItem.getLabel(), "URL")) {
                CouponData couponData = new CouponData();
                couponData.provider = DataProvider.fromProviderId(mainDetail.getProvider().getId());
                // internalUrl is built the same way for both providers, from the spot code only.
                couponData.internalUrl = new CouponLinkUrlBuilder().setCombinedId(spot.getCode()).setFrom("ja").buildUrl(context);
                if (couponData.provider == DataProvider.HOTPEPPER_GOURMET) {
                    // For Hot Pepper, "map/" is appended to the item URL's path and the whole
                    // query is replaced by a single vos parameter. The built string is then
                    // percent-decoded before it is stored.
                    Uri.Builder builder = Uri.parse(textItem.getValue()).buildUpon();
                    builder.appendEncodedPath(HOTPEPPER_COUPON_PATH);
                    builder.query(HOTPEPPER_COUPON_VOS_PARAM + "=" + "YOUR_HOTPEPPER_COUPON_VOS_ID");
                    couponData.url = Uri.decode(builder.build().toString());
                    couponData.drawableIconId = R.drawable.gourmet_coupon_ic_hotpepper;
                    couponData.drawableButtonId = R.drawable.gourmet_coupon_btn_hotpepper_selector;
                    return couponData;
                } else if (couponData.provider == DataProvider.GURUNAVI) {
                    // Gurunavi ignores the item's URL value: the link is the fixed base with the
                    // spot code in place of "*". For example, code "a123" gives
                    // ".../shop/a123/spwcoupon/vt-1/".
                    couponData.url = GURUNAVI_COUPON_BASE_URL.replace("*", spot.getCode());
                    couponData.drawableIconId = R.drawable.gourmet_coupon_ic_gnavi;
                    couponData.drawableButtonId = R.drawable.gourmet_coupon_btn_gnavi_selector;
                    return couponData;
                }
            }
        }
        return null;
    }

    /**
     * @param spot    スポットデータ.
     * @return データが存在すればアフィリエイトプロバイダーデータを返す. 存在しなければnull.
     */
    public static AffiliateProviderData getMainProviderData(Spot spot) {
        // Same scan as getMainCouponData, but without the coupon-flag check and without rewriting
        // the link; the URL value is only decoded.
        SpotDetail mainDetail = SpotDetailUtils.getMainDetail(spot.getDetails());
        if (mainDetail == null || mainDetail.getUrls() == null || mainDetail.getUrls().isEmpty()) {
            return null;
        }
        for (TextItem textItem : mainDetail.getUrls()) {
            if (TextUtils.equals(textItem.getLabel(), "URL")) {
                AffiliateProviderData providerData = new AffiliateProviderData();
                providerData.provider = DataProvider.fromProviderId(mainDetail.getProvider().getId());
                providerData.providerName = mainDetail.getProvider().getName();
                providerData.providerUrl = Uri.decode(textItem.getValue());
                // An object is built for each "URL" item, but it is returned only for Hot Pepper
                // Gourmet or Gurunavi; otherwise the method ends with null.
                if (providerData.provider == DataProvider.HOTPEPPER_GOURMET || providerData.provider == DataProvider.GURUNAVI) {
                    return providerData;
                }
            }
        }
        return null;
    }

    public static Intent getSendMailIntent(Spot spot, String couponUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "【クーポン情報】" + spot.getName());

        // Name, address and phone each get a labelled line only when non-empty. After a blank line
        // and a heading, couponUrl is appended unconditionally.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(spot.getName())) {
            sb.append("【店名】");
            sb.append(spot.getName());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(spot.getAddressName())) {
            sb.append("【住所】");
            sb.append(spot.getAddressName());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(spot.getPhone())) {
            sb.append("【Tel】");
            sb.append(spot.getPhone());
            sb.append("\n");
        }
        sb.append("\n");
        sb.append("◆クーポン情報");
        sb.append("\n");
        sb.append(couponUrl);
        sb.append("\n");

        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        return intent;
    }

    /**
     * @param detail スポット詳細データ.
     * @return クーポン情報を持っていれば true を返す.
     */
    public static boolean hasCoupon(SpotDetail detail) {
        // True as soon as one flag has value true and a label exactly equal to HAS_COUPON_TEXT. A
        // null detail or missing or empty flags give false.
        if (detail != null && detail.getFlags() != null && !detail.getFlags().isEmpty()) {
            for (BooleanItem booleanItem : detail.getFlags()) {
                if (booleanItem.isValue() && TextUtils.equals(HAS_COUPON_TEXT, booleanItem.getLabel())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Result of getMainCouponData. url is the provider's coupon page, internalUrl is the link from
     * CouponLinkUrlBuilder, and the two ids are drawable resources for the icon and the button.
     */
    public static class CouponData implements Serializable {
        private static final long serialVersionUID = -1L;
        public int drawableIconId;
        public int drawableButtonId;
        public DataProvider provider;
        public String url;
        public String internalUrl;
    }

    /**
     * Result of getMainProviderData: the provider, its display name and its decoded URL.
     */
    public static class AffiliateProviderData implements Serializable {
        private static final long serialVersionUID = -1L;
        public DataProvider provider;
        public String providerName;
        public String providerUrl;
    }

}
