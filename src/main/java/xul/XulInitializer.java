package xul;

import android.content.Context;

import java.io.File;

/**
 * One-off initialization for users updating from version 4 or earlier (InitializeTaskQueue's XUL
 * task): the data those versions kept under "xul" in the app's files and cache folders is no
 * longer read, so it is removed. Runs off the main thread.
 */
public final class XulInitializer {

    private static final String LEGACY_DIR = "xul";

    private XulInitializer() {
    }

    public static void initialize(Context context) {
        deleteRecursively(new File(context.getFilesDir(), LEGACY_DIR));
        deleteRecursively(new File(context.getCacheDir(), LEGACY_DIR));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
