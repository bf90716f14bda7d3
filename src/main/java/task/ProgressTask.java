/*
 * Holds a task's work counters, percent, numeric state code and error details. Callers set total
 * first, then feed work units through addProgress, which derives the percent and blocks the
 * calling thread while paused is set. setError and markIdle both call reset and then set state to
 * 2 or 0. reset clears the counters, percent, progress, message and error code, but keeps state,
 * the stored Throwable, cancelled and paused.
 */
package task;

/**
 * ProgressのON/OFFや達成状態を管理するタスク
 * 進捗率を 0% ～ 100% で管理する。
 */
public class ProgressTask {
    /**
     * エラーコード
     */
    private int errorCode;

    /**
     * エラーメッセージ
     */
    private String message;

    /**
     * エラー
     */
    private Throwable error;

    private int percent;

    private long total;

    private long done;

    /**
     * 進行状態
     */
    private int state;

    /**
     * 進行度
     */
    private int progress;

    private boolean cancelled;
    private boolean paused;

    /**
     * コンストラクタ
     */
    public ProgressTask() {
        reset();
        percent = 0;
    }

    /**
     * Progress中に発生したエラーの通知
     *
     * @param error 処理中に発生したエラー
     */
    public void setError(Throwable error) {
        reset();
        state = 2;
        this.error = error;
    }

    public void markIdle() {
        reset();
        state = 0;
    }

    public void reset() {
        errorCode = -1;
        progress = 0;
        message = null;
        total = 0;
        done = 0;
        percent = 0;
    }

    public void addProgress(long progress) {
        long MAX_PERCENT = 100L;

        done += progress;
        if (total > 0) {
            // The percent is done*100/total, truncated and capped at 100, so done 30 of total 120
            // gives 25; when total is 0 the percent keeps its old value.
            percent = (int) ((done * MAX_PERCENT) / total);
            if (percent > 100) percent = 100;
        }
        // ポーズ時はにこのスレッドで待ち
        while (paused) {
            try {
                // An interrupt is swallowed here, and the loop keeps waiting for as long as paused
                // stays true.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                // ここは無視して処理してもらう
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * キャンセルされたかどうかを返す
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
