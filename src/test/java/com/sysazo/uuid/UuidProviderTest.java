package com.sysazo.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app shares its UUID through its own content provider (com.sysazo.provider.UuidProvider).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UuidProviderTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Loading the app's provider switches the integration to KDDI, whose table answers at
        // "<package>.kddiuuid".
        Robolectric.setupContentProvider(com.sysazo.provider.UuidProvider.class,
                context.getPackageName() + "." + ServiceProvider.Kddi.getDbName());
    }

    @Test
    public void getUuidGeneratesOneAndStoresItInTheProvider() throws Exception {
        String uuid;
        // The UUID is cached for the process. Request threads that other tests left running may ask for it at any
        // time, so the cache is emptied and refilled under the manager's own lock.
        synchronized (UuidManager.class) {
            java.lang.reflect.Field cache = UuidManager.class.getDeclaredField("cachedUuid");
            cache.setAccessible(true);
            cache.set(null, null);
            uuid = UuidManager.getUuid(context, "dvc");
        }

        assertTrue(uuid.startsWith("dvc"));
        assertEquals(uuid, UuidProvider.getUuidFromOwnProvider(context));
        assertEquals(uuid, UuidManager.getUuid(context, "other"));
    }

    @Test
    public void savingReplacesThePreviousUuid() {
        UuidProvider.saveUuidToProvider(context, "first");
        UuidProvider.saveUuidToProvider(context, "second");

        assertEquals("second", UuidProvider.getUuidFromOwnProvider(context));
    }

    @Test
    public void integratedAppsListOwnUuidAndNoneWithoutIntegration() {
        UuidProvider.saveUuidToProvider(context, "mine");
        assertEquals("mine", UuidProvider.getUuidFromProviders(context));

        UuidManager.setProvider(ServiceProvider.NotIntegration);
        try {
            assertEquals("", UuidProvider.getUuidFromProviders(context));
        } finally {
            UuidManager.setProvider(ServiceProvider.Kddi);
        }
    }
}
