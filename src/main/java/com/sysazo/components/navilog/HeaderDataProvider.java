/*
 * Declares one method that returns a list of HeaderData built with an Android Context.
 */
package com.sysazo.components.navilog;

import android.content.Context;

import com.sysazo.components.navilog.internal.http.HeaderData;

import java.util.ArrayList;

public interface HeaderDataProvider {
    /**
     * ヘッダーセットを取得する.
     *
     * @param context コンテキスト
     * @return ヘッダーセット
     */
    ArrayList<HeaderData> loadHeaderData(Context context);
}
