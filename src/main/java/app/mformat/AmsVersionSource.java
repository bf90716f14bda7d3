/*
 * Reads the locally held map data version through a native loader and exposes it as an
 * MFormatVersion. The path constructor opens a second, short-lived loader only to read the version
 * text. The accessor constructor reads the version from the loader it keeps, which stays open
 * until close().
 */
package app.mformat;

import android.text.TextUtils;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.internal.access.NTNvAmsExtLoader;
import com.sysazo.components.common.internal.access.NTNvLoader;

public class AmsVersionSource extends VersionSource {

    public AmsVersionSource(final String cachePath) {

        super(cachePath);

        this.loader = new com.sysazo.components.common.internal.access.NTNvAmsFormatLoader(cachePath, 1,
                0);

        this.version = new MFormatVersion();

        // Null only when the path is empty, so the default version stays in place.
        final String text = this.readStoredVersion(cachePath);
        if (null != text) {
            this.version.setVersion(text);
        }

    }

    // バージョン文字列取得.
    private String readStoredVersion(final String cachePath) {

        // パスが空.
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        }

        final NTNvLoader loader = new com.sysazo.components.common.internal.access.NTNvAmsFormatLoader(cachePath, 1);

        // 手持ち版を検索.
        final byte[] buffer = new byte[26];

        // The 26-byte buffer matches the text length applyVersion accepts; trailing zero bytes are
        // dropped when parseVersion splits on NUL.
        loader.getVersion(buffer);

        loader.release();

        return new String(buffer);
    }

    public void close() {

        if (null != this.loader) {
            this.loader.release();
        }
    }

    /**
     * ローダのハンドル.
     */
    private NTNvAmsExtLoader loader = null;

    /**
     * コンストラクタ.
     *
     * @param accessor NTFileAccessor
     */
    public AmsVersionSource(final NTFileAccessor accessor) {

        super("dummy");

        this.loader = new NTNvAmsExtLoader(accessor, 1, 0);

        this.version = new MFormatVersion();

        // 手持ち版を検索.
        final byte[] buffer = new byte[26];

        this.loader.getVersion(buffer);

        final String version = new String(buffer);

        this.version.setVersion(version);

    }

    public long getLength() {

        return this.loader.getHandle();
    }

}
