/*
 * Turns live-camera query parameters into one of two spot-list screens: one by area code and road
 * type, the other by coordinates. Parameters are parsed once in the constructor. onAction then
 * checks the member-only setting and either dispatches to the matching bridge action or sends the
 * user to the member action instead. The start methods call the bridge through a field, so
 * onAction must store it before dispatching.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.launch.TutorialConfig;
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.util.member.MemberStateManager;

public class LiveCameraRequest implements ActionHandlerBridge.IActionRequest {

    protected final Context context;
    protected final IMapActivity mapActivity;

    private ActionHandlerBridge actionBridge;

    private String title = null;
    private String areaCode = null;
    private String roadType = null;
    /**
     * -1 means not given, and only -1 counts as missing, so an explicit 0 is accepted as a
     * coordinate.
     */
    private int lon = -1; // 経度
    private int lat = -1; // 緯度

    public LiveCameraRequest(String[] queryStrings, @NonNull Context context, @NonNull IMapActivity mapActivity) {
        this.context = context;
        this.mapActivity = mapActivity;
        parseParams(queryStrings);
    }

    private void parseParams(String[] params) {
        if (params == null || params.length == 0) {
            // パラメータ無し
            return;
        }

        for (String p : params) {
            // Splitting with a limit of 2 keeps any further '=' in the value. An entry without '='
            // yields one element, so reading param[1] throws and the entry is skipped. Repeated
            // keys overwrite earlier ones.
            String[] param = p.split("=", 2);
            try {
                if (param[0].equals("title")) {
                    title = param[1];
                } else if (param[0].equals("areacode")) {
                    areaCode = param[1];
                } else if (param[0].equals("roadtype")) {
                    roadType = param[1];
                } else if (param[0].equals("lon")) {
                    lon = Integer.parseInt(param[1]);
                } else if (param[0].equals("lat")) {
                    lat = Integer.parseInt(param[1]);
                }
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                /* パラメータが正常に指定されなかった場合は設定内容を破棄 */
            }
        }
    }

    private boolean startAreaListAction() {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.livecamera_top_title);
        }

        LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType type;
        // roadType is non-empty here because dispatchAction checks it first. Matching is exact and
        // case-sensitive, so for example "Highway" shows the error toast.
        if (roadType.equals("highway")) {
            type = LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.HIGHWAY;
        } else if (roadType.equals("local")) {
            type = LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.LOCAL;
        } else {
            Toast.makeText(context, R.string.intent_param_error_livecamera, Toast.LENGTH_LONG).show();
            return false;
        }

        return actionBridge.execLiveCameraSpotListWithAreaAction(title, areaCode, type);
    }

    private boolean startLocationAction() {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.intent_around_livecamera);
        }

        return actionBridge.execLiveCameraSpotListWithLocationAction(title, lon, lat);
    }

    private boolean dispatchAction() {
        // Area parameters win over coordinates: with areacode, roadtype, lat and lon all present,
        // the area list is shown.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(roadType)) {
            return startAreaListAction();
        } else if (lat != -1 && lon != -1) {
            return startLocationAction();
        }
        Toast.makeText(context, R.string.intent_param_error_livecamera, Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {
        this.actionBridge = actionBridge;

        if (context == null) {
            return false;
        }

        switch (TutorialConfig.memberOnlyFlag) {
            case ENABLE:
                return dispatchAction();
            // A non-member falls through to default and then to the member action, as does any
            // flag value other than ENABLE or MEMBER_ONLY.
            case MEMBER_ONLY:
                if (MemberStateManager.isMember(context)) {
                    return dispatchAction();
                }
            default:
                break;
        }
        return actionBridge.execMemberAction();
    }
}
