/*
 * Reads how many columns (XNum) and rows (YNum) an icon image is cut into from a native handle;
 * e.g. 4 and 2 give 8 cells.
 */
package com.sysazo.components.map3.render.ndk.palette;

/**
 * パレットのアイコン画像の分割情報. 1枚の画像を横 XNum × 縦 YNum に分けて使う.
 */
public class NTNvPLIcon {

    private final long mInstance;

    public NTNvPLIcon(long aNative) {
        mInstance = aNative;
    }

    public int getXNum() {
        return ndkGetXNum(mInstance);
    }

    public int getYNum() {
        return ndkGetYNum(mInstance);
    }

    private native int ndkGetXNum(long aNative);

    private native int ndkGetYNum(long aNative);
}
