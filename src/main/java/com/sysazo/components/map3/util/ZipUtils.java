/*
 * Reads zip archives held entirely in memory as byte arrays: listing entry names, counting them,
 * passing each entry's bytes to a callback, or extracting one named entry. Each method opens its
 * own ZipInputStream over the array, walks entries in stream order and closes the stream in a
 * finally block. Every exception is caught and reported through the return value (null, -1 or
 * false). countEntries and readEntry both go through listEntries, so readEntry parses the archive
 * twice.
 */
package com.sysazo.components.map3.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.BytePool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zipアーカイブに使用するユーティリティクラス。
 */
public class ZipUtils {
    /**
     * アーカイブ内のエントリー数を返す。
     * @param rawZip 有効なzipファイルのバイト配列
     * @return zipエントリの数、またはエラーの場合は -1。
     */
    public static long countEntries(byte[] rawZip) {
        final List<String> entries = listEntries(rawZip);

        // null stands for both empty input and an unreadable archive, so -1 means either; a
        // readable archive with no entries gives 0.
        if (entries == null) {
            return -1;
        } else {
            return entries.size();
        }
    }

    /**
     * 有効なアーカイブのエントリ名を返します。
     * @param rawZip 有効なzipファイルの生のバイト。
     * @return zip内のエントリのリスト、または null。
     */
    public static List<String> listEntries(byte[] rawZip) {
        // Null or empty input returns null before any stream is opened.
        if (rawZip == null || rawZip.length == 0) {
            return null;
        }

        final List<String> ret = new ArrayList<>();

        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new ByteArrayInputStream(rawZip));
            ZipEntry entr;
            while ((entr = zin.getNextEntry()) != null) {
                ret.add(entr.getName());
                // closeEntry skips the rest of the entry's data so that getNextEntry starts at the
                // next header.
                zin.closeEntry();
            }
        } catch (Exception e) {
            // Any failure discards names already gathered; a partial listing is never returned.
            return null;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {}
            }
        }

        return ret;
    }

    /**
     * アーカイブの各部分の名前とバイトを受け取るコールバック。
     */
    public interface PartCompletionListener {
        /**
         * zip 内の各部分ごとに呼び出される。
         * @param partName zip内の部分の名前。
         * @param data その部分の raw バイト。
         * @return 処理を続ける場合は true、停止する場合は false。
         */
        boolean onPartCompletion(String partName, byte[] data);
    }

    /**
     * zip の各部分に対してアクションを実行し、一度に 1 部分をメモリに読み込みます。
     *
     * リスナー内で {@link PartCompletionListener#onPartCompletion(String, byte[])}
     * で falseが返された場合、繰り返し処理が終了します。
     *
     * @param rawZip 有効なzipファイルの生のバイト。
     * @param listener 部分ごとのコールバック
     * @return 1つ以上の部分を処理した場合は true、それ以外やエラーの場合は false。
     */
    public static boolean forEachPart(byte[] rawZip, @NonNull PartCompletionListener listener) {
        // Checked despite @NonNull, because the annotation is not enforced at run time.
        if (listener == null) {
            return false;
        }

        boolean hasParts = false;

        ZipInputStream zin = null;
        try {
            // rawZip is not checked first; a null array throws inside the try and ends up as
            // false.
            zin = new ZipInputStream(new ByteArrayInputStream(rawZip));
            ZipEntry entr;

            boolean shouldContinue = true;
            // shouldContinue is tested first, so once the listener returns false no further entry
            // header is read.
            while (shouldContinue && (entr = zin.getNextEntry()) != null) {
                // Set before the callback, so an archive whose first listener call returns false
                // still yields true.
                hasParts = true;
                shouldContinue = listener.onPartCompletion(entr.getName(),
                        BytePool.readStream(zin, (int) entr.getSize()));
                zin.closeEntry();
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the listener, gives false even if earlier
            // parts were already handled.
            return false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {}
            }
        }

        return hasParts;
    }

    /**
     * アーカイブエントリの生データを検索して返します。
     * @param rawZip 有効なzipアーカイブのraw bytes。
     * @param pathInArchive アーカイブ内のエントリーの名前。
     * @return エントリのバイト列、見つからない場合は null。
     */
    public static byte[] readEntry(byte[] rawZip, String pathInArchive) {
        // This pre-check parses the whole archive once through listEntries; null, empty,
        // unreadable or entry-less input returns null here.
        if (countEntries(rawZip) <= 0) {
            return null;
        }

        byte[] ret = null;

        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new ByteArrayInputStream(rawZip));
            ZipEntry entr;
            while ((entr = zin.getNextEntry()) != null) {
                // Directory entries and empty names are skipped, so a pathInArchive that names a
                // directory never matches.
                if (entr.isDirectory() || entr.getName().length() <= 0) {
                    zin.closeEntry();
                    continue;
                }
                // TextUtils.equals accepts null, so a null pathInArchive simply matches nothing.
                if (TextUtils.equals(entr.getName(), pathInArchive)) {
                    ret = BytePool.readStream(zin, (int) entr.getSize());
                    zin.closeEntry();
                    // Stops at the first match, so a later entry with the same name is never read.
                    break;
                }
                zin.closeEntry();
            }
        } catch (Exception e) {
            // A read failure returns null, just as a missing entry does.
            return null;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {}
            }
        }

        return ret;
    }
}
