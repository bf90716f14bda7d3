/*
 * Writes a member's route JSON through GroupRouteStore, reads the stored zip bytes back and
 * unpacks them with the standard zip reader. It checks the entry name, the content and that there
 * is only one entry. A second test passes ids with parent-folder steps and expects each entry
 * point to refuse them in its own way.
 */
package app.garvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The group drive's route upload, packed as the sync packs it: the member's route JSON goes out as
 * one zip entry named after the member; an id that leaves the app's folder is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRouteStoreTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void routeJsonIsZippedUnderTheMemberId() throws Exception {
        GroupRouteStore store = new GroupRouteStore(context);
        String json = "{\"coordinates\":[[139.7,35.6],[139.8,35.7]]}";

        assertTrue(store.compressRouteJson("member1", json));
        byte[] zip = store.readRouteZip("member1");

        // Unpacking here rather than in the store checks that the stored bytes are a plain zip
        // that any reader can open.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("member1.json", entry.getName());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The text is compared as UTF-8, so the entry must hold the JSON byte for byte.
            assertEquals(json, out.toString(StandardCharsets.UTF_8.name()));
            assertNull(in.getNextEntry());
        }
    }

    @Test
    public void idsLeavingTheAppFolderAreRefused() throws Exception {
        GroupRouteStore store = new GroupRouteStore(context);

        // Refusal shows as false from compressRouteJson, null from readRouteZip and an
        // IllegalArgumentException from getRouteZipPath.
        assertFalse(store.compressRouteJson("../../escape", "{}"));
        assertNull(store.readRouteZip("../../escape"));
        try {
            store.getRouteZipPath("../../../escape");
            fail("a route name that climbs out must be refused");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
