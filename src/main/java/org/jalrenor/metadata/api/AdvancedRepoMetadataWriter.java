/*
 * Adds a write variant that takes raw artifacts plus an extractor, which turns each artifact into
 * metadata.
 */
package org.jalrenor.metadata.api;

import java.util.Iterator;

public interface AdvancedRepoMetadataWriter<M, A> extends RepoMetadataWriter<M> {

    void write(Iterator<? extends A> artifacts, int size, MetadataSink sink, RepoMetadataWriterContext context,
               PackageMetadataExtractor<M, A> extractor);
}
