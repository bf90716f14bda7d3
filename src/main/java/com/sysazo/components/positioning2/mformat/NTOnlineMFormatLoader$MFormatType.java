package com.sysazo.components.positioning2.mformat;

/**
 * Declaration order fixes ordinal(), so new kinds go at the end if ordinals are used.
 */
enum NTOnlineMFormatLoader$MFormatType {
    UNKNOWN,        // 不明
    MESH_TABLE,     // メッシュテーブル
    MESH_DATA,      // メッシュデータ
    VERSION,        // バージョンファイル
}
