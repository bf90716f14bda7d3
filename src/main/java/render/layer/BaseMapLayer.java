/*
 * Base for map layers that lets drawing and touch handling through to the subclass's drawLayer and
 * handleLayerTouch only while the layer is enabled. Changing the flag asks the render context for
 * a new frame; setting it to its current value does nothing.
 */
package render.layer;

import android.annotation.SuppressLint;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import app.map2.MapRenderContext;

import javax.microedition.khronos.opengles.GL11;

public abstract class BaseMapLayer implements MapLayer {

	protected final MapRenderContext renderContext;

	/**
	 * Starts true, so a new layer draws and takes touches until it is disabled.
	 */
	private boolean enabled = true;

	public BaseMapLayer(MapRenderContext renderContext) {
		this.renderContext = renderContext;
	}

	@Override
	public boolean handleTouch(NTTouchEvent event) {
		if (enabled) {
			return handleLayerTouch(event);
		}

		return false;
	}

	@Override
	@SuppressLint("WrongCall")
	public void drawFrame(GL11 gl, MapRenderContext renderContext) {
		if (enabled) {
			drawLayer(gl, renderContext);
		}
	}

	/**
	 * Does nothing when the layer was built with a null render context, as MapLayerGroup is.
	 */
	protected final void requestRedraw() {
		if (renderContext != null) {
			renderContext.requestRender();
		}
	}

	public void setEnabled(boolean isEnabled) {
		if (enabled == isEnabled) {
			return;
		}

		enabled = isEnabled;

		requestRedraw();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVisible(boolean visible) {
		setEnabled(visible);
	}

	public boolean isVisible() {
		return isEnabled();
	}

	protected abstract boolean handleLayerTouch(NTTouchEvent event);

	protected abstract void drawLayer(GL11 gl, MapRenderContext renderContext);
}
