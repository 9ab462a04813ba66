/*
 * Carries an optional executor service for metadata writing, and the no-argument constructor
 * leaves it null.
 */
package org.jalrenor.metadata.model;

import java.util.concurrent.ExecutorService;

import org.jalrenor.metadata.api.RepoMetadataWriterContext;

public class RpmRepoMetadataWriterContext implements RepoMetadataWriterContext {

    private final ExecutorService executorService;

    public RpmRepoMetadataWriterContext() {
        this(null);
    }

    public RpmRepoMetadataWriterContext(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public ExecutorService getExecutorService() {
        // May be null when the no-argument constructor was used.
        return executorService;
    }
}
