package com.sysazo.local.navitimedrive.ui.activity;

import android.os.Bundle;

/**
 * {@link Intent}に対するアクションに関するリスナー.
 */
public interface OnIntentActionListener {

    /**
     * {@link Intent}に対するアクション.
     */
    void onIntentAction(Bundle bundle);
}
