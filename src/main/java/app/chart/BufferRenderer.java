/*
 * Base for chart buffers: holds a fixed-size float array that subclasses fill from bufferIndex,
 * plus animation phases that scale what is written; reset rewinds the write index.
 */
package app.chart;

/**
 * 描画用バッファーの基底クラス.
 */

public abstract class BufferRenderer<T> {

    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int rangeStart = 0;
    protected int rangeEnd = 0;
    protected int bufferIndex = 0;

    public final float[] buffer;

    public BufferRenderer(int arraySize) {
        super();
        this.buffer = new float[arraySize];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void reset() {
        bufferIndex = 0;
    }

    public int getSize() {
        return buffer.length;
    }
}
