package com.fenmemex.dmfile;

import java.util.Date;
import java.util.Properties;

/**
 * The metadata record of one file in the work area: the item revision that the file holds and
 * the state of the local file when the record was written (modification time, size and
 * checksum of its content).
 * <p>
 * <code>FileToUpload</code> compares a file with this record to tell whether the file was
 * changed since. Numbers that are not known are -1; strings that are not known are null.
 */
public class ItemMetadata extends BaseMetadata {

    static final String KEY_MOD_TIME = "modTime";
    static final String KEY_FILE_VERSION = "fileVersion";
    static final String KEY_CHECKSUM = "checksum";
    static final String KEY_ITEM_UID = "itemUid";
    static final String KEY_ITEM_SPEC = "itemSpec";
    static final String KEY_FETCH_SIZE = "fetchSize";
    static final String KEY_EXTRACTED = "extracted";
    static final String KEY_HEADER_SUBST = "headerSubst";
    static final String KEY_ITEM_STATUS = "itemStatus";
    static final String KEY_MOVED_FROM = "movedFrom";

    /**
     * Unknown numbers start at -1 and unknown objects and strings at null. load passes these as
     * fallbacks, so a key that is absent leaves them as they are.
     */
    private Date modTime;
    private int fileVersion = -1;
    private byte[] checksum;
    private long itemUid = -1;
    private String itemSpec;
    private long fetchSize = -1;
    /**
     * Both flags start false, and a missing key in load keeps them false.
     */
    private boolean extracted;
    private boolean headerSubst;
    private String itemStatus;
    private String movedFrom;

    /**
     * Creates an empty item record.
     */
    public ItemMetadata() {
    }

    /**
     * Returns the modification time of the local file when the record was written.
     * @return the modification time, or null if not set
     */
    public Date getModTime() {
        return modTime;
    }

    /**
     * Sets the modification time of the local file.
     * @param modTime the modification time
     */
    public void setModTime(Date modTime) {
        this.modTime = modTime;
    }

    /**
     * Returns the file version number of this record.
     * @return the file version, -1 if not set
     */
    public int getFileVersion() {
        return fileVersion;
    }

    /**
     * Sets the file version number of this record.
     * @param fileVersion the file version
     */
    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    /**
     * Returns the checksum of the file's content (see {@link MetadataUtils#populateItemMetadata}).
     * @return the checksum bytes, or null if not set
     */
    public byte[] getChecksum() {
        return checksum;
    }

    /**
     * Sets the checksum of the file's content.
     * @param checksum the checksum bytes
     */
    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    /**
     * Returns the uid of the item.
     * @return the uid, -1 if not set
     */
    public long getItemUid() {
        return itemUid;
    }

    /**
     * Sets the uid of the item.
     * @param itemUid the uid
     */
    public void setItemUid(long itemUid) {
        this.itemUid = itemUid;
    }

    /**
     * Returns the spec of the item revision that the file holds.
     * @return the spec, or null if not set
     */
    public String getItemSpec() {
        return itemSpec;
    }

    /**
     * Sets the spec of the item revision that the file holds.
     * @param itemSpec the spec
     */
    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    /**
     * Returns the size in bytes of the file's content.
     * @return the size, -1 if not set
     */
    public long getFetchSize() {
        return fetchSize;
    }

    /**
     * Sets the size in bytes of the file's content.
     * @param fetchSize the size
     */
    public void setFetchSize(long fetchSize) {
        this.fetchSize = fetchSize;
    }

    /**
     * Returns true if the item revision is extracted (checked out) to this file.
     * @return the extracted flag
     */
    public boolean isExtracted() {
        return extracted;
    }

    /**
     * Sets whether the item revision is extracted to this file.
     * @param extracted the extracted flag
     */
    public void setExtracted(boolean extracted) {
        this.extracted = extracted;
    }

    /**
     * Returns true if header substitution was applied to the file's content.
     * @return the header substitution flag
     */
    public boolean isHeaderSubst() {
        return headerSubst;
    }

    /**
     * Sets whether header substitution was applied to the file's content.
     * @param headerSubst the header substitution flag
     */
    public void setHeaderSubst(boolean headerSubst) {
        this.headerSubst = headerSubst;
    }

    /**
     * Returns the status of the item revision.
     * @return the status, or null if not set
     */
    public String getItemStatus() {
        return itemStatus;
    }

    /**
     * Sets the status of the item revision.
     * @param itemStatus the status
     */
    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Returns the location from which the file was moved.
     * @return the former location, or null if not set
     */
    public String getMovedFrom() {
        return movedFrom;
    }

    /**
     * Sets the location from which the file was moved.
     * @param movedFrom the former location
     */
    public void setMovedFrom(String movedFrom) {
        this.movedFrom = movedFrom;
    }

    String kind() {
        return "item";
    }

    void store(Properties props) {
        super.store(props);
        // put is given null for values that are not set; the record format leaves such values out.
        // modTime is stored as milliseconds, for example "1000".
        put(props, KEY_MOD_TIME, modTime == null ? null : String.valueOf(modTime.getTime()));
        // Numbers are always written, so an unset number is stored as "-1" and reads back as -1.
        put(props, KEY_FILE_VERSION, String.valueOf(fileVersion));
        // The checksum is stored as lower-case hex, two digits per byte: a 16-byte MD5 digest
        // gives 32 digits.
        put(props, KEY_CHECKSUM, checksum == null ? null : MetadataUtils.toHex(checksum));
        put(props, KEY_ITEM_UID, String.valueOf(itemUid));
        put(props, KEY_ITEM_SPEC, itemSpec);
        put(props, KEY_FETCH_SIZE, String.valueOf(fetchSize));
        // Flags are written as "true" or "false".
        put(props, KEY_EXTRACTED, String.valueOf(extracted));
        put(props, KEY_HEADER_SUBST, String.valueOf(headerSubst));
        put(props, KEY_ITEM_STATUS, itemStatus);
        put(props, KEY_MOVED_FROM, movedFrom);
    }

    void load(Properties props) {
        super.load(props);
        // Text that is not a decimal long makes Long.parseLong throw NumberFormatException.
        // MetadataFiles.read turns it into an IOException.
        String value = props.getProperty(KEY_MOD_TIME);
        if (value != null) {
            modTime = new Date(Long.parseLong(value));
        }
        fileVersion = intValue(props, KEY_FILE_VERSION, fileVersion);
        value = props.getProperty(KEY_CHECKSUM);
        if (value != null) {
            // fromHex throws IllegalArgumentException for an odd length or non-hex digits; this is
            // also reported as an IOException by MetadataFiles.read.
            checksum = MetadataUtils.fromHex(value);
        }
        itemUid = longValue(props, KEY_ITEM_UID, itemUid);
        fetchSize = longValue(props, KEY_FETCH_SIZE, fetchSize);
        // The current values are the defaults, so a key that is absent leaves its field as it was
        // before load.
        itemSpec = props.getProperty(KEY_ITEM_SPEC, itemSpec);
        // Boolean.valueOf gives true only for "true" in any case; any other stored text reads as
        // false.
        extracted = Boolean.valueOf(props.getProperty(KEY_EXTRACTED, String.valueOf(extracted))).booleanValue();
        headerSubst = Boolean.valueOf(props.getProperty(KEY_HEADER_SUBST, String.valueOf(headerSubst))).booleanValue();
        itemStatus = props.getProperty(KEY_ITEM_STATUS, itemStatus);
        movedFrom = props.getProperty(KEY_MOVED_FROM, movedFrom);
    }
}
