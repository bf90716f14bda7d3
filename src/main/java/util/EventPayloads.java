package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Helpers for the payloads that events, settings and sessions carry as plain objects, and for
 * checking the services that the manifest declares.
 */
public final class EventPayloads {

    private EventPayloads() {
    }

    /** Hands back a payload held as Object for the caller to cast to the type it stored. */
    public static Object cast(Object payload) {
        return payload;
    }

    /** Same as {@link #cast(Object)}, for values read from a setting or a parameter map. */
    public static Object unwrap(Object value) {
        return cast(value);
    }

    /** True when the app's manifest declares a service of this class name. */
    public static boolean isServiceDeclared(Context context, String className) {
        return findService(context, className) != null;
    }

    /** True when the manifest declares the service and it is enabled. */
    public static boolean isServiceAvailable(Context context, String className) {
        ServiceInfo info = findService(context, className);
        return info != null && info.enabled;
    }

    private static ServiceInfo findService(Context context, String className) {
        if (context == null || className == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                if (className.equals(service.name)) {
                    return service;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
