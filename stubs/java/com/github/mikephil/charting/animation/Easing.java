// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curve of a chart animation: maps the elapsed fraction (0..1) to the drawn phase (0..1).
 */
public interface Easing extends TimeInterpolator {

    /** Cubic ease-in-out: starts slowly, speeds up, and slows down at the end. */
    Easing d = t -> t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
}
