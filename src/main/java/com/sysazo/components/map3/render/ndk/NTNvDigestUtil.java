/*
 * Static wrapper that loads the NvShared native library and passes an identifier to native code,
 * returning the byte array that code produces.
 */
package com.sysazo.components.map3.render.ndk;

/**
 * 描画エンジンの鍵生成. 識別子から地図データの暗号化に使う鍵を得る.
 */
public class NTNvDigestUtil {

    static {
        System.loadLibrary("NvShared");
    }

    /**
     * Private, so the class is used only through its static method.
     */
    private NTNvDigestUtil() {
    }

    /**
     * 識別子から鍵を得る.
     *
     * @param identifier 識別子
     * @return 鍵
     */
    public static byte[] encrypt(String identifier) {
        return ndkEncrypt(identifier);
    }

    private static native byte[] ndkEncrypt(String identifier);
}
