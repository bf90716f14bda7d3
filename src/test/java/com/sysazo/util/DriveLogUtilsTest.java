/*
 * Writes gzipped GeoJSON into the file that DriveLogUtils names. The first test checks that
 * hasGeoJson sees the file, readGzipText returns its text and deleteLogs removes it. The second
 * test shows that an empty file and a file that isn't gzip both count as no log, and so does a
 * null context. For the non-gzip file, readGzipText returns null instead of throwing.
 */
package com.sysazo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The drive log map shows the route from the downloaded, gzipped GeoJSON kept in the app's files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriveLogUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedGeoJsonIsFoundAndReadBackUntilTheLogsAreDeleted() throws Exception {
        File file = DriveLogUtils.INSTANCE.getGeoJsonFile(context);
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            // The newline inside the JSON is missing from the text read back, so readGzipText
            // joins the lines without separators.
            out.write("{\"type\":\n\"LineString\"}".getBytes(StandardCharsets.UTF_8));
        }

        assertTrue(DriveLogUtils.INSTANCE.hasGeoJson(context));
        assertEquals("{\"type\":\"LineString\"}", DriveLogUtils.INSTANCE.readGzipText(file));

        DriveLogUtils.INSTANCE.deleteLogs(context);
        assertFalse(file.exists());
        assertFalse(DriveLogUtils.INSTANCE.hasGeoJson(context));
    }

    @Test
    public void anEmptyOrBrokenFileCountsAsNoLog() throws Exception {
        File file = DriveLogUtils.INSTANCE.getGeoJsonFile(context);
        // A zero-length file exists on disk, yet hasGeoJson reports false, so presence is judged
        // by content and not by the file existing.
        new FileOutputStream(file).close();
        assertFalse(DriveLogUtils.INSTANCE.hasGeoJson(context));

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not gzip".getBytes(StandardCharsets.UTF_8));
        }
        // Bytes that aren't gzip make readGzipText return null rather than throw.
        assertNull(DriveLogUtils.INSTANCE.readGzipText(file));
        // A null context is answered with false rather than an exception.
        assertFalse(DriveLogUtils.INSTANCE.hasGeoJson(null));
    }
}
