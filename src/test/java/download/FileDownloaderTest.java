/*
 * Builds a one-entry zip in a JUnit temporary folder, hands its path to FileUtil2.downloadFile
 * with a null third argument, and checks where the entry lands. The first test unpacks the same
 * zip twice, first with no folder and then into a new one. The second passes a path with no file
 * behind it and expects an empty target folder and no exception.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.util.FileUtil2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded route zip is unpacked (FileUtil2.downloadFile): beside the zip when no folder is
 * given, else into the folder; a broken zip is dropped without an error reaching the caller.
 */
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zipWith(String name, String text) throws Exception {
        // TemporaryFolder.newFile fails when the name already exists, so zipWith can be called
        // only once per test.
        File zip = folder.newFile("route.zip");
        // Closing the stream writes the zip's central directory; without it the archive could not
        // be read back.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return zip;
    }

    @Test
    public void zipIsUnpackedBesideItselfOrIntoTheFolder() throws Exception {
        File zip = zipWith("route_a.json", "{\"coordinates\":[]}");

        // With a null folder the entry goes to the zip's parent, the temporary root.
        FileUtil2.downloadFile(zip.getPath(), null, null);
        File beside = new File(zip.getParentFile(), "route_a.json");
        assertEquals("{\"coordinates\":[]}", new String(Files.readAllBytes(beside.toPath()), StandardCharsets.UTF_8));

        File target = folder.newFolder("member_route");
        FileUtil2.downloadFile(zip.getPath(), target.getPath(), null);
        assertTrue(new File(target, "route_a.json").isFile());
    }

    @Test
    public void brokenZipIsIgnored() throws Exception {
        File missing = new File(folder.getRoot(), "missing.zip");
        File target = folder.newFolder("out");

        FileUtil2.downloadFile(missing.getPath(), target.getPath(), null);

        // If downloadFile had thrown, the test would already have failed here, so reaching this
        // line shows the error stayed inside.
        assertFalse(target.list().length > 0);
    }
}
