/*
 * Full-screen dialog for the current group drive. From it the user can delete or leave the group,
 * extend its period, toggle location sharing, or jump to a member or to the overall group route.
 * onCreateDialog gets the manager through the MapContext, registers a receiver for group updates,
 * and fills the layout from the saved bundle or, on first creation, from the manager.
 * onSaveInstanceState writes the same six values, so a recreated dialog shows what was on screen.
 * Layout clicks open confirm dialogs whose yes buttons start requests; the request callbacks show
 * a toast and dismiss this dialog. onDestroyView closes any open confirm dialog and unregisters
 * the receiver.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.garvato.GroupMemberStatus;
import com.sysazo.garvato.net.GarvaToRequest;
import com.sysazo.garvato.receiver.GarvaToReceiver;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.dialog.view.GarvaToSettingLayout;

import java.util.ArrayList;

import app.garvato.GarvaToManager;

/**
 * ぐるままグループの設定値変更用のアラートダイアログクラス
 */
public class GarvaToSettingDialogFragment extends AbstractMapDialogFragment {

    //DialogFragmentが再生成された場合に保存している情報
    private static final String BUNDLE_KEY_NICKNAME = "bundle_key_nickname";
    private static final String BUNDLE_KEY_GROUP_INFO = "bundle_key_group_info";
    private static final String BUNDLE_KEY_MEMBER_STATUS = "bundle_key_member_status";
    private static final String BUNDLE_KEY_MEMBER_LIST = "bundle_key_member_list";
    private static final String BUNDLE_KEY_SHARE_LOCATION = "bundle_key_share_location";
    private static final String BUNDLE_KEY_IS_LEADER = "bundle_key_is_leader";

    //レイアウト
    private GarvaToSettingLayout mGarvaToSettingLayout;

    //Manager
    private GarvaToManager mGarvaToManager;

    //ぐるまま受信するレシーバ
    private GarvaToReceiver mGarvaToReceiver;

    //アラートダイアログ
    private AlertDialog mDeleteConfirmDialog;
    /**
     * The confirm dialogs are kept in fields so that dismissDialogs can close whichever is still
     * open when the view is destroyed.
     */
    private AlertDialog mLeaveConfirmDialog;
    private AlertDialog mExtendConfirmDialog;

    /**
     * DialogFragment作成
     *
     * @return GarvaToSettingDialogFragment
     */
    public static GarvaToSettingDialogFragment newInstance() {
        return new GarvaToSettingDialogFragment();
    }

    /**
     * 表示中の確認ダイアログを閉じる
     */
    private void dismissDialogs() {
        // A reference is nulled only when its dialog was still showing. A dialog already closed by
        // its own buttons keeps its reference until the next show replaces it.
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isShowing()) {
            mDeleteConfirmDialog.dismiss();
            mDeleteConfirmDialog = null;
        }
        if (mLeaveConfirmDialog != null && mLeaveConfirmDialog.isShowing()) {
            mLeaveConfirmDialog.dismiss();
            mLeaveConfirmDialog = null;
        }
        if (mExtendConfirmDialog != null && mExtendConfirmDialog.isShowing()) {
            mExtendConfirmDialog.dismiss();
            mExtendConfirmDialog = null;
        }
    }

    /**
     * Used when the leader taps exit. Yes calls leaveGroup with a finish listener that shows the
     * delete-complete text. With a null context, as after detach, nothing is shown.
     */
    private void showDeleteConfirmDialog(@Nullable Context context) {
        if (context == null) return;
        mDeleteConfirmDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.group_drive_group_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGarvaToManager.leaveGroup(createFinishListener(R.string.group_drive_delete_complete));
                    }
                }).show();
    }

    /**
     * Yes calls updateGroupInfo. The extend listener then shows a toast on success and closes the
     * settings dialog.
     */
    private void showExtendConfirmDialog(@Nullable Context context) {
        if (context == null) return;
        mExtendConfirmDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.group_drive_group_extend_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGarvaToManager.updateGroupInfo(createExtendListener());
                    }
                }).show();
    }

    /**
     * Used for members who are not the leader. Yes calls disbandGroup, and the leave-complete text
     * is shown when it finishes.
     */
    private void showLeaveConfirmDialog(@Nullable Context context) {
        if (context == null) return;
        mLeaveConfirmDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.group_drive_group_leave_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGarvaToManager.disbandGroup(createFinishListener(R.string.group_drive_leave_complete));
                    }
                }).show();
    }

    //-----------------------------------------------------------------------------------------------------
    //ライフサイクル

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built here, before onCreateDialog, which registers it.
        mGarvaToReceiver = createGarvaToReceiver();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The lookup and registration run only on this instance's first dialog creation.
        // getMapContext is dereferenced without a check, so the target must be a MapFragment or a
        // map dialog that leads to one.
        if (mGarvaToManager == null) {
            mGarvaToManager = getMapContext().getMapActivity().getGarvaToManager();
            mGarvaToManager.registerReceiver(getActivity(), mGarvaToReceiver);
        }

        //レイアウト作成
        mGarvaToSettingLayout = (GarvaToSettingLayout) LayoutInflater.from(getContext()).inflate(R.layout.map_dialog_group_drive_setting, null);
        // Inflated without a parent because the dialog's content view is set to this layout
        // further down.
        mGarvaToSettingLayout.setListener(createOnGarvaToSettingEventListener());

        //ダイアログ作成
        String nickname = "";
        GroupInfo groupInfo = null;
        GroupMemberStatus memberStatus = null;
        ArrayList<MemberInfo> memberList = null;
        boolean shareLocation = false;
        boolean isLeader = false;
        if (savedInstanceState != null) {//すでにDialogFragmentが生成された経歴があるか(DialogFragmentが生成されたことがない場合、nullが返ってくる)
            nickname = savedInstanceState.getString(BUNDLE_KEY_NICKNAME);
            groupInfo = ((GroupInfo) savedInstanceState.getSerializable(BUNDLE_KEY_GROUP_INFO));
            memberStatus = ((GroupMemberStatus) savedInstanceState.getSerializable(BUNDLE_KEY_MEMBER_STATUS));
            memberList = ((ArrayList<MemberInfo>) savedInstanceState.getSerializable(BUNDLE_KEY_MEMBER_LIST));
            shareLocation = savedInstanceState.getBoolean(BUNDLE_KEY_SHARE_LOCATION);
            isLeader = savedInstanceState.getBoolean(BUNDLE_KEY_IS_LEADER);
        } else {//すでにDialogFragmentが生成された経歴がない場合
            // The nickname slot is filled from the stored passcode, the same getter
            // onSaveInstanceState saves under the nickname key, so both paths pass init the same
            // value.
            nickname = mGarvaToManager.getStoredPasscode();
            groupInfo = mGarvaToManager.getGroupInfo();
            memberStatus = mGarvaToManager.getMemberStatus();
            memberList = mGarvaToManager.getOtherMembers();
            shareLocation = mGarvaToManager.isIconVisible();
            isLeader = mGarvaToManager.isLeader();
        }
        //UI情報の更新・表示設定
        mGarvaToSettingLayout.init(nickname, groupInfo, memberStatus, memberList, shareLocation, isLeader);
        // Applied after init. The connection state is not in the bundle, so it always comes live
        // from the manager.
        mGarvaToSettingLayout.changeGarvaToState(mGarvaToManager.getState());

        // requestFeature has to run before setContentView, or the window throws. The transparent
        // background lets the custom layout draw its own frame.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(mGarvaToSettingLayout);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any confirm dialog still open. The null check covers a view destroyed before
        // onCreateDialog ever set the manager; otherwise the unregister pairs with the
        // registration made there.
        dismissDialogs();
        if (mGarvaToManager != null)
            mGarvaToManager.unregisterReceiver(getActivity(), mGarvaToReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If no dialog was created, nothing is saved. On recreation the bundle then yields null
        // objects and false flags.
        if (mGarvaToManager != null) {
            outState.putString(BUNDLE_KEY_NICKNAME, mGarvaToManager.getStoredPasscode());
            outState.putSerializable(BUNDLE_KEY_GROUP_INFO, mGarvaToManager.getGroupInfo());
            outState.putSerializable(BUNDLE_KEY_MEMBER_STATUS, mGarvaToManager.getMemberStatus());
            outState.putSerializable(BUNDLE_KEY_MEMBER_LIST, mGarvaToManager.getOtherMembers());
            outState.putBoolean(BUNDLE_KEY_SHARE_LOCATION, mGarvaToManager.isIconVisible());
            outState.putBoolean(BUNDLE_KEY_IS_LEADER, mGarvaToManager.isLeader());
        }
    }

    //-----------------------------------------------------------------------------------------------------
    //リスナー

    //期間延長のリスナー
    private GarvaToManager.GroupInfoCallback createExtendListener() {
        return new GarvaToManager.GroupInfoCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCompleteRequest(GroupInfo groupInfo) {
                // The request can finish after the fragment is detached. With no activity there is
                // nothing to show a toast in or to dismiss.
                if(getActivity() == null) return;
                Toast.makeText(getContext(), getString(R.string.group_drive_extend_complete), Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String message) {
                // An error with an empty message shows nothing, and in both error cases the
                // settings dialog stays open.
                if (TextUtils.isEmpty(message)) return;
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        };
    }

    //グループ操作時のREST API通信用のリスナー
    private GarvaToManager.RequestCallback createFinishListener(final int resId) {
        return new GarvaToManager.RequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCompleteRequest() {
                if(getActivity() == null) return;
                Toast.makeText(getContext(), getString(resId), Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onErrorRequest(String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) return;
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
    }

    //ぐるまま更新時のレシーバ
    private GarvaToReceiver createGarvaToReceiver() {
        return new GarvaToReceiver() {
            @Override
            protected void onUpdateGroupConnectionState(GarvaToState garvaToState) {
            }

            @Override
            protected void onUpdateGroup(GroupInfo groupInfo, MemberInfo myself, ArrayList<MemberInfo> otherMembers) {
                // Updates that arrive before the manager is set are ignored. Member status is read
                // again from the manager because the update does not carry it.
                if (mGarvaToManager == null) return;
                final GroupMemberStatus memberStatus = mGarvaToManager.getMemberStatus();
                mGarvaToSettingLayout.update(groupInfo, memberStatus, otherMembers);
                mGarvaToSettingLayout.changeGarvaToState(mGarvaToManager.getState());
            }

            @Override
            protected void onFinishGroup() {
                // When the group ends, the settings dialog closes.
                dismiss();
            }
        };
    }

    private GarvaToSettingLayout.OnGarvaToSettingEventListener createOnGarvaToSettingEventListener() {
        return new GarvaToSettingLayout.OnGarvaToSettingEventListener() {
            //退出ボタンをクリック
            @Override
            public void onClickExitButton() {
                // Leaders get the delete confirmation; other members get the leave confirmation.
                if (mGarvaToManager == null) return;
                if (mGarvaToManager.isLeader()) {
                    showDeleteConfirmDialog(getContext());
                } else {
                    showLeaveConfirmDialog(getContext());
                }
            }

            //全体ルートをクリック
            @Override
            public void onClickOverallGroupButton() {
                // The route is shown only when every link up to the navigation manager exists, but
                // the dialog closes either way.
                if (mGarvaToManager != null && getMapContext() != null && getMapContext().getNavigationManager() != null) {
                    final GroupInfo groupInfo = mGarvaToManager.getGroupInfo();
                    getMapContext().getNavigationManager().getOverallRouteHandler().showOverallGroupRoute(groupInfo.getMember());
                }

                //ぐるまま全体ルート検索を実行すると、SettingDialogが不要になるので、SettingDialogは閉じる
                dismiss();
            }

            //共有ボタンをクリック
            @Override
            public void onClickShareButton(boolean value) {
                if (mGarvaToManager == null) return;
                // Only the manager's visibility flag is changed; the layout is not refreshed here.
                mGarvaToManager.setGroupIconVisible(value);
            }

            //メンバーをクリック
            @Override
            public void onMemberItemClick(MemberInfo memberInfo) {
                if (mGarvaToManager != null && memberInfo != null) {
                    mGarvaToManager.moveMapToMember(memberInfo);
                }
                dismiss();
            }

            //ぐるまま復帰ボタンをクリック
            @Override
            public void onRetryRestoreButton() {
                //ぐるままへの復帰をトライする
                if (mGarvaToManager != null) {
                    // No callback is passed, so the outcome is not reported here, and the dialog
                    // closes right after the call whatever the result.
                    mGarvaToManager.rejoinGroup(null);
                }
                dismiss();
            }

            //期間延長ボタンをクリック
            @Override
            public void onClickExtendButton() {
                // Unlike exit, this does not check the manager first. The manager is used only
                // after yes is pressed.
                showExtendConfirmDialog(getContext());
            }
        };
    }
}
