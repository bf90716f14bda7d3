/*
 * Draws a sky image from an Android resource across the camera's sky rectangle in a 2D
 * orthographic pass. setSkyResource marks the texture dirty and requests a redraw; drawLayer then
 * lazily decodes the bitmap into a GlDrawable, releasing the old one first, and crops it to fit.
 * onUnload drops the texture so the next draw reloads it.
 */
package app.render.sky;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlDrawable;

import render.layer.BaseMapLayer;

/**
 * Draws the sky background image over the sky area of the camera
 */
public class SkyLayer extends BaseMapLayer {
	@Override
	public void onUnload() {
		texture = null;
	}

	private int skyResId = -1;
	private boolean textureDirty;
	private final Context context;
	private GlDrawable texture;

	public SkyLayer(final Context context, final MapRenderContext renderContext) {
		super(renderContext);
		this.context = context;
	}

	private GlDrawable loadTexture(GL11 gl) {
		// Reuse the loaded texture unless a new resource was set; -1 means no resource, so nothing
		// is drawn.
		if (!textureDirty && texture != null) {
			return texture;
		}
		if (skyResId == -1) {
			return null;
		}
		if (texture != null) {
			texture.release(gl);
		}
		texture = new GlDrawable(gl, BitmapFactory.decodeResource(context.getResources(), skyResId));
		textureDirty = false;
		return texture;
	}

	@Override
	protected void drawLayer(GL11 gl, MapRenderContext renderData) {
		MapGLCamera glCamera = renderData.getGLCamera();
		RectF skyRect = glCamera.getSkyRect();
		// Nothing to draw when the sky area is too small
		if (skyRect.height() < 1.0f) {
			return;
		}
		// Draw
		GlDrawable texture = loadTexture(gl);
		if (texture == null) {
			return;
		}
		glCamera.setProjectionOrtho2D();
		// Surplus height is cut from the top and surplus width split across both sides; a 512-wide
		// texture over a 400-wide sky gives cutLeft 112, so the source starts at x 56 and spans
		// 400.
		float cutTop = texture.getHeight() > skyRect.height() ? (texture.getHeight() - skyRect.height()) : 0;
		float cutLeft = texture.getWidth() > skyRect.width() ? texture.getWidth() - skyRect.width() : 0;
		texture.draw(
				gl,
				glCamera,
				cutLeft / 2,
				cutTop,
				texture.getWidth() - cutLeft,
				texture.getHeight() - cutTop,
				0,
				0,
				skyRect.width(),
				skyRect.height() + 1,
				false
		);
		// Switch back to the perspective projection after the 2D pass.
		glCamera.setProjectionPerspective();
	}

	/**
	 * Set sky drawable
	 * @param resourceId Resource ID uniquely identifying the drawable
	 */
	public void setSkyResource(int resourceId) {
		if (skyResId == resourceId) {
			return;
		}
		this.skyResId = resourceId;
		textureDirty = true;
		requestRedraw();
	}

	@Override
	public void draw(GL11 gl) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	protected boolean handleLayerTouch(NTTouchEvent event) {
		return false;
	}
}
