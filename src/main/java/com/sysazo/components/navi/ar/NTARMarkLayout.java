/*
 * Forwards display updates and clear requests to the first child, which must exist and implement
 * ARUpdatableView; otherwise each call throws.
 */
package com.sysazo.components.navi.ar;

import android.content.Context;

class NTARMarkLayout extends NTARAbstractLayout {

    NTARMarkLayout(Context context) {
        super(context);
    }

    /**
     * 子viewにデータの変更があった場合の通知を行う<br>
     * この実装は子viewのupdateメソッドを呼び出しています。
     *
     * @param component 表示更新に必要なデータ群
     */
    @Override
    void setDirectionInfo(ARDisplayInfo component) {
        ((ARUpdatableView)getChildAt(0)).update(component);
    }

    /**
     * Marksの記録を初期化する
     */
    @Override
    void refresh() {
        ((ARUpdatableView)getChildAt(0)).clear();
    }
}
