/*
 * Base for components that run work on a thread pool, either one passed in or a cached pool
 * created here. Closing shuts down only a pool created here and leaves a caller's pool running.
 */
package org.jalrenor.repomd;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractConcurrentExecutor implements Closeable {

    private final boolean ownThreadPool;
    private final ExecutorService threadPool;

    protected AbstractConcurrentExecutor() {
        this(null);
    }

    protected AbstractConcurrentExecutor(ExecutorService threadPool) {
        // A null argument means this instance creates, and later shuts down, its own pool.
        this.ownThreadPool = threadPool == null;
        this.threadPool = ownThreadPool ? Executors.newCachedThreadPool() : threadPool;
    }

    protected ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void close() throws IOException {
        if (ownThreadPool) {
            threadPool.shutdown();
        }
    }
}
