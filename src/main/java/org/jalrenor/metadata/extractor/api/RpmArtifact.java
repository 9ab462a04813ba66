/*
 * Describes one RPM file by its repository-relative path, a content stream and its modification
 * time.
 */
package org.jalrenor.metadata.extractor.api;

import java.io.IOException;
import java.io.InputStream;

public interface RpmArtifact {

    String getRelativePath();

    InputStream getInputStream() throws IOException;

    long getLastModified();
}
