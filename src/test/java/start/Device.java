package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.Robolectric;

/**
 * What the start's device has besides the app, as a phone has it: Google Play services and the Play Store,
 * installed as system packages, up to date and signed with Google's certificate (the one that the Play services
 * library itself checks them against). The start and the tests that start the map set it up before the app
 * starts. The device's system also runs the services that the app starts.
 */
public final class Device {

    private static final String[] PLAY_PACKAGES = {"com.google.android.gms", "com.android.vending"};

    private Device() {
    }

    public static void setUp(Application app) {
        Signature google = new Signature(googleCertificate());
        for (String name : PLAY_PACKAGES) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Runs the services of this app that it has started since the last call, as the device's system runs them
     * (Robolectric itself only records a started service).
     *
     * @return the number of services run
     */
    public static int runStartedServices(Application app) {
        int run = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, ++run);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return run;
    }

    /** Google's release certificate, as the Play services library holds it (the first of its known certificates). */
    private static byte[] googleCertificate() {
        try {
            Field known = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            known.setAccessible(true);
            Object certificate = ((Object[]) known.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzd");
            bytes.setAccessible(true);
            return (byte[]) ObjectWrapper.unwrap((IObjectWrapper) bytes.invoke(certificate));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the Play services library holds no known certificate here", e);
        }
    }
}
