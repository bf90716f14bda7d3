/*
 * Initial navigation state: on entry it switches straight to Normal with its entry extras, and
 * only then runs the base entry logic.
 */
package app.navi.state;

import app.navigation.state.AbstractNavigationState;
import app.navigation.state.StateExtras;
import com.sysazo.libra.core.NavigationContext;
import com.sysazo.libra.state.base.StateType;

public class InitState extends AbstractNavigationState {
    public InitState(NavigationContext context) {
        super(StateType.Init, context);
    }

    @Override
    public void onEnter(StateExtras params) {
        changeState(StateType.Normal, params);
        super.onEnter(params);
    }
}
