/*
 * Holds one dialog's settings and is Serializable so it can travel with the fragment; each
 * resource-ID field starts at NONE_RESOURCE_ID, meaning no resource was chosen.
 */
package com.sysazo.local.navitimedrive.ui.dialog;

import java.io.Serializable;

/**
 * ダイアログのパラメータ.
 */
public class DialogFragmentParam implements Serializable {

    private static final long serialVersionUID = -1L;

    static final int NONE_RESOURCE_ID = -1;

    int iconResId = NONE_RESOURCE_ID;
    int titleResId = NONE_RESOURCE_ID;
    int messageResId = NONE_RESOURCE_ID;

    String title;
    String message;

    int positiveResId = NONE_RESOURCE_ID;
    int negativeResId = NONE_RESOURCE_ID;
    int neutralResId = NONE_RESOURCE_ID;

    String positive;
    String negative;
    String neutral;

    /**
     * By default the back key can cancel the dialog, but a touch outside it does not.
     */
    boolean cancelable = true;
    boolean canceledOnTouchOutside = false;

}
