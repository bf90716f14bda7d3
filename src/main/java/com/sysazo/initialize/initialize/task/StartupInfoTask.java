/*
 * Requests startup info through StartupInfoLoader and maps its listener to the callback: a
 * completed load reports STARTUP_INFO as completed, an error reports it as failed. The loaded
 * StartupInfo is not used here. stop holds nothing to cancel and leaves the request running.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;

import app.account.StartupInfoLoader;

import com.sysazo.contents.data.gson.help.StartupInfo;
import com.sysazo.initialize.initialize.InitializeUtils;

public class StartupInfoTask extends InitializeTask {

    public StartupInfoTask(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        StartupInfoLoader.requestStartupInfo(context, new StartupInfoLoader.StartupListener() {
            @Override
            public void onStartUpInfoCompleted(final StartupInfo startupInfo) {
                callback.onTaskCompleted(InitializeUtils.TaskType.STARTUP_INFO);
            }

            @Override
            public void onStartUpInfoError() {
                callback.onTaskFailed(InitializeUtils.TaskType.STARTUP_INFO);
            }
        });
    }

    @Override
    public void stop() {
    }
}
