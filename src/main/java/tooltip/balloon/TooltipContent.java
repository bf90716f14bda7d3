/*
 * Supplies the text, gravity, arrow drawable and type name a balloon tooltip needs.
 */
package tooltip.balloon;

import androidx.annotation.StringRes;

public interface TooltipContent {
    int getArrowDrawable();

    int getGravity();

    @StringRes
    int getTextResId();

    String getTypeName();
}
