package com.sysazo.local.navitimedrive.ui.activity;

/**
 * MapActivityのバックキーをハンドルするリスナー.
 */
public interface OnBackPressedListener {

    /**
     * バックキーが押されたときに呼び出します.
     *
     * @return 処理を行った場合は true を返し、処理を行っていない場合は false を返します
     */
    boolean onBackPressed();
}
