/*
 * Runnable base whose run passes the constructor's payload to execute and times the call.
 */
package com.sysazo.libra.core;

public abstract class TimedTask implements Runnable {

    private static final String logTag = LibraService.GetLogTag(TimedTask.class);
    private Throwable trace = null;
    private Object payload;

    /**
     * Without an argument, execute receives null.
     */
    public TimedTask() {
        this(null);
    }

    private void logTrace() {
        if (null != this.trace) {
            StackTraceElement[] els = this.trace.getStackTrace();
            for (StackTraceElement el : els) {
                logging.AppLog.error(logTag, el.getMethodName() + ":" + el.getLineNumber());
            }
        }
    }

    @Override
    public void run() {
        long current = System.currentTimeMillis();
        this.execute(this.payload);
        long elapsed = System.currentTimeMillis() - current;
        // Only runs longer than 2000 ms are reported: 2500 ms logs an elapsed warning, while
        // exactly 2000 ms does not. An exception from execute skips the timing entirely.
        if (elapsed > 2000) {
            logTrace();
            logging.AppLog.error(logTag, "elapsed warning:" + elapsed);
        }
    }

    public abstract void execute(Object payload);

    public TimedTask(Object payload) {
        this.payload = payload;
    }

}
