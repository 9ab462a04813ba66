/*
 * Marks a spool-out target as the destination for repository metadata files.
 */
package org.jalrenor.metadata.api;

import org.eclipse.packager.io.SpoolOutTarget;

public interface MetadataSink extends SpoolOutTarget {
}
