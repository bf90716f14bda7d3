package app.dataset;

import com.github.mikephil.charting.data.BarEntry;

/**
 * The bars that a bar buffer is fed from.
 */
public interface BarDataProvider {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);
}
