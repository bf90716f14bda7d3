/*
 * A base receiver that sorts group broadcasts by action and hands their extras to subclass hooks.
 * The connection-state action passes the serialized state, the finish action calls onFinishGroup,
 * and the update action passes the group, own-member and other-member info. Null intents, empty
 * actions, missing extras and unmatched actions are dropped. The update hook fires only when the
 * group and member extras have the expected types.
 */
package com.sysazo.garvato.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.garvato.GarvaToState;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class GarvaToReceiver extends BroadcastReceiver {
	/**
	 * These constants are the extra keys. The action strings matched in onReceive are separate
	 * literals.
	 */
	public static final String GROUP_DRIVE_STATE = "GarvaToReceiver.STATE";
	public static final String GROUP_DRIVE_UPDATE_GROUP_INFO = "GarvaToReceiver.UPDATE_GROUP_INFO";
	public static final String GROUP_DRIVE_UPDATE_MEMBER_INFO = "GarvaToReceiver.UPDATE_MEMBER_INFO";
	public static final String GROUP_DRIVE_UPDATE_OTHER_MEMBER_INFO = "GarvaToReceiver.UPDATE_OTHER_MEMBER_INFO";

	protected abstract void onUpdateGroupConnectionState(GarvaToState state);
	protected abstract void onUpdateGroup(GroupInfo groupInfo, MemberInfo memberInfo, ArrayList<MemberInfo> otherMemberInfo);
	protected abstract void onFinishGroup();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (TextUtils.equals(action, "group_drive_connection_state")) {
			if(intent.getExtras() == null){
				return;
			}
			Serializable state = intent.getSerializableExtra(GROUP_DRIVE_STATE);
			boolean isConnectionState = (state instanceof GarvaToState);
			onUpdateGroupConnectionState((GarvaToState)state);
		} else if (TextUtils.equals(action, "group_drive_finish")) {
			// Finishing needs no extras, so it is dispatched without checking them.
			onFinishGroup();
		} else if (TextUtils.equals(action, "group_drive_update_info")) {
			if(intent.getExtras() == null){
				return;
			}
			Serializable groupInfoData = intent.getSerializableExtra(GROUP_DRIVE_UPDATE_GROUP_INFO);
			Serializable memberInfoData = intent.getSerializableExtra(GROUP_DRIVE_UPDATE_MEMBER_INFO);
			Serializable otherMemberInfoDataList = intent.getSerializableExtra(GROUP_DRIVE_UPDATE_OTHER_MEMBER_INFO);
			// The group and member extras must be present and of the right type. The other-member
			// list is passed without a type check and is null when that extra is missing.
			if(!(groupInfoData instanceof GroupInfo)){
				return;
			}
			if(!(memberInfoData instanceof MemberInfo)){
				return;
			}
			onUpdateGroup((GroupInfo)groupInfoData, (MemberInfo)memberInfoData, (ArrayList<MemberInfo>)otherMemberInfoDataList);
		}

	}
}
