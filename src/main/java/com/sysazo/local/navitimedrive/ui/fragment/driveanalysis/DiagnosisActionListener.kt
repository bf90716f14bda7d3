/*
 * Callbacks for detail screen events, each keyed by the row position.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

/**
 * 詳細画面のイベント定義するInterface
 * */
interface DiagnosisActionListener {

    fun onSelectedItem(position: Int)

    fun onClickedMap(position: Int)
}
