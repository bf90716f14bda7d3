/*
 * Mode used when trip mode is not active. On leaving, it stores the settings snapshot under the
 * ORIGINAL type. On entering, it leaves the snapshot unchanged, so the manager applies the values
 * as they stand. It offers a fixed list of twelve search categories.
 */
package com.sysazo.mode;

import android.content.Context;

import com.sysazo.consts.CategoryCode;
import com.sysazo.contents.data.gson.setting.SettingValue;
import com.sysazo.setting.AppModeSettingStore;

/**
 * トリップモードでない場合のアプリモード.
 * アプリモードの変更があった場合設定を保存する機能のみ持つ
 */
public class OriginalAppMode extends AppMode {

    /**
     * getCategories returns this same shared array, so a caller that writes into it changes the
     * list for every later call.
     */
    static final CategoryCode.Code[] CATEGORIES = {
            CategoryCode.Code.PARKING,
            CategoryCode.Code.GASSTATION,
            CategoryCode.Code.CONVENIENCE,
            CategoryCode.Code.ROADSTATION,
            CategoryCode.Code.GOURMET,
            CategoryCode.Code.STAY,
            CategoryCode.Code.SHOPPING,
            CategoryCode.Code.FASHION,
            CategoryCode.Code.LIFE,
            CategoryCode.Code.TRIP,
            CategoryCode.Code.TRAFFIC,
            CategoryCode.Code.PLAY
    };

    @Override
    public void applySettings(final Context context, final SettingValue settings) {
        // A new store is created per call, and the snapshot is filed under ORIGINAL's type.
        new AppModeSettingStore(context).saveModeSetting(getType(), settings);
    }

    @Override
    public void revertSettings(final Context context, final SettingValue settings) {
    }

    @Override
    public AppModeType getType() {
        return AppModeType.ORIGINAL;
    }

    @Override
    public CategoryCode.Code[] getCategories() {
        return CATEGORIES;
    }
}
