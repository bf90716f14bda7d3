/*
 * Opens the GarvaTo group detail screen through the handler, but only when a handler is given and
 * the map activity's GarvaTo manager reports the user as joined; otherwise it returns false.
 */
package app.action;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;

public class GarvaToDetailAction implements ActionHandlerBridge.IActionRequest
{
    private final IMapActivity mapActivity;

    public GarvaToDetailAction(final IMapActivity mapActivity)
    {
        this.mapActivity = mapActivity;
    }


    @Override
    public boolean onAction(final ActionHandlerBridge actionHandler)
    {

        if (actionHandler == null)
        {
            return false;
        }

        if (!mapActivity.getGarvaToManager().isJoined())
        {
            return false;
        }

        return actionHandler.execShowGarvaToDetailAction();
    }
}
