/*
 * Builds the metadata for one RPM artifact by reading its content twice. The first read parses it
 * as an RPM to get package information. The second read passes the raw bytes through a SHA-256
 * hash to get the byte size and checksum. The modification time, size and relative path form the
 * file information, and all three parts go into one RpmMetadata.
 */
package org.jalrenor.metadata.extractor;

import com.google.common.hash.Hashing;
import com.google.common.hash.HashingInputStream;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.time.Instant;

import org.eclipse.packager.rpm.info.RpmInformation;
import org.eclipse.packager.rpm.info.RpmInformations;
import org.eclipse.packager.rpm.parse.RpmInputStream;
import org.eclipse.packager.rpm.yum.RepositoryCreator.FileInformation;
import org.jalrenor.metadata.api.PackageMetadataExtractor;
import org.jalrenor.metadata.extractor.api.RpmArtifact;
import org.jalrenor.metadata.extractor.model.RpmMetadata;

public class RpmMetadataExtractor implements PackageMetadataExtractor<RpmMetadata, RpmArtifact> {

    @Override
    public RpmMetadata extract(RpmArtifact artifact) throws IOException {
        RpmInformation information;
        try (RpmInputStream in = new RpmInputStream(artifact.getInputStream())) {
            information = RpmInformations.makeInformation(in);
        }
        // getInputStream is called again because the first stream was consumed and closed, so the
        // artifact must hand out a fresh stream on each call.
        try (HashingInputStream in = new HashingInputStream(Hashing.sha256(), artifact.getInputStream())) {
            long size = ByteStreams.exhaust(in);
            FileInformation file = new FileInformation(Instant.ofEpochMilli(artifact.getLastModified()), size,
                    artifact.getRelativePath());
            return new RpmMetadata(information, file, in.hash().toString());
        }
    }
}
