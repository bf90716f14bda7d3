/*
 * Opens a native accessor over an uncompressed zip archive, optionally narrowed to a directory
 * inside it. The constructor checks that the archive is a regular file and creates a root handle.
 * When a directory is given, it replaces the root with a child accessor and destroys the root, so
 * the instance keeps one handle.
 */
package com.sysazo.components.common.fileaccessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 無圧縮のzipアーカイブ内のファイルを読み込むアクセサ
 */
public class NTPlainZipAccessor extends NTFileAccessor {

    /**
     * @param archivePath zipアーカイブのパス
     * @param directory   アーカイブ内のディレクトリ。null または空の場合はアーカイブのルートを読み込む
     * @throws IOException アーカイブが存在しない場合
     */
    public NTPlainZipAccessor(final String archivePath, final String directory) throws IOException {
        // isFile rejects directories as well as missing paths; a null path is reported with the
        // message "null".
        if (archivePath == null || !new File(archivePath).isFile()) {
            throw new FileNotFoundException(String.valueOf(archivePath));
        }
        nativeHandle = ndkCreatePlainZipAccessor(archivePath);
        if (directory != null && !directory.isEmpty()) {
            final long root = nativeHandle;
            // The root must stay open until the child is made from it, which is why destroy comes
            // last.
            nativeHandle = createAccessor(root, directory);
            destroy(root);
        }
    }

    private NTPlainZipAccessor(final long handle) {
        nativeHandle = handle;
    }

    @Override
    public NTFileAccessor clone() {
        return new NTPlainZipAccessor(clone(nativeHandle));
    }

    private native long ndkCreatePlainZipAccessor(final String archivePath);
}
