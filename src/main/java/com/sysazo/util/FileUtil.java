/*
 * Reads and writes files in the app's internal files directory. Images live under its image
 * subdirectory as PNG, shrunk to fit a maximum size, and Serializable objects are stored by key
 * through openFileOutput and read back through openFileInput. It also deletes directory trees and
 * writes UTF-8 text to any path. I/O errors are printed and swallowed, so readers return null and
 * writers leave the file missing or partial.
 */
package com.sysazo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileUtil {

    /**
     * ディレクトリを再帰的にすべて削除する。
     * 
     * @param file 削除するファイルまたはディレクトリ
     */
    public static void deleteRecursively(File file) {
        // A null or nonexistent file returns at once without error.
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; the directory is then
            // left in place with nothing inside removed.
            if (listFiles == null) {
                return;
            }

            for (File child : listFiles) {
                deleteRecursively(child);
            }

            // Deleted only after its children, because File.delete fails on a non-empty directory;
            // results go unchecked, so a child that stays also keeps this directory.
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * ファイルを削除する
     *
     * @param context   コンテキスト
     * @param fileName  削除ファイル名
     * @return          削除結果
     */
    public static boolean deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.delete();
    }

    /**
     * キャッシュとして保存画像を削除する
     *
     * @param context   コンテキスト
     * @param fileName  削除ファイル名
     */
    public static final void deleteCachedImage(Context context, String fileName) {
        // Targets files/image/fileName, where saveCachedImage writes, and ignores whether anything
        // was deleted.
        new File(context.getFilesDir() + "/image" , fileName).delete();
    }

    /**
     * キャッシュとして保存されたイメージすでにキャッシュされているイメージが取得できる
     * @param context 　コンテキスト
     * @param fileName ファイル名
     * @return リターンとして存在すればBitmap画像
     */
    public static final Bitmap loadScaledImage(Context context, String fileName, int maxHeight, int maxWidth){

        Bitmap img = null;

        FileInputStream fIn = null;
        try{

            File filedir = new File(context.getFilesDir().getPath() + "/image/" + fileName);

            fIn = new FileInputStream(filedir.getPath());
            // decodeStream returns null for data it cannot decode, and that null is returned
            // without scaling.
            img = BitmapFactory.decodeStream(fIn);

            // This method takes height before width, while scaleBitmap takes width first.
            if (img != null)
                img = scaleBitmap(img, maxWidth, maxHeight);

        }catch (IOException e){
            // A missing file raises FileNotFoundException, an IOException, so it ends here with
            // null.
            e.printStackTrace();
            return null;
        }finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return img;

    }

    /**
     * オブジェクトの読み込みを行う
     *
     * @param context   コンテキスト
     * @param key       キー
     * @return          オブジェクト
     */
    public static final Serializable readSerializable(Context context,String key) {

        FileInputStream fIn = null;
        try {
            fIn = context.openFileInput(key);
            ObjectInputStream in = new ObjectInputStream(fIn);
            // Any failure, such as a missing file or a stream that cannot be deserialized, falls
            // into the empty catch and returns null.
            Serializable object = (Serializable) in.readObject();
            in.close();
            return object;
        } catch (Exception e) {

        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;

    }

    /**
     * Bitmapを最大サイズに収まるよう縮小する
     *
     * @param bm        ビットマップ
     * @param maxWidth  最大幅
     * @param maxHeight 最大高さ
     * @return          Bitmap
     */
    private static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight){

        int width = bm.getWidth();
        int height = bm.getHeight();

        float heightSize = (float) maxHeight / (float) height;
        float widthSize = (float) maxWidth / (float) width;

        float scaleConst;

        // One factor is used for both axes so the aspect ratio holds, and when both sides exceed
        // their limits the smaller factor wins. Example: 800x600 with max 400x400 gives 0.5 and
        // 0.667, so 0.5 and a 400x300 result. Bitmaps already within limits come back as the same
        // instance, never enlarged.
        if(height > maxHeight && width > maxWidth)
            scaleConst = (widthSize < heightSize) ? widthSize : heightSize;
        else if(height > maxHeight)
            scaleConst = heightSize;
        else if(width > maxWidth)
            scaleConst = widthSize;
        else
            return bm;

        // Sizes are truncated by the int cast; filtering is off, so scaling uses nearest-neighbour
        // sampling.
        bm = Bitmap.createScaledBitmap(bm, (int)((float) width*scaleConst), (int) ((float) height*scaleConst), false);

        return bm;

    }

    /**
     * キャッシュとしてイメージを保存する
     * @param context コンテキスト
     * @param bm 画像
     * @param fileName ファイル名
     */
    public static final void saveCachedImage(Context context,Bitmap bm, String fileName, int maxHeight, int maxWidth) {

        FileOutputStream fOut = null;
        try {

            File filedir = new File(context.getFilesDir().getPath() + "/image");

            // Creates only the image directory itself; if that fails, opening the stream below
            // throws an IOException.
            if (!filedir.exists())
                filedir.mkdir();

            // Scaled before writing, so the stored file already fits the bounds that
            // loadScaledImage applies again.
            bm = scaleBitmap(bm, maxWidth, maxHeight);

            fOut = new FileOutputStream(filedir.getPath() + "/" + fileName);

            // PNG is lossless, so the quality value 100 has no effect for this format.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * 指定したファイルパスに文字列データを保存する
     *
     * @param data 文字列データ
     * @param filePath ファイルパス
     */
    public static final void writeStringToFile(String data, String filePath) {

        byte[] byteData;
        FileOutputStream fos = null;
        try {
            // An existing file at filePath is overwritten, not appended to; an encoding failure is
            // an IOException and lands in the same catch.
            byteData = data.getBytes("UTF-8");
            fos = new FileOutputStream(filePath);
            fos.write(byteData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Serializableオブジェクトを保存する
     *
     * @param context   コンテキスト
     * @param object    Serializable
     * @param key       キー
     */
    public static final void writeSerializable(Context context, Serializable object, String key) {

        FileOutputStream fOut = null;
        try {
            // MODE_PRIVATE replaces any earlier file with the same key; readSerializable reads it
            // back by that key.
            fOut = context.openFileOutput(key, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fOut);
            out.writeObject(object);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
