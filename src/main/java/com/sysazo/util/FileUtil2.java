/*
 * Static file-system helpers: making and deleting directories, reading text and bytes, copying a
 * stream into a file, starting downloads and building paths under the app's data directory.
 * Reading and copying close only the streams they open themselves; the InputStream passed in stays
 * open for the caller to close. Failures surface differently per helper: null or false from the
 * directory helpers, an empty string from readTextFile, and a RuntimeException wrapping the
 * IOException from readBytes and copyStreamToFile.
 */
package com.sysazo.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import download.FileDownloader;

public class FileUtil2 {
    public static File getOrCreateDirectory(final String parentPath, final String childName) {
        File file;
        // An empty child name means the parent path itself is the directory wanted.
        if (TextUtils.isEmpty(childName)) {
            file = new File(parentPath);
        } else {
            file = new File(parentPath, childName);
        }

        if (file.exists() && file.isDirectory()) {
            return file;
        }

        // mkdirs also creates missing parents. It fails, and null is returned, when the path is an
        // existing regular file or cannot be created.
        if (!file.mkdirs()) {
            return null;
        }
        return file;
    }

    public static boolean deleteRecursively(final File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }

        // Directory contents are deleted first because File.delete only succeeds on an empty
        // directory. The result reports only the top-level delete; a child that stays behind
        // leaves the directory non-empty, so its own delete then returns false.
        if (dir.isFile()) {
            return dir.delete();
        }

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be read, and then only the
            // directory delete is attempted.
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            return dir.delete();
        }
        return true;
    }

    public static boolean deleteFile(final String path, final String filename) {
        // Requiring a name keeps the call from resolving to the path alone and deleting that whole
        // directory tree.
        if (filename == null || filename.length() == 0) {
            return false;
        }

        File file = new File(path, filename);
        return deleteRecursively(file);
    }

    public static void downloadFile(final String url, final String dirOrNull, final String filename) {
        try {
            if (TextUtils.isEmpty(dirOrNull)) {
                // Without a directory, the downloader's single-argument constructor decides where
                // the file goes. Any RuntimeException while setting up or starting the download is
                // swallowed, so callers get no failure signal.
                new FileDownloader(url).setFileName(filename).start();
            } else {
                new FileDownloader(url, new File(dirOrNull))
                        .setFileName(filename)
                        .start();
            }
        } catch (RuntimeException e) {
            // IGNORE
        }
    }

    public static String readTextFile(final String path) {
        StringBuilder text = new StringBuilder();
        String line;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path));
            line = br.readLine();
            while (line != null) {
                // Every line, including the last, is followed by the platform line separator, so a
                // file without a trailing newline gains one.
                text.append(line + System.getProperty("line.separator"));
                line = br.readLine();
            }
        } catch (final Exception e) {
            // Any failure, including a missing file, returns an empty string, the same result as
            // for an empty file.
            e.printStackTrace();
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (final IOException e) {
                    // IGNORE
                }
            }
        }
        return text.toString();
    }

    public static byte[] readBytes(final InputStream in) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int readCount = -1;
            // Copies in 1 KB chunks until read returns -1, leaving the input stream open.
            while ((readCount = in.read(chunk)) > -1) {
                bos.write(chunk, 0, readCount);
            }
            return bos.toByteArray();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } finally {
            closeOutputStream(bos);
        }
    }

    public static void copyStreamToFile(final InputStream in, final File output) {
        BufferedOutputStream bos = null;
        try {
            // Closing bos in the finally block flushes the buffer, so the file holds all the data
            // only after that close. An existing file is overwritten.
            bos = new BufferedOutputStream(new FileOutputStream(output), 10240);
            final int BUFFER_SIZE = 10240;
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount = -1;
            while ((readCount = in.read(buffer)) > -1) {
                bos.write(buffer, 0, readCount);
            }
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } finally {
            closeOutputStream(bos);
        }
    }

    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (final IOException e) {
                // IGNORE
            }
        }
    }

    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (final IOException e) {
                // IGNORE
            }
        }
    }

    public static String getFilesDirPath(Context context) {
        // The parent of getFilesDir is the app's private data directory. A trailing slash is added
        // so names can be concatenated directly, as getRouteCustomPath does.
        return context.getFilesDir().getParent() + "/";
    }

    /**
     * ルートカスタマイズ用のパスを返します.
     */
    public static String getRouteCustomPath(Context context) {
        return getFilesDirPath(context) + "route_custom";
    }

    public static boolean fileExists(final String path, final String filename) {
        return new File(path, filename).exists();
    }

    public static void copyStreamToPath(final InputStream in, final String path, final String filename) {
        copyStreamToFile(in, new File(path, filename));
    }
}
