package com.sysazo.local.navitimedrive.ui.activity;

/**
 * MapActivityのFabをハンドルするリスナー.
 */
public interface OnFabEventListener {

    /**
     * Fabボタンが押されたときに呼び出されます.
     *
     * @return 処理を行った場合は true を返し、処理を行っていない場合は falseを返します
     */
    boolean onMapButtonPressed();
}
