/*
 * Checks two static RouteResultStore helpers on real files in a temporary folder:
 * isValidRouteDirectory, which needs header.json, route_section and route plus guidance or both
 * guidance_point and guidance_string, and clearRouteDirectory. touch creates empty files and fails
 * if one already exists.
 */
package com.sysazo.components.routesearch.route;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

/**
 * A saved route is resumed only from a complete route directory, and clearing it removes only
 * the route's own files.
 */
public class RouteResultStoreDirectoryTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void touch(File dir, String... names) throws IOException {
        for (String name : names) {
            assertTrue(new File(dir, name).createNewFile());
        }
    }

    @Test
    public void aRouteDirectoryNeedsItsHeaderRouteAndOneOfTheTwoGuidanceLayouts() throws IOException {
        File single = temp.newFolder("single");
        touch(single, "header.json", "route_section", "route", "guidance");
        assertTrue(RouteResultStore.isValidRouteDirectory(single.getPath()));

        File split = temp.newFolder("split");
        touch(split, "header.json", "route_section", "route", "guidance_point");
        // guidance_point alone is not enough; the split layout needs both of its files.
        assertFalse(RouteResultStore.isValidRouteDirectory(split.getPath()));
        touch(split, "guidance_string");
        assertTrue(RouteResultStore.isValidRouteDirectory(split.getPath()));

        File noHeader = temp.newFolder("noheader");
        touch(noHeader, "route_section", "route", "guidance");
        assertFalse(RouteResultStore.isValidRouteDirectory(noHeader.getPath()));
        // An empty path is rejected.
        assertFalse(RouteResultStore.isValidRouteDirectory(""));
    }

    @Test
    public void clearingRemovesTheRouteFilesAndTheDirectoryOnlyWhenNothingElseIsInIt() throws IOException {
        File own = temp.newFolder("own");
        // Besides the files needed for validity, version.json and search_datum are also route
        // files, since the folder is removed along with them.
        touch(own, "header.json", "route_section", "route", "guidance", "version.json", "search_datum");
        RouteResultStore.clearRouteDirectory(own.getPath());
        assertFalse(own.exists());

        File shared = temp.newFolder("shared");
        touch(shared, "header.json", "route", "notes.txt");
        RouteResultStore.clearRouteDirectory(shared.getPath());
        // An unknown file keeps the directory, while the route files in it are still deleted.
        assertTrue(new File(shared, "notes.txt").exists());
        assertFalse(new File(shared, "route").exists());
        assertFalse(RouteResultStore.isValidRouteDirectory(shared.getPath()));
    }
}
