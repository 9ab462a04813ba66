/*
 * Turns one artifact into its metadata, possibly failing with an IOException.
 */
package org.jalrenor.metadata.api;

import java.io.IOException;

public interface PackageMetadataExtractor<M, A> {

    M extract(A artifact) throws IOException;
}
