/*
 * Close-button handler for the token error dialog: it dismisses the dialog held in
 * MemberFlow.currentDialog, if any, and clears the field so a later dialog does not dismiss a
 * stale one.
 */
package app.launch;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final TokenErrorDialogRunnable runnable;

    DialogDismissListener(TokenErrorDialogRunnable errorDialogRunnable) {
        runnable = errorDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (MemberFlow.currentDialog != null) MemberFlow.currentDialog.dismiss();
        MemberFlow.currentDialog = null;
    }
}
