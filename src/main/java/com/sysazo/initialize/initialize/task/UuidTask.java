/*
 * Initializes the UUID on a background thread, passing "DKS", and reports UUID completion on the
 * main thread once that call returns. asyncTask holds the running task so stop can cancel it. A
 * cancelled AsyncTask runs onCancelled instead of onPostExecute, so a stopped task never reports.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.uuid.UuidManager;

public class UuidTask extends InitializeTask {

    private AsyncTask asyncTask = null;

    public UuidTask(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                callback.onTaskCompleted(InitializeUtils.TaskType.UUID);
                // Cleared after reporting, so a later stop has nothing to cancel.
                asyncTask = null;
            }

            @Override
            protected Void doInBackground(final Void... params) {
                UuidManager.initUuid(context, "DKS");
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
