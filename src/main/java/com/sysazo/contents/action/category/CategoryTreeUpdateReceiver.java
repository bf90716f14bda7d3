/*
 * Unwraps the result extra from category-tree broadcasts and passes it to the subclass's
 * onUpdateResult. Register it through CategoryTreeManager.registerReceiver.
 */
package com.sysazo.contents.action.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * カテゴリ更新の結果を受け取るレシーバ.
 */
public abstract class CategoryTreeUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable result = intent.getSerializableExtra(CategoryTreeManager.Consts.EXTRA_CATEGORY_TREE_UPDATE_RESULT);
        // Intents without the extra, or with a value of another type, are ignored; instanceof also
        // rejects null.
        if (!(result instanceof CategoryTreeUpdateResult)) {
            return;
        }
        onUpdateResult((CategoryTreeUpdateResult) result);
    }

    protected abstract void onUpdateResult(CategoryTreeUpdateResult result);
}
