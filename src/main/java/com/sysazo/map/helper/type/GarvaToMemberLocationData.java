/*
 * Wraps a member's info as a centered map point marker. The icon is chosen from the member's icon
 * color, and the position comes from the member's latitude and longitude text. A flag records
 * whether a callout should be shown.
 */
package com.sysazo.map.helper.type;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.local.audrive.gl.R;

import java.util.HashMap;
import java.util.Map;

public class GarvaToMemberLocationData extends MapSpotPointData {

    /**
     * The flag is only stored here and read back through isShowCallout; the base class never sees
     * it.
     */
    private final boolean mIsShowCallout;

    public GarvaToMemberLocationData(MemberInfo info, boolean isShowCallout) {
        // The icon color must be one of the ten keys in the table, because the looked-up Integer
        // is unboxed into the base class's int resource id. The table is rebuilt on each
        // construction.
        super(createLocation(info), initializeGroupMemberColorIcon().get(info.getIconColor()), info,
                NTMapDataType.NTGravity.CENTER);
        mIsShowCallout = isShowCallout;
    }

    @Nullable
    private static NTGeoLocation createLocation(MemberInfo info) {
        // Empty or null latitude or longitude gives a null location instead of an exception, since
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(info.getLatitude()) || TextUtils.isEmpty(info.getLongitude())) {
            return null;
        }
        // Non-empty text must be a plain integer or Integer.parseInt throws NumberFormatException;
        // for example "35.6" fails while "123" parses to 123.
        final int latitude = Integer.parseInt(info.getLatitude());
        final int longitude = Integer.parseInt(info.getLongitude());
        return new NTGeoLocation(latitude, longitude);
    }

    private static Map<String, Integer> initializeGroupMemberColorIcon() {
        // Double-brace initialization makes an anonymous HashMap subclass on every call, and
        // lookups must match the color string exactly, case included.
        return new HashMap<String, Integer>() {{
            put("#417df5", R.drawable.map_location_417df5);
            put("#32a523", R.drawable.map_location_32a523);
            put("#e67d37", R.drawable.map_location_e67d37);
            put("#cdaf2d", R.drawable.map_location_cdaf2d);
            put("#d769af", R.drawable.map_location_d769af);
            put("#3c9bb9", R.drawable.map_location_3c9bb9);
            put("#6e5ae6", R.drawable.map_location_6e5ae6);
            put("#199b69", R.drawable.map_location_199b69);
            put("#9b64cd", R.drawable.map_location_9b64cd);
            put("#a0b90a", R.drawable.map_location_a0b90a);
        }};
    }

    public boolean isShowCallout() {
        return mIsShowCallout;
    }
}
