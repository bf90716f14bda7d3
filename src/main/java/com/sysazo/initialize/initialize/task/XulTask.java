/*
 * Runs XulInitializer on a background thread and reports XUL completion on the main thread once
 * that call returns. asyncTask holds the running task so stop can cancel it. A cancelled AsyncTask
 * runs onCancelled instead of onPostExecute, so a stopped task never reports, and no failure path
 * exists.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sysazo.initialize.initialize.InitializeUtils;

import xul.XulInitializer;

public class XulTask extends InitializeTask {

    private AsyncTask asyncTask = null;

    public XulTask(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                callback.onTaskCompleted(InitializeUtils.TaskType.XUL);
                // Cleared after reporting, so a later stop has nothing to cancel.
                asyncTask = null;
            }

            @Override
            protected Void doInBackground(final Void... params) {
                XulInitializer.initialize(context);
                return null;
            }
        }.execute();
    }

    @Override
    public void stop() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }
}
