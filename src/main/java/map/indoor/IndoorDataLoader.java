/*
 * Keeps indoor mesh data ready for rendering. Each update call for a set of mesh names first makes
 * sure the indoor metadata is current. It then fills the heap mesh loader with each missing mesh
 * from the indoor loader's cache, or queues a request for that mesh. The renderer reads meshes
 * through getMeshLoader, and the UpdateListener fires only when a new metadata serial is adopted.
 * All work runs inside update, so a queued mesh is picked up only on a later update that finds its
 * cache data.
 */
package map.indoor;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestResult;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvMesh;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.LinkedList;
import java.util.List;

public class IndoorDataLoader {

    private final INTMapIndoorLoader loader;
    private final NTNvHeapMeshLoader meshLoader;
    private final UpdateListener listener;
    private NTMapIndoorMetaRequestResult metaResult;

    public IndoorDataLoader(final Context context, final INTMapIndoorLoader loader, final UpdateListener listener) {
        this.listener = listener;
        this.loader = loader;
        this.meshLoader = new NTNvHeapMeshLoader(1024);
    }

    private void preloadMain(final List<String> meshes) {
        for (final String mesh : meshes) {
            final NTMapIndoorMainRequestParam param = new NTMapIndoorMainRequestParam(mesh);
            final NTMapIndoorMainRequestResult mainCache = this.loader.getMainCacheData(param);
            if (mainCache != null) {
                // A mesh with cached main data goes straight into the mesh loader with its VFormat
                // value; otherwise it is queued and stays missing until a later update finds it in
                // the cache.
                this.meshLoader.push(mesh, mainCache.getMainInfo().getVFormat());
            }else {
                this.loader.addMainRequestQueue(param);
            }
        }
    }

    private void requestMeta() {
        // Metadata already at the latest serial needs no lookup; otherwise the request carries the
        // held serial, if there is one.
        if (this.metaResult != null && this.loader.isLatestMeta(this.metaResult.getMetaInfo().getSerial())) {
            return;
        }
        final NTMapIndoorMetaRequestParam param = (this.metaResult == null) ? new NTMapIndoorMetaRequestParam() : new NTMapIndoorMetaRequestParam(this.metaResult.getMetaInfo().getSerial());
        final NTMapIndoorMetaRequestResult metaCache = this.loader.getMetaCacheData(param);
        if (metaCache != null) {
            // Only a serial that differs from the held one is adopted and announced, so repeated
            // cache hits for the same metadata do not notify again.
            if (this.metaResult == null || !this.metaResult.getMetaInfo().getSerial().equals(metaCache.getMetaInfo().getSerial())) {
                this.metaResult = metaCache;
                this.notifyUpdate();
            }
        }else {
            this.loader.addMetaRequestQueue(param);
        }
    }
    
    private void notifyUpdate() {
        if (this.listener != null) {
            this.listener.onUpdate();
        }
    }

    private void loadMeshes(final String[] meshes) {
        if (meshes.length == 0) {
            return;
        }
        // The whole batch is ignored when the scale read from its first name is below 3.
        if (NTNvMesh.getScale(meshes[0]) < 3) {
            return;
        }
        this.requestMeta();
        // Meshes load only against current metadata; when the metadata was just queued rather than
        // found, this update stops here.
        if (this.metaResult == null || !this.loader.isLatestMeta(this.metaResult.getMetaInfo().getSerial())) {
            return;
        }
        final List<String> missing = new LinkedList<String>();
        for (final String current : meshes) {
            if (!this.meshLoader.hasCache(current)) {
                missing.add(current);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        this.preloadMain(missing);
    }

    public void update(final String[] meshes) {
        if(loader == null){
            return;
        }
        this.loadMeshes(meshes);
    }

    public INTNvMeshLoader getMeshLoader() {
        return this.meshLoader;
    }

    public synchronized void release() {
        this.meshLoader.destroy();
    }

    public synchronized void flush() {
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
