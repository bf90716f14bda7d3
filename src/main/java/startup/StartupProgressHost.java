package startup;

/**
 * The screen that holds a {@link StartupProgressView} and passes the progress on to it.
 */
public interface StartupProgressHost extends StartupProgressView {
}
