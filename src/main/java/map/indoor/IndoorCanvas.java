/*
 * Draws the indoor map as one map layer and also serves as the text, symbol and one-way drawing
 * target that the constructor registers on the native NTNvCanvas. Each frame, drawLayer stores the
 * GL context and camera and clears the per-frame collision list. It then asks the indoor renderer
 * either for parts, passing the native canvas, or for shapes only. The drawing callbacks depend on
 * that stored state: drawText renders a label into a reusable bitmap and uploads it as a GL
 * texture, while drawSymbol and drawOneWay skip any box that overlaps one already placed this
 * frame.
 */
package map.indoor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import app.pool.GlTexture;
import app.pool.RegionStyle;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.gl.indoor.NTNvIndoorRenderer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteAnnotationPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteMatPaint;
import com.sysazo.components.map3.util.RectList;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

import render.layer.BaseMapLayer;

public class IndoorCanvas extends BaseMapLayer implements NTNvCanvas.INTNvSymbolCanvas, NTNvCanvas.INTNvTextCanvas, NTNvCanvas.INTNvOneWayCanvas {
	
	private INTNvPalette palette;
	private GlTexture textDrawer;
	private MapGLCamera mapState;
	private NTNvPaletteMatPaint matPaint;
	private NTNvPaletteAnnotationPaint annotationPaint;
	private Canvas canvas;
	private Bitmap bitmap;
	private final NTNvIndoorRenderer renderer;
	private RegionStyle symbols;
	private GL11 gl;
	/**
	 * Holds the boxes of symbols and one-way marks placed in the current frame so that overlapping
	 * ones can be dropped; it is emptied at the start of each drawLayer.
	 */
	private final RectList paintCache;
	private boolean partsEnabled = false;
	private final NTNvCanvas canvasNative;
	
	public IndoorCanvas(final INTNvMeshLoader loader,  MapRenderContext renderContext) {
		super(renderContext);
		renderer = new NTNvIndoorRenderer(loader);
		canvasNative = new NTNvCanvas();
		canvasNative.setSymbolCanvas(this);
		canvasNative.setTextCanvas(this);
		canvasNative.setOneWayCanvas(this);
		paintCache = new RectList(256);
	}
	
	@Override
	public boolean setFontPaint(final long palette, final long matPaint) {
		this.annotationPaint = new NTNvPaletteAnnotationPaint(palette, 1.0f, null);
		this.matPaint = new NTNvPaletteMatPaint(matPaint);
		return true;
	}

	@Override
	public void draw(GL11 gl) {
	}

	@Override
	public boolean drawText(String text, float x, float y, int angle) {
		final int padding = this.matPaint.getPadding();
		final float strWidth = this.annotationPaint.getDrawWidth(text);
		final float strHeight = this.annotationPaint.getDrawHeight(text);
		// Padding goes on both sides and the cast truncates, so a string 40.7 wide with padding 3
		// gives a bitmap 46 pixels wide.
		final int bitW = (int)strWidth + (padding << 1);
		final int bitH = (int)strHeight + (padding << 1);
		final PointF aPoint = adjustForOrigin(bitW, bitH, x, y, this.annotationPaint.getOrigin());
		final PointF aPoint2 = this.annotationPaint.getOffset();
		aPoint.offset(aPoint2.x, aPoint2.y);
		ensureBitmap(bitW, bitH);
		this.matPaint.draw(this.canvas, 0.0f, 0.0f, (float)bitW, (float)bitH);
		this.annotationPaint.drawText(this.canvas, text, padding, padding);
		
		// The first label creates the texture; later labels reuse that one texture by updating it
		// with the current bitmap.
		if (this.textDrawer == null) {
			this.textDrawer = new GlTexture(this.gl, this.bitmap);
		}else {
			this.textDrawer.updateBitmap(this.gl, this.bitmap);
			this.textDrawer.refresh();
		}
		
		if (angle == 0) {
			this.textDrawer.draw(this.gl, this.mapState, aPoint.x, aPoint.y);
		}else {
			// Rotated labels are drawn at the raw x and y, not at the origin-adjusted point. The
			// angle includes the map direction, so a direction of 30 and an angle of 100 give 130.
			float add = (this.mapState.getDirection() + angle) % 360.0f;
			// keep the text from being drawn upside down
			if (90.0f <= Math.abs(add) && 270.0f >= Math.abs(add)) {
				// A sum of 130 falls in [90, 270] and becomes 310; a negative sum such as -120 is
				// tested by its absolute value and becomes 60.
				add += 180.0f;
			}
			this.textDrawer.drawRotated(this.gl, this.mapState, x, y, add);
		}
		
		return true;
	}

	@Override
	public boolean drawCityText(String text, float x, float y,
			int angle, float scale,
			boolean highlighted) {
		return false;
	}
	
	/**
	 * Origins 4 to 6 move the point up by half the height and 7 to 9 by the full height; 2, 5 and
	 * 8 move it left by half the width and 3, 6 and 9 by the full width. Any other value leaves
	 * that axis unchanged. Halves use integer division, so a height of 15 moves the point by 7.
	 */
	private static PointF adjustForOrigin(final int width, final int height, final float x, final float y, final int origin) {
        final PointF pointF = new PointF(x, y);
        switch (origin) {
            default: {
                break;
            }
            case 4:
            case 5:
            case 6: {
                pointF.y -= height / 2;
                break;
            }
            case 7:
            case 8:
            case 9: {
                pointF.y -= height;
                break;
            }
        }
        switch (origin) {
            default: {
                return pointF;
            }
            case 2:
            case 5:
            case 8: {
                pointF.x -= width / 2;
                return pointF;
            }
            case 3:
            case 6:
            case 9: {
                pointF.x -= width;
                return pointF;
            }
        }
    }
	
	/**
	 * The bitmap is reused and cleared to transparent only when both requested sides are strictly
	 * smaller than the current ones. An equal or larger side recycles it and creates an exact-size
	 * ARGB_8888 bitmap with a new Canvas, so a reused bitmap can be larger than the label.
	 */
	private void ensureBitmap(final int requestedWidth, final int requestedHeight) {
	    if (this.bitmap != null) {
	        if (requestedWidth >= this.bitmap.getWidth() || requestedHeight >= this.bitmap.getHeight()) {
	            this.bitmap.recycle();
	            this.bitmap = null;
	        }
	        else {
	            this.bitmap.eraseColor(Color.argb(0, 0, 0, 0));
	        }
	    }
	    if (this.bitmap == null) {
	        this.bitmap = Bitmap.createBitmap(requestedWidth, requestedHeight, Bitmap.Config.ARGB_8888);
	        this.canvas = new Canvas(this.bitmap);
	    }
	}
	
	@Override
	protected void drawLayer(GL11 gl, MapRenderContext renderContext) {
		if(palette == null){
			return;
		}
	    // These are stored for the drawing callbacks, which receive no GL context or camera of
	    // their own.
	    this.gl = gl;
	    this.mapState = renderContext.getGLCamera();
	    this.paintCache.clear();
	    if (this.partsEnabled) {
	        this.renderer.drawParts(gl, this.mapState, this.canvasNative);
	    }else{
	        this.renderer.drawShape(gl, this.mapState);
	    }
	}

	@Override
	protected boolean handleLayerTouch(NTTouchEvent nttouchEvent) {
		return false;
	}

	public NTFloorData[] pickFloorArray(final NTGeoLocation point, final int maxPickable) {
		return this.renderer.pickFloorArray(point, maxPickable);
	}
	
	public NTFloorData getFloor() {
		final NTFloorData ret = this.renderer.getFloor();
		// Callers never get null; when there is no current floor they receive a new, empty
		// NTFloorData.
		return (ret == null) ? new NTFloorData() : ret;
	}
	

	@Override
	public boolean drawOneWay(int type, int id, float x, float y,
			float angle, float scale, int direction) {
		if (this.symbols == null) {
	        return false;
	    }
	    final float rw = this.symbols.getWidth() / 2.0F;
	    final float rh = this.symbols.getHeight() / 2.0F;
	    // The box is centred on the point and sized from the symbol style; an overlapping symbol
	    // is skipped but still reported as handled by returning true.
	    if (!this.paintCache.addNonOverlappingRect(new RectF(x - rw, y - rh, x + rw, y + rh))) {
	        return true;
	    }
	    this.symbols.drawOneWay(this.gl, this.mapState, type, id, x, y, angle, scale, direction);
	    return true;
	}

	@Override
	public boolean drawSymbol(int type, int id, float x, float y,
			float angle, float scale) {
		if (this.symbols == null) {
	        return false;
	    }
	    final float rw = this.symbols.getWidth() / 2.0F;
	    final float rh = this.symbols.getHeight() / 2.0F;
	    if (!this.paintCache.addNonOverlappingRect(new RectF(x - rw, y - rh, x + rw, y + rh))) {
	        return true;
	    }
	    this.symbols.drawSymbol(this.gl, this.mapState, type, id, x, y, angle, scale);
	    return true;
	}
	
	public void setPartsEnabled(final boolean enabled) {
	    this.partsEnabled = enabled;
	}
	
	public void setPalette(final INTNvPalette palette) {
	    if (this.palette == palette) {
	        return;
	    }
	    this.palette = palette;
	    this.renderer.setPalette(palette);
	}
	
	public void setSymbols(final RegionStyle symbols) {
	    this.symbols = symbols;
	}

	@Override
	public void onUnload() {
	    // Dropping the reference makes the next drawText create a fresh GlTexture.
	    this.textDrawer = null;
	}

	@Override
	public void onDestroy() {
	    this.renderer.destroy();
	    this.canvasNative.destroy();
	}

}
