/*
 * Wraps one native route link behind an opaque handle and reads its geometry, length, floor data,
 * road category, transit time and indoor facility flags through JNI calls. Each public getter
 * passes nativeHandle to a matching native method. On the Java side the link keeps only an
 * optional coordinate list and the mesh index set by the owning sub-route. Three nested enums turn
 * raw native integers into typed values by linear search, each with its own result for numbers
 * that match no constant. getCoordinateCount and getCoordinate are used together, and both take
 * their answer from the list when it is non-null.
 */
package com.sysazo.components.routesearch.route;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;

import java.util.List;

/**
 * 経路リンク内の道路に関する情報を保持するクラスです。
 */
public class NTNvRouteLink {

    /**
     * 経路リンク内の道路の警告レベルを定義します。
     */
    @Deprecated
    public enum RoadAlertLevel {
        @Deprecated None(0),
        @Deprecated Caution(1),
        @Deprecated Warning(2);

        /**
         * Stores the raw number the native side uses for this level; lookup compares against this
         * number, not against the ordinal.
         */
        private RoadAlertLevel(int id) {
            mRawValue = id;
        }

        private final int mRawValue;

        @Deprecated
        @Nullable
        private static RoadAlertLevel valueOf(int id) {
            for (RoadAlertLevel level : RoadAlertLevel.values()) {
                if (level.mRawValue == id) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * 渋滞情報の種別を定義します。
     */
    public enum TrafficSource {
        /**
         * 無効値
         */
        UNUSED(0),
        /**
         * VICSリアルタイム情報
         */
        REALTIME_VICS(1),
        /**
         * プローブリアルタイム情報
         */
        REALTIME_PROVE(2),
        /**
         * VICS予測情報
         */
        PREDICTION_VICS(3),
        /**
         * プローブ予測情報
         */
        PREDICTION_PROBE(4),
        /**
         * ユーザー定義
         */
        USER_DEFINED(5);

        private TrafficSource(int id) {
            mValue = id;
        }

        private int mValue;

        /**
         * Overloads the built-in valueOf(String) with a lookup by raw number; an unknown number
         * such as 9 falls back to UNUSED instead of throwing.
         */
        public static TrafficSource valueOf(int id) {
            for (TrafficSource s : TrafficSource.values()) {
                if (id == s.mValue) {
                    return s;
                }
            }
            return UNUSED;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 道路の渋滞レベルを定義します。
     */
    public enum CongestionLevel {
        /**
         * 無効値
         */
        UNUSED(0),
        /**
         * 不明
         */
        UNKNOWN(1),
        /**
         * 正常
         */
        SMOOTHED(2),
        /**
         * 混雑
         */
        CROWDED(3),
        /**
         * 渋滞
         */
        CONGESTED(4);

        private CongestionLevel(int id) {
            mValue = id;
        }

        private int mValue;

        /**
         * Same lookup as TrafficSource: numbers 0 to 4 map to their constants, and any other
         * number, such as -1 or 5, yields UNUSED.
         */
        public static CongestionLevel valueOf(int id) {
            for (CongestionLevel s : CongestionLevel.values()) {
                if (id == s.mValue) {
                    return s;
                }
            }
            return UNUSED;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 屋内リンクに遷移するための屋外部分リンクである出口リンクの終端タイプを定義します。
     */
    enum MfIndoorExitType {
        /** 不明 */
        UNKNOWN(0),
        /** 店舗 */
        STORE(1),
        /** 屋外 */
        OUTDOOR(2),
        /** 施設 */
        FACILITIES(3),
        /** 通路 */
        PASSAGE(4);

        private MfIndoorExitType(int id) {
            mValue = id;
        }

        private final int mValue;

        /**
         * Package-private lookup from the native exit-type number; values outside 0 to 4 fall back
         * to UNKNOWN, so the result is never null.
         */
        static MfIndoorExitType valueOf(int id) {
            for (MfIndoorExitType type: MfIndoorExitType.values()) {
                if (type.mValue == id) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        int getValue() {
            return mValue;
        }
    }

    /**
     * Opaque native pointer for this link, passed unchanged to every native call. The constructor
     * is package-private, so only code in this package, such as NTNvSubRoute, creates links.
     */
    private final long nativeHandle;

    /**
     * Optional list of shape points; while it is null, counts and points come from the native
     * side.
     */
    private List<NTGeoLocation> coordinates = null;

    /**
     * Mesh index supplied by NTNvSubRoute right after construction through setBinaryMeshIndex.
     */
    private long binaryMeshIndex;

    NTNvRouteLink(long handle) {
        nativeHandle = handle;
    }

    /**
     * 指定された座標インデックスの座標情報を返します。<br>
     * 座標個数とは経路で表示される道路上の形状補間点の数を表します。<br>
     * getCoordinateCountと合わせて使用します。<br>
     *
     * @param index 座標のインデックス。
     * @return 座標の位置情報。
     */
    @NonNull
    public NTGeoLocation getCoordinate(int index) {
        // Uses the list only when it holds the index, e.g. with size 4, index 3 is served from the
        // list but index 4 goes to the native side. A negative index with a list present reaches
        // List.get and throws IndexOutOfBoundsException.
        if (coordinates != null && coordinates.size() > index) {
            return coordinates.get(index);
        } else {
            return fetchCoordinate(index);
        }
    }

    /**
     * 指定された座標インデックスの座標情報をネイティブ側から取得して返します。<br>
     * 座標個数とは経路で表示される道路上の形状補間点の数を表します。<br>
     * getCoordinateCountと合わせて使用します。<br>
     *
     * @param index 座標のインデックス。
     * @return 座標の位置情報。
     */
    @NonNull
    public NTGeoLocation fetchCoordinate(int index) {
        // A new location is allocated on each call and passed to a native method that takes a
        // Point, so NTGeoLocation is a Point subtype that the native side fills in place.
        NTGeoLocation location = new NTGeoLocation();
        ndkNvRouteLinkGetCoord(nativeHandle, index, location);
        return location;
    }

    private native int ndkNvRouteLinkGetAltitude(long handle, int coord_index);

    private native int ndkNvRouteLinkGetCoordNum(long handle);

    private native int ndkNvRouteLinkGetLength(long handle);

    private native long ndkNvRouteLinkGetLinkIndex(long handle);

    private native int ndkNvRouteLinkGetRoadCategory(long handle);

    private native int ndkNvRouteLinkGetTrafficSource(long handle);

    private native int ndkNvRouteLinkGetStartNodeIndex(long handle);

    private native int ndkNvRouteLinkGetStartNodeAltitude(long handle);

    private native int ndkNvRouteLinkGetCongestionLevel(long handle);

    private native int ndkNvRouteLinkGetStartNodeDataLevel(long handle);

    private native int ndkNvRouteLinkGetStartNodeIndoorExitType(long handle);

    private native int ndkNvRouteLinkGetTransitTime(long handle);

    private native double ndkNvRouteLinkGetElectricalEnergyConsumption(long handle);

    private native boolean ndkNvRouteLinkIsIndoor(long handle);
    private native boolean ndkNvRouteLinkIsRestricted(long handle);
    private native boolean ndkNvRouteLinkIsToll(long handle);
    private native boolean ndkNvRouteLinkIsStair(long handle);
    private native boolean ndkNvRouteLinkIsSlope(long handle);
    private native boolean ndkNvRouteLinkIsElevator(long handle);
    private native boolean ndkNvRouteLinkIsEscalator(long handle);
    private native boolean ndkNvRouteLinkIsPlatform(long handle);

    private native NTFloorData ndkNvRouteLinkGetFloorData(long handle);

    private native boolean ndkNvRouteLinkGetCoord(long handle, int coord_index, Point coord);

    @Deprecated
    private native int ndkNvRouteLinkGetHeightAlertLevel(long handle);

    @Deprecated
    private native int ndkNvRouteLinkGetWidthAlertLevel(long handle);

    @Deprecated
    private native int ndkNvRouteLinkGetTurnAngleAlertLevel(long handle);

    private native boolean ndkNvRouteLinkGetStartNodeLocation(long handle, Point point);

    /**
     * 経路リンク内の道路の高度を返します。<br>
     *
     * @param coord_index 座標インデックス
     * @return リンクの高度を返します。<br>
     * 1つの経路リンクは幾つかの座標で構成されており、高度の情報を持っています。<br>
     * 高度情報が取得できない場合 'Integer.MAX_VALUE' を返します。<br>
     * 単位[m]
     */
    public int getAltitude(int coord_index) {
        // Integer.MAX_VALUE from the native side means no altitude and is returned unchanged, so
        // callers need to test for it before arithmetic; adding 1 to it would overflow.
        int altitude = ndkNvRouteLinkGetAltitude(nativeHandle, coord_index);
        if (altitude == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return altitude;
        }
    }

    /**
     * 座標個数とは経路で表示される道路上の形状補間点の数を表します。<br>
     * getCoordinateと合わせて使用します。<br>
     *
     * @return 経路リンク内の座標配列の要素数を返します。
     */
    public int getCoordinateCount() {
        // Matches getCoordinate: with a list present the count is the list's size, otherwise it is
        // the native shape-point count.
        if (coordinates == null) {
            return ndkNvRouteLinkGetCoordNum(nativeHandle);
        } else {
            return coordinates.size();
        }
    }

    /**
     * リンク長を返します。<br>
     *
     * @return 経路リンクの距離を返します。<br>
     * 単位[m]
     */
    public int getLength() {
        return ndkNvRouteLinkGetLength(nativeHandle);
    }

    /**
     * フロア情報を返します。
     *
     * @return フロア情報。情報が無い場合はnullが返ります。
     */
    @Nullable
    public NTFloorData getFloorData() {
        // Returns whatever object the native call builds; null means the link has no floor data.
        return ndkNvRouteLinkGetFloorData(nativeHandle);
    }

    /**
     * リンクインデックスを返します。<br>
     *
     * @return リンクインデックスを返します。<br>
     */
    public long getLinkIndex() {
        return ndkNvRouteLinkGetLinkIndex(nativeHandle);
    }

    /**
     * 車経路のリンク道路種別を返します。
     *
     * @return 車経路のリンク道路種別を返します。<br>
     */
    @Nullable
    public NTCarRoadCategory getRoadCategory() {
        // The raw category number is converted by NTCarRoadCategory.getName, and the result can be
        // null.
        return NTCarRoadCategory.getName(ndkNvRouteLinkGetRoadCategory(nativeHandle));
    }

    /**
     * 屋内リンクに遷移するための屋外部分リンクである出口リンクの終端タイプを返します。
     *
     * @return 取得に失敗した場合は MfIndoorExitType.UNKNOWN が返ります。
     */
    @NonNull
    MfIndoorExitType getIndoorExitType() {
        // Converts the native exit type of the link's start node; any unrecognised number becomes
        // UNKNOWN.
        return MfIndoorExitType.valueOf(ndkNvRouteLinkGetStartNodeIndoorExitType(nativeHandle));
    }

    /**
     * 経路リンク内の道路の到着予測時間を返します。<br>
     *
     * @return 経路リンクの予測所要時間を返します。<br>
     */
    public int getTransitTime() {
        return ndkNvRouteLinkGetTransitTime(nativeHandle);
    }

    /**
     * 経路リンクがエレベータかどうかを判定します。<br>
     *
     * @return true:エレベータ、false:エレベータではない
     */
    public boolean isElevator() {
        return ndkNvRouteLinkIsElevator(nativeHandle);
    }

    /**
     * 経路リンクがエスカレータかどうかを判定します。<br>
     *
     * @return true:エスカレータ、false:エスカレータではない
     */
    public boolean isEscalator() {
        return ndkNvRouteLinkIsEscalator(nativeHandle);
    }

    /**
     * 経路リンクが屋内かどうかを判定します。<br>
     *
     * @return true:屋内リンク、false:屋内リンクではない
     */
    public boolean isIndoor() {
        return ndkNvRouteLinkIsIndoor(nativeHandle);
    }

    /**
     * 経路リンクがホームかどうかを判定します。<br>
     *
     * @return true:ホーム、false:ホームではない
     */
    public boolean isPlatform() {
        return ndkNvRouteLinkIsPlatform(nativeHandle);
    }

    /**
     * 経路リンクが坂かどうかを判定します。<br>
     *
     * @return true:坂、false:坂ではない
     */
    public boolean isSlope() {
        return ndkNvRouteLinkIsSlope(nativeHandle);
    }

    /**
     * 経路リンクが階段かどうかを判定します。<br>
     *
     * @return true:階段、false:階段ではない
     */
    public boolean isStair() {
        return ndkNvRouteLinkIsStair(nativeHandle);
    }

    /**
     * Called by NTNvSubRoute for each link it builds; the value is stored here and not sent to the
     * native side.
     */
    void setBinaryMeshIndex(long binaryMeshIndex) {
        this.binaryMeshIndex = binaryMeshIndex;
    }
}
