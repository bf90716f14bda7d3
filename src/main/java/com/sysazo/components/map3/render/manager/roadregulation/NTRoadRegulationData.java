/*
 * Plain holder for one road regulation record: its type, name, location, priority, date, weekday
 * and time ranges, and vehicle limits such as height, width, length, weight and maximum load. The
 * setters are package-private, so only classes in this package fill a record, while the getters
 * are public for any reader. Every value is stored and returned as given, with no checks or
 * copies. Fields that were never set read as null, and priority reads as 0.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.LabelPair;
import com.sysazo.components.map3.type.TextPair;

import java.util.List;

public class NTRoadRegulationData {

    /**
     * Vehicle limits are kept as strings here, unlike the int values in
     * NTRoadRegulationVehicleParam, so comparing them needs a conversion elsewhere.
     */
    private String mCarType;
    private LabelPair mDateRange;
    /**
     * The list is stored by reference, so changes the caller makes to it afterwards show through
     * the getter.
     */
    private List<String> mDayOfWeekList;
    private String mHeight;
    private String mLength;
    private NTGeoLocation mLocation;
    private String mMaxLoad;
    /**
     * Defaults to 0 when never set.
     */
    private int mPriority;
    private String mRegulationName;
    /**
     * Key that NTRoadRegulationIconGroup uses to pick the icon for this record.
     */
    private NTMapDataType.NTRoadRegulationType mRegulationType;
    /**
     * Whether this is null decides which NTRoadRegulationDetailIcon matches the record, since
     * isTarget compares its date flag with getTimeRange() != null.
     */
    private TextPair mTimeRange;
    private String mWeight;
    private String mWidth;

    public String getCarType() {
        return mCarType;
    }

    public LabelPair getDateRange() {
        return mDateRange;
    }

    public List<String> getDayOfWeekList() {
        return mDayOfWeekList;
    }

    public String getHeight() {
        return mHeight;
    }

    public String getLength() {
        return mLength;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public String getMaxLoad() {
        return mMaxLoad;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getRegulationName() {
        return mRegulationName;
    }

    public NTMapDataType.NTRoadRegulationType getRegulationType() {
        return mRegulationType;
    }

    public TextPair getTimeRange() {
        return mTimeRange;
    }

    public String getWeight() {
        return mWeight;
    }

    public String getWidth() {
        return mWidth;
    }

    void setCarType(String carType) {
        mCarType = carType;
    }

    void setDateRange(LabelPair dateRange) {
        mDateRange = dateRange;
    }

    void setDayOfWeekList(List<String> dayOfWeekList) {
        mDayOfWeekList = dayOfWeekList;
    }

    void setHeight(String height) {
        mHeight = height;
    }

    void setLength(String length) {
        mLength = length;
    }

    void setLocation(NTGeoLocation location) {
        mLocation = location;
    }

    void setMaxLoad(String maxLoad) {
        mMaxLoad = maxLoad;
    }

    void setPriority(int priority) {
        mPriority = priority;
    }

    void setRegulationName(String regulationName) {
        mRegulationName = regulationName;
    }

    /**
     * Setter for the value that getRegulationType returns.
     */
    void setRoadRegulationType(NTMapDataType.NTRoadRegulationType regulationType) {
        mRegulationType = regulationType;
    }

    void setTimeRange(TextPair timeRange) {
        mTimeRange = timeRange;
    }

    void setWeight(String weight) {
        mWeight = weight;
    }

    void setWidth(String width) {
        mWidth = width;
    }

}
