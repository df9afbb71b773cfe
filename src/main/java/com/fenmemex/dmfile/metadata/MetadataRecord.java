package com.fenmemex.dmfile.metadata;

import java.io.File;

/**
 * Names of the work area's metadata folders and records.
 * <p>
 * Each directory of a work area that holds metadata has a folder named
 * {@link #metadataDirname()} (<code>.metadata</code>) in it. That folder holds:
 * <ul>
 * <li>for each file <code>NAME</code> of the directory that has an item record, the record
 * <code>NAME.metadata-item</code>;</li>
 * <li>for the directory itself, if it has a directory record, the record
 * <code>metadata-dir</code>.</li>
 * </ul>
 * The records are text files written by {@link com.fenmemex.dmfile.MetadataFiles}.
 */
public class MetadataRecord {

    private static final String METADATA_DIRNAME = ".metadata";
    private static final String ITEM_SUFFIX = ".metadata-item";
    private static final String DIRECTORY_RECORD = "metadata-dir";

    private MetadataRecord() {
    }

    /**
     * Returns the name of a metadata folder.
     * @return the folder name, <code>.metadata</code>
     */
    public static String metadataDirname() {
        return METADATA_DIRNAME;
    }

    /**
     * Returns the path of the metadata folder of a directory.
     * @param directory the directory's path
     * @return the path of its metadata folder
     */
    public static String makeMetadataDirname(String directory) {
        // File joins with the system separator: "/work/a" gives "/work/a/.metadata".
        return new File(directory, METADATA_DIRNAME).getPath();
    }

    /**
     * Returns the path of the item record of a file: in the metadata folder of the directory that
     * holds the file.
     * @param filename the file's path
     * @return the path of its item record
     */
    public static String makeItemMetadataFilename(String filename) {
        File file = new File(filename);
        // getParentFile is null for a bare name, and new File(null, ...) then yields a relative
        // folder: "x.txt" gives ".metadata/x.txt.metadata-item".
        File folder = new File(file.getParentFile(), METADATA_DIRNAME);
        return new File(folder, file.getName() + ITEM_SUFFIX).getPath();
    }

    /**
     * Returns the path of the directory record of a directory: in the directory's own metadata
     * folder.
     * @param directory the directory's path
     * @return the path of its directory record
     */
    public static String makeDirectoryMetadataFilename(String directory) {
        // A directory record sits in the directory's own folder, while an item record sits in its
        // parent's. "/w/d" gives "/w/d/.metadata/metadata-dir".
        return new File(makeMetadataDirname(directory), DIRECTORY_RECORD).getPath();
    }

    /**
     * Returns the path of the file that an item record belongs to; the reverse of
     * {@link #makeItemMetadataFilename(String)}.
     * @param metadataFilename the path of an item record
     * @return the file's path, or null if <code>metadataFilename</code> is not the path of an item
     * record in a metadata folder
     */
    public static String makeLocalFilenameFromMetadataFilename(String metadataFilename) {
        File record = new File(metadataFilename);
        String name = record.getName();
        File folder = record.getParentFile();
        // A name of only the suffix would map to an empty file name, so it is refused. The folder
        // must be named exactly .metadata.
        if (!name.endsWith(ITEM_SUFFIX) || name.length() == ITEM_SUFFIX.length()
                || folder == null || !folder.getName().equals(METADATA_DIRNAME)) {
            return null;
        }
        // "/w/.metadata/a.txt.metadata-item" gives "/w/a.txt". A relative
        // ".metadata/x.metadata-item" has no grandparent and gives just "x".
        return new File(folder.getParentFile(), name.substring(0, name.length() - ITEM_SUFFIX.length())).getPath();
    }
}
