/*
 * Each entry of the zip is read in order from one ZipInputStream, and when setFileName was called
 * beforehand, entries of other names are skipped. Before anything is written, each entry's
 * canonical path must lie under the target directory. A directory entry is then created, and a
 * file entry gets its parent directories and has its bytes written through copy, with one buffer
 * shared by all entries.
 */
package download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip file: into the given directory, or beside the zip when none is given.
 * Runs on the caller's thread; a failure is thrown as an unchecked exception.
 */
public class FileDownloader {

    private final File zipFile;
    private final File targetDirectory;
    private String fileName;

    public FileDownloader(String zipPath) {
        this(zipPath, null);
    }

    public FileDownloader(String zipPath, File targetDirectory) {
        this.zipFile = new File(zipPath);
        // A bare zip name such as "a.zip" has no parent, so the directory stays null, and start
        // then resolves and checks entries against the working directory.
        this.targetDirectory = targetDirectory != null ? targetDirectory : zipFile.getParentFile();
    }

    /**
     * Only the entry of this name is unpacked; null unpacks every entry.
     */
    public FileDownloader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public void start() {
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (fileName != null && !fileName.equals(entry.getName())) {
                    continue;
                }
                File target = new File(targetDirectory, entry.getName());
                String basePath = (targetDirectory != null ? targetDirectory : new File("")).getCanonicalPath();
                // The trailing separator keeps a sibling path such as "/out2/x" from passing for
                // the base "/out".
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                String targetPath = target.getCanonicalPath();
                // An entry that resolves to the base directory itself, such as "./", is allowed
                // through.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                    throw new IOException("Zip entry lies outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                copy(in, target, buffer);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void copy(InputStream in, File target, byte[] buffer) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            int length;
            // On a ZipInputStream, -1 marks the end of the current entry only, so just this
            // entry's bytes are written and the next getNextEntry call moves on.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }
}
