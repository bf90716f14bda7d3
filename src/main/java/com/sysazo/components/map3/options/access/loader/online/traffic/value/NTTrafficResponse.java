/*
 * Immutable value for one entry of a traffic response: its kind, a mesh name and a raw byte
 * buffer. All three are set once in the constructor and read through getters with no checks.
 */
package com.sysazo.components.map3.options.access.loader.online.traffic.value;

/**
 * 交通情報の取得結果の1エントリ. ヘッダでは meshName に交通情報の時刻が入り、buffer は null.
 */
@Deprecated
public class NTTrafficResponse {

    /** エントリの種類 */
    public enum NTTrafficFromatType {
        /** ヘッダ(交通情報の時刻) */
        HEADER,
        /** 交通情報アイコン */
        TRAFFIC,
        /** VICS 渋滞データ */
        VICS,
        /** プローブ渋滞データ */
        PROBE
    }

    private final NTTrafficFromatType mType;
    private final String mMeshName;
    /**
     * The array is stored and returned by reference, so a change made through one holder is seen
     * by every other.
     */
    private final byte[] mBuffer;

    public NTTrafficResponse(NTTrafficFromatType type, String meshName, byte[] buffer) {
        mType = type;
        mMeshName = meshName;
        mBuffer = buffer;
    }

    public NTTrafficFromatType getType() {
        return mType;
    }

    public String getMeshName() {
        return mMeshName;
    }

    public byte[] getBuffer() {
        return mBuffer;
    }
}
