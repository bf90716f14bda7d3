/*
 * Java-side owner of a native car attribute object. The handle is created as the instance is
 * built, and each setter forwards one vehicle property to native code using that handle. The
 * handle is then passed to NTNvCarSearcher.setCarAttribute to apply the attributes to a search.
 * release destroys the native object and zeroes the handle, and finalize calls release as a
 * fallback.
 */
package com.sysazo.components.routesearch.search;

/**
 * 車両による経路探索パラメータ管理用クラス.
 */
class NTNvCarAttribute {

    /**
     * The field initializer runs before the empty constructor body, so a handle exists as soon as
     * the object does. The handle becomes 0 after release.
     */
    private long nativeHandle = ndkNvCarAttributeCreate();

    public NTNvCarAttribute() {
    }

    private native long ndkNvCarAttributeCreate();

    private native boolean ndkNvCarAttributeDestroy(long handle);

    private native boolean ndkNvCarAttributeIsEnabled(long handle);

    private native int ndkNvCarAttributeGetWidth(long handle);

    private native int ndkNvCarAttributeGetHeight(long handle);

    private native int ndkNvCarAttributeGetLength(long handle);

    private native int ndkNvCarAttributeGetWeight(long handle);

    private native int ndkNvCarAttributeGetCarType(long handle);

    private native int ndkNvCarAttributeGetMaxLoad(long handle);

    private native int ndkNvCarAttributeGetDisplacement(long handle);

    private native boolean ndkNvCarAttributeHasDangerousGoods(long handle);

    private native boolean ndkNvCarAttributeSetWidth(long handle, int value);

    private native boolean ndkNvCarAttributeSetHeight(long handle, int value);

    private native boolean ndkNvCarAttributeSetLength(long handle, int value);

    private native boolean ndkNvCarAttributeSetWeight(long handle, int value);

    private native boolean ndkNvCarAttributeSetCarType(long handle, int value);

    private native boolean ndkNvCarAttributeSetMaxLoad(long handle, int value);

    private native boolean ndkNvCarAttributeSetDisplacement(long handle, int value);

    private native boolean ndkNvCarAttributeSetDangerousGoods(long handle, boolean value);

    /**
     * NTNvCarAttributeが保持するnativeオブジェクトのポインタを取得する.
     *
     * @return ポインタ
     */
    public long getNativeHandle() {
        // Returns 0 once release has run.
        return nativeHandle;
    }

    /**
     * NTNvCarAttributeが保持するnativeオブジェクトを開放する.
     */
    public void release() {
        // The zero check together with the reset below means repeated calls, including the one
        // from finalize, destroy the native object only once.
        if (0 != nativeHandle) {
            ndkNvCarAttributeDestroy(nativeHandle);
        }
        nativeHandle = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // release runs in finally, so the native object is destroyed even if the superclass
            // finalizer throws.
            super.finalize();
        } finally {
            release();
        }
    }

    /**
     * 車両の車種属性を設定する.
     *
     * @param value 車種属性
     */
    public void setCarType(int value) {
        // The native boolean result is discarded here and in the other setters, so callers cannot
        // tell whether a value was accepted.
        ndkNvCarAttributeSetCarType(nativeHandle, value);
    }

    /**
     * 車両の危険物属性を設定する.
     *
     * @param value 危険物属性
     */
    public void setDangerousGoods(boolean value) {
        ndkNvCarAttributeSetDangerousGoods(nativeHandle, value);
    }

    /**
     * 車両の排気量を設定する.
     *
     * @param value 排気量
     */
    public void setDisplacement(int value) {
        ndkNvCarAttributeSetDisplacement(nativeHandle, value);
    }

    /**
     * 車両の高さを設定する.
     *
     * @param value 高さ
     */
    public void setHeight(int value) {
        ndkNvCarAttributeSetHeight(nativeHandle, value);
    }

    /**
     * 車両の長さを設定する.
     *
     * @param value 長さ
     */
    public void setLength(int value) {
        ndkNvCarAttributeSetLength(nativeHandle, value);
    }

    /**
     * 車両の最大積載重量を設定する.
     *
     * @param value 最大積載重量
     */
    public void setMaxLoad(int value) {
        ndkNvCarAttributeSetMaxLoad(nativeHandle, value);
    }

    /**
     * 車両の重量を設定する.
     *
     * @param value 重量
     */
    public void setWeight(int value) {
        ndkNvCarAttributeSetWeight(nativeHandle, value);
    }

    /**
     * 車両の幅を設定する.
     *
     * @param value 幅
     */
    public void setWidth(int value) {
        ndkNvCarAttributeSetWidth(nativeHandle, value);
    }

}
