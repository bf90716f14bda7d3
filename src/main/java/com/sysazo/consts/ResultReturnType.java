package com.sysazo.consts;

/**
 * 結果返却種類.
 */
public enum ResultReturnType {
    /**
     * The values label which screen or flow a selected spot is returned to.
     */
    MY_HOME_SETTING, // スポット選択、「自宅」設定
    MY_OFFICE_SETTING, // スポット選択、「勤務先」設定
    MY_SPOT_SETTING, // スポット選択、「マイスポット」追加

    AROUND_SEARCH_MAP, // スポット選択（周辺検索・地図）
    AROUND_SEARCH_LIST, // スポット選択（周辺検索・リスト）

    ROUTE_SPOT_LINE_MAP, // スポット選択（ルートスポット地図）

    QUICK_GO, // クイックGo
    ROUTE_TOP, // ルートトップ

    GROUP_DRIVE_EDIT, // グループドライブ編集
}
