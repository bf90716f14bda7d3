/*
 * Handles a tap on an internal ad in the spot search dialog. Any tap closes the dialog. Only a
 * summer campaign view goes on to run a category search around the map center and log the click;
 * every other ad type just closes the dialog.
 */
package com.sysazo.map.dialog.fragment;

import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.internal.ad.InternalAdView;
import com.sysazo.internal.ad.campaign.MapSummerCampaignView;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent.ActionLogEventBuilder;

class SpotSearchAdClickListener implements InternalAdView.OnAdClickListener {
    /**
     * Dialog that is closed on every tap; it also supplies the map context used for the center
     * location and the search.
     */
    final SpotSearchDialogFragment fragment;

    SpotSearchAdClickListener(final SpotSearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final InternalAdView internalAdView) {
        // Runs before the type check, so the dialog closes even when no search follows.
        fragment.dismiss();
        if (internalAdView instanceof MapSummerCampaignView) {
            MapSummerCampaignView summerCampaignView = (MapSummerCampaignView) internalAdView;
            final String categoryCode = summerCampaignView.getCategoryCode();
            final String providerId = summerCampaignView.getProviderId();
            // Both values must be non-empty for the search to run. If either is missing the search
            // is skipped, but the click is still logged below with that category code as the
            // label.
            if (!TextUtils.isEmpty(categoryCode) && !TextUtils.isEmpty(providerId)) {
                // カテゴリとプロバイダーIDがそれぞれ存在する場合は検索する.
                NTGeoLocation center = fragment.getMapContext().getMapManager().getCenterLocation();
                fragment.getMapContext().getContentsManager().showAroundCategorySearch(center, categoryCode, providerId);
            }
            // Membership picks the paid or the free campaign category for the analytics event.
            String category = MemberStateManager.isMember(internalAdView.getContext()) ? "夏のキャンペーン_有料" : "夏のキャンペーン_無料";
            AnalyticsHub.trackEvents(internalAdView.getContext(), new ActionLogEventBuilder(category).setAction("クリック_地図").setLabel(categoryCode).setValue(0L).build());
        }
    }
}
