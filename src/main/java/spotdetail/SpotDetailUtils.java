package spotdetail;

import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Category;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;

import java.util.List;

/**
 * Reads a spot's main category and its main detail. A spot's first category is its main one, and
 * so is its first detail.
 */
public final class SpotDetailUtils {

    /** Category codes (small level) of the expressway facilities: SA/PA, SA and PA. */
    public static final String[] expressCodes = {"0804001", "0804002", "0804003"};

    /** Digits of a category code down to the small level. */
    private static final int SMALL_LEVEL_DIGITS = 7;

    private SpotDetailUtils() {
    }

    private static Category mainCategory(List<Category> categories) {
        if (categories == null || categories.isEmpty()) {
            return null;
        }
        return categories.get(0);
    }

    /** The main category code of the spot, or null when it has none. */
    public static String getCategoryCode(Spot spot) {
        Category category = spot == null ? null : mainCategory(spot.getCategories());
        return category == null ? null : category.getCode();
    }

    /** The main category code of a search candidate, or null when it has none. */
    public static String getCategoryCode(SpotCandidate candidate) {
        Category category = candidate == null ? null : mainCategory(candidate.getCategories());
        return category == null ? null : category.getCode();
    }

    public static String getCandidateCategoryCode(SpotCandidate candidate) {
        return getCategoryCode(candidate);
    }

    /** The main category name of the spot, or null when it has none. */
    public static String getCategoryName(Spot spot) {
        Category category = spot == null ? null : mainCategory(spot.getCategories());
        return category == null ? null : category.getName();
    }

    /** The icon and name resources of the spot's main category (UNKNOWN without one). */
    public static CategoryResource getCategoryResource(Spot spot) {
        return CategoryCode.resolveResource(getCategoryCode(spot));
    }

    public static CategoryResource getCategory(Spot spot) {
        return getCategoryResource(spot);
    }

    /**
     * The spot's category code cut to the small level, which is the level of the road facility
     * codes in {@link #expressCodes}; null when the spot has no category.
     */
    public static String getRoadCode(Spot spot) {
        String code = getCategoryCode(spot);
        if (code == null || code.length() <= SMALL_LEVEL_DIGITS) {
            return code;
        }
        return code.substring(0, SMALL_LEVEL_DIGITS);
    }

    /** The spot's main detail, or null when the list is null or empty. */
    public static SpotDetail getMainDetail(List<SpotDetail> details) {
        if (details == null || details.isEmpty()) {
            return null;
        }
        return details.get(0);
    }

    public static SpotDetail getSpotDetail(List<SpotDetail> details) {
        return getMainDetail(details);
    }

    public static SpotDetail findDetail(List<SpotDetail> details) {
        return getMainDetail(details);
    }

    public static SpotDetail getDetail(List<SpotDetail> details) {
        return getMainDetail(details);
    }
}
