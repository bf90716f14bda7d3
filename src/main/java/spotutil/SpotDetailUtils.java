package spotutil;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;

import java.util.List;

/**
 * The spot detail helpers of {@link spotdetail.SpotDetailUtils} for the screens that read a
 * spot's category as its code: here getCategory gives the main category code.
 */
public final class SpotDetailUtils {

    private SpotDetailUtils() {
    }

    /** The spot's main category code, or null when it has none. */
    public static String getCategory(Spot spot) {
        return spotdetail.SpotDetailUtils.getCategoryCode(spot);
    }

    public static CategoryResource getCategoryResource(Spot spot) {
        return spotdetail.SpotDetailUtils.getCategoryResource(spot);
    }

    public static SpotDetail getDetail(List<SpotDetail> details) {
        return spotdetail.SpotDetailUtils.getMainDetail(details);
    }

    public static SpotDetail getSpotDetail(List<SpotDetail> details) {
        return spotdetail.SpotDetailUtils.getMainDetail(details);
    }
}
