package start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The device runtime's handler of uncaught exceptions, set when the test run starts (a listener of the test run, see
 * pom.xml), as Android's runtime sets one before any app starts: it reports the exception of the thread that died.
 * A crash reporter of the app (Crashlytics) hands each uncaught exception on to it, as on a device; with none set,
 * the crash reporter ends the whole test JVM instead.
 */
public final class DeviceRuntime extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            exception.printStackTrace();
        });
    }
}
