/*
 * Base for startup steps that hold a context and the TaskCallback to notify; start begins the work
 * and stop releases what it set up.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;

public abstract class InitializeTask {

    protected TaskCallback callback;
    protected Context context;

    public InitializeTask(final Context context, final TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract void start();

    public abstract void stop();
}
