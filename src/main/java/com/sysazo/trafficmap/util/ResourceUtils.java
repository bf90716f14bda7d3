/*
 * Static file helpers that create directories, delete them recursively, read files or streams as
 * UTF-8 text, copy a stream into a file, check whether a file exists and locate the app's data
 * directory. The overloads that take a path pair join a base path and a relative path with
 * File(parent, child) and delegate to the File-based versions. I/O failures are rethrown as
 * RuntimeException instead of being returned.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    ResourceUtils() {}

    public static File createDirectory(String parentDirectory, String directory) {
        File file;
        // An empty or null directory name yields the parent itself, so createDirectory("/a/b", "")
        // returns /a/b.
        if (TextUtils.isEmpty(directory)) {
            file = new File(parentDirectory);
        } else {
            file = new File(parentDirectory, directory);
        }

        // 既にディレクトリが存在する場合は作成しない.
        if (file.exists() && file.isDirectory()) {
            return file;
        }

        // mkdirs also creates missing parents; null is returned when creation fails, including
        // when a regular file already occupies the path.
        if (!file.mkdirs()) {
            return null;
        }
        return file;
    }

    public static boolean deleteFile(String directoryPath, String filePath) {
        // A null or empty filePath returns false without touching the disk; with a null
        // directoryPath, File(null, child) uses filePath alone, which is how StorageUtils passes
        // absolute paths.
        if (filePath == null || filePath.length() == 0) return false;

        final File file = new File(directoryPath, filePath);
        return deleteFile(file);
    }

    public static InputStream openAssets(Context context, final String fileName) {
        try {
            // The stream is returned open, so the caller must close it; readTextFile(InputStream)
            // does this.
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String readTextFile(String basePath, String filePath) {
        final File file = new File(basePath, filePath);
        return readTextFile(file);
    }

    public static void writeBinaryFile(InputStream contentsStream, String basePath, String filePath) {
        final File file = new File(basePath, filePath);
        writeBinaryFile(contentsStream, file);
    }

    /**
     * ローカルファイルからテキストデータを読み込む.
     */
    public static String readTextFile(File file) {
        try {
            // The FileInputStream is closed by readTextFile(InputStream) through its buffered
            // wrapper.
            final InputStream inputStream = new FileInputStream(file);
            return readTextFile(inputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * ストリームからテキストデータを読み込む.
     */
    public static String readTextFile(InputStream contentsStream) {
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(contentsStream);
            final ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1. The bytes are joined before decoding, so
            // a multi-byte UTF-8 character split across two chunks is still decoded intact.
            final byte[] buffer = new byte[1024];
            int size;
            while ((size = bufferedInputStream.read(buffer)) > -1) {
                byteArrayOutput.write(buffer, 0, size);
            }
            return new String(byteArrayOutput.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // Closing the wrapper also closes contentsStream; if close fails here, its
                // exception replaces any earlier one.
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * ローカルファイルにバイナリデータを書き込む.
     */
    public static void writeBinaryFile(InputStream contentsStream, File file) {
        try {
            // The file is created or truncated, and its parent directory must already exist or
            // FileOutputStream throws. contentsStream is read to the end but is not closed here.
            final BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file), 1024 * 10);
            try {
                byte[] buffer = new byte[1024 * 10];
                int readLength;
                while ((readLength = contentsStream.read(buffer)) > -1) {
                    outputStream.write(buffer, 0, readLength);
                }
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 指定のPathのファイルが存在するか確認する.
     */
    public static boolean hasFile(String basePath, String filePath) {
        final File file = new File(basePath, filePath);
        return file.exists();
    }

    /**
     * アプリケーションディレクトリの取得.
     */
    public static String getApplicationDirectory(Context context) {
        final File contextFilesDir = context.getFilesDir();
        // Returns the parent of getFilesDir plus a trailing slash; for example, a files directory
        // of /a/b/files gives /a/b/.
        String initPopContentsPath = contextFilesDir.getParent() + "/";
        return initPopContentsPath;
    }

    public static boolean deleteFile(File file) {
        // Returns false for a null or missing file.
        if (file == null || !file.exists()) return false;

        boolean result = false;
        if (file.isFile()) {
            result = file.delete();
        } else if (file.isDirectory()) {
            // Children are deleted depth-first before their directory, since File.delete fails on
            // a non-empty directory. The results of the child deletions are ignored, so the return
            // value reflects only the final delete.
            File[] files = file.listFiles();
            if (files != null) {
                final int length = files.length;
                for (int i = 0; i < length; i++) {
                    deleteFile(files[i]);
                }
            }
            result = file.delete();
        } else {
            // Anything that exists but is neither a file nor a directory counts as deleted without
            // being removed.
            result = true;
        }
        return result;
    }
}
