/*
 * Reads groupid and groupkey from the query pairs and, on run, asks the handler to open the join
 * screen for that GarvaTo group. It returns false without acting when the handler is null, either
 * value is empty, or a group is already joined.
 */
package app.action;

import android.text.TextUtils;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JoinGarvaToAction implements ActionHandlerBridge.IActionRequest
{

    private final IMapActivity mapActivity;

    private String groupId = null;
    private String groupKey = null;

    public JoinGarvaToAction(final String[] queries, final IMapActivity mapActivity)
    {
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

            // Limit 2 keeps any '=' in values; keys must match exactly, so GroupId=1 is ignored.
            final String[] valueSplit = query.split("=", 0x02);

            if (valueSplit[0].equals("groupid"))
            {
                try {
                    // A decoding failure or a bare key leaves the previous value; a repeated key
                    // keeps the last decoded one.
                    groupId = URLDecoder.decode(valueSplit[1], "UTF-8");
                } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
                    // 何もしない
                }
            }
            else if (valueSplit[0].equals("groupkey"))
            {
                try {
                    groupKey = URLDecoder.decode(valueSplit[1], "UTF-8");
                } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
                    // 何もしない
                }
            }
        }
    }

    @Override
    public boolean onAction(final ActionHandlerBridge actionHandler)
    {
        if (actionHandler == null || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupKey))
        {
            return false;
        }

        // Needs a non-null mapActivity; IntentActionFactory builds this class only when one was
        // given.
        if (mapActivity.getGarvaToManager().isJoined())
        {
            return false;
        }

        return actionHandler.execShowJoinGarvaToTopAction(groupId, groupKey);
    }
}
