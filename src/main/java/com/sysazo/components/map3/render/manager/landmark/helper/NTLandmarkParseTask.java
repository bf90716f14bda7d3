/*
 * Holds one queued landmark parse job: a request ID, a landmark name and the raw file bytes, all
 * in final fields. The array is stored by reference, so caller writes to it after construction are
 * seen through getFileBuffer.
 */
package com.sysazo.components.map3.render.manager.landmark.helper;

/**
 * 建築物の解析待ちの1件分. 要求ID、建築物名とデータ.
 */
class NTLandmarkParseTask {

    private final long mRequestId;
    private final String mLandmarkName;
    private final byte[] mFileBuffer;

    NTLandmarkParseTask(long requestId, String landmarkName, byte[] fileBuffer) {
        mRequestId = requestId;
        mLandmarkName = landmarkName;
        mFileBuffer = fileBuffer;
    }

    long getRequestId() {
        return mRequestId;
    }

    String getLandmarkName() {
        return mLandmarkName;
    }

    byte[] getFileBuffer() {
        return mFileBuffer;
    }
}
