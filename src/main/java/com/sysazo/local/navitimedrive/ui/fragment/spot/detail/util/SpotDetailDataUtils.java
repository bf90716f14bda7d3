/*
 * Derives display values from spot detail data: the longest catch copy, the parking marker
 * drawable for a spot, and representative or filtered thumbnail images. All image getters go
 * through getTargetImages, which filters the detail's image list by a screen-size tag (or by none)
 * and returns null instead of an empty list. The prior-image getters rely on that to read index 0
 * directly, and fall back to any sized image when the wanted size is absent.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util;

import android.text.TextUtils;

import com.sysazo.consts.spot.ReserveParkingProvider;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.Image;
import com.sysazo.contents.data.gson.spot.item.Provider;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

import java.util.ArrayList;

import spotutil.SpotDetailUtils;

public class SpotDetailDataUtils {

    // 一番長い文字列を取得する.
    public static String getLongCopy(SpotDetail spotDetail) {
        ArrayList<TextItem> copies = spotDetail.getCopies();
        if (copies == null || copies.isEmpty()) {
            return null;
        }
        String longestCopy = null;
        int longestCopyLength = 0;
        for (TextItem item : copies) {
            // Null or empty values count as length 0, so they can never win. The strict
            // greater-than keeps the first of equally long copies: "ab", "xyz", "abc" yields
            // "xyz".
            final int len = !TextUtils.isEmpty(item.getValue()) ? item.getValue().length() : 0;
            if (len > longestCopyLength) {
                longestCopyLength = len;
                longestCopy = item.getValue();
            }
        }
        // longestCopy stays null when every copy is empty; the chosen text goes through the
        // newline-signal replacement.
        return SpotResourceUtils.replaceNewLineSignal(longestCopy);
    }

    /**
     * A reservation-parking provider wins over everything, even when isPark is false. Otherwise a
     * non-park spot gets the normal icon, and a park spot's status code picks the empty, crowded
     * or full icon. Any exception on the way, such as a null link in the getter chain or a failed
     * cast, is swallowed and yields the normal icon. An empty or unrecognised code such as "3"
     * does the same.
     */
    public static int getParkingSpotResId(boolean isPark, IAdditionalData data) {
        try {
            Provider provider = data.getSpot().getData().getProvider();
            if (provider != null && ReserveParkingProvider.isReserveParking(provider.getId())) {
                return R.drawable.map_spot_parking_reservation;
            }
            if (!isPark) {
                return R.drawable.map_spot_parking_normal;
            }
            // Expects the spot data to be a Spot; the parking status of the detail chosen by
            // SpotDetailUtils supplies the code.
            String code = SpotDetailUtils.getDetail(((Spot) data.getSpot().getData()).getDetails())
                    .getParkingStatus().getCode();
            if (!TextUtils.isEmpty(code)) {
                if (code.equals("0")) {
                    return R.drawable.map_spot_parking_empty;
                } else if (code.equals("1")) {
                    return R.drawable.map_spot_parking_crowded;
                } else if (code.equals("2")) {
                    return R.drawable.map_spot_parking_full;
                }
            }
        } catch (Exception ignored) {
        }
        return R.drawable.map_spot_parking_normal;
    }

    // サムネイル画像その1の代表を取得する.
    public static Image getPriorLargeImage(SpotDetail detail) {
        // getTargetImages never returns an empty list, so a non-null result always has an element
        // at index 0.
        ArrayList<Image> list = getLargeImages(detail);
        if (list != null) {
            return list.get(0);
        }
        // Without a large image, the first image carrying any screen size and a path is used; the
        // result is null when there is none.
        ArrayList<Image> anyImages = getTargetImages(detail, null);
        return anyImages != null ? anyImages.get(0) : null;
    }

    // サムネイル画像その2の代表を取得する.
    public static Image getPriorSmallImage(SpotDetail detail) {
        ArrayList<Image> list = getSmallImages(detail);
        if (list != null) {
            return list.get(0);
        }
        ArrayList<Image> anyImages = getTargetImages(detail, null);
        return anyImages != null ? anyImages.get(0) : null;
    }

    // サムネイル画像その1を全て取得する.
    public static ArrayList<Image> getLargeImages(SpotDetail detail) {
        return getTargetImages(detail, "large");
    }

    // サムネイル画像その2を全て取得する.
    public static ArrayList<Image> getSmallImages(SpotDetail detail) {
        return getTargetImages(detail, "small");
    }

    // 指定したサイズの画像を取得する
    private static ArrayList<Image> getTargetImages(SpotDetail detail, String size) {
        ArrayList<Image> images = detail.getImages();
        if (images == null || images.isEmpty()) {
            return null;
        }
        // A null or empty size disables the filter, so the first size entry of every usable image
        // matches.
        boolean isSizeNone = TextUtils.isEmpty(size);
        ArrayList<Image> targetImages = null;
        for (Image image : images) {
            // Images without a size list or without a path are skipped entirely.
            if (/* check images */ image.getScreenSizes() == null || TextUtils.isEmpty(image.getPath())) {
                continue;
            }
            for (String imgSize : image.getScreenSizes()) {
                if (isSizeNone || size.equals(imgSize)) {
                    if (/* create objects if not yet */ targetImages == null) {
                        targetImages = new ArrayList<>();
                    }
                    targetImages.add(image);
                    // Breaking here adds an image only once, even if it lists the wanted size
                    // twice or several sizes in the unfiltered case; input order is kept.
                    break;
                }
            }
        }
        return targetImages;
    }
}
