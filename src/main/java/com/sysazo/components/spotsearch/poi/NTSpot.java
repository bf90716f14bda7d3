package com.sysazo.components.spotsearch.poi;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 地点を表すクラスです.
 */
public class NTSpot {

    /**
     * Every field stays null until a setter runs. The setters are protected, so only this package
     * or a subclass fills a spot, and callers must expect null from any getter.
     */
    private String mSpotName = null;
    private String mProvId = null;
    private String mSpotId = null;
    private NTGeoLocation mLocation = null;
    private String mAddressName = null;
    private String mPhoneNumber = null;
    /**
     * Starts at CATEGORY_ID_NONE (0), so a spot whose category was never set reports 0.
     */
    private int mCategoryId = NTSpotCategory.CATEGORY_ID_NONE;

    /**
     * コンストラクタ
     */
    protected NTSpot() {
    }

    /**
     * 住所名を取得します.
     * 
     * @return 住所名
     */
    public String getAddressName() {
        return mAddressName;
    }

    /**
     * カテゴリIDを取得します.
     * 
     * @return カテゴリID
     */
    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * 位置を取得します.
     * 
     * @return 位置
     */
    public NTGeoLocation getLocation() {
        return mLocation;
    }

    /**
     * 電話番号を取得します.
     * 
     * @return 電話番号
     */
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * プロバイダIDを取得します.
     * 
     * @return プロバイダID
     */
    public String getProvId() {
        return mProvId;
    }

    /**
     * ID文字列を取得します.
     * 
     * @return ID文字列
     */
    public String getSpotId() {
        return mSpotId;
    }

    /**
     * 地点名を取得します.
     * 
     * @return 地点名
     */
    public String getSpotName() {
        return mSpotName;
    }

    /**
     * 住所名を設定します.
     * 
     * @param addressName 設定する住所名
     */
    protected void setAddressName(String addressName) {
        mAddressName = addressName;
    }

    /**
     * カテゴリIDを設定します.
     * 
     * @param categoryId 設定するカテゴリID
     */
    protected void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * 位置を設定します.
     * 
     * @param longitude 経度
     * @param latitude 緯度
     */
    protected void setLocation(int longitude, int latitude) {
        // Longitude comes first, then latitude. Each call replaces the location with a new
        // NTGeoLocation.
        mLocation = new NTGeoLocation(longitude, latitude);
    }

    /**
     * 電話番号を設定します.
     * 
     * @param phoneNumber 設定する電話番号
     */
    protected void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * プロバイダIDを設定します.
     * 
     * @param provId 設定するプロバイダID
     */
    protected void setProvId(String provId) {
        mProvId = provId;
    }

    /**
     * ID文字列を設定します.
     * 
     * @param spotId 設定するID文字列
     */
    protected void setSpotId(String spotId) {
        mSpotId = spotId;
    }

    /**
     * 地点名を設定します.
     * 
     * @param spotName 設定する地点名
     */
    protected void setSpotName(String spotName) {
        mSpotName = spotName;
    }
}
