package com.fenmemex.dmfile.metadb;

import com.fenmemex.dmfile.BaseMetadata;

/**
 * A store of work-area metadata records, looked up by the path of the file or directory that a
 * record belongs to.
 */
public interface IMetadataStorage {

    /**
     * The kinds of record that a store holds for a path.
     */
    public enum MetadataTypes {
        /** The item record of a file. */
        MT_ITEMPROPS,
        /** The directory record of a directory. */
        MT_DIRPROPS
    }

    /**
     * Tells whether a record of a kind exists for a path.
     * @param type the kind of record
     * @param path the path of the file or directory
     * @return true if the record exists
     */
    public boolean metadataExists(MetadataTypes type, String path);

    /**
     * Writes the record of a path, replacing any record of the same kind.
     * @param path the path of the file or directory
     * @param metadata the record
     * @throws MetadataException if the record cannot be written
     */
    public void write(String path, BaseMetadata metadata) throws MetadataException;

    /**
     * Ends the use of this store.
     */
    public void close();
}
