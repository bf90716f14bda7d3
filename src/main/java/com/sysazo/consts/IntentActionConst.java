/*
 * Holds the intent action string for the install referrer broadcast, which can be read through the
 * field or through getAction.
 */
package com.sysazo.consts;

public enum IntentActionConst {

    INSTALL_REFERRER("com.android.vending.INSTALL_REFERRER");

    public final String action;

    private IntentActionConst(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

}
