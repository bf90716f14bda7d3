/*
 * Holds a route-matching mesh ID and a latitude and longitude as ints. All three start at -1 and
 * return to -1 in claerResult. isValid reports true only after each of the three has been set to a
 * value other than -1.
 */
package com.sysazo.components.routesearch.guidance;

/**
 * 測位ルートマッチング結果を格納するクラス
 *
 */
public class NTGuidanceOnRouteMeshIDResult {
    public static final int INVALID_ONROUTEMESHID_RESULT = -1;

    public NTGuidanceOnRouteMeshIDResult() {
    }

    public void claerResult() {
        mLatitude = INVALID_ONROUTEMESHID_RESULT;
        mLongitude = INVALID_ONROUTEMESHID_RESULT;
        mMesh = INVALID_ONROUTEMESHID_RESULT;
    }

    public boolean isValid() {
        // A real value of -1 cannot be told apart from "not set", so any field holding -1 makes
        // the result invalid.
        if (INVALID_ONROUTEMESHID_RESULT == mMesh) {
            return false;
        }
        if (INVALID_ONROUTEMESHID_RESULT == mLatitude) {
            return false;
        }
        if (INVALID_ONROUTEMESHID_RESULT == mLongitude) {
            return false;
        }
        return true;
    }

    private int mLatitude = INVALID_ONROUTEMESHID_RESULT;
    private int mLongitude = INVALID_ONROUTEMESHID_RESULT;
    private int mMesh = INVALID_ONROUTEMESHID_RESULT;

    public int getLatitude() {
        return mLatitude;
    }

    public int getLongitude() {
        return mLongitude;
    }

    public int getMesh() {
        return mMesh;
    }

    public void setLatitude(int latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(int longitude) {
        mLongitude = longitude;
    }

    public void setMesh(int mesh) {
        mMesh = mesh;
    }
}
