/*
 * Collects two sticky flags during extraction; neither flag can be cleared, so one markFailed or
 * markInvalid call makes isSuccessful false for good, while a fresh instance reports success.
 */
package com.sysazo.components.map3.util;

/**
 * zip 展開中に記録する結果. 一度でも失敗か無効を記録すると成功ではなくなる.
 */
public class ZipResult {

    private boolean mFailed;
    private boolean mInvalid;

    /**
     * エントリの読み込みに失敗した.
     */
    public void markFailed() {
        mFailed = true;
    }

    /**
     * データが無効(古い、または不正)だった.
     */
    public void markInvalid() {
        mInvalid = true;
    }

    public boolean isSuccessful() {
        return !mFailed && !mInvalid;
    }
}
