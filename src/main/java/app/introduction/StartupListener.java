/*
 * Callback by which child startup screens report completion to their parent.
 */
package app.introduction;

public interface StartupListener {

    /**
     * 完了時に呼び出されるメソッド.
     */
    void onFinished(boolean isFirst);
}
