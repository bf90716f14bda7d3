/*
 * Holds the state shared by every lettering piece: draw order, gravity, and the opacity, offset
 * and extent that subclasses read in draw. Only the drawing itself is left to subclasses. Opacity
 * and extent start at zero and offset starts null, so the owner must set them before the first
 * draw.
 */
package map.spot.label;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;

import app.map2.MapRenderContext;

import javax.microedition.khronos.opengles.GL11;

/**
 * One drawable piece of a spot lettering. The owner sets opacity, offset and extent before draw,
 * and subclasses read them while drawing.
 */
public abstract class LetteringElement {
    /**
     * Starts at 0; ordering by it is up to the owner.
     */
    private int drawOrder = 0;
    /**
     * No default: a subclass that reads it in draw, as IconLetteringElement does, throws
     * NullPointerException if setOffset was never called.
     */
    private NTVector2 offset;
    /**
     * Defaults to 0, which gives IconLetteringElement a zero-size destination until set.
     */
    private float extent;
    private float opacity;
    /**
     * Defaults to CENTER until setGravity is called.
     */
    private NTMapDataType.NTGravity gravity = NTMapDataType.NTGravity.CENTER;

    protected float getOpacity() {
        return opacity;
    }

    public NTMapDataType.NTGravity getGravity() {
        return gravity;
    }

    public int getDrawOrder() {
        return drawOrder;
    }

    protected NTVector2 getOffset() {
        return offset;
    }

    protected float getExtent() {
        return extent;
    }

    protected abstract void draw(GL11 gl, MapRenderContext renderContext, NTMapSpotLetteringStyleInfoModifier modifier);

    protected void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setGravity(NTMapDataType.NTGravity gravity) {
        this.gravity = gravity;
    }

    public void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
    }

    protected void setOffset(NTVector2 offset) {
        this.offset = offset;
    }

    protected void setExtent(float extent) {
        this.extent = extent;
    }
}
