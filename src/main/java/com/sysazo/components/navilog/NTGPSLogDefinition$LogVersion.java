package com.sysazo.components.navilog;

/**ログバージョン. */
public enum NTGPSLogDefinition$LogVersion {
    /** 初期７項目未対応. */
    VER_1(0x01),
    /** 初期７項目対応. */
    VER_2(0x02),
    /** 「緯度、経度な「測位精度」追加. */
    VER_3(0x03),
    /** 「シミュレーション有無」追加. */
    VER_4(0x04),
    /** 大容量. */
    VER_5(0x05);
    /**
     * Stored as the header's 4-byte version field through setVersion.
     */
    final int mCode;

    NTGPSLogDefinition$LogVersion(int code) {
        this.mCode = code;
    }

    protected int getCode() {
        return this.mCode;
    }
}
