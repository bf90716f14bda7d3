package spotutil;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;

import java.util.List;

/**
 * The spot detail helpers of {@link spotdetail.SpotDetailUtils} under the names that the around
 * rows and the option views call: here getCategory gives the main category's name.
 */
public final class SpotDetailUtils {

    private SpotDetailUtils() {
    }

    /** The spot's main category name, or null when it has none. */
    public static String getCategory(Spot spot) {
        return spotdetail.SpotDetailUtils.getCategoryName(spot);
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
