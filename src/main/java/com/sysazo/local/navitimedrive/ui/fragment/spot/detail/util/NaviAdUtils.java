/*
 * Reads navi-ad content from a spot: whether it carries an ad, the ad's image list, and its
 * longest ad copy. Each getter checks every level for null and returns null or false instead of an
 * empty result, so callers only need to test for null. The around-search switch is fixed to false.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util;

import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.Image;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

import java.util.ArrayList;

public class NaviAdUtils {

    /**
     * スポットがナビ広告の対象であるか判別する.
     *
     * @param additionalData スポット付加情報
     * @return ナビ広告であれば true を返す.
     */
    public static boolean isNaviAdSpot(IAdditionalData additionalData) {
        // Delegates to the Spot overload with the spot data reached through the additional data.
        return isNaviAdSpot(additionalData.getSpot().getData());
    }

    /**
     * スポットの広告情報を持っているか判別する.
     *
     * @param spot スポット情報
     * @return 広告情報を持つ場合に true を返す.
     */
    public static boolean isNaviAdSpot(Spot spot) {
        if (spot == null) {
            return false;
        }
        // The presence of the ad object alone decides; its contents are not inspected.
        return spot.getAd() != null;
    }

    /**
     * 付近施設検索を有効にするか取得する.
     *
     * @param additionalData スポット付加情報
     */
    public static boolean isEnableAroundSearch(IAdditionalData additionalData) {
        // 常に無効
        return false;
    }

    /**
     * 広告データから画像リストを取得する.
     *
     * @param ad 広告データ
     * @return 画像リスト
     */
    public static ArrayList<Image> getImageList(Ad ad) {
        if (ad == null || ad.getUnique() == null) {
            return null;
        }
        ArrayList<Image> imageList = ad.getUnique().getImages();
        // An empty image list is treated the same as a missing one.
        if (imageList == null || imageList.isEmpty()) {
            return null;
        }
        return imageList;
    }

    /**
     * 広告データから一番文字数の多いアドコピーを取得する.
     *
     * @param ad 広告データ
     * @return 広告コピー文字列
     */
    public static String getLongCopy(Ad ad) {
        if (ad == null || ad.getUnique() == null) {
            return null;
        }
        ArrayList<TextItem> copies = ad.getUnique().getCopies();
        if (copies == null || copies.isEmpty()) {
            return null;
        }
        int maxLength = 0;
        String longCopy = null;
        // Keeps the first copy of strictly greatest length, so ties go to the earlier entry. For
        // "ab", "abcd", "wxyz" the result is "abcd". If every value is null or empty, longCopy
        // stays null and null is passed on.
        for (TextItem copyItem : copies) {
            int copyLength = (TextUtils.isEmpty(copyItem.getValue())) ? 0 : copyItem.getValue().length();
            if (copyLength > maxLength) {
                maxLength = copyLength;
                longCopy = copyItem.getValue();
            }
        }
        // The chosen copy passes through replaceNewLineSignal before it is returned.
        return SpotResourceUtils.replaceNewLineSignal(longCopy);
    }
}
