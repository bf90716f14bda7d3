/*
 * Extracts zipped 3D model assets into a temporary directory on a single background thread and
 * tracks the copy state of each model. The process-wide instance must be initialized with a
 * Context before use. initialize clears the model folder through MapFileUtil, looks up its
 * directory and starts the executor, and release stops the executor. requestCopy checks
 * getCopyState, then records the model key in copyingModels and counts it in pendingCount under
 * the instance lock; the worker extracts the archive, removes the key and decrements the count.
 * getCopyState derives the state from the enabled flag, the in-progress set and whether the
 * extracted directory exists.
 */
package com.sysazo.components.map3.render.internal;

import android.content.Context;
import android.content.res.AssetManager;

import com.sysazo.components.map3.config.MapFileUtil;
import com.sysazo.components.map3.type.NTAbstract3DModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NTAssets3DModelHelper {
    public enum NTModelCopyState {
        INIT,
        NONE,
        PROCESS,
        DONE
    }

    /**
     * False until initialize and again after release; while it is false, requestCopy does nothing
     * and getCopyState answers INIT.
     */
    private boolean enabled = false;
    private int pendingCount = 0;
    /**
     * Keys are path + File.separator + name, e.g. "cars" and "taxi" give "cars/taxi" on Android;
     * the worker and getCopyState build the same key.
     */
    private Set<String> copyingModels = new HashSet<>();
    private File tempDir;
    private ExecutorService executor;

    private static NTAssets3DModelHelper instance;

    private NTAssets3DModelHelper() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized NTAssets3DModelHelper getInstance() {
        if (null == instance) {
            instance = new NTAssets3DModelHelper();
        }

        return instance;
    }

    public synchronized void initialize(Context context) {
        if (enabled) return;
        enabled = true;

        final String path = "TemporaryModels";

        MapFileUtil.deleteMapFiles(context, path);

        tempDir = MapFileUtil.getMapFileDir(context, path);

        executor = Executors.newSingleThreadExecutor();

        // Clears keys left from a previous session, because release does not clear this set.
        copyingModels.clear();
    }

    public synchronized void release() {
        if (!enabled) return;

        if (executor != null) {
            // shutdownNow interrupts running work and drops queued tasks; pendingCount is zeroed
            // because dropped tasks never run their decrement.
            executor.shutdownNow();
            executor = null;
        }

        pendingCount = 0;

        enabled = false;
    }

    public synchronized void requestCopy(final AssetManager assets, final String path, final String name, final NTAbstract3DModel.ModelListener listener) {
        if (!enabled) return;

        if (executor.isShutdown()) return;

        // 同時に受け付けるコピー要求は2件まで.
        if (pendingCount > 1) return;

        // Only NONE proceeds: a model that is being copied (PROCESS) or already extracted (DONE)
        // is not copied again.
        if (getCopyState(path, name) != NTModelCopyState.NONE) return;

        pendingCount = pendingCount + 1;
        // The key is added before the task is queued, so an immediate second request for the same
        // model sees PROCESS.
        copyingModels.add(path + File.separator + name);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs outside the lock, so getCopyState and new requests are not blocked while a
                // model is extracted.
                boolean isSuccess = extractZipAsset(assets, path, name);

                synchronized (NTAssets3DModelHelper.this) {
                    copyingModels.remove(path + File.separator + name);
                }

                // The listener is called only when extraction fails, with the same path and name.
                if (!isSuccess && listener != null) {
                    listener.onPropertyChanged(path, name);
                }

                synchronized (NTAssets3DModelHelper.this) {
                    pendingCount = pendingCount - 1;
                }
            }
        });
    }

    /**
     * Valid only after initialize has set tempDir.
     */
    public String getTempDirPath() {
        return tempDir.getPath();
    }

    private boolean isModelPresent(String path, String fileName) {
        File model = new File(tempDir, path + File.separator + fileName);
        return model.exists();
    }

    public synchronized NTModelCopyState getCopyState(String path, String fileName) {
        NTModelCopyState state;

        if(!enabled){
            state = NTModelCopyState.INIT;
        } else if (copyingModels.contains(path + File.separator + fileName)) {
            state = NTModelCopyState.PROCESS;
        } else if (isModelPresent(path, fileName)) {
            state = NTModelCopyState.DONE;
        }else{
            state = NTModelCopyState.NONE;
        }

        return state;
    }

    private void copyStream(final InputStream inputStream, final FileOutputStream outStream) throws IOException {
        // Copies in 128-byte chunks until read returns -1; a 300-byte entry takes writes of 128,
        // 128 and 44 bytes.
        final byte[] buffer = new byte[128];
        int length;
        while ((length = inputStream.read(buffer, 0, 128)) != -1) {
            outStream.write(buffer, 0, length);
        }
    }

    /**
     * アセット内のZIPファイルを一時ディレクトリに展開する.
     *
     * @return 展開に成功した場合true
     */
    private boolean extractZipAsset(final AssetManager assets, final String path, final String fileName) {
        InputStream is = null;
        ZipInputStream zipIs = null;
        ZipEntry zipEntry;
        FileOutputStream fos = null;

        try {
            is = assets.open(new File(path, fileName + ".zip").getPath());
            zipIs = new ZipInputStream(is);
            File extractDir = new File(tempDir, path + File.separator + fileName);
            // Rejects a path or name that would place the output outside the temporary directory.
            if (!extractDir.getPath().startsWith(getTempDirPath()))
                throw new SecurityException("Invalid name used in zip file");
            if (!extractDir.exists()) {
                extractDir.mkdirs();
            }
            while ((zipEntry = zipIs.getNextEntry()) != null) {
                File entryFile = new File(extractDir, zipEntry.getName());
                // Each entry's canonical path must lie below the extraction directory; the
                // trailing separator keeps a sibling such as "taxi2" from passing for "taxi", and
                // ".." entries are rejected.
                if (!entryFile.getCanonicalPath().startsWith(extractDir.getCanonicalPath() + File.separator))
                    throw new SecurityException("Invalid name used in zip file");
                if (zipEntry.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }
                // Creates parent folders for files whose directory entry comes later or is absent.
                entryFile.getParentFile().mkdirs();
                fos = new FileOutputStream(entryFile);
                copyStream(zipIs, fos);
                // Closed and nulled after each entry, so the finally block closes only a stream
                // left open by a failure.
                fos.close();
                fos = null;
            }
            // The finally block still runs after this return and closes the streams.
            return true;
        } catch (IOException ignore) {

        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (zipIs != null)
                    zipIs.close();
                if (is != null)
                    is.close();
            } catch (IOException ignore) {
            }
        }

        // Reached only after an IOException; removes the partial extraction so getCopyState
        // reports NONE again.
        deleteRecursively(new File(tempDir, path + File.separator + fileName));

        return false;
    }

    private void deleteRecursively(File file) {
        // listFiles returns null for a plain file, which ends the recursion; children are deleted
        // first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
