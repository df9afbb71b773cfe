package com.fenmemex.dmfile.metadb;

import com.fenmemex.dmfile.BaseMetadata;
import com.fenmemex.dmfile.ItemMetadata;
import com.fenmemex.dmfile.MetadataFiles;
import com.fenmemex.dmfile.MetadataUtils;
import com.fenmemex.dmfile.metadata.MetadataRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * The metadata store of one directory of a work area: its metadata folder (see
 * {@link MetadataRecord}), which holds the item records of the directory's files and the
 * directory's own record.
 * <p>
 * Each record is a file of its own, written whole by {@link #write(String, BaseMetadata)}.
 */
public class MetadataProvider implements IMetadataStorage {

    /**
     * Number of bytes read at a time when a file's checksum is computed.
     */
    private static final int BUFFER_SIZE = 10240;

    /**
     * The metadata folder of this store's directory; write makes it when it is missing.
     */
    private String _metadataDirectory;

    private MetadataProvider(String metadataDirectory) {
        _metadataDirectory = metadataDirectory;
    }

    /**
     * Returns the store that holds the records of a path: for a file, the metadata folder of the
     * directory that holds it; for a directory, its own metadata folder. The paths given to the
     * store's methods are this path, or another file of the same directory.
     * @param path the path of a file or directory
     * @param isFile true if <code>path</code> is a file
     * @return the store
     */
    public static MetadataProvider providerFor(String path, boolean isFile) {
        // The path is made absolute first, so getParent is not null for a bare file name such as
        // "a.txt".
        File file = new File(path).getAbsoluteFile();
        // A file uses the .metadata folder beside it; a directory uses its own.
        String directory = isFile ? file.getParent() : file.getPath();
        return new MetadataProvider(MetadataRecord.makeMetadataDirname(directory));
    }

    /**
     * Tells whether a record of a kind exists for a path.
     * @param type {@link IMetadataStorage.MetadataTypes#MT_ITEMPROPS} for the item record of a
     * file, {@link IMetadataStorage.MetadataTypes#MT_DIRPROPS} for the record of a directory
     * @param path the path of the file or directory
     * @return true if the record exists
     */
    public boolean metadataExists(MetadataTypes type, String path) {
        // isFile is false for a missing record, and also when a directory has the record's name.
        return new File(recordFilename(type, path)).isFile();
    }

    /**
     * Writes the record of a path, replacing any record of the same kind, and makes the metadata
     * folder if it is not there. An {@link ItemMetadata} is written as the item record of the
     * file; when it has no modification time, the file's modification time, size and checksum
     * are first filled into it from the file. Any other record is written as the directory's
     * record.
     * @param path the path of the file or directory
     * @param metadata the record
     * @throws MetadataException if the file cannot be read or the record cannot be written
     */
    public void write(String path, BaseMetadata metadata) throws MetadataException {
        boolean isItem = metadata instanceof ItemMetadata;
        // The class decides which record is written, so any ItemMetadata, ItemPropsMetadata
        // included, goes to the item record.
        String recordFilename = recordFilename(isItem ? MetadataTypes.MT_ITEMPROPS : MetadataTypes.MT_DIRPROPS, path);
        try {
            // Only a record without a modTime is filled from the file. One that has a modTime is
            // written as given, with size and checksum untouched.
            if (isItem && ((ItemMetadata) metadata).getModTime() == null) {
                ItemMetadata itemMetadata = (ItemMetadata) metadata;
                File file = new File(path);
                // The time is taken before the content is read. For a missing file lastModified
                // gives 0, then FileInputStream throws and the write fails.
                itemMetadata.setModTime(new Date(file.lastModified()));
                InputStream in = new FileInputStream(file);
                try {
                    MetadataUtils.populateItemMetadata(itemMetadata, in, BUFFER_SIZE);
                } finally {
                    // The stream is closed even when reading fails, before any record is written.
                    in.close();
                }
            }
            File folder = new File(_metadataDirectory);
            // An existing folder is kept as it is; mkdirs also makes missing parent folders.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make metadata folder " + folder.getPath());
            }
            // FileOutputStream truncates any old record of the same kind.
            OutputStream out = new FileOutputStream(recordFilename);
            try {
                MetadataFiles.write(out, metadata);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Every IOException, from reading the file, making the folder or writing, becomes one
            // MetadataException that names the record's path.
            throw new MetadataException("Cannot write metadata record " + recordFilename + ": " + e.getMessage(), e);
        }
    }

    /**
     * Ends the use of this store. Every record is written whole and closed by
     * {@link #write(String, BaseMetadata)}, so nothing is left open to release.
     */
    public void close() {
    }

    /**
     * Returns the path of the record of a kind for a path.
     */
    private static String recordFilename(MetadataTypes type, String path) {
        // Every type other than MT_ITEMPROPS maps to the directory record.
        if (type == MetadataTypes.MT_ITEMPROPS) {
            return MetadataRecord.makeItemMetadataFilename(path);
        }
        return MetadataRecord.makeDirectoryMetadataFilename(path);
    }
}
