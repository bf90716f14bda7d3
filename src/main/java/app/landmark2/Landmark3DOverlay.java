/*
 * Draws 3D landmark models from a cache directory on the map through a native renderer, and
 * rewrites that cache when the loader delivers new data. The constructor registers the overlay as
 * the loader's listener, loads whatever is already cached and reads the cached serial from
 * header.json. On each frame at a visible zoom, drawLayer asks the loader for landmarks with that
 * serial and then renders. onSuccess wipes the cache directory, writes the received buffers into
 * it, reloads the renderer, reports the new bounds and asks for a redraw.
 */
package app.landmark2;

import android.content.Context;
import android.graphics.Rect;

import com.sysazo.components.map3.options.access.loader.INTLandmark3DLoader;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.objes.NTNvObjesRenderer;
import com.sysazo.components.map3.type.NTZoomRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.json.JSONObject;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class Landmark3DOverlay extends BaseMapLayer implements
        INTLandmark3DLoader.NTLandmark3DRequestListener {

    public interface BoundsListener {
        void onBoundsUpdated(Rect[] bounds);
    }

    /**
     * Static, so it is shared by every overlay instance: cache loading in a constructor and a
     * cache rewrite in onSuccess never overlap, even across instances.
     */
    private static final Object lock = new Object();

    private final INTLandmark3DLoader loader;
    private final NTNvObjesRenderer renderer;
    private final BoundsListener boundsListener;
    private NTZoomRange zoomRange;
    /**
     * Serial read from header.json in the cache directory; null when that file is missing or
     * cannot be parsed.
     */
    private String serial;
    private boolean requested = false;

    public Landmark3DOverlay(Context context, INTLandmark3DLoader loader, BoundsListener boundsListener, MapRenderContext renderContext) {
        super(renderContext);
        this.loader = loader;
        // Registered before the cache is loaded, so callbacks can arrive as soon as the loader
        // decides to send them.
        loader.setLandmark3DRequestListener(this);
        this.boundsListener = boundsListener;
        // The screen density is handed to the renderer once, at construction.
        renderer = new NTNvObjesRenderer(context.getResources().getDisplayMetrics().density);
        synchronized (lock) {
            loadCache(loader.getCacheDirectory());
            serial = readSerial(loader.getCacheDirectory() + "/" + "header.json");
        }
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete does not
     * remove a directory that still has entries; a missing path is a no-op.
     */
    private static void deleteRecursive(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            for (File child : childFiles) {
                deleteRecursive(child);
            }
            file.delete();
        }
    }

    /**
     * Leaves an empty directory at cacheDir; mkdirs also creates any missing parents.
     */
    private static void recreateDir(String cacheDir) {
        File dir = new File(cacheDir);
        deleteRecursive(dir);
        dir.mkdirs();
    }

    /**
     * Sizes the buffer from available() and returns the "serial" string of the JSON header; a
     * missing file, bad JSON or a missing key all end in the catch and give null.
     */
    private static String readSerial(String headerFile) {
        try {
            FileInputStream fis = new FileInputStream(headerFile);
            try {
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                JSONObject header = new JSONObject(new String(buffer));
                return header.getString("serial");
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With no zoom range set, every zoom counts as visible; otherwise only zooms inside the range
     * do.
     */
    private boolean isZoomVisible(float zoom) {
        if (zoomRange == null) return true;
        if (zoomRange.contains(zoom)) return true;
        return false;
    }

    /**
     * Synchronized on the instance, like drawLayer and onDestroy, so the renderer is not reloaded
     * while it renders or after it is destroyed. The listener hears about bounds only when load
     * succeeds and bounds are non-null, on whatever thread called this.
     */
    private synchronized void loadCache(String cacheDir) {
        if (renderer.load(cacheDir)) {
            Rect[] rectArray = renderer.getBounds();
            if (rectArray != null) {
                boundsListener.onBoundsUpdated(rectArray);
            }
        }
    }

    /**
     * Returns at once when requested is set; otherwise it posts the current serial, which may be
     * null.
     */
    private void requestLandmarks() {
        if (requested) {
            return;
        }
        loader.postLandmark3D(serial);
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The trailing separator keeps
     * a sibling such as /c/ab from passing as inside /c/a; for dir /d/c and name "../x" the path
     * resolves to /d/x, which fails.
     */
    private static boolean isWithinDir(String dir, String path) {
        try {
            String base = new File(dir + "/").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeFile(String path, byte[] buffer) {
        // Any existing file is replaced. On IOException the partially written file is deleted.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buffer, 0, buffer.length);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    @Override
    public void draw(GL11 gl) {
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {
        // Outside the zoom range the frame skips both the landmark request and the render.
        if (!isZoomVisible(context.getGLCamera().getTileZoomLevel()))
            return;

        requestLandmarks();
        renderer.render(context.getGLCamera());
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        return false;
    }

    public void pauseLoader() {
        if (loader != null) {
            loader.onPause();
        }
    }

    @Override
    public synchronized void onDestroy() {
        renderer.destroy();
        if (loader != null) {
            loader.onDestroy();
        }
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onSameVersion() {
    }

    @Override
    public void onSuccess(List<INTLandmark3DLoader.NTLandmark3DBuffer> landmarks) {
        synchronized (lock) {
            recreateDir(loader.getCacheDirectory());
            for (INTLandmark3DLoader.NTLandmark3DBuffer buffer : landmarks) {
                String path = loader.getCacheDirectory() + "/" + buffer.getFileName();
                if (!isWithinDir(loader.getCacheDirectory(), path)) {
                    continue;
                }
                writeFile(
                        path,
                        buffer.getBuffer()
                );
            }
            loadCache(loader.getCacheDirectory());
        }
        requestRedraw();
    }

}
