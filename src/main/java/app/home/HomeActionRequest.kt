/*
 * Handles a home shortcut action. For a non-null bridge, it calls showInductionPageWithMemberCheck
 * for MYHOME with a block. That block either searches a route to the stored home or opens the
 * home-setting map. It logs the same click event either way, with a different label for each
 * branch.
 */
package app.home

import android.content.Context
import analytics.AnalyticsHub
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity
import analytics.event.ActionEvent

class HomeActionRequest(
    private val context: Context,
    private val mapActivity: IMapActivity
) : ActionHandlerBridge.IActionRequest {
    override fun onAction(bridge: ActionHandlerBridge?): Boolean {
        // A null bridge is reported as not handled, and nothing is shown or logged.
        if (bridge == null) {
            return false
        }

        mapActivity.actionHandler.showInductionPageWithMemberCheck(InductionType.MYHOME, false) {
            val myHome = mapActivity.dataManager.myHome
            if (myHome != null) {
                mapActivity.routeActionHandler.showRouteSearchResult(
                    RoutePointCreator.create(
                        myHome
                    )
                )
                AnalyticsHub.trackEvents(
                    context,
                    ActionEvent.Builder("【click】アプリショートカット")
                        .label("自宅に帰る")
                        .build()
                )
            } else {
                mapActivity.userDataActionHandler.showHomeSettingMap()
                AnalyticsHub.trackEvents(
                    context,
                    ActionEvent.Builder("【click】アプリショートカット")
                        .label("自宅を登録")
                        .build()
                )
            }
        }

        // True is returned once the block has been handed over, whichever branch the block takes.
        return true
    }

    companion object {
    }
}
