/*
 * Brings the category tree up to date and reports CATEGORY completion or failure. start creates
 * and registers a CategoryTreeUpdateReceiver only if none is held, then always asks
 * CategoryTreeManager to start an update. The receiver unregisters itself before calling back.
 * start, stop and releaseReceiver share updateReceiver, which is null whenever nothing is
 * registered.
 */
package com.sysazo.initialize.initialize.task;

import android.content.Context;

import com.sysazo.contents.action.category.CategoryTreeManager;
import com.sysazo.contents.action.category.CategoryTreeUpdateReceiver;
import com.sysazo.contents.action.category.CategoryTreeUpdateResult;
import com.sysazo.initialize.initialize.InitializeUtils;

public class CategoryTask extends InitializeTask {

    /**
     * Null means nothing is registered; a repeated start reuses a receiver that is already held.
     */
    private CategoryTreeUpdateReceiver updateReceiver = null;

    public CategoryTask(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        if (updateReceiver == null) {
            updateReceiver = new CategoryTreeUpdateReceiver() {
                @Override
                protected void onUpdateResult(final CategoryTreeUpdateResult result) {
                    switch (result) {
                        // An unchanged serial counts as success, the same as a finished update.
                        case SERIAL_EQUAL:
                        case UPDATE_COMPLETE:
                            releaseReceiver();
                            callback.onTaskCompleted(InitializeUtils.TaskType.CATEGORY);
                            break;

                        // Every listed error releases the receiver and fails the task; a result
                        // not named in these cases leaves the receiver registered and calls back
                        // nothing.
                        case ERROR_UNKNOWN:
                        case ERROR_SEARCH_EMPTY:
                        case ERROR_SEARCH:
                        case ERROR_DB:
                            releaseReceiver();
                            callback.onTaskFailed(InitializeUtils.TaskType.CATEGORY);
                            break;
                    }
                }
            };
            CategoryTreeManager.registerReceiver(context, updateReceiver);
        }
        CategoryTreeManager.startUpdate(context);
    }

    @Override
    public void stop() {
        releaseReceiver();
    }

    /**
     * The null check makes a second call a no-op, so stop after a callback does not unregister
     * twice.
     */
    private void releaseReceiver() {
        if (updateReceiver != null) {
            CategoryTreeManager.unregisterReceiver(context, updateReceiver);
            updateReceiver = null;
        }
    }
}
