/*
 * Opens a spot detail screen from query parameters. The spot can be identified by provider and
 * spot id, node id, address code or coordinates. The constructor parses the values. onAction
 * builds a combined spot code, rejects the request with a toast when none of the identifiers is
 * usable, and otherwise passes them all to the bridge.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class SpotDetailRequest implements ActionHandlerBridge.IActionRequest {

    protected Context context;

    private String spotId = null;
    private String provId = null;
    private String nodeId;
    private String addressCode;
    private int lon = -1;
    private int lat = -1;

    public SpotDetailRequest(String[] queryStrings, @NonNull Context context) {
        this.context = context;
        parseParams(queryStrings);
    }

    private void parseParams(String[] params) {
        if (params == null || params.length == 0) {
            // パラメータ無し
            return;
        }

        for (String p : params) {
            String[] param = p.split("=", 2);
            try {
                if (param[0].equals("spotId")) {
                    spotId = param[1];
                } else if (param[0].equals("provId")) {
                    provId = param[1];
                } else if (param[0].equals("nodeId")) {
                    nodeId = param[1];
                } else if (param[0].equals("addressCode")) {
                    addressCode = param[1];
                } else if (param[0].equals("lat")) {
                    // A non-numeric lat or lon is reset to -1, marking it as not given.
                    try {
                        lat = Integer.parseInt(param[1]);
                    } catch (NumberFormatException e) {
                        lat = -1;
                    }
                } else if (param[0].equals("lon")) {
                    try {
                        lon = Integer.parseInt(param[1]);
                    } catch (NumberFormatException e) {
                        lon = -1;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                /* パラメータが正常に指定されなかった場合は設定内容を破棄 */
            }
        }
    }

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {

        if (context == null) {
            return false;
        }

        String spotCode = null;
        // The code joins both ids with a hyphen; for example provId "p" and spotId "s" give "p-s".
        // If either is empty, no code is formed.
        if (!TextUtils.isEmpty(provId) && !TextUtils.isEmpty(spotId)) {
            spotCode = provId + "-" + spotId;
        }

        if (spotCode == null && TextUtils.isEmpty(nodeId) && TextUtils.isEmpty(addressCode)
                && (lat <= 0 || lon <= 0)) {
            Toast.makeText(context, R.string.intent_param_error_spot_code, Toast.LENGTH_LONG).show();
            return false;
        }

        return actionBridge.execSpotDetailAction(spotCode, nodeId, addressCode, lat, lon);
    }
}
