package com.fenmemex.dmclient.objects;

/**
 *  Enumeration for the attribute types (SFSV, SFMV) in Dimensions.
 *
 */

public class AttributeType
{
   // ---------------------------------------------------------------------------------
   /**
    *  Constant for a single field single value attribute.
    */

    public static final AttributeType SFSV = new AttributeType(1);

    // ---------------------------------------------------------------------------------
    /**
     *  Constant for a single field multiple value attribute.
     */

    public static final AttributeType SFMV = new AttributeType(2);

    /**
     * The number is only kept for construction; toString and equality rely on instance identity,
     * since only SFSV and SFMV can exist.
     */
    private int attrType = 0;
    private static final String SFSV_STR = "SFSV";
    private static final String SFMV_STR = "SFMV";

    /**
     * Private so that SFSV and SFMV remain the only instances and can be compared with ==.
     */
    private AttributeType(int attrType)
    {
        this.attrType = attrType;
    }

    public String toString()
    {
        // either SFSV or SFMV
        return (this == SFSV) ? SFSV_STR : SFMV_STR;
    }
}
