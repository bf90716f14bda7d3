/*
 * Opens a native accessor over a path on the device file system, optionally narrowed to a sub path
 * under it. As with the zip accessor, it creates a root handle, swaps in a child accessor for a
 * non-empty sub path and then destroys the root. Each instance therefore keeps a single handle.
 */
package com.sysazo.components.common.fileaccessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 端末のファイルシステム上のファイルを読み込むアクセサ
 */
public class NTStdioAccessor extends NTFileAccessor {

    /**
     * @param path 読み込むファイルまたはディレクトリのパス
     * @throws IOException パスが存在しない場合
     */
    public NTStdioAccessor(final String path) throws IOException {
        // A null sub path makes the accessor read the path itself.
        this(path, null);
    }

    /**
     * @param rootPath ルートディレクトリのパス
     * @param subPath  ルートからの相対パス。null または空の場合はルートを読み込む
     * @throws IOException パスが存在しない場合
     */
    public NTStdioAccessor(final String rootPath, final String subPath) throws IOException {
        // exists accepts files and directories alike; a null root fails with the message "null".
        if (rootPath == null || !new File(rootPath).exists()) {
            throw new FileNotFoundException(String.valueOf(rootPath));
        }
        nativeHandle = ndkCreateStdioAccessor(rootPath);
        if (subPath != null && !subPath.isEmpty()) {
            final long root = nativeHandle;
            // The child is created from the still-open root, and only then is the root destroyed.
            nativeHandle = createAccessor(root, subPath);
            destroy(root);
        }
    }

    private NTStdioAccessor(final long handle) {
        nativeHandle = handle;
    }

    @Override
    public NTFileAccessor clone() {
        return new NTStdioAccessor(clone(nativeHandle));
    }

    private native long ndkCreateStdioAccessor(final String path);
}
