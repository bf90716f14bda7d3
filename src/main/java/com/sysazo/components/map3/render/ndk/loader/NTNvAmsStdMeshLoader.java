/*
 * Opens a plain file through a stdio accessor and passes it to the base class's init. If opening
 * fails, the error is logged and the constructor either throws or leaves the loader uninitialised.
 * destroy closes the accessor after the native loader is released.
 */
package com.sysazo.components.map3.render.ndk.loader;

import com.sysazo.components.common.fileaccessor.NTStdioAccessor;

import app.util.NTLog;

import java.io.IOException;

/**
 * ローダからメッシュを取得させるクラス.
 */
public class NTNvAmsStdMeshLoader extends NTNvAmsMeshLoader {
    private final NTStdioAccessor mAccessor;

    public NTNvAmsStdMeshLoader(final String filePath, boolean isThrow) {
        NTStdioAccessor accessor = null;
        try {
            accessor = new NTStdioAccessor(filePath);
        } catch (IOException e) {
            NTLog.exception(getClass().getName(), e);
            if (isThrow) {
                throw new RuntimeException(e);
            }
        }
        mAccessor = accessor;

        // With no accessor, init is skipped and mInstance stays 0, so isValid returns false.
        if (mAccessor != null) {
            init(mAccessor);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAccessor != null) {
            mAccessor.close();
        }
    }
}
