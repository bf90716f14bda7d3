/*
 * Resolves paths under a fixed root directory, creating subdirectories on demand and returning
 * their absolute paths, or "" on failure.
 */
package app.storage;

import java.io.File;

public final class StorageDirs {

    private String rootDir;

    public StorageDirs (String rootDir)
    {
        this.rootDir = rootDir;
    }

    /**
     * Inserts a separator only when neither side supplies one: "/data" and "log" give "/data/log",
     * and "/data/" with "log" gives the same.
     */
    private static String joinPath(String root, String sub)
    {
        String seperator = File.separator;
        if (!root.endsWith(seperator) && !sub.startsWith(seperator))
            return root + seperator + sub;
        return root + sub;
    }

    public String ensureSubDirectory(String path)
    {
        if (path == null)
            return "";
        File dir = new File(joinPath(rootDir, path));
        // mkdirs returns false for an existing directory, so isDirectory accepts it; "" means the
        // path could not be made a directory.
        if (dir.mkdirs() || dir.isDirectory())
            return dir.getAbsolutePath();
        return "";
    }

    public boolean fileExists(String path)
    {
        if (path != null)
            return new File(path).exists();
        return false;
    }

    public String getCacheDir()
    {
        return ensureSubDirectory("cache");
    }

    public String getLogDir()
    {
        return ensureSubDirectory("log");
    }

    public String getRootDir()
    {
        return rootDir;
    }

    public boolean hasDebugLog()
    {
        // Checks for the marker file "_debug_log_out" directly in the root.
        return fileExists(joinPath(rootDir, "_debug_log_out"));
    }
}
