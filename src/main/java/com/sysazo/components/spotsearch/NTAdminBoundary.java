/*
 * Declares native calls for administrative-boundary data: create opens a plain file and createZip
 * an entry inside a zip, each returning a long handle that the lookup calls take first and destroy
 * receives. Coordinates cross as ints.
 */
package com.sysazo.components.spotsearch;

import com.sysazo.components.common.location.NTGeoLocation;

public class NTAdminBoundary {

    private native long create(String filePath);
    private native long createZip(String filePath, String entryPath);
    private native void destroy(long hcode);
    private native boolean getAddressCode(long hcode, int latMSec,
            int lonMSec, int[] result);
    private native NTGeoLocation[][] getPolygons(long hcode, int upLeftLatMSec,
            int upLeftLonMSec, int downRightLatMSec, int downRightLonMSec);
    private native double getDistanceToBoundary(long hcode, int latmSec, int lonmSec);

    static {
        System.loadLibrary("FileAccessor"); // ファイル参照のためのライブラリ
        System.loadLibrary("AdminBoundary"); // 処理本体
    }
}
