package startup;

/**
 * A first-run screen that shows how far the start-up tasks have come.
 */
public interface StartupProgressView {

    void setProgress(int progress, int taskSize);

    void finishStartup();
}
