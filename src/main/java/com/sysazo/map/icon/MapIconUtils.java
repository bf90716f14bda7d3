/*
 * Static factories for the area and spot icon widgets; each passes the map context and the
 * favorite data unchanged to the widget's constructor.
 */
package com.sysazo.map.icon;

import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.icon.widget.MyAreaIcon;
import com.sysazo.map.icon.widget.MySpotIcon;

public class MapIconUtils {

    public static MyAreaIcon createMyAreaIcon(MapContext mapContext, MapFavoriteData mapData) {
        return new MyAreaIcon(mapContext, mapData);
    }

    public static MySpotIcon createMySpotIcon(MapContext mapContext, MapFavoriteData mapData) {
        return new MySpotIcon(mapContext, mapData);
    }
}
