package start;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * The end of the app's process after each test. Robolectric keeps the app's classes, and so their static state,
 * from one test to the next, and drops the main looper's messages; a request whose answer was still on its way
 * would then stay "in flight" for good and hold back the next test's requests of its kind. As a process's end does,
 * this ends them: the shared request queue cancels what it still holds (each request tells its listener). Registered
 * as a Robolectric shadow provider (META-INF/services), whose reset runs after every test; it provides no shadows.
 */
public final class ProcessEnd implements ShadowProvider {

    /** The app's requests, whose shared queue is static. */
    private static final String REQUEST = "app.net.request.BaseRequest";

    @Override
    public void reset(ClassTracker classTracker) {
        if (!classTracker.isClassLoaded(REQUEST)) {
            return;
        }
        try {
            Class<?> request = Class.forName(REQUEST, false, ProcessEnd.class.getClassLoader());
            Field field = request.getDeclaredField("queue");
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(null);
            if (queue != null) {
                queue.cancelAll(any -> true);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.err.println("[process end] " + e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
