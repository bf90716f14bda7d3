/*
 * Asks whether to search again from a restored route, then drives the map state controller from
 * the answer. OK starts the restoration route search and Cancel clears it. OK first closes the
 * drawer. Unless the user is a non-member restoring to a group-drive goal, the search only starts
 * from the onMember callback of the member-check induction page. Showing this dialog closes the
 * restore-failed dialog.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.consts.app.InductionType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.manager.NavigationManager;
import com.sysazo.util.member.MemberStateManager;

import app.garvato.GarvaToManager;

/**
 * 再開ルートから再検索するかを確認するダイアログ
 */
public class RestoreRouteConfirmDialogFragment extends AbstractMapDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_restore_reroute_confirm_message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The drawer closes before either branch, so it is shut whether or not the member
                // check is shown.
                getMapContext().getMapActivity().getActionHandler().drawerClose();
                // isMember is checked first, so isRestoreGroupGoal is only evaluated for
                // non-members. A non-member with saved credentials and a goal-spot destination
                // skips the check; a non-member without credentials goes through it.
                if (MemberStateManager.isMember(getContext()) || !isRestoreGroupGoal()) {
                    // 会員ユーザもしくは、復元時の目的地がグループドライブの目的地でない場合は会員チェックを経て再検索を実行
                    getMapContext().getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.ROUTE_GUIDE, false,
                            new MemberStateManager.OnMemberListener() {
                                @Override
                                public void onMember() {
                                    getMapContext().getMapStateController().startRestorationRouteSearch();
                                }
                            });
                } else {
                    // 非会員でグループドライブの目的地へ復元する場合はすぐ再検索を実行
                    getMapContext().getMapStateController().startRestorationRouteSearch();
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A button click dismisses without calling onCancel, so the cancel button clears
                // the restoration search itself.
                getMapContext().getMapStateController().clearRestorationRouteSearch();
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The back key or a touch outside ends here instead of at the cancel button, and clears
        // the same state.
        getMapContext().getMapStateController().clearRestorationRouteSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // このDialogが表示された時点で失敗ダイアログを閉じる
        getMapContext().getDialogManager().closeDialog(MapDialogType.RESTORE_ROUTE_FAILED);
    }

    /**
     * Returns true only when saved GarvaTo credentials exist and the destination spot of the
     * restored route section is a goal spot. Without credentials, the restored section is never
     * read.
     */
    private boolean isRestoreGroupGoal() {
        final GarvaToManager garvaToManager = getMapContext().getMapActivity().getGarvaToManager();
        final NavigationManager navigationManager = getMapContext().getNavigationManager();
        if (!garvaToManager.hasSavedCredentials()) {
            return false;
        }
        if (garvaToManager.isGoalSpot(navigationManager.getRestoredRouteSection().getDestinationSpot())) {
            return true;
        }
        return false;
    }

    public static RestoreRouteConfirmDialogFragment newInstance() {
        return new RestoreRouteConfirmDialogFragment();
    }

}
