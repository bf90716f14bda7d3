/*
 * Opens a writable destination for a recorded video and exposes it as a file descriptor. The
 * constructor picks one of three routes. On Android Q or later, a MediaStoreTarget inserts a
 * pending video row into its volume's collection. On Q or later, a path equal to the public
 * Pictures, Movies or DCIM directory is inserted into the external video collection under a
 * relative path. Any other path, and every path before Q, is opened directly as a file, creating
 * the directory if needed. When a content URI exists, publish clears the pending flag and close
 * publishes before releasing the descriptor.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.NTLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

final class MediaOutput implements Closeable {
    /**
     * These public media directories are sent through MediaStore on Q and later, but only when the
     * path matches one of them exactly.
     */
    private static final String[] mediaDirectories = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM};
    private static final String logTag = MediaOutput.class.getSimpleName();
    /**
     * Null for direct files or when the insert failed; publish and delete use this to tell the
     * MediaStore route from the file route.
     */
    private Uri uri = null;
    /**
     * Null means opening failed or close has already run; isOpen, delete and getFileDescriptor all
     * depend on this.
     */
    private ParcelFileDescriptor descriptor = null;
    private final Context context;
    private final RecordingStorage target;
    private final String fileName;
    private final String mimeType;

    /**
     * True only when the resolver reports at least one removed row; a missing resolver gives
     * false.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private static boolean deleteMediaUri(@NonNull Context context, @NonNull Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return false;
        }
        return resolver.delete(uri, null, null) > 0;
    }

    /**
     * Returns the new row's URI, or null when there is no resolver or the insert yields nothing.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    @Nullable
    private static Uri insertMediaUri(@NonNull Context context, @NonNull Uri base, @NonNull ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        return resolver.insert(base, values);
    }

    /**
     * Turns an absolute public directory path into the relative path MediaStore expects by cutting
     * it at the directory name. For example, if the Movies directory resolves to <storage
     * root>/Movies and that exact path is passed, the result is Movies. A subfolder such as
     * <storage root>/Movies/clips matches no entry and gives null.
     */
    @Nullable
    private static String findPublicDirPath(@NonNull String pathNonNull) {
        for (String removeList : mediaDirectories) {
            String baseName = Environment.getExternalStoragePublicDirectory(removeList).getPath();
            if (pathNonNull.equals(baseName)) {
                return pathNonNull.substring(pathNonNull.indexOf(removeList));
            }
        }
        return null;
    }

    /**
     * The row starts with is_pending set to 1, so the media stays hidden until publish sets it
     * back to 0.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    @NonNull
    private static ContentValues buildContentValues(@NonNull String relativePath, @NonNull String fileName, @NonNull String mimeType) {
        ContentValues values = new ContentValues();
        values.put("relative_path", relativePath);
        values.put("_display_name", fileName);
        values.put("mime_type", mimeType);
        values.put("is_pending", 1);
        return values;
    }

    /**
     * Runs once, from the constructor, and sets uri and descriptor for the target's route. Each
     * failure just returns and leaves descriptor null, which callers see through isOpen.
     */
    private void initialize() {
        if (this.target instanceof MediaStoreTarget) {
            // Before Q a MediaStoreTarget is not handled, so the output stays closed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            MediaStoreTarget mediaStoreTarget = (MediaStoreTarget) this.target;
            Uri baseUri = MediaStore.Video.Media.getContentUri(mediaStoreTarget.getVolumeName());
            if (baseUri == null) {
                return;
            }
            ContentValues values = buildContentValues(mediaStoreTarget.getLocation(), this.fileName, this.mimeType);
            this.uri = insertMediaUri(this.context, baseUri, values);
            if (this.uri != null) {
                // The descriptor is opened only after the row exists; if the insert fails, nothing
                // is opened.
                this.descriptor = openDescriptor(this.context, this.uri);
                return;
            }
            return;
        }
        String rootPath = this.target.getLocation();
        // Before Q this is false, so every plain path falls through to direct file access.
        boolean isPublic = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isPublicDirectory(rootPath);
        if (isPublic) {
            String publicDirPath = findPublicDirPath(rootPath);
            // Null only when no directory matches, which isPublicDirectory has just ruled out.
            if (publicDirPath == null) {
                return;
            }
            ContentValues values = buildContentValues(publicDirPath, this.fileName, this.mimeType);
            // Public directories always go to the external video collection, whatever the mime
            // type.
            this.uri = insertMediaUri(this.context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (this.uri != null) {
                this.descriptor = openDescriptor(this.context, this.uri);
                return;
            }
            return;
        }
        // A non-public path opens the file name directly inside the target directory.
        this.descriptor = openFile(rootPath, this.fileName);
    }

    /**
     * True only on Q or later and only for an exact match with a public media directory path; a
     * trailing slash or a subfolder does not match.
     */
    private static boolean isPublicDirectory(@NonNull String rootPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] publicDirs = mediaDirectories;
            for (String removeList : publicDirs) {
                String baseName = Environment.getExternalStoragePublicDirectory(removeList).getPath();
                if (rootPath.equals(baseName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Opens the content URI read-write; a FileNotFoundException is logged and turned into null.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    @Nullable
    private static ParcelFileDescriptor openDescriptor(@NonNull Context context, @NonNull Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        try {
            return resolver.openFileDescriptor(uri, "rw");
        } catch (FileNotFoundException e) {
            NTLog.exception(logTag, e);
            return null;
        }
    }

    /**
     * Creates the root directory if it is missing, gives null when the root is not a directory or
     * cannot be created, and opens relativePath inside it.
     */
    @Nullable
    private static ParcelFileDescriptor openFile(@NonNull String rootPath, @NonNull String relativePath) {
        File rootDir = new File(rootPath);
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            return null;
        }
        if (!rootDir.isDirectory()) {
            return null;
        }
        File targetFile = new File(rootDir, relativePath);
        try {
            return ParcelFileDescriptor.open(targetFile, 939524096);
        } catch (FileNotFoundException e) {
            NTLog.exception(logTag, e);
            return null;
        }
    }

    /**
     * All opening happens here. The failures handled in initialize leave the output closed, so
     * callers check isOpen before writing.
     */
    public MediaOutput(@NonNull Context context, @NonNull RecordingStorage target, @NonNull String fileName, @NonNull String mimeType) {
        this.context = context;
        this.target = target;
        this.fileName = fileName;
        this.mimeType = mimeType;
        initialize();
    }

    /**
     * Open means a descriptor exists and its underlying FileDescriptor is still valid.
     */
    public boolean isOpen() {
        FileDescriptor descriptor = getFileDescriptor();
        return descriptor != null && descriptor.valid();
    }

    /**
     * A closed output gives false. Before Q, or without a URI, there is nothing to publish, so an
     * open output gives true. Otherwise the result is true only if clearing is_pending updated at
     * least one row.
     */
    public boolean publish() {
        if (!isOpen()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        if (this.uri == null) {
            return true;
        }
        ContentResolver resolver = this.context.getContentResolver();
        if (resolver == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("is_pending", 0);
        return resolver.update(this.uri, values, null, null) > 0;
    }

    /**
     * Publishes first because publish needs isOpen, which fails once the descriptor is closed.
     * Nulling the descriptor makes any later close call do nothing.
     */
    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        if (this.descriptor == null) {
            return;
        }
        publish();
        this.descriptor.close();
        this.descriptor = null;
    }

    /**
     * Closes an output that was never closed when it is garbage-collected, which also publishes
     * any pending row.
     */
    @Override // java.lang.Object
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Gives false once close has run, because the descriptor is cleared there. With a URI the row
     * is deleted; otherwise the file path is rebuilt from the target location and file name.
     */
    public boolean delete() {
        if (this.descriptor == null) {
            return false;
        }
        if (this.uri != null) {
            return deleteMediaUri(this.context, this.uri);
        }
        File targetFile = new File(this.target.getLocation(), this.fileName);
        return targetFile.delete();
    }

    /**
     * Null when nothing is open or the descriptor has become invalid.
     */
    @Nullable
    public FileDescriptor getFileDescriptor() {
        if (this.descriptor == null) {
            return null;
        }
        FileDescriptor fd = this.descriptor.getFileDescriptor();
        if (!fd.valid()) {
            return null;
        }
        return fd;
    }

    /**
     * Only available while open; the path it carries is the bare file name, not a full path or
     * URI.
     */
    @Nullable
    public OutputInfo getOutputInfo() {
        if (!isOpen()) {
            return null;
        }
        return new OutputInfo(this.target, this.fileName);
    }
}
