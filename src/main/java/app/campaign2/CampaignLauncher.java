/*
 * Shows the campaign web view at most once: it rejects a null activity, value or campaign
 * information, then sets a static flag before handing off to the helper, so every later call
 * returns false.
 */
package app.campaign2;

import com.sysazo.contents.data.gson.campaign.CampaignValue;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;

import app.campaign3.CampaignWebviewHelper;

public class CampaignLauncher {
    private static boolean launched = false;

    public static boolean show(final MapActivity activity, final CampaignValue val) {
        if (activity == null || val == null || val.getCampaignInformation() == null) {
            return false;
        }

        if (launched) {
            return false;
        }
        // The flag is set before the helper runs, so a failed show still blocks later attempts for
        // as long as this static state lives.
        launched = true;

        CampaignWebviewHelper helper = new CampaignWebviewHelper();
        return helper.showCampaignWebview(activity, val);
    }
}
