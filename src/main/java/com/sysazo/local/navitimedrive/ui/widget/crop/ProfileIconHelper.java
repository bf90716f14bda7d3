/*
 * Deletes the one profile icon file kept in the app's internal files directory.
 */
package com.sysazo.local.navitimedrive.ui.widget.crop;

import android.content.Context;

import java.io.File;

/**
 * プロフィールアイコンのHelperクラス. アイコンはアプリの内部ストレージに1枚だけ置かれる.
 */
public class ProfileIconHelper {

    private static final String PROFILE_ICON_FILE_NAME = "profile_icon.png";

    /**
     * 保存済みのプロフィールアイコンを削除する.
     *
     * @return 削除した場合はtrue, アイコンがない場合はfalse
     */
    public boolean removeProfileIcon(Context context) {
        File file = new File(context.getFilesDir(), PROFILE_ICON_FILE_NAME);
        // A missing file returns false without attempting a delete.
        return file.exists() && file.delete();
    }
}
