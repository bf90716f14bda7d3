/*
 * Shows the map-screen summer campaign panel with two tappable tiles and tells the listener which
 * tile was tapped through a category code. The text shown depends on membership, read once when
 * the view is built. On each tap the code is stored before the listener runs, so the listener can
 * read getCategoryCode and getProviderId from the view it receives.
 */
package com.sysazo.internal.ad.campaign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysazo.internal.ad.InternalAdView;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.member.MemberStateManager;

public class MapSummerCampaignView extends InternalAdView implements View.OnClickListener {

    /**
     * Null until the first tap that reaches a listener; after that it keeps the code of the last
     * tile tapped.
     */
    private String categoryCode;

    public MapSummerCampaignView(Context context) {
        super(context);
        this.initView();
    }

    private void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.map_dialog_spot_search_summer_campaign, this);
        final boolean isMember = MemberStateManager.isMember(getContext());
        // Members see only the member title, while non-members see the free title and subtitle
        // instead.
        if (isMember) {
            view.findViewById(R.id.map_spot_search_summer_campaign_free_title).setVisibility(View.GONE);
            view.findViewById(R.id.map_spot_search_summer_campaign_free_subtitle).setVisibility(View.GONE);
            view.findViewById(R.id.map_spot_search_summer_campaign_member_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.map_spot_search_summer_campaign_free_title).setVisibility(View.VISIBLE);
            view.findViewById(R.id.map_spot_search_summer_campaign_free_subtitle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.map_spot_search_summer_campaign_member_title).setVisibility(View.GONE);
        }
        view.findViewById(R.id.map_spot_search_summer_campaign1).setOnClickListener(this);
        view.findViewById(R.id.map_spot_search_summer_campaign2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing and the stored code is not updated.
        if (clickListener != null) {
            switch (v.getId()) {
                case R.id.map_spot_search_summer_campaign1:
                    categoryCode = "0101012";
                    break;
                case R.id.map_spot_search_summer_campaign2:
                    categoryCode = "0101013";
                    break;
            }
            clickListener.onClick(this);
        }
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * Returns the same fixed value for both tiles.
     */
    public String getProviderId() {
        return "000078";
    }
}
