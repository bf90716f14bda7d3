/*
 * Pairs each category with an icon drawable id and a name string id; CategoryCode.resolveResource
 * returns these values for parsed codes.
 */
package com.sysazo.consts;

import com.sysazo.local.audrive.gl.R;

public enum CategoryResource {
    /**
     * UNKNOWN uses -1 in place of a string id, so it has no name to look up.
     */
    UNKNOWN(R.drawable.ic_category_dummy, -1),
    // カテゴリ大
    PLAY(R.drawable.ic_category_play, R.string.category_play),
    SHOPPING(R.drawable.ic_category_shopping, R.string.category_shopping),
    GOURMET(R.drawable.ic_category_gourmet, R.string.category_gourmet),
    FASHION(R.drawable.ic_category_fashion, R.string.category_fashion),
    LIFE(R.drawable.ic_category_life, R.string.category_life),
    STAY(R.drawable.ic_category_stay, R.string.category_stay),
    TRIP(R.drawable.ic_category_trip, R.string.category_trip),
    TRAFFIC(R.drawable.ic_category_traffic, R.string.category_traffic),
    // カテゴリ小
    PARKING(R.drawable.ic_category_parking, R.string.category_parking),
    GASSTATION(R.drawable.ic_category_gasstation, R.string.category_gasstation),
    CONVENI(R.drawable.ic_category_convenience, R.string.category_convenience),
    ROADSTATION(R.drawable.ic_category_roadstation, R.string.category_roadstation),
    STATION(R.drawable.ic_category_station, R.string.category_station),
    SPA(R.drawable.ic_category_spa, R.string.category_spa),
    NATURE(R.drawable.ic_category_nature, R.string.category_nature),
    // カテゴリ小(高速道路)
    HIGHWAY(R.drawable.ic_category_traffic, R.string.category_traffic_highway),
    SAPA(R.drawable.ic_category_traffic, R.string.category_traffic_sapa),
    SA(R.drawable.ic_category_traffic, R.string.category_traffic_sa),
    PA(R.drawable.ic_category_traffic, R.string.category_traffic_pa);

    /**
     * Both ids are public final fields that are read directly rather than through getters.
     */
    public final int iconResId;
    public final int nameResId;

    CategoryResource(int iconResId, int nameResId) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }
}
