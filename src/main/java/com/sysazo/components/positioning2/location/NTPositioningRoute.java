package com.sysazo.components.positioning2.location;

/**
 * 航法 / 地図マッチングで使用するルートを定義します.
 */
public class NTPositioningRoute {

    //! 元ルートID
    private long mOriginalRouteId;
    //! MFormat バージョン文字列
    private String mRouteMFormatVersion;
    //! FollowRoad フラグ
    private boolean mIsFollowRoad;
    //! NV 処理での使用構造体
    private final NTNvPositioningRoute mNvRoute;
    //! 参照カウンタ
    private int mReferenceCounter;
    //! 検索結果ポインタ
    private long mSearchResultPointer;


    /**
     * 引数をもとに NTPositioningRoute のインスタンスを作成します.
     *
     * @param originalRouteId 元ルートID
     * @param routeMFormatVersion MFormat バージョン文字列
     * @param isFollowRoad FollowRoad フラグ
     */
    public NTPositioningRoute(long originalRouteId, String routeMFormatVersion, boolean isFollowRoad) {
        // The counter starts at 0. Each retain should be paired with one release.
        mReferenceCounter = 0;
        mSearchResultPointer = 0;

        mOriginalRouteId = originalRouteId;
        // The native route is created at construction from the original route ID.
        mNvRoute = new NTNvPositioningRoute(mOriginalRouteId);

        mRouteMFormatVersion = routeMFormatVersion;
        mIsFollowRoad = isFollowRoad;
    }

    /**
     * ルートを解放します.
     */
    void release() {
        // The native route is deleted once the count drops to 0 or below. Example: two retains,
        // then two releases go 2→1 (kept), then 1→0 (deleted).
        mReferenceCounter--;
        if (mReferenceCounter <= 0) {
            mNvRoute.deleteRoute();
        }
    }

    /**
     * Get 元ルートID.
     *
     * @return 元ルートID
     */
    long getOriginalRoutePointer() {
        // Despite the name, this returns the original route ID passed to the constructor.
        return mOriginalRouteId;
    }

    /**
     * MFormat バージョン文字列を取得します.
     *
     * @return MFormat バージョン文字列
     */
    public String getRouteMFormatVersion() {
        return mRouteMFormatVersion;
    }

    /**
     * Get 現在ルートのポインタ.
     *
     * @return 現在ルートのポインタ
     */
    long getRoutePointer() {
        // Comes from mNvRoute and is distinct from the original route ID.
        return mNvRoute.getPointer();
    }

    /**
     * Get 検索結果ポインタ.
     *
     * @return 検索結果ポインタ
     */
    long getSearchResultPointer() {
        // Stays 0 until setSearchResultPointer is called.
        return mSearchResultPointer;
    }

    /**
     * FollowRoad フラグを取得します.
     *
     * @return FollowRoad フラグ
     */
    public boolean isFollowRoad() {
        return mIsFollowRoad;
    }

    /**
     * ルートを保持します.
     */
    void retain() {
        mReferenceCounter++;
    }

    /**
     * 検索結果ポインタを保持します.
     *
     * @param pointer 検索結果ポインタ
     */
    public void setSearchResultPointer(long pointer) {
        mSearchResultPointer = pointer;
    }
}
