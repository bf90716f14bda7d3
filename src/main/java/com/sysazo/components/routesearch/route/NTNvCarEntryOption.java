/*
 * Wraps a native object that holds start or end point options for a car route search. The
 * constructor creates the native object and keeps its handle, and each getter and setter forwards
 * that handle to a native method. release destroys the native object and zeroes the handle, and
 * finalize calls release as a fallback, so the handle is only valid between construction and
 * release.
 */
package com.sysazo.components.routesearch.route;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 開始/終了地点の情報を格納するためのクラス.<br>
 */
public class NTNvCarEntryOption {

    /**
     * This handle is 0 once release has run, and every later native call then receives 0.
     */
    private long nativeHandle;

    public NTNvCarEntryOption() {
        nativeHandle = ndkNvCarEntryOptionCreate();
    }

    public void release() {
        ndkNvCarEntryOptionDestroy(nativeHandle);
        // Zeroing comes after destroy so the handle just freed is not kept. A second release,
        // including the one from finalize after an explicit release, passes 0 to destroy.
        nativeHandle = 0;
    }

    /**
     * 位置補完点の座標を取得します.<br>
     *
     * @return 位置補完点の座標（取得できない場合はnull）
     */
    public NTGeoLocation getLocation() {
        // The native side fills a fresh NTGeoLocation, which it takes as a Point. A false return
        // yields null, so a point with no location is reported as null, never as zero coordinates.
        NTGeoLocation location = new NTGeoLocation();
        return !ndkNvCarEntryOptionGetLocation(nativeHandle, location) ? null : location;
    }

    @Override
    protected void finalize() throws Throwable {
        // release sits in finally so the native object is destroyed even if the superclass
        // finalize throws.
        try {
            super.finalize();
        } finally {
            release();
        }
    }

    /**
     * 追加情報を登録します.<br>
     *
     * @param key 追加情報のキー
     * @param value 追加情報の値
     * @return 追加された場合はtrue, otherwise false
     */
    public boolean addLabel(String key, String value) {
        return ndkNvCarEntryOptionAddLabel(nativeHandle, key, value);
    }

    /**
     * 設定されているオプション内容を全てクリアします.<br>
     */
    public void clear() {
        ndkNvCarEntryOptionClear(nativeHandle);
    }

    public long getNativeHandle() {
        // Other code passes this value to its own native calls; it is 0 after release.
        return nativeHandle;
    }

    /**
     * 経路始終点の位置補完点における接続リンクIDを取得します.<br>
     *
     * @return lID 経路始終点の位置補完点における接続リンクID. 終点格納オブジェクトに対して呼び出された場合は常に0
     */
    public int getLinkId() {
        return ndkNvCarEntryOptionGetLinkID(nativeHandle);
    }

    /**
     * 経路始終点の位置補完点における接続リンクが含まれるメッシュIDを取得します.<br>
     *
     * @return meshId 経路始終点の位置補完点における接続リンクが含まれるメッシュID. 終点格納オブジェクトに対して呼び出された場合は常に0
     */
    public int getMeshId() {
        return ndkNvCarEntryOptionGetMeshID(nativeHandle);
    }

    /**
     * 経路始終点の位置補完点における接続リンクが、V-Linkor対象の分離路(Dual)のリンクかどうか，の情報を取得します.<br>
     *
     * @return 経路始終点の位置補完点における接続リンクがV-Linkor対象の分離路の場合はtrue, それ以外の場合はfalse.
     * また，始終点が分離路のペアリンクを現在経路探索経路として設定されていないなど，始終点において分離路の比較判定ができない場合もfalse
     */
    public boolean isPairLink() {
        return ndkNvCarEntryOptionGetPairLink(nativeHandle);
    }

    /**
     * この始終点設定オブジェクトにセットされている道路カテゴリを取得します.<br>
     *
     * @return NVOPTION_ROAD_CATEGORY中の値を返す。 道路カテゴリが未設定の場合にはNVOPTION_ROAD_CATEGORY::ROAD_CATEGORY_NONEが返る
     */
    public NTCarRoadCategory getRoadCategory() {
        // The native integer is converted to an enum through NTCarRoadCategory.getName.
        return NTCarRoadCategory.getName(ndkNvCarEntryOptionGetRoadCategory(nativeHandle));
    }

    /**
     * 駐車場/高速パーキングエリア/できる山を指定した場合、どこに立ち寄るかを設定します.<br>
     *
     * @param alongsideOption 立ち寄り地点
     */
    public void setAlongSideOption(NTRouteSpot.AlongsideOption alongsideOption) {
        // The enum is sent to the native side as its integer value, so a null option throws before
        // any native call.
        ndkNvCarEntryOptionSetAlongSideOption(nativeHandle, alongsideOption.getValue());
    }

    /**
     * 位置補完点の通行方向と、逆方向の位置補完点を自動的に考慮するかを設定します.<br>
     *
     * @param direction    位置補完点の通行方向
     * @param bothDirction 逆方向の位置補完点を自動的に考慮するフラグ
     */
    public void setDirection(int direction, boolean bothDirction) {
        ndkNvCarEntryOptionSetDirection(nativeHandle, direction, bothDirction);
    }

    /**
     * 駐車場/高速パーキングエリア/できる山を指定した場合に、OPTION中の位置補完点から探索する最大距離(メートル)を設定します.<br>
     *
     * @param limitDistance 検索の最大距離
     */
    public void setLimitDistance(int limitDistance) {
        ndkNvCarEntryOptionSetLimitDistance(nativeHandle, limitDistance);
    }

    /**
     * 経路オプションオブジェクト中の位置補完点に、独自の座標を設定します.<br>
     *
     * @param x X座標
     * @param y Y座標
     */
    public void setLocation(int x, int y) {
        // The native parameters are named lon and lat, so x is passed as the longitude argument
        // and y as the latitude.
        ndkNvCarEntryOptionSetLocation(nativeHandle, x, y);
    }

    /**
     * "Car_Category"に"ETConly", "ETCreduction"が指定された場合に、ETC路線限定トールゲートの探索を抑制するかどうか，を設定します.<br>
     *
     * @param restricts ETC路線限定トールゲートの探索を抑制する: true, そうでない: false
     */
    public boolean setRestrictsEtcOnlyTollgate(boolean restricts) {
        // Returns the native result as given, so false reports that the setting was not applied.
        return ndkNvCarEntryOptionSetRestrictsEtcOnlyTollgate(nativeHandle, restricts);
    }

    /**
     * １道路カテゴリを設定します.<br>
     *
     * @param roadCategory 設定する道路カテゴリ
     */
    public void setRoadCategory(NTCarRoadCategory roadCategory) {
        ndkNvCarEntryOptionSetRoadCategory(nativeHandle, roadCategory.getValue());
    }

    /**
     * リンクコース回避機能に利用する駐車時間(分)を設定します.<br>
     *
     * @param stayTime 駐車時間(分)
     */
    public boolean setStayTime(int stayTime) {
        // The native side receives the minutes value through a parameter named bitTime.
        return ndkNvCarEntryOptionSetStayTime(nativeHandle, stayTime);
    }

    /**
     * Each native method takes the handle returned by ndkNvCarEntryOptionCreate as its first
     * argument.
     */
    private native boolean ndkNvCarEntryOptionAddLabel(long handle, String key, String value);

    private native boolean ndkNvCarEntryOptionClear(long handle);

    private native long ndkNvCarEntryOptionCreate();

    private native boolean ndkNvCarEntryOptionDestroy(long handle);

    private native int ndkNvCarEntryOptionGetAlongSideOption(long handle);

    private native boolean ndkNvCarEntryOptionGetBothDirection(long handle);

    private native int ndkNvCarEntryOptionGetDirection(long handle);

    private native int ndkNvCarEntryOptionGetLimitDistance(long handle);

    private native int ndkNvCarEntryOptionGetLinkID(long handle);

    private native boolean ndkNvCarEntryOptionGetLocation(long handle, Point location);

    private native int ndkNvCarEntryOptionGetMeshID(long handle);

    private native boolean ndkNvCarEntryOptionGetPairLink(long handle);

    private native boolean ndkNvCarEntryOptionGetRestrictsEtcOnlyTollgate(long handle);

    private native int ndkNvCarEntryOptionGetRoadCategory(long handle);

    private native int ndkNvCarEntryOptionGetStayTime(long handle);

    private native boolean ndkNvCarEntryOptionSetAlongSideOption(long handle, int alongsideOption);

    private native boolean ndkNvCarEntryOptionSetDirection(long handle, int direction, boolean isBothDirection);

    private native boolean ndkNvCarEntryOptionSetLimitDistance(long handle, int limitDistance);

    private native boolean ndkNvCarEntryOptionSetLocation(long handle, int lon, int lat);

    private native boolean ndkNvCarEntryOptionSetRestrictsEtcOnlyTollgate(long handle, boolean limitTollgate);

    private native boolean ndkNvCarEntryOptionSetRoadCategory(long handle, int roadCategory);

    private native boolean ndkNvCarEntryOptionSetSpecifyLink(long handle, int linkId, int meshId, boolean removeOtherSettings);

    private native boolean ndkNvCarEntryOptionSetStayTime(long handle, int bitTime);
}
