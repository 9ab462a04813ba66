/*
 * Tests indexing of the RPM files under src/test/resources from end to end. The first test runs
 * the command-line helper, then checks the primary XML for a two-package count, a version, a
 * checksum and a dependency entry, and checks filelists for a file path. The second test builds an
 * indexer from the extractor, the plain writer's write method and a caller-owned single-thread
 * pool. It indexes once with the thread interrupted and a null sink, and expects the interrupt
 * flag to remain set. It then indexes into the folder and checks that the pool is still running
 * after close.
 */
package org.jalrenor.metadata.indexer;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.packager.io.FileSystemSpoolOutTarget;
import org.jalrenor.metadata.extractor.RpmMetadataExtractor;
import org.jalrenor.metadata.model.RpmRepoMetadataWriterContext;
import org.jalrenor.metadata.writer.RpmRepoMetadataWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RpmRepoIndexerTest {

    private static final File RPMS = new File("src/test/resources");

    @Rule
    public TemporaryFolder out = new TemporaryFolder();

    @Test
    public void indexesDirectoryAndSkipsBrokenRpm() throws Exception {
        IndexDirectory.main(new String[] {RPMS.getPath(), out.getRoot().getPath()});
        String primary = read("primary");
        assertThat(primary, containsString("packages=\"2\""));
        assertThat(primary, containsString("<version epoch=\"1\" rel=\"2\" ver=\"1.0\"/>"));
        assertThat(primary, containsString("2b9eb8fba59ae47e1bfb40f2e0e311e339b023807daef1c80050335415927e2e"));
        assertThat(primary, containsString("<rpm:entry epoch=\"0\" flags=\"GE\" name=\"bash\" ver=\"4.0\"/>"));
        assertThat(read("filelists"), containsString("/usr/share/hello/README"));
    }

    @Test
    public void plainWriterExtractsOnCallersPool() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try (RpmRepoIndexer indexer = new RpmRepoIndexer(new RpmMetadataExtractor(), new RpmRepoMetadataWriter()::write,
                new RpmRepoMetadataWriterContext(pool))) {
            // The interrupt flag is set before the call, and Thread.interrupted below both checks
            // and clears it, so the second index call runs uninterrupted.
            Thread.currentThread().interrupt();
            indexer.index(IndexDirectory.artifacts(RPMS), null);
            assertTrue(Thread.interrupted());
            indexer.index(IndexDirectory.artifacts(RPMS), new FileSystemSpoolOutTarget(out.getRoot().toPath())::spoolOut);
        }
        assertThat(read("primary"), containsString("packages=\"2\""));
        // Closing the indexer must leave a supplied pool running, so the test shuts it down
        // itself.
        assertFalse(pool.isShutdown());
        pool.shutdown();
    }

    private String read(String type) throws IOException {
        // Files are matched by a suffix such as -primary.xml because the written names carry a
        // prefix, and the first match is read.
        File[] files = new File(out.getRoot(), "repodata").listFiles((dir, name) -> name.endsWith("-" + type + ".xml"));
        return Files.readString(files[0].toPath());
    }
}
