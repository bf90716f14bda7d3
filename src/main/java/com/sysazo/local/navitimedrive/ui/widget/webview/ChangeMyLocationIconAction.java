/*
 * Builds a my-location icon change from a URI's type, color and isClose parameters, turning ids
 * into model and color values. onAction asks the bridge to apply them, and when closing was asked
 * for and the change worked, it also closes the browser screen.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.net.Uri;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;
import com.sysazo.map.MapDataType;

public class ChangeMyLocationIconAction implements ActionHandlerBridge.IActionRequest {

    MapDataType.MyLocation3DModelCarTypes mType;
    MapDataType.MyLocation3DModelsColor mColor;
    boolean mIsCloseView = false;

    ChangeMyLocationIconAction(Uri action) {
        int typeId = MapDataType.MyLocation3DModelCarTypes.UNKOWN.getId();
        int colorId = MapDataType.MyLocation3DModelsColor.UNKOWN.getId();
        try {
            // Integer.parseInt throws NumberFormatException for a missing parameter as well as for
            // non-numeric text. A value not read stays the unknown id.
            typeId = Integer.parseInt(action.getQueryParameter("type"));
            // If the type parses but the color does not, the parsed type is kept and only the
            // color stays unknown; with "type=3&color=x", the ids become 3 and unknown.
            colorId = Integer.parseInt(action.getQueryParameter("color"));
        } catch (NumberFormatException e) {
        }

        String isCloseView = action.getQueryParameter("isClose");
        if (isCloseView != null) {
            // Boolean.valueOf is true only for "true" in any case; any other text gives false.
            mIsCloseView = Boolean.valueOf(isCloseView);
        }

        mType = MapDataType.MyLocation3DModelCarTypes.getMyLocation3DModelCarById(typeId);
        mColor = MapDataType.MyLocation3DModelsColor.getMyLocation3DModelByColorId(colorId);
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        boolean result = bridge.execLocationIcon(mType, mColor);
        // The close result replaces the change result only when both the change worked and closing
        // was asked for.
        if (result && mIsCloseView) {
            return bridge.execCloseByClassAction(WebViewFragment.class);
        }
        return result;
    }
}
