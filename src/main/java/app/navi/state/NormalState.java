/*
 * Navigation state with no active guidance. A guidance event starts navigation and a route-section
 * event requests a reroute, both through NavigationActions. The state moves to Navigate once start
 * preparation completes.
 */
package app.navi.state;

import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.GuidanceEvent;
import com.sysazo.libra.state.base.event.RouteSectionEvent;
import com.sysazo.libra.state.base.event.StateEvent;

import app.navigation.state.AbstractNavigationState;
import app.navigation.state.NavigationActions;
import util.EventPayloads;

public class NormalState extends AbstractNavigationState {
    public NormalState(NavigationContext context) {
        super(StateType.Normal, context);
    }

    @Override
    public boolean onServiceEvent(StateEvent event) {

        int id = event.getId();
        if (id == GuidanceEvent.typeId) {
            return NavigationActions.startNavigation((GuidanceEvent) EventPayloads.cast(event), this);
        }
        if (id == RouteSectionEvent.typeId) {
            return NavigationActions.requestReroute((RouteSectionEvent) EventPayloads.cast(event), getType(), this);
        }

        return super.onServiceEvent(event);
    }

    @Override
    public void onPrepareStartNavigationCompleted(boolean rerouteAll) {

        // Enters Navigate with no extras before the base class sees the completion, whatever the
        // rerouteAll flag.
        changeState(StateType.Navigate, null);

        super.onPrepareStartNavigationCompleted(rerouteAll);
    }

}
