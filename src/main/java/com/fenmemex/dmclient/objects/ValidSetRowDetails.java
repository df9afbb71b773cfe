package com.fenmemex.dmclient.objects;

/**
 * Details used to create a row of a {@link ValidSet} Object.
 * 
 */
public class ValidSetRowDetails implements DimensionsObjectDetails {

    /**
     * Fixed at 8 slots to match the column range of ValidSetDetails; columns never set read back
     * as null.
     */
    String [] values = new String[8];

    /**
     * Gets the value of specified column.
     * 
     * @param columnNumber the integer from 0 to 7
     * @return string
     */
    public String getColumnValue(int columnNumber) {
        if (columnNumber < 0 || columnNumber > 7) {
            throw new IllegalArgumentException("Error: column number must be in range 0 to 7");
        }
        return values[columnNumber];
    }

    /**
     * Sets the value of specified column of row.
     * 
     * @param columnNumber the integer from 0 to 7
     * @param value string
     */
    public void setColumnValue(int columnNumber, String value) {
        // The index is zero-based, so column count 8 maps to indices 0 to 7; any other index
        // throws before the array is touched.
        if (columnNumber < 0 || columnNumber > 7) {
            throw new IllegalArgumentException("Error: column number must be in range 0 to 7");
        }
        values[columnNumber] = value;
    }
    
}
