/*
 * Opens the live camera area list on the highway or local tab, chosen by the default query value
 * and gated by the tutorial config's member-only flag; without a map activity it shows an error
 * toast instead. The page type is read at run time from defaultArea, which parsing sets.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.launch.TutorialConfig;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.top.LiveCameraAreaPage;
import com.sysazo.util.member.MemberStateManager;

public class LiveCameraAction implements ActionHandlerBridge.IActionRequest
{
    private String defaultArea = null;

    protected final Context context;

    protected final IMapActivity mapActivity;

    public LiveCameraAction(final String[] queries, final Context context, final IMapActivity mapActivity)
    {
        this.context = context;
        this.mapActivity = mapActivity;

        parseParams(queries);
    }

    private void parseParams(final String[] queries)
    {
        if (queries == null || queries.length == 0)
        {
            return;
        }
        for (String query : queries) {

            // Unlike the other actions, the default value is used raw, not URL-decoded; a bare
            // default with no '=' leaves it null.
            final String[] valueSplit = query.split("=", 0x02);

            if (valueSplit[0].equals("default")) {
                try {
                    defaultArea = valueSplit[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // 何もしない
                }
            }
        }
    }

    private LiveCameraAreaPage.LiveCameraAreaPageType getAreaPageType()
    {
        // Anything other than exactly highway, including null or an unknown value, gives the LOCAL
        // page; the test is case-sensitive, so default=Highway also falls to LOCAL.
        if (!TextUtils.isEmpty(defaultArea))
        {
            // 高速道路
            if (defaultArea.equals("highway"))
            {
                return LiveCameraAreaPage.LiveCameraAreaPageType.HIGHWAY;
            }
            else if (defaultArea.equals("local"))
            {
                return LiveCameraAreaPage.LiveCameraAreaPageType.LOCAL;
            }
        }
        return LiveCameraAreaPage.LiveCameraAreaPageType.LOCAL;
    }

    private void showAreaList(final ActionHandlerBridge actionHandler)
    {
        actionHandler.execLiveCameraAreaListAction(getAreaPageType());
    }

    @Override
    public boolean onAction(final ActionHandlerBridge actionHandler)
    {
        if (mapActivity == null)
        {
            // ライブカメラインテントが呼ばれたが、マップがないため表示できない
            Toast.makeText(context, R.string.intent_param_error_livecamera, Toast.LENGTH_LONG).show();
            return false;
        }

        // ENABLE always shows the list; MEMBER_ONLY shows it to members and otherwise falls
        // through to default, which runs the member action, as any other flag value does.
        switch (TutorialConfig.memberOnlyFlag)
        {
            case ENABLE:
                showAreaList(actionHandler);
                break;
            case MEMBER_ONLY:
                if (MemberStateManager.isMember(context))
                {
                    showAreaList(actionHandler);
                    break;
                }
            default:
                actionHandler.execMemberAction();
        }

        // Returns true whenever a map activity exists, even when only the member action ran.
        return true;
    }
}
