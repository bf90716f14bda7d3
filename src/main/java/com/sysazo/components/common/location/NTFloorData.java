/*
 * Identifies a floor by area, building and floor IDs that are fixed at construction, plus a floor
 * name that can change. The indoor flag is either given directly or derived from the floor ID.
 * When no name is set, getFloorName builds a label such as "3F" or "MB2F" from the ID. equals and
 * hashCode use only the three IDs.
 */
package com.sysazo.components.common.location;

import java.io.Serializable;

public class NTFloorData implements Serializable {

    /**
     * Keep this value fixed so serialized instances stay readable by this class.
     */
    private static final long serialVersionUID = -4381485803193395087L;

    /** 不正な室ID */
    public static final int INVALID_AREA_ID = 0;

    /** 不正な建物ID */
    public static final int INVALID_BUILDING_ID = 0;

    /** 屋外の階ID */
    public static final int OUTDOOR_FLOOR_ID = 0;

    /** 不正な階ID */
    public static final int INVALID_FLOOR_ID = 2047;

    private final int mAreaID;
    private final int mBuildingID;
    private final int mFloorID;
    private final boolean mIsIndoor;
    private String mFloorName;

    /**
     * デフォルトコンストラクタ。
     */
    public NTFloorData() {
        // All three IDs start at their invalid markers, so isValid returns false for a default
        // instance.
        mAreaID = INVALID_AREA_ID;
        mBuildingID = INVALID_BUILDING_ID;
        mFloorID = INVALID_FLOOR_ID;
        mIsIndoor = false;
        mFloorName = null;
    }

    /**
     * コンストラクタ。
     *
     * @param areaID
     *            エリアID
     * @param buildingID
     *            建物ID
     * @param floorID
     *            フロアID
     */
    public NTFloorData(final int areaID, final int buildingID, final int floorID) {
        mAreaID = areaID;
        mBuildingID = buildingID;
        mFloorID = floorID;
        // Only floor IDs 0 and 2047 count as outdoor. Every other value, including negative ones,
        // counts as indoor.
        mIsIndoor = judgeIndoor(floorID);
        mFloorName = null;
    }

    /**
     * コンストラクタ。
     *
     * @param areaID
     *            エリアID
     * @param buildingID
     *            建物ID
     * @param floorID
     *            フロアID
     * @param floorName
     *            フロア名
     */
    public NTFloorData(final int areaID, final int buildingID, final int floorID,
            final String floorName) {
        mAreaID = areaID;
        mBuildingID = buildingID;
        mFloorID = floorID;
        mIsIndoor = judgeIndoor(floorID);
        mFloorName = floorName;
    }

    /**
     * コンストラクタ。
     *
     * @param areaID
     *            エリアID
     * @param buildingID
     *            建物ID
     * @param floorID
     *            フロアID
     * @param isIndoor
     *            屋内フラグ
     */
    public NTFloorData(final int areaID, final int buildingID, final int floorID,
            final boolean isIndoor) {
        mAreaID = areaID;
        mBuildingID = buildingID;
        mFloorID = floorID;
        // Uses the given flag even where judgeIndoor would disagree, for example floor 0 marked
        // indoor.
        mIsIndoor = isIndoor;
        mFloorName = null;
    }

    /**
     * コピーコンストラクタ。
     *
     * @param obj
     *            フロアデータ
     */
    public NTFloorData(final NTFloorData obj) {
        // getFloorName returns the derived label when no name was set, so the copy stores that
        // label as a fixed name. A null source throws NullPointerException.
        mAreaID = obj.getAreaID();
        mBuildingID = obj.getBuildingID();
        mFloorID = obj.getFloorID();
        mIsIndoor = obj.isIndoor();
        mFloorName = obj.getFloorName();
    }

    /**
     * エリアIDを取得する。
     *
     * @return エリアID
     */
    public int getAreaID() {
        return mAreaID;
    }

    /**
     * 建物IDを取得する。
     *
     * @return 建物ID
     */
    public int getBuildingID() {
        return mBuildingID;
    }

    /**
     * フロアIDを取得する。
     *
     * @return フロアID
     */
    public int getFloorID() {
        return mFloorID;
    }

    /**
     * フロア名を設定する。
     *
     * @param floorName
     *            フロア名
     */
    public void setFloorName(final String floorName) {
        mFloorName = floorName;
    }

    /**
     * フロア名を取得する。
     *
     * @return フロア名
     */
    public String getFloorName() {
        if (mFloorName != null) {
            return mFloorName;
        }
        return getConvertedFloorName(mFloorID);
    }

    /**
     * 屋内フラグを取得する。
     *
     * @return 屋内フラグ
     */
    public boolean isIndoor() {
        return mIsIndoor;
    }

    /**
     * フロアデータが有効かどうかを取得する。
     *
     * @return フロア情報が有効な場合は true、無効な場合は false
     */
    public boolean isValid() {
        // Valid if any one ID differs from its invalid marker. new NTFloorData(0, 0, 0) is
        // therefore valid, because floor 0 is not 2047.
        if (mAreaID != INVALID_AREA_ID) {
            return true;
        }
        if (mBuildingID != INVALID_BUILDING_ID) {
            return true;
        }
        if (mFloorID != INVALID_FLOOR_ID) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three IDs as equals, so equal objects share a hash. For IDs (1, 2, 3):
        // 17*31+1=528, 528*31+2=16370, 16370*31+3=507473. Larger values wrap silently on int
        // overflow.
        int result = 17;
        result = 31 * result + mAreaID;
        result = 31 * result + mBuildingID;
        result = 31 * result + mFloorID;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument returns false. The indoor flag and name
        // are ignored.
        if (o instanceof NTFloorData == false) {
            return false;
        }
        final NTFloorData target = (NTFloorData)o;
        return mAreaID == target.getAreaID() && mBuildingID == target.getBuildingID() && mFloorID == target.getFloorID();
    }

    /**
     * 変換済み文字列を取得する
     *
     * @param floorID フロアID
     * @return 変換文字列
     */
    private String getConvertedFloorName(final int floorID) {
        // No label exists for the invalid floor, so getFloorName returns null in that case.
        if (floorID == NTFloorData.INVALID_FLOOR_ID) {
            return null;
        }

        final StringBuffer buffer = new StringBuffer();
        // A floor ID is ten times the floor number, and a non-zero last digit marks a mezzanine,
        // prefixed "M". Java's % keeps the sign, so -15 % 10 is -5, which still counts as a
        // mezzanine.
        if (floorID % 10 != 0) {
            buffer.append("M");
        }
        if (floorID < 0) {
            buffer.append("B");
        }

        // A mezzanine uses the floor above its tens digit. 30 gives "3F", 25 gives "M3F", -20
        // gives "B2F", -15 gives "MB2F", and 0 (outdoor) gives "0F".
        if (floorID % 10 != 0) {
            buffer.append(String.format("%dF",
                    (Math.abs(floorID) / 10) + 1));
        } else {
            buffer.append(String.format("%dF",
                    (Math.abs(floorID) / 10)));
        }
        return buffer.toString();
    }

    private boolean judgeIndoor(final int floorID) {
        if (floorID == NTFloorData.OUTDOOR_FLOOR_ID) {
            return false;
        }
        if (floorID == NTFloorData.INVALID_FLOOR_ID) {
            return false;
        }
        return true;
    }
}
