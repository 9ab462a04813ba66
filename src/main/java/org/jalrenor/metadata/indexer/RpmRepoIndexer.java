/*
 * Builds RPM repository metadata by pulling artifacts from an ArtifactProvider, extracting
 * per-package metadata with a PackageMetadataExtractor and passing it to a RepoMetadataWriter that
 * writes to a MetadataSink. index picks a path from the writer's runtime type. An
 * AdvancedRepoMetadataWriter receives the artifact iterator and the extractor and runs extraction
 * itself. Any other writer gets metadata that this class extracts in parallel on the thread pool
 * inherited from AbstractConcurrentExecutor, gathered in a concurrent set and written once all
 * tasks have counted down a latch.
 */
package org.jalrenor.metadata.indexer;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.jalrenor.metadata.api.AdvancedRepoMetadataWriter;
import org.jalrenor.metadata.api.ArtifactProvider;
import org.jalrenor.metadata.api.MetadataSink;
import org.jalrenor.metadata.api.PackageMetadataExtractor;
import org.jalrenor.metadata.api.RepoMetadataWriter;
import org.jalrenor.metadata.api.RepoMetadataWriterContext;
import org.jalrenor.metadata.extractor.RpmMetadataExtractor;
import org.jalrenor.metadata.extractor.api.RpmArtifact;
import org.jalrenor.metadata.extractor.model.RpmMetadata;
import org.jalrenor.metadata.model.RpmRepoMetadataWriterContext;
import org.jalrenor.metadata.writer.RpmRepoMetadataWriter;
import org.jalrenor.repomd.AbstractConcurrentExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpmRepoIndexer extends AbstractConcurrentExecutor {

    private static final Logger log = LoggerFactory.getLogger(RpmRepoIndexer.class);

    private PackageMetadataExtractor<RpmMetadata, RpmArtifact> extractor;
    private RepoMetadataWriter<RpmMetadata> writer;
    private ExecutorService executorService = null;

    public RpmRepoIndexer() {
        // Delegates to the two-argument constructor with default extractor and writer instances,
        // so the superclass is built with its no-argument constructor.
        this(new RpmMetadataExtractor(), new RpmRepoMetadataWriter());
    }

    @Deprecated
    public RpmRepoIndexer(PackageMetadataExtractor<RpmMetadata, RpmArtifact> extractor,
                          RepoMetadataWriter<RpmMetadata> writer) {
        this.extractor = extractor;
        this.writer = writer;
    }

    @Deprecated
    public RpmRepoIndexer(PackageMetadataExtractor<RpmMetadata, RpmArtifact> extractor,
                          RepoMetadataWriter<RpmMetadata> writer, RepoMetadataWriterContext context) {
        // The context must be non-null because its executor service is read here and handed to the
        // superclass as the pool for extraction tasks.
        super(context.getExecutorService());
        this.extractor = extractor;
        this.writer = writer;
    }

    /**
     * Constructor for advanced writers.
     */
    public RpmRepoIndexer(PackageMetadataExtractor<RpmMetadata, RpmArtifact> extractor,
                          AdvancedRepoMetadataWriter<RpmMetadata, RpmArtifact> writer) {
        this.extractor = extractor;
        this.writer = writer;
    }

    /**
     * Constructor for advanced writers.
     */
    public RpmRepoIndexer(PackageMetadataExtractor<RpmMetadata, RpmArtifact> extractor,
                          AdvancedRepoMetadataWriter<RpmMetadata, RpmArtifact> writer, RepoMetadataWriterContext context) {
        super(context.getExecutorService());
        this.extractor = extractor;
        this.writer = writer;
    }

    /**
     * Default index() method, which indexes a collection of RPM artifacts to a metadata sink.
     */
    public <A extends RpmArtifact> void index(ArtifactProvider<A> artifacts, MetadataSink sink) {
        // Supplies a freshly created default context, so callers without one still reach the same
        // dispatch.
        index(artifacts, sink, new RpmRepoMetadataWriterContext());
    }

    /**
     * Default index() method, which indexes a collection of RPM artifacts to a metadata sink.
     */
    public <A extends RpmArtifact> void index(ArtifactProvider<A> artifacts, MetadataSink sink,
                                              RepoMetadataWriterContext context) {
        // The choice rests on the writer's runtime type, not on which constructor stored it, so an
        // advanced writer passed as a plain RepoMetadataWriter still takes the advanced path.
        if (writer instanceof AdvancedRepoMetadataWriter) {
            indexUsingAdvancedWriter(artifacts, sink, context);
        } else {
            indexUsingDefaultWriter(artifacts, sink, context);
        }
    }

    /**
     * Index method used for writers that implement AdvancedRepoMetadataWriter.
     */
    private <A extends RpmArtifact> void indexUsingAdvancedWriter(ArtifactProvider<A> artifacts, MetadataSink sink,
                                                                  RepoMetadataWriterContext context) {
        // The collection is fetched once so that its iterator and its size describe the same
        // artifacts for the writer.
        Collection<A> artifactsCollection = artifacts.getArtifacts();
        ((AdvancedRepoMetadataWriter) writer).write(artifactsCollection.iterator(), artifactsCollection.size(), sink, context, extractor);
        log.debug("Finished indexing RPM repository metadata");
    }

    /**
     * Old repo indexing implementation using RepoMetadataWriter instead of AdvancedRepoMetadataWriter.
     */
    @Deprecated
    private <A extends RpmArtifact> void indexUsingDefaultWriter(ArtifactProvider<A> artifacts, MetadataSink sink,
                                                                 RepoMetadataWriterContext context) {
        log.trace("Preparing to index RPM repository metadata");

        // A concurrent set is needed because pool threads add to it at the same time; as a set,
        // metadata objects that compare equal are kept only once.
        final Set<RpmMetadata> extractedMetadata = Sets.newConcurrentHashSet();
        try {
            // extract metadata from RPMs
            Collection<A> artifactsCollection = artifacts.getArtifacts();
            // One count per artifact, for example 5 artifacts give a latch of 5; an empty
            // collection gives 0, so the await returns at once and an empty iterator is written.
            final CountDownLatch progress = new CountDownLatch(artifactsCollection.size());

            for (final A artifact : artifactsCollection) {
                getThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            log.trace("Indexing the RPM artifact '{}'", artifact.getRelativePath());

                            try {
                                RpmMetadata metadata = extractor.extract(artifact);
                                extractedMetadata.add(metadata);
                            } catch (Exception e) {
                                // A failed extraction is logged and skipped, so that artifact is
                                // simply missing from the written metadata while the other tasks
                                // carry on.
                                log.error("Skipping RPM metadata extraction from '{}' - error occurred: {}",
                                        artifact.getRelativePath(), e.getMessage());
                                if (log.isDebugEnabled()) {
                                    log.debug("Error occurred while extracting RPM metadata from '" + artifact.getRelativePath() + "'", e);
                                }
                            }
                        } finally {
                            // Counting down in the finally block means every task releases its
                            // count, even when extraction throws, so the await is not left waiting
                            // on failed artifacts.
                            synchronized (progress) {
                                progress.countDown();
                            }
                        }
                    }
                });
            }
            // The boolean result of await is ignored, so if three hours pass first the method goes
            // on and writes whatever metadata has been collected by then.
            progress.await(3, TimeUnit.HOURS);
        } catch (InterruptedException e) {
            log.error("Metadata indexing has failed, " + e.getMessage());
            if (log.isDebugEnabled()) {
                log.debug("Cause: {}", e);
            }
            // Restores the interrupt flag that the caught exception cleared, then returns without
            // calling the writer.
            Thread.currentThread().interrupt();
            return;
        }

        // Iterator and size are taken from the same set after the wait, so the count matches the
        // entries the iterator yields.
        writer.write(extractedMetadata.iterator(), extractedMetadata.size(), sink, context);
        log.debug("Finished indexing RPM repository metadata");
    }

    @Override
    public void close() throws IOException {
        // Only defers to the superclass close; this class releases nothing of its own.
        super.close();
    }
}
