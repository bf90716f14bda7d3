package com.sysazo.components.common.internal.access;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;

/**
 * Opens a native loader over the ams data that a file accessor reads. Mode 0 reads vformat/ams,
 * mode 1 mformat/ams and mode 2 gef/ams; any other mode leaves the handle at 0.
 */
public class NTNvAmsExtLoader extends NTNvLoader {

    /**
     * コンストラクタ。ハンドルはサブクラスが設定する。
     *
     * @param size 作業バッファのサイズ
     */
    protected NTNvAmsExtLoader(final int size) {
        super(size);
    }

    /**
     * コンストラクタ
     *
     * @param accessor ファイルアクセサ
     * @param mode     動作モード 0, 1, 2
     * @param size     作業バッファのサイズ
     */
    public NTNvAmsExtLoader(final NTFileAccessor accessor, final int mode, final int size) {
        super(size);
        final String path = amsPath(mode);
        handle = (path == null) ? 0 : create(accessor.getNativeHandle(), path, mode);
    }

    /**
     * @return モードが読み込むamsのパス。未知のモードは null
     */
    private static String amsPath(final int mode) {
        switch (mode) {
            case 0:
                return "vformat/ams";
            case 1:
                return "mformat/ams";
            case 2:
                return "gef/ams";
            default:
                return null;
        }
    }

    /**
     * ローダーコンテキストを作成する
     *
     * @param accessorHandle ファイルアクセサのハンドル
     * @param path           amsのパス
     * @param mode           動作モード
     * @return ローダーコンテキストへのハンドル。失敗した場合は 0
     */
    protected native long create(long accessorHandle, String path, int mode);
}
