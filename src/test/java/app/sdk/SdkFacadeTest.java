/*
 * Exercises the login library's facade through requestWithContext and requestByToken, comparing
 * the returned codes with AuthResults. Each check changes the inputs the facade reads: the client
 * id, two manifest meta-data values and Build.SUPPORTED_ABIS. armDevice sets an arm64 ABI before
 * each test, so the device check passes unless a test overrides it. restoreDevice puts back the
 * value captured when the test instance was created.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import result.AuthResults;

/**
 * au ID sign-in through the login library's facade: initialize checks the device, the client id
 * and the server settings; the data saved with the session is limited in size.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final SdkFacade facade = new SdkFacade();

    private final String[] machineAbis = Build.SUPPORTED_ABIS;

    @After
    public void restoreDevice() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", machineAbis);
    }

    @Before
    public void armDevice() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
    }

    /**
     * Replaces all of the app's meta-data in the package info Robolectric keeps, so the facade
     * reads these two values as if they came from the manifest.
     */
    private void setServer(String env, String prefix) {
        Bundle metaData = new Bundle();
        metaData.putString("com.lanretix.android.lola.ServerEnv", env);
        metaData.putString("com.lanretix.android.lola.AppLinksPrefix", prefix);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void initializeRefusesBadDeviceClientIdAndServerSettings() {
        setServer("test_k1", "test.");
        // An empty client id is refused as INVALID_PARAMETER, even with server settings that pass
        // in dataSavedWithTheSessionIsLimitedTo12000Bytes.
        assertEquals(AuthResults.INVALID_PARAMETER.code(), facade.requestWithContext(context, "").getCode());

        setServer("staging", "test.");
        // An environment value of staging is refused as INVALID_SERVER_ENV.
        assertEquals(AuthResults.INVALID_SERVER_ENV.code(), facade.requestWithContext(context, "client").getCode());

        // Only the release server goes with the empty app-links prefix.
        setServer("release", "test.");
        assertEquals(AuthResults.INVALID_APP_LINKS_PREFIX.code(), facade.requestWithContext(context, "client").getCode());
        setServer("test_k3", "");
        assertEquals(AuthResults.INVALID_APP_LINKS_PREFIX.code(), facade.requestWithContext(context, "client").getCode());

        // With otherwise accepted settings, only the x86_64 ABI differs, so UNSUPPORTED_DEVICE
        // comes from the device check alone.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"x86_64"});
        setServer("test_k1", "test.");
        assertEquals(AuthResults.UNSUPPORTED_DEVICE.code(), facade.requestWithContext(context, "client").getCode());
    }

    @Test
    public void dataSavedWithTheSessionIsLimitedTo12000Bytes() {
        setServer("test_k1", "test.");
        // Code 0 means initialization succeeded, and requestByToken is called only after that.
        assertEquals(0, facade.requestWithContext(context, "client").getCode());

        // 12001 ASCII letters take 12001 bytes in UTF-8, one more than the limit the test name
        // gives.
        char[] tooLong = new char[12001];
        Arrays.fill(tooLong, 'a');
        assertEquals(AuthResults.INVALID_PARAMETER.code(), facade.requestByToken(new String(tooLong)).getCode());
    }
}
