package layer;

import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.List;

import map.stroke.StrokeStyle;

/**
 * The map layer that draws the lines of defined regulations: one set of stroke styles for all of
 * them, and the line segments of each regulation shown. MapRenderer's stroke layer is this layer.
 */
public interface DefinedRegulationLayer {

    void setStrokeStyles(List<StrokeStyle> styles);

    void addSegments(NTNvMultiSegment segment);

    void removeSegments(NTNvMultiSegment segment);
}
