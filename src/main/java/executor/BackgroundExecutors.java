/*
 * Holds one process-wide ExecutorProvider, by default one that builds fixed-size thread pools
 * whose idle threads time out. The field is volatile, so a getProvider call on any thread sees the
 * latest value written to it.
 */
package executor;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutors {
    private static final ExecutorProvider defaultProvider = new DefaultExecutorProvider();

    private static volatile ExecutorProvider provider = defaultProvider;

    public static ExecutorProvider getProvider() {
        return provider;
    }

    private static class DefaultExecutorProvider implements ExecutorProvider {
        @NonNull
        public ExecutorService newThreadPool(
                int maxParallelTasks, ThreadFactory threadFactory, ThreadPriority priority) {
            // Core and maximum size are equal, so the pool never grows past maxParallelTasks
            // threads; the unbounded queue holds any extra tasks until a thread is free.
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(
                            maxParallelTasks,
                            maxParallelTasks,
                            60L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue(),
                            threadFactory);
            // allowCoreThreadTimeOut applies the keepAliveTime of 60 seconds to core threads.
            executor.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot resize or reconfigure
            // the pool.
            return Executors.unconfigurableExecutorService(executor);
        }

        @NonNull
        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory, ThreadPriority priority) {
            // With one thread and a FIFO queue, tasks run one at a time in submission order.
            return newThreadPool(1, threadFactory, priority);
        }
    }
}
