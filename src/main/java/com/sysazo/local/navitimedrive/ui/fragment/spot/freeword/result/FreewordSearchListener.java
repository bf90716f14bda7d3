/*
 * Callback that a result page uses to say its search has finished.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result;

public interface FreewordSearchListener {
    /**
     * 検索完了した通知を受け取る.
     */
    void onCompleteSearch();
}
