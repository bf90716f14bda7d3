/*
 * Receives the summer campaign push broadcast and shows a notification with the campaign title and
 * text from string resources, but only to users who are not members.
 */
package com.sysazo.internal.ad.campaign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.notification.SummerCampaignNotification;
import com.sysazo.util.member.MemberStateManager;

/**
 * サマーキャンペーン告知プッシュ通知を受け取るレシーバ
 */
public class SummerCampaignPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //会員
        final boolean isMember = MemberStateManager.isMember(context);
        if (isMember) {
            //会員の場合はプッシュを出さない
            return;
        }
        //非会員の場合はプッシュを出す
        final SummerCampaignNotification notification = new SummerCampaignNotification(context);
        notification.showSummerCampaignNotification(
                context.getString(R.string.summer_campaign_push_content_title)
                , context.getString(R.string.summer_campaign_push_content_text));
    }
}
