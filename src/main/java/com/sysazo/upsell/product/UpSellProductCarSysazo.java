/*
 * Up-sell product for CAR_SYSAZO used from several screens, each a CarSysazoUpSellType constant. A
 * constant holds up to three resource ids, with 0 where it has none. The constant drives the
 * banner getters and the medium and campaign of the market referrer. The launch path always opens
 * the fixed carnavitime scheme.
 */
package com.sysazo.upsell.product;

import android.net.Uri;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;

/**
 * onDidUpSellAction is inherited empty, so taps are not logged from this class, unlike the bus and
 * AppPass products.
 */
public class UpSellProductCarSysazo extends AbstractUpSellProduct {

    /**
     * Placements split into banner-image ones (ADDRESS_SEARCH_PREFECTURE, ROUTE_SEARCH_RESULT),
     * text ones with a title and sometimes sub text, and SPOT_SEARCH_TOP and REQUEST_FAILURE,
     * whose getters all return 0.
     */
    public enum CarSysazoUpSellType {

        /** 地点検索TOP. */
        SPOT_SEARCH_TOP(0, 0, 0),

        /** ルート条件画面 車高・車幅. */
        ROUTE_SEARCH_TOP_CONDITION_HEIGHT_WIDTH(
                0,
                R.string.upsell_cnsp_title_route_search_condition_height_width,
                R.string.upsell_cnsp_sub_text_route_search_condition_height_width),

        /** ルート条件画面 いつものみち. */
        ROUTE_SEARCH_TOP_CONDITION_USUAL_WAY(
                0,
                R.string.upsell_cnsp_title_route_search_condition_usual_way,
                R.string.upsell_cnsp_sub_text_route_search_condition_usual_way),

        /** ルート探索 ルート選択画面. */
        ROUTE_SEARCH_ROUTE_SELECT(
                0,
                R.string.upsell_cnsp_title_route_search_route_select,
                0),

        /** 住所選択ダイアログ 都道府県一覧. */
        ADDRESS_SEARCH_PREFECTURE(
                R.drawable.upsell_cnsp_banner_address,
                0,
                0),

        /** 地図画面 ルート検索結果バナー. */
        ROUTE_SEARCH_RESULT(
                R.drawable.upsell_cnsp_banner_route,
                0,
                0),

        /** 通信エラー時. */
        REQUEST_FAILURE(0, 0, 0),

        /** 経由地フリーワード検索. */
        ROUTE_SEARCH_VIA_FREE_WORD(
                0,
                R.string.upsell_cnsp_title_route_search_via_free_word,
                0),;

        /**
         * The outer class reads these fields directly instead of through accessor methods.
         */
        final int mImageResId;
        final int mTitleResId;
        final int mSubTextResId;

        CarSysazoUpSellType(int imageResId, int titleResId, int subTextResId) {
            mImageResId = imageResId;
            mTitleResId = titleResId;
            mSubTextResId = subTextResId;
        }
    }

    private static final String APP_LAUNCH_SCHEME = "carnavitime://";
    /**
     * Fallback for both medium and campaign when a type has no explicit referrer case.
     */
    private static final String UTM_DEFAULT = "upsell_carnavitime";
    private static final String UTM_MEDIUM_SPOT_SEARCH_TOP = "spot_search_top";
    private static final String UTM_MEDIUM_ROUTE_SEARCH_CONDITION = "route_search_condition";
    private static final String UTM_MEDIUM_LINK = "link";
    private static final String UTM_MEDIUM_ROUTE_SEARCH_VIA_FREE_WORD = "route_search_via_free_word";
    private static final String UTM_MEDIUM_ROUTE_RESULT = "route_result";
    private static final String UTM_CAMPAIGN_CAR_HEIGHT_WIDTH = "car_height_width";
    private static final String UTM_CAMPAIGN_USUAL_WAY = "upsell_usual_way_prioritize";
    private static final String UTM_CAMPAIGN_ROUTE_SEARCH_VIA_FOUR_OR_MORE = "route_search_via_four_or_more";
    private static final String UTM_CAMPAIGN_ROUTE_RESULT = "route_result";
    private static final String UTM_CAMPAIGN_SPOT_SEARCH_TOP = "spot_search_top";
    private static final String UTM_CAMPAIGN_2ND_RECOMMEND = "2nd_recommend";

    /**
     * Assigned only in the constructor; every getter and the referrer switch read it.
     */
    private CarSysazoUpSellType mType;

    public UpSellProductCarSysazo(CarSysazoUpSellType type) {
        mType = type;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        final String medium;
        final String campaign;
        // Example: ROUTE_SEARCH_ROUTE_SELECT gives medium route_search_condition and campaign
        // 2nd_recommend, sharing its medium with the height/width placement.
        // ADDRESS_SEARCH_PREFECTURE and REQUEST_FAILURE have no case and get upsell_carnavitime
        // for both.
        switch (mType) {
            case SPOT_SEARCH_TOP:
                medium = UTM_MEDIUM_SPOT_SEARCH_TOP;
                campaign = UTM_CAMPAIGN_SPOT_SEARCH_TOP;
                break;

            case ROUTE_SEARCH_TOP_CONDITION_HEIGHT_WIDTH:
                medium = UTM_MEDIUM_ROUTE_SEARCH_CONDITION;
                campaign = UTM_CAMPAIGN_CAR_HEIGHT_WIDTH;
                break;

            case ROUTE_SEARCH_TOP_CONDITION_USUAL_WAY:
                // This placement reports medium link, not route_search_condition.
                medium = UTM_MEDIUM_LINK;
                campaign = UTM_CAMPAIGN_USUAL_WAY;
                break;

            case ROUTE_SEARCH_RESULT:
                medium = UTM_MEDIUM_ROUTE_RESULT;
                campaign = UTM_CAMPAIGN_ROUTE_RESULT;
                break;

            case ROUTE_SEARCH_ROUTE_SELECT:
                medium = UTM_MEDIUM_ROUTE_SEARCH_CONDITION;
                campaign = UTM_CAMPAIGN_2ND_RECOMMEND;
                break;

            case ROUTE_SEARCH_VIA_FREE_WORD:
                medium = UTM_MEDIUM_ROUTE_SEARCH_VIA_FREE_WORD;
                campaign = UTM_CAMPAIGN_ROUTE_SEARCH_VIA_FOUR_OR_MORE;
                break;

            default:
                medium = UTM_DEFAULT;
                campaign = UTM_DEFAULT;
                break;
        }
        return new IntentHelper.Referrer(UTM_SOURCE, medium, campaign);
    }

    @Override
    protected Uri getAppLaunchUri() {
        return Uri.parse(APP_LAUNCH_SCHEME);
    }

    @Override
    public int getDescription() {
        // Returns 0 for the image-only placements and for SPOT_SEARCH_TOP and REQUEST_FAILURE.
        return mType.mTitleResId;
    }

    @Override
    public int getImage() {
        // Non-zero only for ADDRESS_SEARCH_PREFECTURE and ROUTE_SEARCH_RESULT.
        return mType.mImageResId;
    }

    @Override
    protected Product getProduct() {
        return Product.CAR_SYSAZO;
    }

    @Override
    public int getSubDescription() {
        // Overrides the base default of 0, but still yields 0 for all placements except the
        // height/width and usual-way ones.
        return mType.mSubTextResId;
    }
}
