package com.sysazo.components.navi.ar;

/**
 * 表示情報の更新を受け取るView用のインターフェースです。
 */
interface ARUpdatableView {
    /**
     * 表示情報の更新時に呼ばれます。
     *
     * @param displayInfo 表示情報
     */
    void update(ARDisplayInfo displayInfo);

    /**
     * 値をクリアします。
     */
    void clear();
}
