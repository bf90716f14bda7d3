/*
 * Shows a map position taken from the lat and lon query values, optionally without a pin. The
 * constructor parses the parameters into a location and a pin flag. onAction shows an error toast
 * and fails when no usable location was parsed; otherwise it hands both to the bridge.
 */
package app.action;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

import java.util.HashMap;
import java.util.Map;

public class ShowMapRequest implements ActionHandlerBridge.IActionRequest {

    public static String SHOWMAP_PATH = "/showmap";

    protected Context context;

    private NTGeoLocation location;
    private int pin = 0;

    public ShowMapRequest(String[] queryStrings, @NonNull Context context) {
        this.context = context;
        parseParams(queryStrings);
    }

    private static Map<String, String> parseQuery(String[] querys) {
        final Map<String, String> parameters = new HashMap<>();
        for (String q : querys) {
            String[] p = q.split("=");
            try {
                parameters.put(p[0], p[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                parameters.put(p[0], "");
            }
        }

        return parameters;
    }

    private static NTGeoLocation parseLocation(String pLatitude, String pLongitude) {
        // If latitude parses but longitude does not, latitude keeps its value while longitude
        // stays 0, and the zero check below then rejects the pair.
        int latitude = 0;
        int longitude = 0;
        try {
            latitude = Integer.parseInt(pLatitude);
            longitude = Integer.parseInt(pLongitude);
        } catch (NumberFormatException e) {
            // 数値でない場合は0のまま
        }

        // Zero in either coordinate is treated as absent, so a missing or non-numeric value yields
        // no location.
        if (latitude == 0 || longitude == 0) {
            return null;
        }

        return new NTGeoLocation(latitude, longitude);
    }

    private boolean isPinVisible(){
        // Only pin=1 hides the pin; the default 0 and any other number show it.
        return pin != 1;
    }

    private void parseParams(String[] params) {
        final Map<String, String> parameters = parseQuery(params);
        location = parseLocation(parameters.get("lat"), parameters.get("lon"));

        try {
            // A missing pin value makes parseInt throw, which leaves pin at 0.
            pin = Integer.parseInt(parameters.get("pin"));
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {

        if (location == null) {
            Toast.makeText(context, context.getString(R.string.intent_param_error_wrong_spot), Toast.LENGTH_LONG).show();
            return false;
        }

        return actionBridge.execShowMapAction(location, isPinVisible());
    }
}
