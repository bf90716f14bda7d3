/*
 * Checks how InitializeUtils turns the version installed before into the set of initialization
 * types stored for the next start. recordInitializeTypes derives the types from a version list, or
 * from null when there was no earlier version, and adds them to whatever set is already stored.
 * loadInitializeTypes reads that set back. saveInitializeTypes with null clears it, which is why
 * each version case below starts with that call.
 */
package com.sysazo.initialize.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first-run initialization records, from the version installed before, which initialization
 * the next start has to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitializeUtilsTest {

    /**
     * The Robolectric application, fresh for each test, so the stored types start out empty.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * A HashSet, so the comparison with the loaded set ignores order.
     */
    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * No version before is a first install, an old one needs its migrations, a recent one nothing; types recorded
     * before the next start accumulate.
     */
    @Test
    public void theVersionInstalledBeforeDecidesTheInitialization() {
        // Before any record, the load gives null, which is not the same as an empty set.
        assertNull(InitializeUtils.loadInitializeTypes(context));
        InitializeUtils.recordInitializeTypes(context, null, null);
        assertEquals(set("first"), InitializeUtils.loadInitializeTypes(context));
        // Version 6.8.0 adds "v6_realtime_reroute" and keeps the earlier "first", so the records
        // add up.
        InitializeUtils.recordInitializeTypes(context, Arrays.asList(6, 8, 0), null);
        assertEquals(set("first", "v6_realtime_reroute"), InitializeUtils.loadInitializeTypes(context));

        InitializeUtils.saveInitializeTypes(context, null);
        InitializeUtils.recordInitializeTypes(context, Arrays.asList(4, 2, 0), null);
        // Version 4.2.0 gives "v4" together with "v6_realtime_reroute".
        assertEquals(set("v4", "v6_realtime_reroute"), InitializeUtils.loadInitializeTypes(context));

        InitializeUtils.saveInitializeTypes(context, null);
        InitializeUtils.recordInitializeTypes(context, Arrays.asList(5, 0, 0), null);
        assertEquals(set("v5", "v6_realtime_reroute"), InitializeUtils.loadInitializeTypes(context));

        InitializeUtils.saveInitializeTypes(context, null);
        InitializeUtils.recordInitializeTypes(context, Arrays.asList(7, 0, 0), null);
        // Version 7.0.0 stores an empty set rather than null: a record was made, but there is
        // nothing to run.
        assertEquals(Collections.emptySet(), InitializeUtils.loadInitializeTypes(context));
    }
}
