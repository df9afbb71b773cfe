package com.fenmemex.dmclient.objects;

/**
 *  Enumeration for the data types (CHAR, DATE, INTEGER, NUMBER) of an attribute in Dimensions.
 *
 */

public class AttributeDataType
{
    // ---------------------------------------------------------------------------------
    /**
     *  Constant for character (string) data.
     */

    public static final AttributeDataType CHAR = new AttributeDataType("CHAR");

    // ---------------------------------------------------------------------------------
    /**
     *  Constant for date data.
     */

    public static final AttributeDataType DATE = new AttributeDataType("DATE");

    // ---------------------------------------------------------------------------------
    /**
     *  Constant for integer data.
     */

    public static final AttributeDataType INTEGER = new AttributeDataType("INTEGER");

    // ---------------------------------------------------------------------------------
    /**
     *  Constant for numeric data.
     */

    public static final AttributeDataType NUMBER = new AttributeDataType("NUMBER");

    /**
     * The name is only kept for toString; equality relies on instance identity, since only the
     * four constants above can exist.
     */
    private String dataType;

    /**
     * Private so that the four constants remain the only instances and can be compared with ==.
     */
    private AttributeDataType(String dataType)
    {
        // Nothing outside this class can construct one, and equals and hashCode are not
        // overridden. Two types are equal only when they are the same constant, whatever their
        // names.
        this.dataType = dataType;
    }

    /**
     * Returns the name of the data type, for example "CHAR".
     */
    public String toString()
    {
        // The text is one of CHAR, DATE, INTEGER or NUMBER. It plays no part in equality.
        return dataType;
    }
}
