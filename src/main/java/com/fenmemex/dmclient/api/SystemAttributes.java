package com.fenmemex.dmclient.api;

/**
 * Predefined DM system attribute ids.
 */

public class SystemAttributes {

    /** Max attribute id (-1) */
    /*package*/ static final int MAX_SYSTEM_ATTRIBUTE = -1;

    /** Min attribute id (-5999) */
    /*package*/ static final int MIN_SYSTEM_ATTRIBUTE = -5999;


// The "1000" range is for attributes that are relevant to all objects.

    /** The object's id. */
    public static final int OBJECT_ID                       = -1101;

    /** The object's spec. */
    public static final int OBJECT_SPEC                     = -1102;


// The "1200" range is for creation attributes.

    /** The creation date of the object. */
    public static final int CREATION_DATE                   = -1201;

    /** The user who created the object. */
    public static final int CREATION_USER                   = -1202;
    

// The "1300" range is for attributes related to the last update of an object.

    /** The modification date of the object. */
    public static final int LAST_UPDATED_DATE               = -1301;

    /** The user who made the modification. */
    public static final int LAST_UPDATED_USER               = -1302;

    /** The UTC modification date of the object. */
    public static final int UTC_MODIFIED_DATE               = -1303;


// The "1400" range is for attributes related to the last action performed.

    /** The date of the last action. */
    public static final int LAST_ACTIONED_DATE              = -1401;


// The "1500" range is for attributes related to authorization and status.

    public static final int AUTHORIZATION_POINT_INFO        = -1501;

    /** The object's status. */
    public static final int STATUS                          = -1502;

    /**
     * The numeric ids must stay unchanged, since each one names a predefined system attribute id.
     */
    public static final int STAGE                           = -1503;


// The "1600" range is for other attributes that are relevant to all objects.

    public static final int TITLE                           = 1;
    /**
     * TITLE is 1, which is positive and outside the MIN..MAX system range of -5999 to -1.
     */
    public static final int DESCRIPTION                     = -1601;
    public static final int CM_PHASE                        = -1602;
    public static final int PRODUCT_NAME                    = -1606;
    public static final int OWNER_SITE                      = -1608;
    public static final int CATEGORY                        = -1609;
    public static final int LIFECYCLE                       = -1611;
    public static final int NUMBER                          = -1612;
    public static final int DELEGATED_OWNER_SITE            = -1613;
    public static final int MIME_TYPE                       = -1617;
    public static final int PROJECT                         = -1618;


// The "1700" range is for attributes relevant to attached items.

    public static final int ATTACH_FILE_LENGTH              = -1701;
    public static final int ATTACH_DESCRIPTION              = -1702;
    public static final int ATTACH_MIME_TYPE                = -1703;

// The "1800" range is for attributes relevant to item files.

    public static final int ITEMFILE_FILENAME               = -1801;
    public static final int ITEMFILE_DIR                    = -1802;
    public static final int REVISION                        = -1803;
    public static final int IS_LATEST_REV                   = -1804;
    public static final int IS_EXTRACTED                    = -1805;
    public static final int FULL_PATH_NAME                  = -1806;
    public static final int REVISION_COMMENT                = -1807;
    public static final int VARIANT                         = -1808;
    public static final int FILE_VERSION                    = -1809;
    public static final int FETCH_CHECKSUM                  = -1810;
    public static final int FETCH_FILELENGTH                = -1811;
    public static final int LIB_CHECKSUM                    = -1812;
    public static final int LIB_FETCHSIZE                   = -1813;
    public static final int ITEM_FORMAT                     = -1814;


// The "1900" range is for baseline attributes.

    public static final int BASELINE_TEMPLATE_NAME          = -1901;
    public static final int BASELINE_CREATION_MECHANISM     = -1902;

    /**
     * These ids lie outside the range blocks their comments describe. TYPE_NAME falls in the 1600
     * block, while OBJECT_UID and BASELINE_MODE are outside the 1000 to 1900 blocks.
     */
    public static final int TYPE_NAME                       = -1607;
    public static final int OBJECT_UID                      = -11;
    public static final int BASELINE_MODE                   = -301;


    /**
     * The 5200 block holds IDE and work-area attributes. Its ids fall from -5256 to -5263, with
     * the area ids at -5218 and -5219.
     */
    public static final int IDE_TAG                         = -5256;

    /** The DM name of the IDE project. */
    public static final int IDE_PROJECT_NAME                = -5257;

    /** The DM uid of the IDE project. */
    public static final int IDE_DM_UID                      = -5258;

    public static final int IDE_INITIAL                     = -5259;

    /** The default request to use when performing operations, if not specified. */
    public static final int DEFAULT_REQUEST                 = -5260;

    /** The default branch to use when performing operations, if not specified. */
    public static final int DEFAULT_BRANCH                  = -5261;

    /** The visibility of the work area. */
    public static final int VISIBLE                         = -5262;

    public static final int LIB_CACHE_AREA                  = -5263;

    public static final int AREA_NETNODE_NAME               = -5218;
    public static final int AREA_DIRECTORY                  = -5219;

}
