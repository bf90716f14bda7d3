/*
 * Chooses and builds an internal ad view from a list of candidate ad types. select checks each
 * candidate against the current time, keeping the last type without a period and the last type
 * whose period contains now. It prefers the latter and passes the winner to createView, which maps
 * it to a view subclass built on the stored Context.
 */
package app.ad;

import android.content.Context;

import com.sysazo.internal.ad.AdViewType;
import com.sysazo.internal.ad.DownSellView;
import com.sysazo.internal.ad.InternalAdView;
import com.sysazo.internal.ad.campaign.MapSummerCampaignView;
import com.sysazo.internal.ad.campaign.SummerCampaignView;

import java.util.Date;

/**
 * 広告View生成.
 */
public class AdViewFactory {

    private final Context context;

    /**
     * コンストラクタ.
     */
    public AdViewFactory(Context context) {
        this.context = context;
    }

    /**
     * 種別をもとにViewを生成する.
     *
     * @param type 広告View種別
     * @return 広告View
     */
    private InternalAdView createView(AdViewType type) {
        // Any type without its own case, including DEFAULT, yields a plain InternalAdView.
        switch (type) {
            case DOWN_SELL:
                return new DownSellView(context);

            case SUMMER_CAMPAIGN_DEST_SEARCH:
                return new SummerCampaignView(context);

            case SUMMER_CAMPAIGN_MAP:
                return new MapSummerCampaignView(context);

            case DEFAULT:
            default:
                return new InternalAdView(context);
        }
    }

    /**
     * 指定した広告View種別から、期間内のものを優先してViewを生成する.
     *
     * @param types 広告View種別
     * @return 広告View
     */
    public InternalAdView select(AdViewType... types) {
        // DEFAULT is the fallback when no candidate lacks a period and no period is active, which
        // includes an empty argument list.
        AdViewType display = AdViewType.DEFAULT;
        AdViewType periodType = null;
        Date currentDate = new Date();

        for (AdViewType type : types) {
            // Later candidates overwrite earlier ones in both slots, so order matters. A period
            // counts as active when start <= now < end, so the start is inclusive and the end
            // exclusive.
            if (!type.hasPeriod()) {
                display = type;
            } else if (isOnOrAfter(currentDate, type.getStart()) && !isOnOrAfter(currentDate, type.getEnd())) {
                periodType = type;
            }
        }

        return this.createView(periodType != null ? periodType : display);
    }

    private boolean isOnOrAfter(Date date, Date target) {
        return date.compareTo(target) >= 0;
    }
}
