/*
 * Holds, in final fields, the parsed RPM package information, file details and SHA-256 checksum of
 * one package.
 */
package org.jalrenor.metadata.extractor.model;

import org.eclipse.packager.rpm.info.RpmInformation;
import org.eclipse.packager.rpm.yum.RepositoryCreator.FileInformation;

public class RpmMetadata {

    private final RpmInformation information;
    private final FileInformation fileInformation;
    /**
     * Hex text of the checksum, as produced by HashCode.toString in the extractor.
     */
    private final String sha256;

    public RpmMetadata(RpmInformation information, FileInformation fileInformation, String sha256) {
        this.information = information;
        this.fileInformation = fileInformation;
        this.sha256 = sha256;
    }

    public RpmInformation getInformation() {
        return information;
    }

    public FileInformation getFileInformation() {
        return fileInformation;
    }

    public String getSha256() {
        return sha256;
    }
}
