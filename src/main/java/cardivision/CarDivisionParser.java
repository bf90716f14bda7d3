/*
 * Maps stored car division keys to BaseCarDivision values, and divisions to route search car type
 * parameters whose regulation and toll segment come from two switch tables. Every public converter
 * and predicate funnels into parseCarDivision(activity, division), so all of them share the same
 * fallbacks. A null division becomes STANDARD. USERS takes the registered car's values, or falls
 * back to STANDARD when the activity, its car type handler or the car is missing. A division
 * counts as a truck when its toll segment is MIDDLE, LARGE or SUPER_LARGE.
 */
package cardivision;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.cartype.CarSize;
import com.sysazo.contents.data.gson.cartype.MyCar;
import com.sysazo.contents.data.internal.route.RouteSearchCarTypeParameter;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;

/**
 * 車種区分の変換. 保存キーから区分へ、区分から探索用の車種条件(規制区分・料金区分・燃費)へ変換する.
 * USERS は登録したマイカーの値を使い、マイカーが無いときは普通車として扱う.
 * 中型以上の料金区分はトラックとして、未整備道路は常に回避し、幅員の広い道路を優先する.
 */
public final class CarDivisionParser {

    private CarDivisionParser() {
    }

    /**
     * 保存キーから車種区分を得る. 不明なキーは普通車.
     */
    public static BaseCarDivision parseCarDivision(String key) {
        // Linear scan over all divisions: the first whose key equals the argument wins, and an
        // unmatched key falls through to STANDARD.
        for (BaseCarDivision division : BaseCarDivision.values()) {
            if (division.getKey().equals(key)) {
                return division;
            }
        }
        return BaseCarDivision.STANDARD;
    }

    /**
     * 車種区分から探索用の車種条件を作る.
     */
    public static RouteSearchCarTypeParameter parseCarDivision(IMapActivity activity, BaseCarDivision division) {
        if (division == null) {
            division = BaseCarDivision.STANDARD;
        }
        if (division == BaseCarDivision.USERS) {
            MyCar myCar = getMyCar(activity);
            if (myCar != null) {
                // The registered car's fuel value is rounded to the nearest int, e.g. 14.5 gives
                // 15; preset divisions pass 0 in that slot.
                return new RouteSearchCarTypeParameter(division, myCar.getRegulationDivision(),
                        myCar.getChargeDivision(), (int) Math.round(myCar.getCarFuel()));
            }
            // Reassigning instead of returning sends USERS without a car down the same path as a
            // plain STANDARD request, so the resulting parameter carries STANDARD, not USERS.
            division = BaseCarDivision.STANDARD;
        }
        return new RouteSearchCarTypeParameter(division, getRegulationDivision(division).getValue(),
                getChargeDivision(division).getValue(), 0);
    }

    public static RouteSearchCarTypeParameter getCarTypeParameter(IMapActivity activity, BaseCarDivision division) {
        return parseCarDivision(activity, division);
    }

    public static RouteSearchCarTypeParameter createCarTypeParameter(IMapActivity activity, BaseCarDivision division) {
        return parseCarDivision(activity, division);
    }

    public static RouteSearchCarTypeParameter parse(IMapActivity activity, BaseCarDivision division) {
        return parseCarDivision(activity, division);
    }

    /**
     * 未整備道路回避を利用者が選べるか. トラック(中型以上)は常に回避するので選べない.
     */
    public static boolean isAvoidUnwarrantedRoadAvailable(IMapActivity activity, BaseCarDivision division) {
        // Resolving through parseCarDivision means USERS is judged by whatever toll segment the
        // registered car supplies, so a car with a LARGE segment makes avoidance unavailable.
        return !isTruck(parseCarDivision(activity, division).getChargeDivision());
    }

    public static boolean isAvailable(IMapActivity activity, BaseCarDivision division) {
        return isAvoidUnwarrantedRoadAvailable(activity, division);
    }

    public static boolean isAvoidUnwarrantedRoadAllowed(IMapActivity activity, BaseCarDivision division) {
        return isAvoidUnwarrantedRoadAvailable(activity, division);
    }

    public static boolean isAvoidanceSupported(IMapActivity activity, BaseCarDivision division) {
        return isAvoidUnwarrantedRoadAvailable(activity, division);
    }

    /**
     * 幅員優先で探索する車種区分か(トラック).
     */
    public static boolean isWidePriorityCarDivision(IMapActivity activity, BaseCarDivision division) {
        // The exact negation of isAvoidUnwarrantedRoadAvailable for the same inputs.
        return isTruck(parseCarDivision(activity, division).getChargeDivision());
    }

    /**
     * 車種情報のサイズコードから車サイズを得る.
     */
    public static CarSize parseCarSize(Integer carSize) {
        return CarSize.from(carSize);
    }

    public static CarSize toDivision(Integer carSize) {
        return parseCarSize(carSize);
    }

    private static MyCar getMyCar(IMapActivity activity) {
        // Returning null for a missing activity or handler lets USERS degrade to STANDARD instead
        // of failing.
        if (activity == null || activity.getCarTypeActionHandler() == null) {
            return null;
        }
        return activity.getCarTypeActionHandler().getMyCar();
    }

    private static boolean isTruck(NTCarRouteSearchParam.TollSegment segment) {
        return segment == NTCarRouteSearchParam.TollSegment.MIDDLE
                || segment == NTCarRouteSearchParam.TollSegment.LARGE
                || segment == NTCarRouteSearchParam.TollSegment.SUPER_LARGE;
    }

    private static NTCarRouteSearchParam.CarType getRegulationDivision(BaseCarDivision division) {
        // MOTORCYCLE maps to STANDARD_BIKE, the three larger divisions to SPECIAL_TRUCK, and every
        // other division, LIGHT included, to STANDARD.
        switch (division) {
            case MOTORCYCLE:
                return NTCarRouteSearchParam.CarType.STANDARD_BIKE;
            case MIDDLE:
            case LARGE:
            case EXTRA_LARGE:
                return NTCarRouteSearchParam.CarType.SPECIAL_TRUCK;
            default:
                return NTCarRouteSearchParam.CarType.STANDARD;
        }
    }

    private static NTCarRouteSearchParam.TollSegment getChargeDivision(BaseCarDivision division) {
        // MOTORCYCLE shares the LIGHT segment and EXTRA_LARGE maps to SUPER_LARGE, so among the
        // preset divisions only MIDDLE, LARGE and EXTRA_LARGE pass isTruck.
        switch (division) {
            case MOTORCYCLE:
            case LIGHT:
                return NTCarRouteSearchParam.TollSegment.LIGHT;
            case MIDDLE:
                return NTCarRouteSearchParam.TollSegment.MIDDLE;
            case LARGE:
                return NTCarRouteSearchParam.TollSegment.LARGE;
            case EXTRA_LARGE:
                return NTCarRouteSearchParam.TollSegment.SUPER_LARGE;
            default:
                return NTCarRouteSearchParam.TollSegment.STANDARD;
        }
    }
}
