/*
 * Maps diagnosis states to the integer codes found in AnalyzeList.status; its default of -1
 * matches none.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

enum class AnalyzeStatus(val status: Int) {
    /**
     * 診断中
     * */
    DURING(status = 0),

    /**
     * 診断完了
     * */
    COMPLETE(status = 1),

    /**
     * 走行詳細情報 不足
     * */
    LACK_INFO(status = 2),

    /**
     * エラー もしくはアプリ更新
     * */
    ERROR(status = 3)

}
