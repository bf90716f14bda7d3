package com.sysazo.components.positioning2.location;

/**
 * 測位結果通知のコールバック。
 */
public interface PositioningResultListener {
    /**
     * 測位結果が発生した場合に呼ばれます。
     *
     * @param result 測位結果
     * @param matchResult 経路マッチング結果
     */
    void onPositioningResult(NTPositioningResult result, NTRouteMatchResult matchResult);
}
