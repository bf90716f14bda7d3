/*
 * Provides the 1x1 widget; deletion just runs the base cleanup of each widget's stored state.
 */
package com.sysazo.appwidget.regulation;

import android.content.Context;

public class RegulationWidgetProvider1_1 extends RegulationWidgetProvider {
    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
