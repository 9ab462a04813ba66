/*
 * Exposes the executor service that metadata writing may use.
 */
package org.jalrenor.metadata.api;

import java.util.concurrent.ExecutorService;

public interface RepoMetadataWriterContext {

    ExecutorService getExecutorService();
}
