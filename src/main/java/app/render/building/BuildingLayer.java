package app.render.building;

import android.graphics.Rect;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.gl.building.NTNvBuildingRenderer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

import render.layer.BaseMapLayer;

public class BuildingLayer extends BaseMapLayer {
	private static int UNSET_MODE = -1;

	private final NTNvBuildingRenderer renderer;
	private INTNvPalette palette = null;
	private int mode = UNSET_MODE;

	public BuildingLayer(final INTNvMeshLoader meshLoader,
						 final MapRenderContext renderContext) {
		super(renderContext);
		renderer = new NTNvBuildingRenderer(meshLoader);
	}

	@Override
	public void onUnload() {
	}

	@Override
	public synchronized void onDestroy() {
		renderer.destroy();
	}

	@Override
	protected synchronized void drawLayer(GL11 gl, MapRenderContext renderContext) {
		// The camera is taken from the layer's own render context
		final MapGLCamera glCamera = this.renderContext.getGLCamera();
		// Copied once so a concurrent setPalette cannot change it between the null check and use.
		final INTNvPalette palette = this.palette;
		if (palette == null) {
			return;
		}
		// A palette can change mode without being replaced, which also stales the cache. Mode
		// starts at -1, so the first draw clears it unless the palette reports -1.
		if (mode != palette.getMode()) {
			mode = palette.getMode();
			renderer.clearCache();
		}
		// A true result asks for another frame.
		if (renderer.draw(gl, glCamera)) {
			super.requestRedraw();
		}
	}

	@Override
	public void draw(GL11 gl) {
	}

	/**
	 * Set the areas excluded from building rendering. An empty array is ignored.
	 *
	 * @param rects areas to exclude
	 */
	public synchronized void setExcludes(Rect[] rects) {
		// An empty array keeps the previous excludes in place, so they cannot be cleared this way.
		if (rects.length == 0) {
			return;
		}
		renderer.setExcludes(rects);
	}

	/**
	 * Set the palette to use to render the polygons.
	 *
	 * @param palette palette to use
	 */
	public synchronized void setPalette(INTNvPalette palette) {
		// Compared by identity; setting the same instance keeps the cache.
		if (this.palette == palette) {
			return;
		}
		this.palette = palette;
		renderer.setPalette(palette);
		renderer.clearCache();
	}

	@Override
	protected boolean handleLayerTouch(NTTouchEvent event) {
		return false;
	}
}
