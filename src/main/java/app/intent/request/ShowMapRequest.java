/*
 * Parses lat, lon and pin parameters for a show-map request. When both coordinates are nonzero, it
 * builds the location that onAction passes to the bridge, along with whether a pin may be shown.
 */
package app.intent.request;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class ShowMapRequest implements ActionHandlerBridge.IActionRequest {
    private NTGeoLocation location = null;
    private int pin = 0;

    public ShowMapRequest(String[] param) {
        parseParams(param);
    }

    private void parseParams(String[] param) {
        if (param == null || param.length == 0) return;

        int lat = 0;
        int lon = 0;
        for (String p : param) {
            String[] str = p.split("=");
            if (str.length < 2) continue;

            // compareTo returning 0 is an exact, case-sensitive key match.
            if (0 == str[0].compareTo("lat")) {
                lat = Integer.parseInt(str[1]);
            } else if (0 == str[0].compareTo("lon")) {
                lon = Integer.parseInt(str[1]);
            } else if (0 == str[0].compareTo("pin")) {
                pin = Integer.parseInt(str[1]);
            }
        }

        // 緯度、経度の指定が無ければ、地図表示させるのみなので処理なし。
        if (lat != 0 && lon != 0) {
            // If either coordinate is 0, location stays null and onAction returns false.
            location = new NTGeoLocation(lat, lon );
        }
    }

    @Override
    public boolean onAction(ActionHandlerBridge actionHandleBridge) {
        // 地図を表示させるのみ、または有効な位置が取得できていない場合は終了。
        if (location == null || actionHandleBridge == null) {
            return false;
        }

        // アクションを実行させる。
        return actionHandleBridge.execShowMapAction(location, isPinAllowed());
    }

    /**
     * Only pin=1 disallows the pin; 0, the default, or any other value allows it.
     */
    private boolean isPinAllowed() {
        // パラメータによるピン表示の許可、不許可を返す。
        return pin != 1;
    }

}
