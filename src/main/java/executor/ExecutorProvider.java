package executor;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Provides ExecutorService objects to run background tasks.
 */
public interface ExecutorProvider {
    /**
     * Returns {@link ExecutorService}.
     *
     * @param threadFactory to use when creating new threads.
     * @param priority      requested priority of the created threads.
     */
    ExecutorService newExecutor(ThreadFactory threadFactory, ThreadPriority priority);
}
