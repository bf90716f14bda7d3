/*
 * Holds requests in a priority-ordered pending list and sends them to Volley, at most four at a
 * time. When a request's network part ends, postRunnable moves its remaining work to a four-thread
 * pool and frees a slot for the next pending request. The pending list is capped by function type,
 * 1 for MAIN and 20 otherwise. A newcomer that ranks below a full list's tail is cancelled at
 * once, while requests pushed out at the tail are cancelled on a single background thread. The
 * running count and the list are guarded by this object's monitor.
 */
package map.request;

import android.content.Context;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.common.internal.net.volley.VolleyRequestQueue;
import com.sysazo.components.map3.net.NTMapRequestFuncType;
import com.sysazo.components.map3.net.NTMapRequestPriority;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * リクエストキュー
 * <p/>
 * リクエストをキューに溜めてVolleyに投げる
 * Volley完了後、完了を受けて次をキューから投げる
 * Volleyでのリクエスト同時実行数 4固定
 * 通信以外の処理をスレッドプールで実行
 */
public class RequestQueue implements BaseWebRequest.OnEndRequestListener {

    /**
     * Requests handed to Volley whose network part has not ended yet; dispatchNext keeps it below
     * four.
     */
    private int runningCount = 0;
    private final VolleyRequestQueue volleyQueue;
    // キューに最大limit個のリクエストのみ入れる
    private final int mainLimit = 1;
    private final int otherLimit = 20;
    /**
     * Set once in the constructor from otherLimit or mainLimit, depending on the function type.
     */
    private int queueLimit;
    private LinkedList<MapRequest> pendingRequests;
    private NTMapRequestFuncType funcType;
    private final ExecutorService workerPool;
    private final ExecutorService cancelExecutor;

    public RequestQueue(Context context, NTMapRequestFuncType funcType) {
        this.funcType = funcType;
        this.volleyQueue = new VolleyRequestQueue(context);
        this.workerPool = Executors.newFixedThreadPool(4);
        this.cancelExecutor = Executors.newSingleThreadExecutor();
        this.pendingRequests = new LinkedList<>();
        // MAIN gets a one-slot queue, so a newer request of equal or higher priority pushes out
        // the waiting one.
        if (funcType == NTMapRequestFuncType.MAIN) {
            queueLimit = mainLimit;
        } else {
            queueLimit = otherLimit;
        }
    }

    /**
     * 通信以外のデータ処理を行う
     *
     * @param runnable runnable
     */
    @Override
    public synchronized void postRunnable(Runnable runnable) {
        // After shutdown the runnable is dropped and the running count is left unchanged.
        if(workerPool.isShutdown()) {
            return;
        }
        // Frees the slot before dispatching, so the next pending request can start while this
        // one's remaining work runs in the pool.
        runningCount--;
        workerPool.execute(runnable);
        dispatchNext();
    }

    /**
     * 次のリクエストをVolleyに投げるか判断する
     * Volleyでの実行数が4を超えないようにする
     */
    private void dispatchNext() {
        // Each call starts at most one request, so every enqueue or completion advances the queue
        // by one.
        if (runningCount >= 4) {
            return;
        }
        if (pendingRequests.size() == 0) {
            return;
        }
        runningCount++;
        // キューから次のリクエストを取り出す
        BaseWebRequest<?> req = (BaseWebRequest) pendingRequests.pollFirst();
        // 処理終了時のイベントを設定する
        req.setEndRequestListener(this);
        // Volleyに投げる
        volleyQueue.add(req);
    }

    /**
     * 優先度を見て挿入する
     *
     * @param request 対象
     * @return 挿入できた場合はtrue
     */
    private boolean insertByPriority(MapRequest request) {
        // The list is kept in descending priority. A newcomer goes before the first request it
        // does not rank below, so among equal priorities the newest runs first; for example, with
        // [HIGH, NORMAL] a new NORMAL lands at index 1.
        NTMapRequestPriority priority = request.getMapRequestPriority();
        // FORCE always jumps to the head, even past the limit.
        if (priority == NTMapRequestPriority.FORCE || pendingRequests.size() == 0) {
            pendingRequests.addFirst(request);
            return true;
        }
        MapRequest last = pendingRequests.getLast();
        // A full list refuses a newcomer that ranks below its tail; one that ranks equal or above
        // gets in and the tail is trimmed by enqueue.
        if (pendingRequests.size() >= queueLimit) {
            if (priority.comparePriorityTo(last.getMapRequestPriority()) < 0) {
                return false;
            }
        }
        for (int i = 0; i < pendingRequests.size(); i++) {
            MapRequest r = pendingRequests.get(i);
            NTMapRequestPriority p = r.getMapRequestPriority();
            if (priority.comparePriorityTo(p) >= 0) {
                pendingRequests.add(i, request);
                return true;
            }
        }
        pendingRequests.addLast(request);
        return true;
    }

    /**
     * リクエストをキューに追加する
     * リクエストに優先度があり、先頭の方に追加される
     * 最大待ちキュー数を超える場合は切り捨てる
     */
    public synchronized void enqueue(MapRequest baseRequest) {
        // A refused request is cancelled synchronously on the caller's thread, unlike the trimmed
        // ones below.
        if (!insertByPriority(baseRequest)) {
            baseRequest.cancel();
            return;
        }
        // Trims from the tail but stops at a FORCE request, so FORCE entries can leave the list
        // above the limit.
        while (pendingRequests.size() > queueLimit) {
            MapRequest r = pendingRequests.getLast();
            if (r.getMapRequestPriority() == NTMapRequestPriority.FORCE) {
                break;
            }
            cancelAsync(r);
            pendingRequests.remove(r);
        }
        dispatchNext();
    }

    /**
     * タグを指定して該当するリクエストをキャンセルする
     *
     * @param condition 対象のタグ
     */
    public synchronized void cancelByTag(Object condition) {
        // Pending matches are dropped from the list here; matches already inside Volley are
        // handled by the cancel call below.
        Iterator<MapRequest> iter = pendingRequests.iterator();
        while (iter.hasNext()) {
            MapRequest req = iter.next();
            if (req.getTag().equals(condition)) {
                cancelAsync(req);
                iter.remove();
            }
        }
        // Cancelled requests never report back through postRunnable, so only their places are freed.
        runningCount -= volleyQueue.cancel(condition);
    }

    /**
     * Runs each cancel, and so any cancel listener, on the single cancel thread in submission
     * order instead of on the caller's thread.
     */
    public synchronized void cancelAsync(final MapRequest request) {
        if (cancelExecutor.isShutdown()) {
            return;
        }
        cancelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.cancel();
            }
        });
    }

    /**
     * Stops the Volley queue and both executors; the pending list is left as it is.
     */
    public void shutdown() {
        volleyQueue.stop();
        // Shutting the executors down under the monitor means postRunnable and cancelAsync, which
        // check isShutdown under the same lock, never submit to a pool that is mid-shutdown.
        synchronized (this) {
            workerPool.shutdown();
            cancelExecutor.shutdown();
        }
    }

}
