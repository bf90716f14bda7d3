/*
 * Converts an NTCarRoadAlert plus the car's spec into a native alert object. The constructor
 * creates the native handle and then pushes each non-null threshold into it. Width and height
 * offsets are added to the car's width and height, while turn angles are sent unchanged.
 * NTNvCarSearcher creates one of these, passes its handle to the searcher and releases it right
 * away.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.Nullable;

/**
 * 車両による経路探索のアラート設定をnativeへ渡すためのクラス.
 */
class NTNvCarRoadAlert {

    /* native resources */
    private long nativeHandle = 0;

    private NTNvCarRoadAlert() {
        // The public constructor delegates here first, so the handle exists before any threshold
        // is applied.
        nativeHandle = ndkNvCarRoadAlertCreate();
    }

    NTNvCarRoadAlert(@Nullable NTCarRoadAlert carRoadAlert, @Nullable NTCarSection.NTCarSpec carSpec) {
        this();
        if (carRoadAlert != null) {
            // Width and height need carSpec; with a null spec, only the turn angle reaches native
            // code.
            applyWidthThreshold(carRoadAlert.getWidthThreshold(), carSpec);
            applyHeightThreshold(carRoadAlert.getHeightThreshold(), carSpec);
            applyTurnAngleThreshold(carRoadAlert.getTurnAngleThreshold());
        }
    }

    private native long ndkNvCarRoadAlertCreate();

    private native boolean ndkNvCarRoadAlertDestroy(long handle);

    private native boolean ndkNvCarRoadAlertSetWidthCaution(long handle, int width);

    private native boolean ndkNvCarRoadAlertSetWidthWarning(long handle, int width);

    private native boolean ndkNvCarRoadAlertSetHeightCaution(long handle, int height);

    private native boolean ndkNvCarRoadAlertSetHeightWarning(long handle, int height);

    private native boolean ndkNvCarRoadAlertSetTurnAngleCaution(long handle, int angle);

    private native boolean ndkNvCarRoadAlertSetTurnAngleWarning(long handle, int angle);

    /**
     * NTNvCarRoadAlertが保持するnativeオブジェクトのポインタを取得する.
     *
     * @return ポインタ
     */
    long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * NTNvCarRoadAlertが保持するnativeオブジェクトを開放する.
     */
    void release() {
        if (0 != nativeHandle) {
            ndkNvCarRoadAlertDestroy(nativeHandle);
        }
        nativeHandle = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            release();
        }
    }

    private boolean applyWidthThreshold(@Nullable NTRoadAlertThreshold threshold, @Nullable NTCarSection.NTCarSpec carSpec) {
        boolean result = false;
        if (threshold != null && carSpec != null) {
            int carWidth = carSpec.getWidth();
            // A width of -1 is treated as unknown, and nothing is sent.
            if (carWidth == -1) {
                return result;
            }
            Integer caution = threshold.getCaution();
            if (caution != null) {
                // For example, car width 200 with caution -10 sends 190. A sum below 0 is skipped,
                // e.g. width 5 with caution -10.
                int width = carWidth + caution;
                if (width >= 0) {
                    result = ndkNvCarRoadAlertSetWidthCaution(nativeHandle, width);
                }
            }
            Integer warning = threshold.getWarning();
            if (warning != null) {
                int width = carWidth + warning;
                if (width >= 0) {
                    // result is overwritten, so the return value reflects the warning call when a
                    // warning is sent, and the caution call otherwise.
                    result = ndkNvCarRoadAlertSetWidthWarning(nativeHandle, width);
                }
            }
        }
        return result;
    }

    private boolean applyHeightThreshold(@Nullable NTRoadAlertThreshold threshold, @Nullable NTCarSection.NTCarSpec carSpec) {
        boolean result = false;
        if (threshold != null && carSpec != null) {
            int carHeight = carSpec.getHeight();
            // The same -1 check as for width applies here.
            if (carHeight == -1) {
                return result;
            }
            Integer caution = threshold.getCaution();
            if (caution != null) {
                // For example, height 380 with caution -20 sends 360.
                int height = carHeight + caution;
                if (height >= 0) {
                    result = ndkNvCarRoadAlertSetHeightCaution(nativeHandle, height);
                }
            }
            Integer warning = threshold.getWarning();
            if (warning != null) {
                int height = carHeight + warning;
                if (height >= 0) {
                    result = ndkNvCarRoadAlertSetHeightWarning(nativeHandle, height);
                }
            }
        }
        return result;
    }

    private boolean applyTurnAngleThreshold(@Nullable NTRoadAlertThreshold threshold) {
        boolean result = false;
        if (threshold != null) {
            Integer caution = threshold.getCaution();
            if (caution != null) {
                // Angles are passed straight through, with no car offset and no range check here.
                result = ndkNvCarRoadAlertSetTurnAngleCaution(nativeHandle, caution);
            }
            Integer warning = threshold.getWarning();
            if (warning != null) {
                result = ndkNvCarRoadAlertSetTurnAngleWarning(nativeHandle, warning);
            }
        }
        return result;
    }
}
