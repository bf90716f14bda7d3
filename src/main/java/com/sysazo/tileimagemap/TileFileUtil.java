/*
 * Static helpers for tile image I/O. They open streams from a directory or from app assets and
 * rethrow checked exceptions as RuntimeException, join directory paths, and write bitmaps as PNG
 * files.
 */
package com.sysazo.tileimagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class TileFileUtil {

    static InputStream openFileStream(String filePath, String fileName) {
        try {
            return new FileInputStream(new File(filePath, fileName));
        } catch(FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static String buildPath(String parentDirPath, String subDirs, String prefix) {
        // An empty or null subDirs returns prefix and ignores the parent; otherwise prefix is not
        // used. Example: ("/a", "b", p) and ("/a/", "b", p) both give "/a/b", and a null parent
        // gives "b".
        if(TextUtils.isEmpty(subDirs)) {
            return prefix;
        }

        StringBuilder sb = new StringBuilder();
        if(parentDirPath != null) {
            sb.append(parentDirPath);
            if(!parentDirPath.endsWith("/")) {
                sb.append("/");
            }
        }
        sb.append(subDirs);

        return sb.toString();
    }

    static InputStream openAssetStream(final Context context, 
        String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    static void saveBitmap(Bitmap bitmap, File file) throws IOException {

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. The finally block closes
            // the stream even if compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();

        } finally {
            if(os != null) {
                os.close();
            }
        }
    }
}
