/*
 * Fills the buffer like BarBuffer but with axes swapped for horizontal bars. The value span goes
 * into the left and right slots and the bar's x span into top and bottom. Its stacked path has no
 * zero-value special case, so every segment goes through the positive or negative branch.
 */
package app.chart;

import com.github.mikephil.charting.data.BarEntry;

import app.dataset.BarDataProvider;

public class StackedBarBuffer extends BarBuffer {

    public StackedBarBuffer(int size, int stackSize, boolean stacked) {
        super(size, stackSize, stacked);
    }

    @Override
    public void feedBuffer(BarDataProvider dataProvider) {

        float size = dataProvider.getEntryCount() * phaseX;

        float barWidthHalf = barWidth / 2f;

        for (int i = 0; i < size; i++) {

            BarEntry e = dataProvider.getEntryForIndex(i);

            if (e == null) {
                continue;
            }

            float x = e.getX();
            float y = e.getY();

            float[] vals = e.getYVals();

            if (!stacked || vals == null) {

                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0) {
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                // x and y are swapped in this buffer
                addBar(bottom, right, top, left);

            } else {

                float posY = 0f;
                float negY = -e.getNegativeSum();

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    float value = vals[k];
                    float top, bottom;

                    // A zero value takes the positive branch, giving a zero-height rectangle at
                    // the current posY.
                    if (value >= 0.0f) {
                        top = posY;
                        posY += value;
                        bottom = posY;
                    } else {
                        top = negY;
                        bottom = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float tmp;

                    if (inverted) {
                        tmp = top >= bottom ? top : bottom;
                        top = top <= bottom ? top : bottom;
                        bottom = tmp;
                    } else {
                        tmp = top >= bottom ? top : bottom;
                        bottom = top <= bottom ? top : bottom;
                        top = tmp;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    bottom *= phaseY;

                    // Slot order is value-low, x-high, value-high, x-low: an entry at x 4 with
                    // width 1 and segment [0,2] writes 0, 4.5, 2, 3.5.
                    addBar(bottom, right, top, left);
                }
            }
        }

        // Rewinds the write index for the next feed.
        reset();
    }
}
