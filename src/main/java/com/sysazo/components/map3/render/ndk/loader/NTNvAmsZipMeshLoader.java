/*
 * Opens a zip archive, limited to the map/vformat/ams directory, and passes its accessor to the
 * base class's init. An open failure is logged and rethrown as an unchecked exception, so every
 * constructed instance has an accessor, which destroy closes after the native loader is released.
 */
package com.sysazo.components.map3.render.ndk.loader;

import com.sysazo.components.common.fileaccessor.NTPlainZipAccessor;

import app.util.NTLog;

import java.io.IOException;

public class NTNvAmsZipMeshLoader extends NTNvAmsMeshLoader {

    private final String DIRECTORY = "map/vformat/ams";
    private final NTPlainZipAccessor mAccessor;

    public NTNvAmsZipMeshLoader(final String filePath) {
        NTPlainZipAccessor accessor = null;
        try {
            accessor = new NTPlainZipAccessor(filePath, DIRECTORY);
        } catch (IOException e) {
            NTLog.exception(getClass().getName(), e);
            throw new RuntimeException(e);
        }
        this.mAccessor = accessor;
        init(accessor);
    }

    @Override
    public void destroy() {
        super.destroy();
        mAccessor.close();
    }
}
