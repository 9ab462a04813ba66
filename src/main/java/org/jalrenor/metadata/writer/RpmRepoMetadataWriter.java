/*
 * Writes YUM repository metadata for RPM packages into a sink through the packager's
 * RepositoryCreator. The plain write adds each RpmMetadata as a package with its SHA-256 checksum.
 * The artifact-based write lazily extracts metadata per artifact, logs and drops the artifacts
 * whose extraction fails, and passes the rest to the plain write.
 */
package org.jalrenor.metadata.writer;

import com.google.common.collect.Iterators;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import org.eclipse.packager.rpm.HashAlgorithm;
import org.eclipse.packager.rpm.yum.RepositoryCreator;
import org.jalrenor.metadata.api.AdvancedRepoMetadataWriter;
import org.jalrenor.metadata.api.MetadataSink;
import org.jalrenor.metadata.api.PackageMetadataExtractor;
import org.jalrenor.metadata.api.RepoMetadataWriterContext;
import org.jalrenor.metadata.extractor.api.RpmArtifact;
import org.jalrenor.metadata.extractor.model.RpmMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpmRepoMetadataWriter implements AdvancedRepoMetadataWriter<RpmMetadata, RpmArtifact> {

    private static final Logger log = LoggerFactory.getLogger(RpmRepoMetadataWriter.class);

    @Override
    public void write(Iterator<RpmMetadata> metadata, int size, MetadataSink sink, RepoMetadataWriterContext context) {
        try {
            // Packages are added inside the process callback, so the metadata iterator, and with
            // it any lazy extraction from the artifact-based write, is consumed during this loop.
            new RepositoryCreator.Builder().setTarget(sink).build().process(repository -> {
                while (metadata.hasNext()) {
                    RpmMetadata rpm = metadata.next();
                    // The single supplied checksum is the SHA-256 value, and SHA256 is also named
                    // as the algorithm to use.
                    repository.addPackage(rpm.getFileInformation(), rpm.getInformation(),
                            Collections.singletonMap(HashAlgorithm.SHA256, rpm.getSha256()), HashAlgorithm.SHA256);
                }
            });
        } catch (IOException e) {
            // The creator's IOException is rethrown unchecked because this interface method
            // declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void write(Iterator<? extends RpmArtifact> artifacts, int size, MetadataSink sink,
                      RepoMetadataWriterContext context, PackageMetadataExtractor<RpmMetadata, RpmArtifact> extractor) {
        Iterator<RpmMetadata> metadata = Iterators.transform(artifacts, artifact -> {
            try {
                return extractor.extract(artifact);
            } catch (Exception e) {
                log.error("Skipping RPM metadata extraction from '{}' - error occurred: {}",
                        artifact.getRelativePath(), e.getMessage());
                // null marks a skipped artifact and is filtered out below, so the writer never
                // receives it.
                return null;
            }
        });
        write(Iterators.filter(metadata, Objects::nonNull), size, sink, context);
    }
}
