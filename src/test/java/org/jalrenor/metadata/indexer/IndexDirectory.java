/*
 * Command-line helper that indexes every .rpm file in the directory named by the first argument
 * and writes repository metadata under the directory named by the second. Each file becomes an
 * RpmArtifact that reads straight from disk, and try-with-resources closes the indexer after
 * indexing.
 */
package org.jalrenor.metadata.indexer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.packager.io.FileSystemSpoolOutTarget;
import org.jalrenor.metadata.api.ArtifactProvider;
import org.jalrenor.metadata.extractor.api.RpmArtifact;

public class IndexDirectory {

    public static void main(String[] args) throws IOException {
        try (RpmRepoIndexer indexer = new RpmRepoIndexer()) {
            // The output target's spoolOut method reference acts as the sink, so metadata files
            // land under the second directory.
            indexer.index(artifacts(new File(args[0])), new FileSystemSpoolOutTarget(new File(args[1]).toPath())::spoolOut);
        }
    }

    static ArtifactProvider<RpmArtifact> artifacts(File dir) {
        List<RpmArtifact> artifacts = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, and iterating over it
        // then throws NullPointerException.
        for (File file : dir.listFiles((d, name) -> name.endsWith(".rpm"))) {
            artifacts.add(new RpmArtifact() {
                @Override
                public String getRelativePath() {
                    return file.getName();
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    // Each call opens a new stream, which the extractor needs because it reads
                    // every file twice.
                    return new FileInputStream(file);
                }

                @Override
                public long getLastModified() {
                    return file.lastModified();
                }
            });
        }
        // The provider returns the same prebuilt list on every call.
        return () -> artifacts;
    }
}
