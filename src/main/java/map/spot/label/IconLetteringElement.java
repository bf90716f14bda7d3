/*
 * Draws one drawable resource as a lettering element. The GL texture is built on the first draw,
 * when a GL context is available, and its size is cached. Each draw then applies the inherited
 * opacity, offset and extent, scaling the destination size by the modifier's scale when one is
 * given.
 */
package map.spot.label;

import android.content.Context;

import androidx.annotation.DrawableRes;

import app.map2.MapRenderContext;
import app.pool.GlDrawable;
import app.pool.GlTexture;

import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;

import javax.microedition.khronos.opengles.GL11;

public class IconLetteringElement extends LetteringElement{
    private GlDrawable iconDrawable;
    private Context context;
    private float iconWidth, iconHeight;
    private int iconResId;

    public IconLetteringElement(Context context, @DrawableRes int iconResId) {
        this.context = context;
        this.iconResId = iconResId;
    }

    @Override
    public void draw(GL11 gl, MapRenderContext renderContext, NTMapSpotLetteringStyleInfoModifier modifier) {
        // Lazy creation because the texture needs the GL11 context and tile cache that only arrive
        // with draw.
        if (iconDrawable == null) {
            iconDrawable = new GlTexture(context, gl, iconResId, renderContext.getTileCache());
            iconWidth = iconDrawable.getWidth();
            iconHeight = iconDrawable.getHeight();
        }

        iconDrawable.setOpacity(getOpacity());

        float rawWidth = iconWidth;
        float rawHeight = iconHeight;

        // Scales only the destination size; the source rectangle still spans the whole icon.
        if (modifier != null) {
            rawWidth *= modifier.getScale();
            rawHeight *= modifier.getScale();
        }

        // Source is the full cached icon; destination is its size times scale times extent, e.g. a
        // 32x32 icon with scale 1.5 and extent 2 draws at 96x96.
        iconDrawable.draw(gl, renderContext.getGLCamera(), 0, 0, iconWidth, iconHeight,
                getOffset().x, getOffset().y, rawWidth * getExtent(), rawHeight * getExtent(), true);
    }


}
