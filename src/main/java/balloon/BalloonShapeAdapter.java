/*
 * Exposes a BalloonShape as TooltipContent by forwarding each getter to the wrapped shape; the
 * arrow drawable value is the shape's arrow direction and the type name is its name().
 */
package balloon;

import com.sysazo.balloon.BalloonShape;

import tooltip.balloon.TooltipContent;

public class BalloonShapeAdapter implements TooltipContent {

    private BalloonShape shape;

    public BalloonShapeAdapter(BalloonShape shape) {
        this.shape = shape;
    }

    @Override
    public int getArrowDrawable() {
        return shape.getArrowDirection();
    }

    @Override
    public int getGravity() {
        return shape.getBalloonGravity();
    }

    @Override
    public int getTextResId() {
        return shape.getTextResId();
    }

    @Override
    public String getTypeName() {
        return shape.name();
    }
}
