/*
 * Replaces the stored category tree on IntentService's worker thread and broadcasts one result
 * through CategoryTreeManager. It reads the CategoryInfo from the intent and, on success, saves
 * the new version as the serial. CategoryTreeManager checks its static updating flag before
 * requesting data or starting the service.
 */
package com.sysazo.contents.action.category;

import android.app.IntentService;
import android.content.Intent;

import app.category.CategoryTreeStore;

import com.sysazo.contents.data.gson.spot.CategoryInfo;

/**
 * カテゴリのデータ更新サービス.
 */
public class CategoryTreeUpdateService extends IntentService {

    /**
     * Static so CategoryTreeManager can read it without an instance. It is also cleared in
     * onDestroy.
     */
    private static boolean updating = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        updating = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (updating) {
            CategoryTreeManager.sendResult(getApplicationContext(), CategoryTreeUpdateResult.WORN_LOADING);
            return;
        }
        updating = true;

        // The result stays ERROR_UNKNOWN if anything in the try block throws. The exception is
        // swallowed, but a result is still broadcast.
        CategoryTreeUpdateResult result = CategoryTreeUpdateResult.ERROR_UNKNOWN;
        try {
            CategoryInfo data = (CategoryInfo) intent.getSerializableExtra(Consts.INTENT_KEY_DATA);

            CategoryTreeStore store = CategoryTreeStore.getInstance(getApplicationContext());
            boolean isSuc = store.replaceTree(data);
            if (isSuc) {
                result = CategoryTreeUpdateResult.UPDATE_COMPLETE;
                // The serial is saved only after a successful replace. After ERROR_DB the old
                // serial stays, so the next startUpdate sees a different version and tries again.
                CategoryTreeManager.saveSerial(getApplicationContext(), data.getVersion());
            } else {
                result = CategoryTreeUpdateResult.ERROR_DB;
            }
        } catch (Exception exception) {
            // 何もしない.
        }

        // The flag is cleared before the broadcast, so a receiver that reacts by calling
        // startUpdate is not refused by this flag.
        updating = false;
        CategoryTreeManager.sendResult(getApplicationContext(), result);
    }

    public CategoryTreeUpdateService() {
        super("CategoryTreeUpdateService");
    }

    public static boolean isUpdating() {
        return updating;
    }

    public static class Consts {
        static final String INTENT_KEY_DATA = "CategoryTreeUpdateService.INTENT_KEY_DATA";
    }
}
