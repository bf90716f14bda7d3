/*
 * Lets a caller ask its receiver to show or hide the guide signboard.
 */
package com.sysazo.map.mapparts.layout;

public interface GuidanceSignboardCallback {

    /**
     * ガイド看板表示を促す場合に呼び出される
     */
    void showGuidanceSignboard();

    /**
     * ガイド看板非表示を促す場合に呼び出される
     */
    void hideGuidanceSignboard();
}
