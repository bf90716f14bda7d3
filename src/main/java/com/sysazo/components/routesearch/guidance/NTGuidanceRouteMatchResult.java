/*
 * Mutable holder for one route-matching result, filled field by field through setters. The
 * constructor calls clearResult, so most int fields start at -1, the mesh, link and indoor fields
 * at 0, and the state at ONROUTE_STATUS_ERROR. The matched coordinate is held as two ints and,
 * optionally, as an NTGeoLocation. The latitude and longitude setters keep that location in step
 * with the ints. setFixedRouteId stores the ID string and also a 16-byte big-endian form of it.
 */
package com.sysazo.components.routesearch.guidance;

import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.UUID;

/**
 * 測位ルートマッチング結果を格納するクラス
 */
public class NTGuidanceRouteMatchResult {
    /**
     * Sentinel for "no result". It is also the int code of ONROUTE_STATUS_ERROR.
     */
    public static final int INVALID_ROUTEMATCH_RESULT = -1;
    /**
     * Values for mIsIndoor: 1 means indoor, 0 means not indoor.
     */
    public static final int ROUTEMATCH_RESULT_ISINDOOR = 1;
    public static final int ROUTEMATCH_RESULT_NOTINDOOR = 0;

    public NTGuidanceRouteMatchResult() {
        // mRouteMatchLocation is still null here, so the constructor skips clearing it and leaves
        // it null.
        clearResult();
    }

    public void clearResult() {
       mOnRouteState = ONROUTE_STATE.ONROUTE_STATUS_ERROR;
       mSubRouteIndex = INVALID_ROUTEMATCH_RESULT;
       mLinkArrayIndex = INVALID_ROUTEMATCH_RESULT;
       mCoordIndex = INVALID_ROUTEMATCH_RESULT;
       mRouteMatchLatitude = INVALID_ROUTEMATCH_RESULT;
       mRouteMatchLongitude = INVALID_ROUTEMATCH_RESULT;
        mDirection = INVALID_ROUTEMATCH_RESULT;
        mDiffDistance = INVALID_ROUTEMATCH_RESULT;
        mDiffDirection = INVALID_ROUTEMATCH_RESULT;
        // The mesh and link are reset to 0 rather than -1, and mIsIndoor to 0, which equals
        // ROUTEMATCH_RESULT_NOTINDOOR.
        mMatchingMesh = 0;
        mMatchingLink = 0;
        mIsIndoor = 0; //屋内
        mRemainDistance = INVALID_ROUTEMATCH_RESULT;
        mIsHighWay = INVALID_ROUTEMATCH_RESULT;
        mNextGpIndex = INVALID_ROUTEMATCH_RESULT;
        mNextGpDistance = INVALID_ROUTEMATCH_RESULT;
        mNextGpTransitTime = INVALID_ROUTEMATCH_RESULT;
        mNextViaDirection = INVALID_ROUTEMATCH_RESULT;
        mTargetGpIndex = INVALID_ROUTEMATCH_RESULT;
        mTargetGpDistance = INVALID_ROUTEMATCH_RESULT;
        mIsPassingGp = INVALID_ROUTEMATCH_RESULT;
        mPassingViaNum = INVALID_ROUTEMATCH_RESULT;
        mPassingVirtualViaNum = INVALID_ROUTEMATCH_RESULT;
        mIsArrivedVia = INVALID_ROUTEMATCH_RESULT;
        mIsPassingGoal = INVALID_ROUTEMATCH_RESULT;
        mIsPassingTargetGp = false;
        mGoalDistance = INVALID_ROUTEMATCH_RESULT;
        mGoalTransitTime = INVALID_ROUTEMATCH_RESULT;
        mGoalDirection = INVALID_ROUTEMATCH_RESULT;
        // The location is cleared in place, not dropped, so later latitude and longitude setters
        // keep updating the same object.
        if (null != mRouteMatchLocation) {
            mRouteMatchLocation.clear();
        }
        // After a clear, getmFixedRouteId returns an empty string, not null, while
        // getFixedRouteIdBytes returns null.
        mFixedRouteId = "";
        mFixedRouteIdBytes = null;
    }

    /**
     * Codes 0 to 3 and 4 to 7 form two parallel groups, MMVALID and MMINVALID, each ordered
     * onroute, temp-onroute, nearroute, offroute.
     */
    public enum ONROUTE_STATE {
        // error
        ONROUTE_STATUS_ERROR(INVALID_ROUTEMATCH_RESULT),

        ONROUTE_STATUS_MMVALID_ONROUTE(0),
        ONROUTE_STATUS_MMVALID_TEMPONROUTE(1),
        ONROUTE_STATUS_MMVALID_NEARROUTE(2),
        ONROUTE_STATUS_MMVALID_OFFROUTE(3),
        ONROUTE_STATUS_MMINVALID_ONROUTE(4),
        ONROUTE_STATUS_MMINVALID_TEMPONROUTE(5),
        ONROUTE_STATUS_MMINVALID_NEARROUTE(6),
        ONROUTE_STATUS_MMINVALID_OFFROUTE(7),
        ;

        private final int mIntValue;

        ONROUTE_STATE(int value) {
            this.mIntValue = value;
        }

        /**
         * Linear search over the values. Unknown codes, and -1 itself, return
         * ONROUTE_STATUS_ERROR.
         */
        public static ONROUTE_STATE valueOf(final int value) {
            for (ONROUTE_STATE state : values()) {
                if (state.getValue() == value) {
                    return state;
                }
            }
            return ONROUTE_STATE.ONROUTE_STATUS_ERROR;
        }

        private int getValue() {
            return mIntValue;
        }
    }

    private ONROUTE_STATE mOnRouteState = ONROUTE_STATE.ONROUTE_STATUS_ERROR;
    private int mSubRouteIndex;
    private int mLinkArrayIndex;
    private int mCoordIndex;
    private int mRouteMatchLatitude;
    private int mRouteMatchLongitude;
    private int mDirection;
    private int mDiffDistance;
    private int mDiffDirection;
    private long mMatchingMesh;
    private long mMatchingLink;
    private int mIsIndoor; //屋内
    private int mRemainDistance;
    private int mIsHighWay;
    private int mNextGpIndex;
    private int mNextGpDistance;
    private int mNextGpTransitTime;
    private int mNextViaDirection;
    private int mTargetGpIndex;
    private int mTargetGpDistance;
    private int mIsPassingGp;
    private int mPassingViaNum;
    private int mPassingVirtualViaNum;
    private int mIsArrivedVia;
    private int mIsPassingGoal;
    private boolean mIsPassingTargetGp;
    private int mGoalDistance;
    private int mGoalTransitTime;
    private int mGoalDirection;
    /**
     * Not touched by clearResult, so it starts at 0 and keeps its last set value across clears.
     */
    private int mRoadAttribute;
    /**
     * Stays null until setRouteMatchlocation is called.
     */
    private NTGeoLocation mRouteMatchLocation;
    private String mFixedRouteId;
    private byte[] mFixedRouteIdBytes = null;


    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    public int getLinkArrayIndex() {
        return mLinkArrayIndex;
    }

    public int getCoordIndex() {
        return mCoordIndex;
    }

    public int getRouteMatchResultLatitude() {
        return mRouteMatchLatitude;
    }

    public int getRouteMatchResultLongitude() {
        return mRouteMatchLongitude;
    }

    public NTGeoLocation getRouteMatchlocation() {
        return mRouteMatchLocation;
    }

    public int getDirection() {
        return mDirection;
    }

    public int getDiffDistance() {
        return mDiffDistance;
    }

    public int getDiffDirection() {
        return mDiffDirection;
    }

    public long getMatchingMesh() {
        return mMatchingMesh;
    }

    public long getMatchingLink() {
        return mMatchingLink;
    }

    public int getIsIndoor() {
        return mIsIndoor;
    }

    public int getRemainDistance() {
        return mRemainDistance;
    }

    public int getIsHighWay() {
        return mIsHighWay;
    }

    public int getNextGpIndex() {
        return mNextGpIndex;
    }

    public int getNextGpDistance() {
        return mNextGpDistance;
    }

    public int getNextGpTransitTime() {
        return mNextGpTransitTime;
    }

    public int getNextViaDirection() {
        return mNextViaDirection;
    }

    public int getTargetGpIndex() {
        return mTargetGpIndex;
    }

    public int getTargetGpDistance() {
        return mTargetGpDistance;
    }

    public int getGuidePointPassing() {
        return mIsPassingGp;
    }

    public int getPassingViaNum() {
        return mPassingViaNum;
    }

    public int getPassingVirtualViaNum() {
        return mPassingVirtualViaNum;
    }

    public int getViaArriving() {
        return mIsArrivedVia;
    }

    public int getGoalPassing() {
        return mIsPassingGoal;
    }

    public boolean getPassingTargetGp() {
        return mIsPassingTargetGp;
    }

    public int getGoalDistance() {
        return mGoalDistance;
    }

    public int getGoalTransitTime() {
        return mGoalTransitTime;
    }

    public int getGoalDirection() {
        return mGoalDirection;
    }

    public int getRoadAttribute() {
        return mRoadAttribute;
    }

    public void setOnRouteState(int onRouteState) {
        // For example, 2 becomes ONROUTE_STATUS_MMVALID_NEARROUTE, and 9 becomes
        // ONROUTE_STATUS_ERROR.
        mOnRouteState = ONROUTE_STATE.valueOf(onRouteState);
    }

    public void setSubRouteIndex(int subRouteIndex) {
        mSubRouteIndex = subRouteIndex;
    }

    public void setLinkArrayIndex(int linkArrayIndex) {
        mLinkArrayIndex = linkArrayIndex;
    }

    public void setRouteMatchResultLatitude(int latitude) {
        mRouteMatchLatitude = latitude;
        if (null != mRouteMatchLocation) {
            // Replaces only the latitude of the held location and keeps its current longitude.
            // When no location is held, only the int field changes.
            mRouteMatchLocation.set(latitude, mRouteMatchLocation.getLongitudeMillSec());
        }
    }

    public void setRouteMatchResultLongitude(int longitude) {
        mRouteMatchLongitude = longitude;
        if (null != mRouteMatchLocation) {
            // Same as the latitude setter, with the two axes swapped.
            mRouteMatchLocation.set(mRouteMatchLocation.getLatitudeMillSec(), longitude);
        }
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setDiffDistance(int diffDistance) {
        mDiffDistance = diffDistance;
    }

    public void setDiffDirection(int diffDirection) {
        mDiffDirection = diffDirection;
    }

    public void setMatchingMesh(long matchingMesh) {
        mMatchingMesh = matchingMesh;
    }

    public void setMatchingLink(long matchingLink) {
        mMatchingLink = matchingLink;
    }

    public void setIsIndoor(int isIndoor) {
        mIsIndoor = isIndoor;
    }

    public void setRemainDistance(int remainDistance) {
        mRemainDistance = remainDistance;
    }

    public void setIsHighWay(int isHighWay) {
        mIsHighWay = isHighWay;
    }

    public void setNextGpIndex(int nextGpIndex) {
        mNextGpIndex = nextGpIndex;
    }

    public void setNextGpDistance(int nextGpDistance) {
        mNextGpDistance = nextGpDistance;
    }

    public void setNextGpTransitTime(int nextGpTransitTime) {
        mNextGpTransitTime = nextGpTransitTime;
    }

    public void setNextViaDirection(int nextViaDirection) {
        mNextViaDirection = nextViaDirection;
    }

    public void setTargetGpIndex(int targetGpIndex) {
        mTargetGpIndex = targetGpIndex;
    }

    public void setTargetGpDistance(int targetGpDistance) {
        mTargetGpDistance = targetGpDistance;
    }

    /**
     * Each call stores a copy, so the setters above never write into the caller's object.
     */
    public void setRouteMatchlocation(NTGeoLocation location) {
        if (null != mRouteMatchLocation) {
            // When a location is already held, passing null drops it. After that, the latitude and
            // longitude setters update only the int fields. This method never writes
            // mRouteMatchLatitude or mRouteMatchLongitude, so createLocation can differ from
            // getRouteMatchlocation.
            mRouteMatchLocation = (null == location) ? null : new NTGeoLocation(location);
        } else {
            mRouteMatchLocation = new NTGeoLocation(location);
        }
    }

    public void setGoalDistance(int goalDistance) {
        mGoalDistance = goalDistance;
    }

    public void setGoalTransitTime(int goalTransitTime) {
        mGoalTransitTime = goalTransitTime;
    }

    public void setGoalDirection(int goalDirection) {
        mGoalDirection = goalDirection;
    }

    public void setRoadAttribute(int roadAttribute) {
        mRoadAttribute = roadAttribute;
    }

    public ONROUTE_STATE getOnRouteState() {
        return mOnRouteState;
    }

    public NTGeoLocation createLocation() {
        // Built from the two int fields, not from mRouteMatchLocation, and a new object is
        // returned on each call.
        return new NTGeoLocation(mRouteMatchLatitude, mRouteMatchLongitude);
    }



    /**
     * 固定経路ID
     *
     * @param fixedRouteId
     */
    public void setFixedRouteId(String fixedRouteId) {
        mFixedRouteId = fixedRouteId;
        // The bytes are reset first, so a null, empty or malformed ID leaves them null while the
        // string is still stored as given.
        mFixedRouteIdBytes = null;

        try {
            if (!TextUtils.isEmpty(fixedRouteId)) {

                // UUID.fromString throws IllegalArgumentException on malformed text. The catch
                // below then sets the bytes to null.
                UUID uuid = UUID.fromString(fixedRouteId);
                long msb = uuid.getMostSignificantBits();
                long lsb = uuid.getLeastSignificantBits();

                mFixedRouteIdBytes = new byte[16];
                for (int i = 0; i < 8; i++) {

                    // Writes msb big-endian into indexes 0 to 7: when i = 0, the lowest byte goes
                    // to index 7. For example, msb 0x0102030405060708 gives bytes 01 to 08 in
                    // indexes 0 to 7.
                    mFixedRouteIdBytes[7 - i] = (byte) (msb >>> 8 * i);
                }
                for (int i = 0; i < 8; i++) {

                    // Writes lsb big-endian into indexes 8 to 15 in the same way, so the array
                    // follows the UUID's textual byte order.
                    mFixedRouteIdBytes[15 - i] = (byte) (lsb >>> 8 * i);
                }
            }
        } catch (Exception e) {
            mFixedRouteIdBytes = null;
        }
    }

    public byte[] getFixedRouteIdBytes() {
        // Returns the stored array itself, not a copy.
        return mFixedRouteIdBytes;
    }

    public String getmFixedRouteId() {
        return mFixedRouteId;
    }
}
