/*
 * Load states of a road page: loading, network error, content error, success.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page;

public enum RoadPageState {
    /** ロード中 */
    LOADING,
    /** ネットワークエラー等のエラー */
    ERROR,
    /** コンテンツのエラー */
    CONTENTS_ERROR,
    /** 正常取得 */
    SUCCESS
}
