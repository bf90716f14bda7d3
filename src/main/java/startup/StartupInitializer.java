package startup;

import android.app.Application;

import app.common.Logger2;

/**
 * The first start-up step of the application: what the later steps log goes to the debug log
 * only in a debuggable build.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void initialize(Application application) {
        Logger2.initialize(application);
    }
}
