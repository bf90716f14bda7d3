// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.components;

/**
 * Legend below the chart: one colour box and label per data set.
 */
public class Legend extends ComponentBase {
}
