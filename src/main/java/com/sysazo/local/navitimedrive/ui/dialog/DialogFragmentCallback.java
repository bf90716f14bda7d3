/*
 * Receives shown, destroyed, cancelled and button-click events from BaseDialogFragment, each with
 * the sending dialog and its target request code.
 */
package com.sysazo.local.navitimedrive.ui.dialog;

public interface DialogFragmentCallback {

    void onShowDialogFragment(BaseDialogFragment dialogFragment, int requestCode);

    void onDismissDialogFragment(BaseDialogFragment dialogFragment, int requestCode);

    void onCancelDialogFragment(BaseDialogFragment dialogFragment, int requestCode);

    void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int which);

}
