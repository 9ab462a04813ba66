package org.jalrenor.metadata.extractor.api;

import java.io.IOException;
import java.io.InputStream;

public interface RpmArtifact {

    String getRelativePath();

    /**
     * A new stream of the whole RPM file at each call.
     */
    InputStream getInputStream() throws IOException;

    long getLastModified();
}
