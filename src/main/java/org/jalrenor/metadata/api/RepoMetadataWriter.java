/*
 * Writes a sequence of metadata items and their count into a sink.
 */
package org.jalrenor.metadata.api;

import java.util.Iterator;

public interface RepoMetadataWriter<M> {

    void write(Iterator<M> metadata, int size, MetadataSink sink, RepoMetadataWriterContext context);
}
