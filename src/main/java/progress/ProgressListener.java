package progress;

/**
 * Told how far the first-run initialization has come: the completed count over the total, then
 * once that it has finished.
 */
public interface ProgressListener {

    void onProgress(int progress, int total);

    void onComplete();
}
