/*
 * Fills the inherited float buffer with bar rectangles from the entries of a BarDataProvider,
 * writing four floats per bar as left, top, right, bottom. feedBuffer walks the entries, cut short
 * by phaseX. It writes one rectangle per plain entry, or one per segment for stacked entries, and
 * scales heights by phaseY. It then rewinds the write index so the next feed starts at the front.
 */
package app.chart;

import com.github.mikephil.charting.data.BarEntry;

import app.dataset.BarDataProvider;

public class BarBuffer extends BufferRenderer<BarDataProvider> {

    protected int dataSetIndex = 0;
    protected int stackSize = 1;
    protected boolean stacked = false;
    protected boolean inverted = false;
    protected float barWidth = 1f;

    public BarBuffer(int arraySize, int stackSize, boolean containsStacks) {
        super(arraySize);

        this.stackSize = stackSize;
        this.stacked = containsStacks;
    }

    /**
     * Advances bufferIndex by four; the array must have room for every rectangle, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    protected void addBar(float left, float top, float right, float bottom) {
        buffer[bufferIndex++] = left;
        buffer[bufferIndex++] = top;
        buffer[bufferIndex++] = right;
        buffer[bufferIndex++] = bottom;
    }

    public void feedBuffer(BarDataProvider dataProvider) {

        // phaseX trims how many entries are drawn: 10 entries at phaseX 0.55 give size 5.5, so the
        // loop runs i = 0 to 5, six entries.
        float size = dataProvider.getEntryCount() * phaseX;

        float barWidthHalf = barWidth / 2f;

        for (int i = 0; i < size; i++) {

            BarEntry e = dataProvider.getEntryForIndex(i);

            // Null entries are skipped and take no slots.
            if (e == null) {
                continue;
            }

            float x = e.getX();
            float y = e.getY();

            float[] vals = e.getYVals();

            // Drawn as a single bar when stacking is off or the entry carries no stack values.
            if (!stacked || vals == null) {

                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                // A bar spans from the baseline 0 to y, and inversion swaps which edge holds y: y
                // = 3 gives top 3 and bottom 0, or top 0 and bottom 3 when inverted.
                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0) {
                    // Only one edge is scaled, so the bar grows from the baseline; when top is not
                    // positive, bottom is scaled instead.
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                addBar(left, top, right, bottom);

            } else {

                // Positive segments stack upward from 0, and negative ones start at minus
                // getNegativeSum() and climb toward 0. For values {2, -1, 3} with a negative sum
                // of 1, the segments are [0,2], [-1,0] and [2,5].
                float posY = 0f;
                float negY = -e.getNegativeSum();

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    float value = vals[k];
                    float top, bottom;

                    // A zero value gives a zero-height rectangle at 0 while posY or negY is still
                    // 0; otherwise it takes the positive branch and gives a zero-height rectangle
                    // at posY.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // zero value while one side of the stack is still empty
                        top = value;
                        bottom = value;
                    } else if (value >= 0.0f) {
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

                    // The larger coordinate becomes top, or bottom when inverted; both edges are
                    // then scaled by phaseY.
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

                    addBar(left, top, right, bottom);
                }
            }
        }

        // Rewinds the write index so the next feedBuffer overwrites from slot 0.
        reset();
    }

    /**
     * Sets the width of the bars.
     */
    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public void setDataSetIndex(int index) {
        this.dataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
