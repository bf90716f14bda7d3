/*
 * Shows the spot search top summer campaign panel with two tiles and reports a tap to the listener
 * together with a category code and a category name. Membership, read once at build time, decides
 * whether the free labels on both tiles are shown. The code and name are set before the listener
 * runs, so the listener can read them from the view it is given.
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

public class SummerCampaignView extends InternalAdView implements View.OnClickListener {

    /**
     * Both fields stay null until a tap reaches a listener, then hold the values for the last tile
     * tapped.
     */
    private String categoryCode;
    private String categoryName;

    public SummerCampaignView(Context context) {
        super(context);
        this.initView();
    }

    private void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.spot_search_top_summer_campaign, this);
        final boolean isMember = MemberStateManager.isMember(getContext());
        // Members do not see the free labels, while non-members see them on both tiles.
        if (isMember) {
            view.findViewById(R.id.spot_search_top_summer_campaign1_for_free_txt).setVisibility(View.GONE);
            view.findViewById(R.id.spot_search_top_summer_campaign2_for_free_txt).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.spot_search_top_summer_campaign1_for_free_txt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.spot_search_top_summer_campaign2_for_free_txt).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.spot_search_top_summer_campaign1).setOnClickListener(this);
        view.findViewById(R.id.spot_search_top_summer_campaign2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap changes neither field.
        if (clickListener != null) {
            switch (v.getId()) {
                case R.id.spot_search_top_summer_campaign1:
                    categoryCode = "0101012";
                    // The name is looked up from string resources through the tapped view's
                    // context.
                    categoryName = v.getContext().getString(R.string.spot_search_top_summer_campaign1_cate_name);
                    break;
                case R.id.spot_search_top_summer_campaign2:
                    categoryCode = "0101013";
                    categoryName = v.getContext().getString(R.string.spot_search_top_summer_campaign2_cate_name);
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

    public String getCategoryName() {
        return categoryName;
    }
}
