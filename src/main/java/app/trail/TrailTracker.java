/*
 * Holds a geographic track and draws a textured marker at a thinned-out subset of its points.
 * Points arrive through addPoint, one at a time and skipping those closer than minSpacing, or
 * through setPoints as a whole list; both cap the track at maxPoints by dropping the oldest. Each
 * draw, under the object's lock, recreates the texture from tileIndex if needed, sets the marker
 * scale, rebuilds or extends visiblePoints via selectVisible, and draws each visible point the
 * host reports as on screen. Accepted changes notify the host, and without a host nothing is
 * drawn.
 */
package app.trail;

import android.content.Context;
import android.graphics.PointF;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.GlTexture;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class TrailTracker {
    private GlTexture tile;
    private int tileIndex;
    private float fadeRatio;
    private boolean needsReload;

    private NTZoomRange zoomRange;

    private PointF scale;
    private PointF offset;

    private LinkedList<TrackPoint> points;
    private LinkedList<TrackPoint> visiblePoints;
    private boolean needsRefresh;
    private boolean enabled;
    private float minPixelSpacing;
    private int lastZoomLevel;
    private int minSpacing;
    private int maxPoints;

    protected Context context;

    public TrailTracker(Context context) {
        this.context = context;
        this.needsReload = false;
        this.tileIndex = -1;
        this.fadeRatio = 1.0f;
        this.points = new LinkedList<>();
        this.visiblePoints = new LinkedList<>();
        this.minSpacing = 30;
        // 48 density-independent pixels converted to physical pixels; selectVisible turns this
        // into a ground distance using the camera's metersPerPixel.
        this.minPixelSpacing = 48.0f * context.getResources().getDisplayMetrics().density;
        this.enabled = true;
        this.scale = new PointF(1.0f, 1.0f);
        this.offset = new PointF(0.0f, 0.0f);
        this.maxPoints = 10000;
        this.lastZoomLevel = -1;
        this.needsRefresh = true;
    }

    private void drawMarker(GL11 gl, NTVector2 position) {
        gl.glPushMatrix();
        gl.glTranslatef(position.x, position.y, 0.0f);
        gl.glRotatef(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glScalef(scale.x, scale.y, 1.0f);
        // Shifting by -offset after scaling puts the texture's centre, not its corner, on the
        // point, because draw sets offset to half the texture size.
        gl.glTranslatef(-offset.x, -offset.y, 0.0f);
        tile.render(gl);
        gl.glPopMatrix();
    }

    private float getHostMaxZoom() {
        return (this.host != null) ? this.host.getMaxZoomLevel() : -1.0f;
    }

    private float getHostMinZoom() {
        return (this.host != null) ? this.host.getMinZoomLevel() : -1.0f;
    }

    // Thins the track so that shown points lie at least minPixelSpacing apart on screen.
    private void selectVisible(MapGLCamera camera, boolean regenerate) {
        int zoom = (int) camera.getTileZoomLevel();
        int tileSize = camera.getTileSize();
        NTGeoLocation center = camera.getLocation();
        float mpp = com.sysazo.components.map3.util.GeoUtils.metersPerPixel(center, (int) camera.getTileZoomLevel(), tileSize);
        // Example: with density 2, minPixelSpacing is 96; at an mpp of 2.0, minDist is 192, so
        // after a first point with gaps of 100, 100, 50 the first point is kept, then the point
        // where the bank reaches 200, and the bank restarts at 50.
        float minDist = minPixelSpacing * mpp;

        lastZoomLevel = zoom;

        if (regenerate) {
            visiblePoints.clear();
            float bank = 0.0f;
            for (TrackPoint pt : points) {
                // The first point is always kept; each later one is kept once the distance
                // accumulated since the last kept point exceeds minDist.
                if (visiblePoints.size() == 0) {
                    visiblePoints.add(pt);
                    continue;
                }
                bank += pt.getDistance();
                if (bank > minDist) {
                    visiblePoints.add(pt);
                    bank = 0.0f;
                }
            }
            return;
        }

        // Incremental pass: finds the last kept point by scanning points backwards with equals,
        // then continues from the next index, so only points appended since then are examined; if
        // it isn't found, the scan starts at index 0.
        int searchIndex = -1;
        if (visiblePoints.size() != 0) {
            TrackPoint lastVisible = visiblePoints.getLast();
            for (int j = points.size() - 1; j >= 0; j--) {
                if (lastVisible.equals(points.get(j))) {
                    searchIndex = j;
                    break;
                }
            }
        }
        searchIndex += 1;
        // The bank restarts at zero instead of carrying over the distance left from the previous
        // pass.
        float bank = 0.0f;
        for (int j = searchIndex; j < points.size(); j++) {
            TrackPoint pt = points.get(j);
            if (visiblePoints.size() == 0) {
                visiblePoints.add(pt);
                continue;
            }
            bank += pt.getDistance();
            if (bank > minDist) {
                visiblePoints.add(pt);
                bank = 0.0f;
            }
        }
    }

    public synchronized boolean addPoint(NTGeoLocation pos) {
        if (points.size() == 0 && maxPoints > 0) {
            points.add(new TrackPoint(pos, 0));
            notifyStatusChanged();
            return true;
        }

        TrackPoint lastPt = points.getLast();
        NTGeoLocation prevPos = lastPt.getLocation();
        int dist = NTLocationUtil.getDistance(prevPos, pos);
        // A rejected point is not stored and does not notify the host.
        if (dist < minSpacing) {
            return false;
        }
        points.add(new TrackPoint(pos, dist));

        // Trimmed points also leave visiblePoints, so no marker remains for a point that is no
        // longer in the track.
        while (points.size() > maxPoints) {
            TrackPoint removed = points.removeFirst();
            visiblePoints.remove(removed);
        }
        notifyStatusChanged();
        return true;
    }

    synchronized void release(GL11 gl) {
        if (tile != null) {
            tile.release(gl);
            tile = null;
        }
    }

    final boolean isInZoomRange(float zoomLevel) {
        if (zoomRange == null) return true;
        return zoomRange.contains(zoomLevel);
    }

    void reset() {
        tile = null;
        needsReload = false;
    }

    public void draw(GL11 gl, MapRenderContext context) {
        if (!enabled) {
            return;
        }

        if (this.host == null) {
            return;
        }

        synchronized (this) {
            // Set by setTileIndex: the old texture is freed here, where a GL11 is available, and
            // rebuilt below from the new index.
            if (needsReload) {
                if (tile != null) {
                    tile.release(gl);
                    tile = null;
                }
                needsReload = false;
            }

            if (this.tile == null) {
                // -1 is the initial index, so until setTileIndex is called nothing is drawn.
                if (tileIndex == -1) {
                    return;
                }
                tile = new GlTexture(this.context, gl, tileIndex, context.getTileCache());
            }

            MapGLCamera mapCamera = context.getGLCamera();

            float scale = 1.0f;
            // When fadeRatio differs from 1, the scale moves linearly from fadeRatio at the host's
            // minimum zoom to 1 at its maximum; for example fadeRatio 0.5, limits 5 and 20, zoom
            // 12.5 gives 0.5 + 7.5/15 * 0.5 = 0.75. A -1 limit keeps the scale at 1.
            if (fadeRatio != 1.0f) {
                float maxZoom = getHostMaxZoom();
                float minZoom = getHostMinZoom();
                if (maxZoom != -1.0f && minZoom != -1.0f) {
                    scale = fadeRatio;
                    scale += (mapCamera.getTileZoomLevel() - minZoom) / (maxZoom - minZoom) * (1.0f - fadeRatio);
                }
            }
            this.scale.set(scale, scale);
            this.offset.set(tile.getWidth() / 2.0f, tile.getHeight() / 2.0f);

            // A full rebuild follows setPoints or any change of integer tile zoom, since the
            // ground distance matching the pixel spacing changes with zoom; otherwise only newly
            // appended points are considered.
            boolean rebuild = (needsRefresh || (lastZoomLevel != (int) mapCamera.getTileZoomLevel()));
            needsRefresh = false;
            selectVisible(mapCamera, rebuild);

            NTVector2 out = new NTVector2();
            Iterator<TrackPoint> iterator = visiblePoints.iterator();
            while (iterator.hasNext()) {
                TrackPoint entry = iterator.next();
                NTGeoLocation location = mapCamera.convertNearLocation(entry.getLocation());
                if (host.contains(location)) {
                    mapCamera.worldToGround(location, out);
                    drawMarker(gl, out);
                }
            }
        }
    }

    public void setTileIndex(int index) {
        synchronized (this) {
            this.tileIndex = index;
            this.needsReload = true;
        }
        notifyStatusChanged();
    }

    public synchronized void setPoints(List<NTGeoLocation> points) {
        // Unlike addPoint, no minSpacing filter applies; each point stores its distance from the
        // previous input point.
        this.points.clear();

        NTGeoLocation pos;
        NTGeoLocation lastPos = null;
        int dist;
        for (NTGeoLocation location : points) {
            pos = location;
            dist = this.points.size() == 0 ? 0 : NTLocationUtil.getDistance(lastPos, pos);
            this.points.add(new TrackPoint(pos, dist));
            lastPos = pos;
        }
        while (this.points.size() > maxPoints) {
            this.points.removeFirst();
        }

        // visiblePoints is not cleared here; the flag makes the next draw rebuild it from scratch.
        needsRefresh = true;
        notifyStatusChanged();
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
        notifyStatusChanged();
    }

    protected final void notifyStatusChanged() {
        if (this.host != null) {
            this.host.onChangeStatus();
        }
    }

    /**
     * Null until TrailLayer.addLayer sets it; while it is null, draw returns early and both zoom
     * limits read as -1.
     */
    TrailHost host;
    public void setHost(TrailHost host) {
        this.host = host;
    }

    interface TrailHost {
        float getMaxZoomLevel();
        float getMinZoomLevel();
        void onChangeStatus();
        boolean contains(NTGeoLocation location);
    }
}
