/*
 * Runs the full settings migration on a background thread and reports SETTING_V4 from
 * onPostExecute on the main thread. The asyncTask field holds the running task so stop can cancel
 * it. No failure is ever reported: completion fires once migrateAll returns.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.setting.SettingConverter;

public class SettingV4Task extends InitializeTask {

    private AsyncTask asyncTask = null;

    public SettingV4Task(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                callback.onTaskCompleted(InitializeUtils.TaskType.SETTING_V4);
                // Cleared after reporting, so a later stop has nothing to cancel.
                asyncTask = null;
            }

            @Override
            protected Void doInBackground(final Void... params) {
                SettingConverter converter = new SettingConverter(context);
                converter.migrateAll();
                return null;
            }
        }.execute();
    }

    @Override
    public void stop() {
        if (asyncTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so after stop this
            // task never reports.
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }
}
