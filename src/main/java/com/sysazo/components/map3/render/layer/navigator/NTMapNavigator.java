/*
 * Renders one navigator marker with OpenGL ES 1.1. Each frame the owning layer calls
 * updateFromMarker to copy state from a LocationNavigator or HeadingNavigator, then calls draw. A
 * heading navigator draws only a rotated sprite. A location navigator also draws a bordered line
 * from its origin to its location and turns the sprite along that line. The texture is built
 * lazily during drawing and rebuilt when updateFromMarker sees the resource ID or bitmap change.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlTexture;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.marker.LocationMarkerChild;
import com.sysazo.components.map3.type.MapPosition;

import gl.QuadRenderer;

import javax.microedition.khronos.opengles.GL11;

public class NTMapNavigator {
    public static final NTGeoLocation defaultLocation = new NTGeoLocation();
    protected Context context = null;
    private enum NTMapNavigatorType {
        LOCATION, HEADING
    }

    private NTMapNavigatorType type = null;
    private boolean enabled = false;
    private float alpha = 1f;

    private GlTexture sprite;
    /**
     * Comes from the marker's screen-position point and is applied as the x/y scale in drawSprite;
     * it stays null until updateFromMarker runs.
     */
    private PointF scale;
    private PointF center;
    private float heading;

    private int innerColor = Color.WHITE;
    private float innerWidth = 0.f;
    private int outerColor = Color.WHITE;
    private float outerWidth = 0.f;

    private int resourceId = -1;
    private Bitmap bitmap = null;
    /**
     * Set by updateFromMarker when the resource ID or bitmap reference changes; drawHeading then
     * disposes the old texture before building a new one.
     */
    private boolean spriteDirty = false;

    private NTGeoLocation location = new NTGeoLocation(MapPosition.DEFAULT_LOCATION);
    private NTGeoLocation originLocation = new NTGeoLocation(MapPosition.DEFAULT_LOCATION);

    private QuadRenderer mRectPainter;


    public NTMapNavigator(Context context) {
        this.context = context;
        mRectPainter = new QuadRenderer();
        type = null;
        enabled = false;
        alpha = 1;
        innerColor = Color.WHITE;
        outerColor = Color.WHITE;
        innerWidth = 0;
        outerWidth = 0;

        resourceId = -1;

        center = new PointF(0, 0);
    }

    /**
     * A resource ID other than -1 takes priority over the bitmap. A bitmap is first rescaled to
     * the display density: a 32-px bitmap at density 160 on a 480-dpi display gets scale 3.0 and
     * becomes 96 px. Returns null when neither source is set.
     */
    private GlTexture createSprite(GL11 gl, MapRenderContext context) {
        GlTexture sprite = null;
        if (resourceId != -1) {
            sprite = new GlTexture(this.context, gl, resourceId, context.getTileCache());
        } else if (bitmap != null) {
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            Bitmap scaledBitmap = bitmap;
            if (metrics.densityDpi != bitmap.getDensity()) {
                double scale = (double) metrics.densityDpi / bitmap.getDensity();
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            }
            sprite = new GlTexture(gl, scaledBitmap);
        }
        return sprite;
    }

    private void drawHeading(GL11 gl, MapRenderContext context) {
        // Disposal needs the GL handle, which updateFromMarker does not have, so a change is only
        // flagged there and acted on here.
        if (spriteDirty) {
            if (sprite != null) {
                sprite.dispose(gl);
            }
            spriteDirty = false;
            sprite = null;
        }

        if (resourceId == -1 && bitmap == null) {
            return;
        }

        if (sprite == null) {
            sprite = createSprite(gl, context);
        }

        MapGLCamera camera = context.getGLCamera();
        camera.setProjectionPerspective();
        float degree;
        // Heading mode subtracts the camera direction, so the sprite angle is relative to the
        // current map rotation.
        if (type == NTMapNavigatorType.HEADING) {
            degree = heading - camera.getDirection();
        } else {
            PointF origin_s = camera.worldToGround(originLocation);
            PointF cur_s = camera.worldToGround(location);
            float x = origin_s.x - cur_s.x;
            float y = origin_s.y - cur_s.y;

            // When origin and location fall on the same ground point there is no direction, so the
            // stored heading is used instead.
            if (x == 0 && y == 0) {
                degree = heading - camera.getDirection();
            } else {
                // atan alone covers only a half-plane, so the base of 90 or 270 picks the side
                // from the sign of x. Example: an origin at x = 10, y = 0 from the current point
                // gives 90 + 0 = 90 degrees.
                degree = (x >= 0 ? 90.f : 270.f ) + (float)Math.toDegrees(Math.atan(y / x));
            }
        }

        // The pivot sits at the texture centre, so the rotation in drawSprite turns the sprite
        // about its middle.
        center.set(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);

        NTVector2 position = new NTVector2();
        context.getGLCamera().worldToGround(location, position);
        drawSprite(gl, position, degree);
    }

    private void drawLocationLine(GL11 gl, MapRenderContext context) {
        MapGLCamera camera = context.getGLCamera();
        camera.setProjectionPerspective();
        PointF location_s = camera.worldToGround(originLocation);
        PointF location_e = camera.worldToGround(location);

        float x = location_e.x - location_s.x;
        float y = location_e.y - location_s.y;

        float length = (float) Math.sqrt(x * x + y * y);
        float angle = (float)Math.toDegrees(Math.atan(y / x));

        // atan only yields angles between -90 and 90, so a line pointing toward negative x is
        // turned by a further 180 degrees.
        if (location_e.x < location_s.x) {
            angle += 180;
        }

        // Splits the inner width across both sides of the centre line, one unit up and then one
        // down per pass, with any fraction left on the upper side. Example: a width of 2.5 gives
        // off_y 1.5 and off_bly -1; a width of 3 gives 2 and -1.
        float offset = innerWidth;

        float off_y = 0;
        float off_bly = 0;
        while (offset > 0) {
            float under = 0f;
            if (offset >= 1) {
                under = offset - 1.f;
                ++off_y;
            } else {
                off_y += offset;
                under = 0f;
            }
            if (under >= 1) {
                --off_bly;
                under -= 1.f;
            } else {
                off_bly -= under;
                under = 0f;
            }

            offset = under;
        }

        gl.glPushMatrix();
        gl.glTranslatef(location_s.x, location_s.y, 0f);
        gl.glRotatef(angle, 0f, 0f, 1f);

        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // The outer rectangle extends outerWidth beyond the inner one on both sides and is drawn
        // first, so the inner line covers its middle and only a border shows.
        if (outerWidth > 0) {
            drawRect(gl, new RectF(0, off_y + outerWidth, length, off_bly - outerWidth), outerColor);
        }

        if (innerWidth > 0) {
            drawRect(gl, new RectF(0, off_y, length, off_bly), innerColor);
        }

        // Switches to a ONE / ONE_MINUS_SRC_ALPHA blend for the drawing that follows.
        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

        gl.glPopMatrix();
    }

    private void drawSprite(GL11 gl, NTVector2 location, float degree) {
        gl.glPushMatrix();

        // The order matters: move to the ground position, rotate, scale, then shift by the centre
        // so the texture's middle lands on the position.
        gl.glTranslatef(location.x, location.y, 0);
        gl.glRotatef(degree, 0, 0, 1);
        gl.glScalef(scale.x, scale.y, 1);
        gl.glTranslatef(-center.x, -center.y, 0);

        sprite.draw(gl);

        gl.glPopMatrix();
    }

    /**
     * Frees the texture but keeps the reference; NavigatorLayer clears the whole pool right after.
     */
    void releaseSprite(GL11 gl) {
        if (sprite != null) {
            sprite.dispose(gl);
        }
    }

    /**
     * Drops the texture reference without a GL dispose, so the next drawHeading builds a fresh
     * one.
     */
    void reset() {
        sprite = null;
        spriteDirty = false;
    }

    protected synchronized void draw(GL11 gl, MapRenderContext context) {
        // A zero alpha, taken from the marker's floor height, skips the frame just as a disabled
        // marker does.
        if (enabled == false || alpha == 0) {
            return;
        }

        try {
            if (location.existValue() == false) {
                return;
            }

            // A location navigator draws nothing, sprite included, until its origin has a value.
            if (type == NTMapNavigatorType.LOCATION) {
                if (originLocation.existValue()) {
                    drawLocationLine(gl, context);
                    drawHeading(gl, context);
                }
            } else if (type == NTMapNavigatorType.HEADING) {
                drawHeading(gl, context);
            }
        } catch (NullPointerException e) {
        }
    }

    final void updateFromMarker(MapRenderContext context, LocationMarkerChild base) {
        if (base == null) {
            type = null;
            return;
        }

        MapGLCamera camera = context.getGLCamera();
        NTFloorData data = context.getFloorData();
        boolean visible = base.isVisible();

        if (base instanceof LocationNavigator) {
            type = NTMapNavigatorType.LOCATION;

            LocationNavigator navigator = (LocationNavigator)base;

            if (visible && navigator.isMarkerEnabled()) {
                enabled = true;
            } else {
                enabled = false;
            }

            this.scale = navigator.getPivot();
            this.alpha = navigator.getAlpha(data);

            this.location = navigator.getMarkerLocation();
            this.originLocation = navigator.getOriginLocation();
            this.heading = navigator.getHeading();

            this.innerColor = navigator.getInnerColor();
            this.innerWidth = navigator.getInnerWidth();

            this.outerColor = navigator.getOuterColor();
            this.outerWidth = navigator.getOuterWidth();

            if (this.resourceId != navigator.getResourceId()) {
                this.spriteDirty = true;
                this.resourceId = navigator.getResourceId();
            }

            // Bitmaps are compared by reference, so changing the pixels of the same Bitmap object
            // does not trigger a rebuild.
            if (this.bitmap != navigator.getBitmap()) {
                this.spriteDirty = true;
                this.bitmap = navigator.getBitmap();
            }
        } else if (base instanceof HeadingNavigator) {
            type = NTMapNavigatorType.HEADING;

            HeadingNavigator navigator = (HeadingNavigator)base;

            if (visible && navigator.isMarkerEnabled()) {
                enabled = true;
            } else {
                enabled = false;
            }

            this.scale = navigator.getPivot();
            this.alpha = navigator.getAlpha(data);

            this.location = navigator.getMarkerLocation();
            this.originLocation = defaultLocation;
            this.heading = navigator.getHeading();

            if (this.resourceId != navigator.getResourceId()) {
                this.spriteDirty = true;
                this.resourceId = navigator.getResourceId();
            }

            if (this.bitmap != navigator.getBitmap()) {
                this.spriteDirty = true;
                this.bitmap = navigator.getBitmap();
            }
        }
    }

    private void drawRect(GL11 gl, RectF pos, int color) {
        // Converts 0-255 channels to 0-1 and multiplies the colour's alpha by the navigator alpha:
        // an alpha byte of 128 with navigator alpha 0.5 gives about 0.25.
        mRectPainter.drawQuad(gl, pos.left, pos.top, pos.right, pos.bottom, Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, (Color.alpha(color) / 255.0f) * alpha);
    }
}
