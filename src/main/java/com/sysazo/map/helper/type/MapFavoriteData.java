/*
 * Favorite marker holder that picks its icon from the runtime type of the data object, checking
 * MySpot, then MyOffice, then MyHome.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.local.audrive.gl.R;

/**
 * お気に入り情報のマーカーデータクラス
 */
public class MapFavoriteData {

    private final Object mData;
    private NTGeoLocation mLocation;
    private int mResId;

    public MapFavoriteData(NTGeoLocation location, Object data) {
        mLocation = location;
        mData = data;
        // The first matching type wins. Data of any other type, including null, leaves mResId at
        // its default 0, so getResId returns 0.
        if (data instanceof MySpot) {
            mResId = R.drawable.map_icon_my_spot;
        } else if (data instanceof MyOffice) {
            mResId = R.drawable.map_icon_my_office;
        } else if (data instanceof MyHome) {
            mResId = R.drawable.map_icon_my_home;
        }
    }

    public Object getData() {
        return mData;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getResId() {
        return mResId;
    }
}
