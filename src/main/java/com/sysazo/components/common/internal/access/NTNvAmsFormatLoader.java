/*
 * Opens a zip archive through NTPlainZipAccessor, passes the accessor's native handle to create
 * and stores the handle it returns. The mode picks the archive root and the path inside it.
 */
package com.sysazo.components.common.internal.access;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.fileaccessor.NTPlainZipAccessor;

import app.util.NTLog;

import java.io.IOException;

public class NTNvAmsFormatLoader extends NTNvAmsExtLoader {

    /**
     * コンストラクタ
     *
     * @param formatFile zipファイルのパス
     * @param mode       動作モード 0, 1, 2
     */
    public NTNvAmsFormatLoader(final String formatFile, final int mode) {
        // Default size is 100 * 1024 = 102400.
        this(formatFile, mode, 100 * 1024);
    }

    public NTNvAmsFormatLoader(final String formatFile, final int mode, final int size) {
        super(size);
        try {
            final NTFileAccessor access;
            switch (mode) {
                case 0:
                    access = new NTPlainZipAccessor(formatFile, "map");
                    handle = create(access.getNativeHandle(), "vformat/ams", mode);
                    break;
                case 1:
                    access = new NTPlainZipAccessor(formatFile, "navigation");
                    handle = create(access.getNativeHandle(), "mformat/ams", mode);
                    break;
                case 2:
                    access = new NTPlainZipAccessor(formatFile, "navigation");
                    handle = create(access.getNativeHandle(), "gef/ams", mode);
                    break;
                // Any mode outside 0 to 2 leaves handle at 0 and returns before an accessor is
                // opened, so nothing needs closing.
                default:
                    handle = 0;
                    return;
            }
            // The accessor is closed only after create has taken its native handle.
            access.close();
        } catch (final IOException e) {
            NTLog.exception(getClass().getName(), e);
            // An I/O failure is logged, then rethrown unchecked, so construction fails.
            throw new RuntimeException(e);
        }
    }

}
