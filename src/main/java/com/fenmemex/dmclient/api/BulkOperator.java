package com.fenmemex.dmclient.api;

/**
 * Loads attributes for many objects with a single server command. The mode is a bit flag built
 * from the constants below.
 */
public interface BulkOperator {
    /**
     * Set this flag to make the bulk operator carry on when a failure occours.
     */
    public static final int MODE_CARRYONAFTERFAIL = 1;

    /**
     * Set this flag to make the bulk operator only query those objects
     * who do not have the specified attribute already loaded
     */
    public static final int MODE_QUERYONLYUNCACHED = 2;

    /**
     * @return the current mode that this bulk operator is using.
     */
    public int getMode();

    /**
     * @param mode as used in the public fields of this class
     */
    public void setMode(int mode);

    /**
     *
     * @param attrNum
     */
    public void queryAttribute(int attrNum);

    /**
     * This method takes an array of attribute numbers. This might seem a bit odd
     * but this is done on purpose. This way we get a single command sent to the
     * Server and thus the attributes are queried in a super query mode.
     * @param attrNums
     */
    public void queryAttribute(int[] attrNums);
}
