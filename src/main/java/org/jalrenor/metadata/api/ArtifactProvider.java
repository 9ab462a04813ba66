/*
 * Supplies the collection of artifacts to be indexed.
 */
package org.jalrenor.metadata.api;

import java.util.Collection;

public interface ArtifactProvider<A> {

    Collection<A> getArtifacts();
}
