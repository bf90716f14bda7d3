/*
 * Receives each initialize task's outcome, keyed by its TaskType, as completed or failed.
 */
package com.sysazo.initialize.initialize.task;

import com.sysazo.initialize.initialize.InitializeUtils;

public interface TaskCallback {
    void onTaskCompleted(InitializeUtils.TaskType type);

    void onTaskFailed(InitializeUtils.TaskType type);
}
