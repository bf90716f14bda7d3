/*
 * Defines the up-sell entry for Product.TRUCK_CARNAVI, where a TruckUpSellType chooses the image,
 * the text and the UTM campaign. The two types share the same text and medium and differ in image
 * and campaign. Unlike the other products in these files, it defines no launch URI and does not
 * override onDidUpSellAction.
 */
package com.sysazo.upsell.product;

import android.net.Uri;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.upsell.AbstractUpSellProduct;

public class UpSellProductTruck extends AbstractUpSellProduct {

    /**
     * トラックのアップセルポイント
     */
    public enum TruckUpSellType {

        SELECT_VEHICLE_PAGE_POPUP(R.drawable.upsell_truck_image, R.string.upsell_truck_text),
        /**
         * Same text as the popup, but with a selector drawable and its own campaign value in
         * getReferrer.
         */
        SELECT_VEHICLE_PAGE_BANNER(R.drawable.upsell_truck_banner_selector, R.string.upsell_truck_text),
        ;

        final int mImageResId;
        final int mTextResId;

        TruckUpSellType(int imageResId, int textResId) {
            this.mImageResId = imageResId;
            this.mTextResId = textResId;
        }

        public int getImageResId() {
            return mImageResId;
        }

        public int getTextResId() {
            return mTextResId;
        }
    }

    private final TruckUpSellType mType;

    private static final String UTM_DEFAULT = "upsell_truck";
    private static final String UTM_CAMPAIGN_BANNER = "banner";
    /**
     * Protected, unlike the other UTM constants, so subclasses and this package can read it.
     */
    protected static final String UTM_CAMPAIGN_POPUP = "popup";
    private static final String UTM_MEDIUM_VEHICLE_SETTING = "vehicle_setting";

    public UpSellProductTruck(TruckUpSellType type) {
        this.mType = type;
    }

    @Override
    protected Product getProduct() {
        return Product.TRUCK_CARNAVI;
    }

    @Override
    protected IntentHelper.Referrer getReferrer() {
        // The defaults survive only for a type without a case below. Both current types set medium
        // to vehicle_setting, and the campaign becomes popup or banner.
        String utmMedium = UTM_DEFAULT;
        String utmCampaign = UTM_DEFAULT;
        switch (mType) {
            case SELECT_VEHICLE_PAGE_POPUP:
                utmMedium = UTM_MEDIUM_VEHICLE_SETTING;
                utmCampaign = UTM_CAMPAIGN_POPUP;
                break;
            case SELECT_VEHICLE_PAGE_BANNER:
                utmMedium = UTM_MEDIUM_VEHICLE_SETTING;
                utmCampaign = UTM_CAMPAIGN_BANNER;
                break;
        }
        return new IntentHelper.Referrer("drive_upsell", utmMedium, utmCampaign);
    }

    @Override
    public int getImage() {
        return mType.getImageResId();
    }

    @Override
    public int getDescription() {
        return mType.getTextResId();
    }

    @Override
    protected Uri getAppLaunchUri() {
        // Returns null, because no launch scheme is defined for this product.
        return null;
    }

}
