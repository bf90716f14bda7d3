/*
 * Keeps media entries in memory per volume and kind, each with a file in shared storage. Unlike
 * the platform's media provider, selections here are only equality terms, the sort order is
 * ignored, and updates or deletes on a collection URI change nothing.
 */
package dashcam;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's media store (the system's media provider, authority "media"), which Robolectric
 * doesn't have. Entries are kept per volume and kind ({@code content://media/<volume>/<kind>/media}); an entry's
 * file lies in the shared storage under its relative path and display name, as the media provider keeps it, and
 * opens for reading and writing. As there, an entry inserted as pending is left out of queries until its
 * pending flag is cleared; deleting an entry deletes its file.
 */
public class DeviceMediaStore extends ContentProvider {

    private final Map<Long, ContentValues> entries = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The volume and kind of a collection or entry URI: {@code <volume>/<kind>}. */
    private static String collection(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || !"media".equals(path.get(2))) {
            throw new IllegalArgumentException("Unknown media URI: " + uri);
        }
        return path.get(0) + "/" + path.get(1);
    }

    private static boolean isEntry(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    private static String defaultFolder(String kind) {
        switch (kind) {
            case "video":
                return Environment.DIRECTORY_MOVIES;
            case "images":
                return Environment.DIRECTORY_PICTURES;
            case "audio":
                return Environment.DIRECTORY_MUSIC;
            default:
                return Environment.DIRECTORY_DOWNLOADS;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String collection = collection(uri);
        ContentValues entry = new ContentValues(values);
        long id = nextId++;
        String folder = entry.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (folder == null) {
            folder = defaultFolder(collection.split("/")[1]);
        }
        folder = folder.replaceAll("^/+|/+$", "");
        String name = entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = String.valueOf(id);
        }
        // The platform's provider gives a clashing display name a unique new name. Here a second
        // entry with the same folder and name shares the first entry's file.
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        entry.put(MediaStore.MediaColumns._ID, id);
        entry.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        entry.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        entry.put(MediaStore.MediaColumns.DATA, file.getPath());
        entry.put("collection", collection);
        if (!entry.containsKey(MediaStore.MediaColumns.IS_PENDING)) {
            entry.put(MediaStore.MediaColumns.IS_PENDING, 0);
        }
        entries.put(id, entry);
        return ContentUris.withAppendedId(uri, id);
    }

    private ContentValues entry(Uri uri) {
        if (!isEntry(uri)) {
            return null;
        }
        ContentValues entry = entries.get(ContentUris.parseId(uri));
        return entry != null && entry.getAsString("collection").equals(collection(uri)) ? entry : null;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues entry = entry(uri);
        if (entry == null) {
            return 0;
        }
        // Changing the display name or relative path here changes only the stored values, and the
        // file stays where DATA points. The platform's provider moves the file.
        entry.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues entry = entry(uri);
        if (entry == null) {
            return 0;
        }
        entries.remove(entry.getAsLong(MediaStore.MediaColumns._ID));
        new File(entry.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String collection = collection(uri);
        ContentValues asked = entry(uri);
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues entry : entries.values()) {
            boolean inUri = isEntry(uri) ? entry == asked : entry.getAsString("collection").equals(collection);
            Integer pending = entry.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
            if (inUri && (pending == null || pending == 0) && matches(entry, selection, selectionArgs)) {
                rows.add(entry);
            }
        }
        String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.IS_PENDING};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Selections of the form {@code column = ?}, joined by AND, as far as the media store's callers use them. */
    private static boolean matches(ContentValues entry, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        String[] terms = selection.split("(?i)\\s+AND\\s+");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].replaceAll("\\s*=\\s*\\?\\s*$", "").trim();
            Object value = entry.get(column);
            if (args == null || i >= args.length || value == null || !String.valueOf(value).equals(args[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues entry = entry(uri);
        // A collection URI gives null here, where the platform's provider gives the collection's
        // directory MIME type.
        return entry != null ? entry.getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues entry;
        synchronized (this) {
            entry = entry(uri);
        }
        if (entry == null) {
            throw new FileNotFoundException("No media entry: " + uri);
        }
        return ParcelFileDescriptor.open(new File(entry.getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }
}
