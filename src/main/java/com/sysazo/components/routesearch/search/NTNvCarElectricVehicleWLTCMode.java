/*
 * Wraps a native object that holds electric vehicle consumption values for the WLTC total and its
 * low, medium and high phases. The handle is created when the object is built, filled through the
 * package-private setters, and handed to NTNvCarSearcher.setCarElectricVehicleWLTCMode. It is
 * destroyed by release or, failing that, by finalize.
 */
package com.sysazo.components.routesearch.search;

/**
 * 電気自動車の電費情報を管理するためのクラス.(WLTC用)
 *
 */
class NTNvCarElectricVehicleWLTCMode {

    /**
     * Created in the field initializer; 0 after release.
     */
    private long nativeHandle = ndkNvCarElectricVehicleWLTCModeCreate();

    private native long ndkNvCarElectricVehicleWLTCModeCreate();

    private native boolean ndkNvCarElectricVehicleWLTCModeDestroy(long handle);

    private native double ndkNvCarElectricVehicleWLTCModeGetTotal(long handle);

    private native double ndkNvCarElectricVehicleWLTCModeGetLow(long handle);

    private native double ndkNvCarElectricVehicleWLTCModeGetMedium(long handle);

    private native double ndkNvCarElectricVehicleWLTCModeGetHigh(long handle);

    private native boolean ndkNvCarElectricVehicleWLTCModeSetTotal(long handle, double value);

    private native boolean ndkNvCarElectricVehicleWLTCModeSetLow(long handle, double value);

    private native boolean ndkNvCarElectricVehicleWLTCModeSetMedium(long handle, double value);

    private native boolean ndkNvCarElectricVehicleWLTCModeSetHigh(long handle, double value);

    /**
     * NTNvCarElectricVehicleWLTCModeが保持するnativeオブジェクトのポインタを取得する.
     *
     * @return ポインタ
     */
    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * NTNvCarElectricVehicleWLTCModeが保持するnativeオブジェクトを開放する.
     */
    void release() {
        // Destroys only a live handle and then zeroes it, so a second call does nothing.
        if (0 != nativeHandle) {
            ndkNvCarElectricVehicleWLTCModeDestroy(nativeHandle);
        }
        nativeHandle = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // release runs in finally, so it happens even if the superclass finalizer throws.
        try {
            super.finalize();
        } finally {
            release();
        }
    }

    /**
     * Unlike in NTNvCarAttribute, these setters return the native success flag to the caller.
     */
    boolean setTotal(double value) {
        return ndkNvCarElectricVehicleWLTCModeSetTotal(nativeHandle, value);
    }

    boolean setLow(double value) {
        return ndkNvCarElectricVehicleWLTCModeSetLow(nativeHandle, value);
    }

    boolean setMedium(double value) {
        return ndkNvCarElectricVehicleWLTCModeSetMedium(nativeHandle, value);
    }

    boolean setHigh(double value) {
        return ndkNvCarElectricVehicleWLTCModeSetHigh(nativeHandle, value);
    }
}
