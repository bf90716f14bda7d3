/*
 * Keeps open zip archives in integer slots, opened by path. It hands out streams for named
 * entries, closes every archive at once, and reports whether any are open. Opening a path already
 * held in any slot does nothing. Opening a new path into a used slot closes the old archive and
 * replaces it.
 */
package app.worker;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileManager {
    final SparseArray<ZipFile> files = new SparseArray<>();

    public void open(int index, String path) throws IOException {
        // The check spans all slots, so a path already open under another index is not opened
        // again here.
        if (!isOpened(path)) {
            // A failing open throws before any slot is touched.
            ZipFile file = new ZipFile(path);
            ZipFile previous = files.get(index);
            if (previous != null) {
                // Close failures on the replaced archive are ignored; the slot is taken over
                // either way.
                try {
                    previous.close();
                } catch (IOException e) {
                }
            }
            // append replaces the value when the index already has one.
            files.append(index, file);
        }
    }

    public void closeAll() {
        final int count = files.size();
        if (count == 0) return;
        // Each close error is ignored so the rest still close, and clear then empties every slot.
        for (int i = 0; i < count; i++) {
            try {
                files.valueAt(i).close();
            } catch (IOException e) {
            }
        }
        files.clear();
    }

    /**
     * Compares the exact string passed to ZipFile, so two spellings of one file count as different
     * paths; null or empty is never open.
     */
    public boolean isOpened(String path) {
        if (TextUtils.isEmpty(path)) return false;
        final int count = files.size();
        if (count == 0) return false;
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(path, files.valueAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null for an empty slot, a missing entry or an I/O error; the caller must close the stream.
     */
    public InputStream getEntryStream(int index, String entry) {
        try {
            ZipFile file = files.get(index);
            if (file == null) return null;
            ZipEntry zipEntry = file.getEntry(entry);
            if (zipEntry == null) return null;
            return file.getInputStream(zipEntry);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean hasFiles() {
        return files.size() > 0;
    }

}
