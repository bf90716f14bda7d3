/*
 * Keeps each camera's state in a Java Camera object looked up by the long handle that ndkCreate
 * hands out, and answers every ndk call with plain Java arithmetic on that state; its results
 * prove nothing about how the native camera computes the same answers.
 */
package shadows;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the map renderer's native camera (NvRenderer's NvCamera behind {@link NTNvCamera}), which can't be
 * had here. A plain camera over a Web Mercator ground plane: it keeps the centre, zoom, mesh scale, tile size,
 * client size, direction, tilt, polar and offsets that the Java code sets, looks at the ground from above tilted
 * by the tilt with the class's field of view, and derives from them the screen, ground and geo conversions, the
 * sky area and the visible meshes. Nothing is drawn.
 * <p>
 * Ground coordinates are the pixels of the untilted, turned view: the camera's location lies at the principal
 * point (the client centre moved by the fixation offset) plus the centre offset. A world pixel is a tile size
 * times 2^zoom per turn of the earth, the fraction of a zoom level scaling linearly as the app's scale bar
 * reckons it. Meshes are codes of the app's mesh system (3 digits of (lat + 90) * 1.5, 3 of the degree of
 * longitude, then the second and third mesh digits): first meshes at mesh scales 0 and 1, second meshes at 2,
 * third meshes from 3, and blocks of 8^-scale first meshes below 0.
 */
@Implements(NTNvCamera.class)
public class ShadowNTNvCamera {

    private static final Map<Long, Camera> CAMERAS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static final double MS_PER_DEGREE = 3600_000d;
    private static final double MAX_LATITUDE = 85.05112878;
    /** How far the ground reaches (in ground pixels from the principal point); beyond it the sky is drawn. */
    private static final double FAR_SCREENS = 8;

    @Resetter
    public static void reset() {
        CAMERAS.clear();
    }

    /** A new camera; its handle is what the Java object keeps. */
    static long create() {
        long handle = NEXT.getAndIncrement();
        CAMERAS.put(handle, new Camera());
        return handle;
    }

    static Camera camera(long handle) {
        return CAMERAS.get(handle);
    }

    @Implementation
    protected long ndkCreate() {
        return create();
    }

    @Implementation
    protected boolean ndkCopy(long instance, long orgInstance) {
        Camera to = camera(instance);
        Camera from = camera(orgInstance);
        if (to == null || from == null) {
            return false;
        }
        to.copy(from);
        return true;
    }

    @Implementation
    protected boolean ndkDestroy(long instance) {
        return CAMERAS.remove(instance) != null;
    }

    @Implementation
    protected boolean ndkGetClientRect(long instance, RectF rect) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        rect.set(0, 0, c.width, c.height);
        return true;
    }

    @Implementation
    protected boolean ndkGetOutrangeRect(long instance, RectF rect) {
        return ndkGetSkyRect(instance, rect);
    }

    @Implementation
    protected boolean ndkGetSkyRect(long instance, RectF rect) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        float bottom = c.skyBottom();
        if (bottom > 0) {
            rect.set(0, 0, c.width, bottom);
        } else {
            rect.set(0, 0, 0, 0);
        }
        return true;
    }

    @Implementation
    protected String[] ndkGetMeshArray(long instance) {
        Camera c = camera(instance);
        return c == null ? null : c.meshes(0, 0, c.width, c.height);
    }

    @Implementation
    protected String[] ndkGetRectMeshArray(long instance, float left, float top, float right, float bottom) {
        Camera c = camera(instance);
        return c == null ? null : c.meshes(left, top, right, bottom);
    }

    @Implementation
    protected int ndkGetMeshScale(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.scale;
    }

    @Implementation
    protected float ndkGetMeshZoom(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.zoom;
    }

    @Implementation
    protected float ndkGetAngle(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.angle;
    }

    @Implementation
    protected boolean ndkSetAngle(long instance, float angle) {
        Camera c = camera(instance);
        if (c != null) {
            c.angle = angle;
        }
        return c != null;
    }

    @Implementation
    protected float ndkGetClientWidth(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.width;
    }

    @Implementation
    protected float ndkGetClientHeight(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.height;
    }

    @Implementation
    protected float ndkGetCenterPixelX(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.centerPixel().x;
    }

    @Implementation
    protected float ndkGetCenterPixelY(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.centerPixel().y;
    }

    @Implementation
    protected boolean ndkSetClientSize(long instance, float width, float height) {
        Camera c = camera(instance);
        if (c != null) {
            c.width = width;
            c.height = height;
        }
        return c != null;
    }

    @Implementation
    protected boolean ndkGetLocation(long instance, Point output) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        output.x = c.lon;
        output.y = c.lat;
        return true;
    }

    @Implementation
    protected boolean ndkSetLocation(long instance, int x, int y) {
        Camera c = camera(instance);
        if (c != null) {
            c.lon = x;
            c.lat = y;
        }
        return c != null;
    }

    @Implementation
    protected float ndkGetTileZoomLevel(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.zoom;
    }

    @Implementation
    protected int ndkGetTileSize(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.tileSize;
    }

    @Implementation
    protected boolean ndkSetScaleInfo(long instance, int scaleBase, float zoomLevel) {
        return ndkSetScaleInfoByTileZoomLevel(instance, zoomLevel, scaleBase);
    }

    @Implementation
    protected boolean ndkSetScaleInfoByTileZoomLevel(long instance, float zoomLevel, int scaleBase) {
        Camera c = camera(instance);
        if (c != null) {
            c.zoom = zoomLevel;
            c.scale = scaleBase;
        }
        return c != null;
    }

    @Implementation
    protected boolean ndkSetTileSize(long instance, int tileSize) {
        Camera c = camera(instance);
        if (c != null) {
            c.tileSize = tileSize;
        }
        return c != null;
    }

    @Implementation
    protected float ndkGetTilt(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.tilt;
    }

    @Implementation
    protected boolean ndkSetTilt(long instance, float tilt) {
        Camera c = camera(instance);
        if (c != null) {
            c.tilt = tilt;
        }
        return c != null;
    }

    @Implementation
    protected float ndkGetPolar(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.polar;
    }

    @Implementation
    protected boolean ndkSetPolar(long instance, float polar) {
        Camera c = camera(instance);
        if (c != null) {
            c.polar = polar;
        }
        return c != null;
    }

    @Implementation
    protected float ndkGetOffsetCenterX(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.offsetX;
    }

    @Implementation
    protected float ndkGetOffsetCenterY(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.offsetY;
    }

    @Implementation
    protected boolean ndkSetOffsetCenter(long instance, float offsetX, float offsetY) {
        Camera c = camera(instance);
        if (c != null) {
            c.offsetX = offsetX;
            c.offsetY = offsetY;
        }
        return c != null;
    }

    @Implementation
    protected float ndkGetOffsetFixationX(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.fixationX;
    }

    @Implementation
    protected float ndkGetOffsetFixationY(long instance) {
        Camera c = camera(instance);
        return c == null ? 0 : c.fixationY;
    }

    @Implementation
    protected boolean ndkSetOffsetFixation(long instance, float offsetX, float offsetY) {
        Camera c = camera(instance);
        if (c != null) {
            c.fixationX = offsetX;
            c.fixationY = offsetY;
        }
        return c != null;
    }

    @Implementation
    protected boolean ndkIsPointInView(long instance, float x, float y) {
        Camera c = camera(instance);
        return c != null && 0 <= x && x < c.width && 0 <= y && y < c.height;
    }

    @Implementation
    protected boolean ndkIsRectInView(long instance, float left, float top, float right, float bottom) {
        Camera c = camera(instance);
        return c != null && left < c.width && 0 < right && top < c.height && 0 < bottom;
    }

    @Implementation
    protected boolean ndkIsLocationInView(long instance, int x, int y) {
        Camera c = camera(instance);
        PointF client = new PointF();
        return c != null && c.worldToClient(x, y, client) && ndkIsPointInView(instance, client.x, client.y);
    }

    @Implementation
    protected boolean ndkConvertNearLocation(long instance, int srcX, int srcY, Point dst) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        dst.x = nearLongitude(srcX, c.lon);
        dst.y = srcY;
        return true;
    }

    @Implementation
    protected boolean ndkGetBoundingRect(long instance, Point minLatLon, Point maxLatLon) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        double[] box = c.visibleBox(0, 0, c.width, c.height);
        if (box == null) {
            return false;
        }
        minLatLon.x = (int) Math.round(box[0] * MS_PER_DEGREE);
        minLatLon.y = (int) Math.round(box[1] * MS_PER_DEGREE);
        maxLatLon.x = (int) Math.round(box[2] * MS_PER_DEGREE);
        maxLatLon.y = (int) Math.round(box[3] * MS_PER_DEGREE);
        return true;
    }

    @Implementation
    protected boolean ndkConvertOutNormalizedLocation(long instance, int srcX, int srcY, Point dst) {
        dst.x = nearLongitude(srcX, 0);
        dst.y = srcY;
        return true;
    }

    /** The longitude, shifted by whole turns, that lies within half a turn of the reference longitude. */
    private static int nearLongitude(int lonMs, int referenceMs) {
        long world = Math.round(360 * MS_PER_DEGREE);
        long near = lonMs;
        while (near - referenceMs > world / 2) {
            near -= world;
        }
        while (near - referenceMs < -world / 2) {
            near += world;
        }
        return (int) near;
    }

    @Implementation
    protected boolean ndkGroundToClient(long instance, float x, float y, PointF output) {
        Camera c = camera(instance);
        return c != null && c.groundToClient(x, y, output);
    }

    @Implementation
    protected boolean ndkWorldToClient(long instance, int longitudeMillSec, int latitudeMillSec, PointF output) {
        Camera c = camera(instance);
        return c != null && c.worldToClient(longitudeMillSec, latitudeMillSec, output);
    }

    @Implementation
    protected boolean ndkWorldToGround(long instance, int longitudeMillSec, int latitudeMillSec, PointF output) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        c.worldToGround(longitudeMillSec, latitudeMillSec, output);
        return true;
    }

    @Implementation
    protected boolean ndkWorldToNearGround(long instance, int longitudeMillSec, int latitudeMillSec, PointF output) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        c.worldToGround(nearLongitude(longitudeMillSec, c.lon), latitudeMillSec, output);
        return true;
    }

    @Implementation
    protected boolean ndkClientToGround(long instance, float x, float y, PointF output) {
        Camera c = camera(instance);
        return c != null && c.clientToGround(x, y, output);
    }

    @Implementation
    protected boolean ndkClientToWorld(long instance, float xInPixel, float yInPixel, Point output) {
        Camera c = camera(instance);
        PointF ground = new PointF();
        if (c == null || !c.clientToGround(xInPixel, yInPixel, ground)) {
            return false;
        }
        c.groundToWorld(ground.x, ground.y, output);
        return true;
    }

    @Implementation
    protected boolean ndkGroundToWorld(long instance, int xInPixel, int yInPixel, Point output) {
        Camera c = camera(instance);
        if (c == null) {
            return false;
        }
        c.groundToWorld(xInPixel, yInPixel, output);
        return true;
    }

    /** The state of one camera and the geometry derived from it. */
    static final class Camera {
        int lon;
        int lat;
        float zoom;
        int scale;
        int tileSize = 256;
        float width;
        float height;
        /** The native angle: the direction with its sign turned. */
        float angle;
        float tilt;
        float polar;
        float offsetX;
        float offsetY;
        float fixationX;
        float fixationY;

        void copy(Camera o) {
            lon = o.lon;
            lat = o.lat;
            zoom = o.zoom;
            scale = o.scale;
            tileSize = o.tileSize;
            width = o.width;
            height = o.height;
            angle = o.angle;
            tilt = o.tilt;
            polar = o.polar;
            offsetX = o.offsetX;
            offsetY = o.offsetY;
            fixationX = o.fixationX;
            fixationY = o.fixationY;
        }

        /** World pixels per turn of the earth. */
        double worldSize() {
            double level = Math.floor(zoom);
            return tileSize * Math.pow(2, level) * (1 + zoom - level);
        }

        double worldX(double lonMs) {
            return (lonMs / MS_PER_DEGREE + 180) / 360 * worldSize();
        }

        double worldY(double latMs) {
            double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latMs / MS_PER_DEGREE)));
            return (0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI)) * worldSize();
        }

        double latitudeOf(double worldY) {
            double n = Math.PI * (1 - 2 * worldY / worldSize());
            return Math.toDegrees(Math.atan(Math.sinh(n)));
        }

        double longitudeOf(double worldX) {
            return worldX / worldSize() * 360 - 180;
        }

        /** Distance from the eye to the principal point, in pixels, for the class's field of view. */
        double eye() {
            return height / 2 / Math.tan(Math.toRadians(NTNvCamera.FOVY / 2));
        }

        float principalX() {
            return width / 2 + fixationX;
        }

        float principalY() {
            return height / 2 + fixationY;
        }

        void worldToGround(int lonMs, int latMs, PointF output) {
            double dx = worldX(lonMs) - worldX(lon);
            double dy = worldY(latMs) - worldY(lat);
            double a = Math.toRadians(angle);
            output.x = (float) (principalX() + offsetX + dx * Math.cos(a) - dy * Math.sin(a));
            output.y = (float) (principalY() + offsetY + dx * Math.sin(a) + dy * Math.cos(a));
        }

        void groundToWorld(double gx, double gy, Point output) {
            double x = gx - principalX() - offsetX;
            double y = gy - principalY() - offsetY;
            double a = Math.toRadians(-angle);
            double dx = x * Math.cos(a) - y * Math.sin(a);
            double dy = x * Math.sin(a) + y * Math.cos(a);
            output.x = (int) Math.round(longitudeOf(worldX(lon) + dx) * MS_PER_DEGREE);
            output.y = (int) Math.round(latitudeOf(worldY(lat) + dy) * MS_PER_DEGREE);
        }

        boolean groundToClient(double gx, double gy, PointF output) {
            double t = Math.toRadians(tilt);
            double d = eye();
            double x = gx - principalX();
            double y = gy - principalY();
            double depth = d - y * Math.sin(t);
            if (depth <= 1e-6) {
                return false;
            }
            output.x = (float) (principalX() + d * x / depth);
            output.y = (float) (principalY() + d * y * Math.cos(t) / depth);
            return true;
        }

        boolean clientToGround(double cx, double cy, PointF output) {
            double t = Math.toRadians(tilt);
            double d = eye();
            double x = cx - principalX();
            double y = cy - principalY();
            double den = d * Math.cos(t) + y * Math.sin(t);
            if (den <= 1e-6) {
                return false;
            }
            output.x = (float) (principalX() + d * Math.cos(t) * x / den);
            output.y = (float) (principalY() + d * y / den);
            return true;
        }

        boolean worldToClient(int lonMs, int latMs, PointF output) {
            PointF ground = new PointF();
            worldToGround(lonMs, latMs, ground);
            return groundToClient(ground.x, ground.y, output);
        }

        /** Where the camera's location shows on the screen. */
        PointF centerPixel() {
            PointF client = new PointF();
            if (!groundToClient(principalX() + offsetX, principalY() + offsetY, client)) {
                client.set(principalX(), principalY());
            }
            return client;
        }

        /** The client row above which the sky is drawn: where the ground ends, FAR_SCREENS screens away. */
        float skyBottom() {
            double t = Math.toRadians(tilt);
            double d = eye();
            double far = FAR_SCREENS * height;
            double y = -d * far * Math.cos(t) / (d + far * Math.sin(t));
            return (float) (principalY() + y);
        }

        /** The geo box (west, south, east, north in degrees) of the ground seen in the client rect, or null. */
        double[] visibleBox(float left, float top, float right, float bottom) {
            top = Math.max(top, Math.max(0, skyBottom()));
            if (width <= 0 || height <= 0 || right <= left || bottom <= top) {
                return null;
            }
            float[][] corners = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            PointF ground = new PointF();
            Point world = new Point();
            for (float[] corner : corners) {
                if (!clientToGround(corner[0], corner[1], ground)) {
                    return null;
                }
                groundToWorld(ground.x, ground.y, world);
                minX = Math.min(minX, world.x);
                maxX = Math.max(maxX, world.x);
                minY = Math.min(minY, world.y);
                maxY = Math.max(maxY, world.y);
            }
            return new double[] {minX / MS_PER_DEGREE, minY / MS_PER_DEGREE, maxX / MS_PER_DEGREE, maxY / MS_PER_DEGREE};
        }

        /** The codes of the meshes at the current mesh scale that the ground seen in the client rect covers. */
        String[] meshes(float left, float top, float right, float bottom) {
            double[] box = visibleBox(left, top, right, bottom);
            if (box == null) {
                return new String[0];
            }
            // Mesh units: rows of (lat + 90) * 1.5 and columns of degrees of longitude, divided per level.
            int divisions = scale >= 3 ? 80 : scale == 2 ? 8 : 1;
            int block = scale < 0 ? (int) Math.pow(8, -scale) : 1;
            double south = Math.max(0, (box[1] + 90) * 1.5);
            double north = Math.min(270, (box[3] + 90) * 1.5);
            long row0 = (long) Math.floor(south * divisions) / block * block;
            long row1 = (long) Math.floor(north * divisions);
            long col0 = (long) Math.floor((box[0] + 180) * divisions) / block * block;
            long col1 = (long) Math.floor((box[2] + 180) * divisions);
            double centerRow = (lat / MS_PER_DEGREE + 90) * 1.5 * divisions;
            double centerCol = (lon / MS_PER_DEGREE + 180) * divisions;
            List<long[]> cells = new ArrayList<>();
            for (long row = row0; row <= row1; row += block) {
                for (long col = col0; col <= col1; col += block) {
                    cells.add(new long[] {row, col});
                }
            }
            // Nearest to the centre first, as the loaders ask for them in order.
            cells.sort(Comparator.comparingDouble(cell -> Math.hypot(cell[0] + block / 2d - centerRow,
                    cell[1] + block / 2d - centerCol)));
            List<String> codes = new ArrayList<>();
            for (long[] cell : cells) {
                String code = meshCode(cell[0], cell[1], divisions);
                if (!codes.contains(code)) {
                    codes.add(code);
                }
            }
            return codes.toArray(new String[0]);
        }

        private static String meshCode(long row, long col, int divisions) {
            long first = Math.floorDiv(row, divisions);
            long lonDegree = Math.floorMod(Math.floorDiv(col, divisions) - 180, 360);
            StringBuilder code = new StringBuilder(String.format("%03d%03d", first, lonDegree));
            if (divisions >= 8) {
                code.append(Math.floorMod(row, divisions) / (divisions / 8)).append(Math.floorMod(col, divisions) / (divisions / 8));
            }
            if (divisions >= 80) {
                code.append(Math.floorMod(row, 10)).append(Math.floorMod(col, 10));
            }
            return code.toString();
        }
    }
}
