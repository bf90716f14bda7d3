/*
 * Opens a campaign's web page in a dialog on the map screen. It does so only for members, and only
 * when the campaign supplies a non-empty URL. The return value tells the caller whether the dialog
 * was shown.
 */
package app.campaign3;

import android.text.TextUtils;

import com.sysazo.contents.data.gson.campaign.CampaignValue;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.util.member.MemberStateManager;

/**
 * キャンペーンのwebviewを表示するヘルパークラス.
 */
public class CampaignWebviewHelper {

    public boolean showCampaignWebview(MapActivity mapActivity, CampaignValue campaignValue) {
        if (mapActivity != null && campaignValue != null && campaignValue.getCampaignInformation() != null) {
            final String url = campaignValue.getCampaignInformation().getWebviewUrl();
            if (MemberStateManager.isMember(mapActivity) && !TextUtils.isEmpty(url)) {
                mapActivity.getActionHandler().showWebviewDialog(null, url, false, true, true);
                return true;
            }
        }
        return false;
    }

}
