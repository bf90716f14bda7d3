/*
 * Holds a point annotation for sprite drawing. The geographic location and the sprite offset are
 * copied at construction, while the angle, region and both scale values are read from the
 * annotation on every call.
 */
package app.map.sprite;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import mapannotation.PointAnnotation;

public class MarkerInfo {
	private PointAnnotation source;
	private final NTGeoLocation location;
	private final NTVector2 vector;

	public MarkerInfo(PointAnnotation source) {
		this.source = source;
		location = new NTGeoLocation(
				source.getAnnotationData().getLat(), 
				source.getAnnotationData().getLon());
		vector = new NTVector2(
				source.getOffset().x, 
				source.getOffset().y);
	}

	int getAngle() {
		return source.getAnnotationData().getAngle();
	}

	public NTGeoLocation getLocation() {
		return location;
	}

	public NTVector2 getVector() {
		return vector;
	}

	public NTMapRegion getRegion() {
		return source.getRegion();
	}

	/**
	 * Returns the annotation's rotation, which SpriteLayer multiplies into each sprite's scale.
	 * getTileScale returns the annotation's minimum zoom, which SpriteLayer divides by the style's
	 * sprite width.
	 */
	public float getZoomScale() {
		return source.getRotation();
	}

	public float getTileScale() {
		return source.getMinZoom();
	}

}
