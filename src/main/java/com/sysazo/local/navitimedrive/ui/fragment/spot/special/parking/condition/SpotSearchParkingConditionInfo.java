/*
 * Holds the parking search conditions as a name plus eleven boolean filter flags, all false on
 * creation. The fragment edits a copy made by copy(), and containsEnableParams tells whether any
 * filter is switched on.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition;

import java.io.Serializable;

/**
 * Serializable so that it can be put into a fragment's argument Bundle with putSerializable.
 */
public class SpotSearchParkingConditionInfo implements Serializable {

    /**
     * Set from the constructor's category argument; it is not one of the filter flags.
     */
    private String mName;
    private boolean mHasStatusInfo = false;
    private boolean mIsAlwaysOpen = false;
    private boolean mIsTenMoreLots = false;
    private boolean mIsReceipt = false;
    private boolean mIsCreditCard = false;
    private boolean mIsNoHeightLimit = false;
    private boolean mHasToilet = false;
    private boolean mHasHandicappedMark = false;
    private boolean mHasMileage = false;
    private boolean mIsVacantParking = false;
    private boolean mIsMaxPriceParking = false;

    public SpotSearchParkingConditionInfo(String category) {
        mName = category;
    }

    /**
     * Used only by copy(), which fills in every field itself, including mName.
     */
    private SpotSearchParkingConditionInfo() {
    }

    public String getName() {
        return mName;
    }

    /**
     * True when at least one of the eleven flags is set; the name is not checked. For example,
     * with only hasToilet true the result is true, and with all flags false it is false. A new
     * flag has to be added here too, or turning on only that flag would count as no condition.
     */
    public boolean containsEnableParams() {
        return hasStatusInfo() || isAlwaysOpen() || isCreditCard() || isNoHeightLimit()
                || isReceipt() || isTenMoreLots() || hasToilet() || hasHandicappedMark() || hasSpotMileage()
                || isVacantParking() || isMaxPriceParking();
    }

    /**
     * Copies field by field through the private constructor, so editing the copy leaves this
     * object unchanged. Every flag must be listed here, since a field left out would come back as
     * false in the copy.
     */
    public SpotSearchParkingConditionInfo copy() {
        SpotSearchParkingConditionInfo info = new SpotSearchParkingConditionInfo();
        info.mName = mName;
        info.mHasStatusInfo = mHasStatusInfo;
        info.mIsAlwaysOpen = mIsAlwaysOpen;
        info.mIsTenMoreLots = mIsTenMoreLots;
        info.mIsReceipt = mIsReceipt;
        info.mIsCreditCard = mIsCreditCard;
        info.mIsNoHeightLimit = mIsNoHeightLimit;
        info.mHasToilet = mHasToilet;
        info.mHasHandicappedMark = mHasHandicappedMark;
        info.mHasMileage = mHasMileage;
        info.mIsVacantParking = mIsVacantParking;
        info.mIsMaxPriceParking = mIsMaxPriceParking;
        return info;
    }

    public boolean hasStatusInfo() {
        return mHasStatusInfo;
    }

    public void setStatusInfo(boolean statusInfo) {
        mHasStatusInfo = statusInfo;
    }

    public boolean isTenMoreLots() {
        return mIsTenMoreLots;
    }

    public void setTenMoreLots(boolean tenMoreLots) {
        mIsTenMoreLots = tenMoreLots;
    }

    public boolean isAlwaysOpen() {
        return mIsAlwaysOpen;
    }

    public void setAlwaysOpen(boolean alwaysOpen) {
        mIsAlwaysOpen = alwaysOpen;
    }

    public boolean isReceipt() {
        return mIsReceipt;
    }

    public void setReceipt(boolean receipt) {
        mIsReceipt = receipt;
    }

    public boolean isCreditCard() {
        return mIsCreditCard;
    }

    public void setCreditCard(boolean creditCard) {
        mIsCreditCard = creditCard;
    }

    public boolean isNoHeightLimit() {
        return mIsNoHeightLimit;
    }

    public void setNoHeightLimit(boolean noHeightLimit) {
        mIsNoHeightLimit = noHeightLimit;
    }

    public boolean hasToilet() {
        return mHasToilet;
    }

    public void setHasToilet(boolean hasToilet) {
        mHasToilet = hasToilet;
    }

    public boolean hasHandicappedMark() {
        return mHasHandicappedMark;
    }

    public void setHasHandicappedMark(boolean hasHandicappedMark) {
        mHasHandicappedMark = hasHandicappedMark;
    }

    public boolean hasSpotMileage() {
        return mHasMileage;
    }

    public void setHasSpotMileage(boolean hasMileage) {
        mHasMileage = hasMileage;
    }

    public boolean isVacantParking() {
        return mIsVacantParking;
    }

    public void setVacantParking(boolean isVacantParking) {
        mIsVacantParking = isVacantParking;
    }

    public boolean isMaxPriceParking() {
        return mIsMaxPriceParking;
    }

    public void setMaxPriceParking(boolean isMaxPriceParking) {
        mIsMaxPriceParking = isMaxPriceParking;
    }
}
