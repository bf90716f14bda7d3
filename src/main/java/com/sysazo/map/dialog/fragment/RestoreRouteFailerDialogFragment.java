/*
 * Reports that the restored route could not be searched again and offers to retry. OK restarts the
 * restoration search at once for a non-member restoring to a group-drive goal, and otherwise only
 * after the member-check induction page. Cancel clears the restoration search. Cancelling the
 * dialog also cancels the route search.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.consts.app.InductionType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.NavigationManager;
import com.sysazo.util.member.MemberStateManager;

import app.garvato.GarvaToManager;

/**
 * 再開ルートの再探索に失敗した場合に表示するダイアログ.
 */
public class RestoreRouteFailerDialogFragment extends AbstractMapDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.map_dialog_restore_reroute_failer_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the confirm dialog's condition negated, with the branches swapped. It
                // keeps the same outcome but does not close the drawer. isMember short-circuits,
                // so the goal check runs only for non-members.
                if (!MemberStateManager.isMember(getContext()) && isRestoreGroupGoal()) {
                    // 非会員でグループドライブの目的地へ復元する場合はすぐ再検索を実行
                    getMapContext().getMapStateController().startRestorationRouteSearch();
                } else {
                    // それ以外は会員チェックを経て再検索を実行
                    getMapContext().getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.ROUTE_GUIDE, false,
                            new MemberStateManager.OnMemberListener() {
                                @Override
                                public void onMember() {
                                    getMapContext().getMapStateController().startRestorationRouteSearch();
                                }
                            });
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Button clicks do not reach onCancel, so clearing happens here as well.
                getMapContext().getMapStateController().clearRestorationRouteSearch();
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getMapContext().getMapStateController().clearRestorationRouteSearch();
        // Unlike the cancel button, the back key or a touch outside also cancels the route search
        // after clearing.
        getMapContext().getMapStateController().cancelSearchRoute();
    }

    /**
     * True only when saved GarvaTo credentials exist and the restored destination spot is a group
     * goal; otherwise false.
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

    public static RestoreRouteFailerDialogFragment newInstance() {
        return new RestoreRouteFailerDialogFragment();
    }
}
