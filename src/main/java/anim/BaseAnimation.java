package anim;

import app.mapview.MapController;

/**
 * Names of the map animations' callbacks, as the marker callout uses them.
 */
public final class BaseAnimation {

    private BaseAnimation() {
    }

    /** Start, end and cancel of an animation: the map controller's animation listener. */
    public interface AnimationListener extends MapController.AnimationListener {
    }
}
