package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sysazo.property.url.AppUrlDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service URLs: the market build always talks to the production set, and every URL of a set
 * lies under that set's base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUrlsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void marketBuildUsesProductionUrlsEvenAfterAnEnvironmentChange() {
        AppUrls.changeEnvironment(context, AppUrlDefinition.STG.getKey());
        String base = AppUrls.getBaseUrl(context);

        assertEquals(AppUrlDefinition.PRO.getAppUrls().getBaseUrl(), base);
        assertTrue(AppUrls.getApiUrl(context).startsWith(base));
        assertTrue(AppUrls.getWebUrl(context).startsWith(base));
    }

    @Test
    public void unknownOrMissingEnvironmentKeyFallsBackToProduction() {
        assertEquals(AppUrlDefinition.PRO, AppUrlDefinition.getAppUrlDefinition("no-such-env"));
        assertEquals(AppUrlDefinition.PRO, AppUrlDefinition.getAppUrlDefinition(null));
        assertEquals(AppUrlDefinition.AU_DRIVE2, AppUrlDefinition.getDevelopDefault());
        assertNotEquals(AppUrlDefinition.STG.getAppUrls().getBaseUrl(),
                AppUrlDefinition.PRO.getAppUrls().getBaseUrl());
    }
}
