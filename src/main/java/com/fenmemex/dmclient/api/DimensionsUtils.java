package com.fenmemex.dmclient.api;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Internal, static, utility methods.
*/
public final class DimensionsUtils
{
    /**
     * No instancing.
     */
    private DimensionsUtils()
    {
        
    }//DimensionsUtils()
    
    /**
     * Patterns are tried in this order and the first that parses wins. New SimpleDateFormat
     * instances use the default locale and time zone, so MMM month names follow the default
     * locale.
     */
    private static final String DATE_PATTERN_1 = "dd-MMM-yyyy HH:mm:ss";
    private static final String DATE_PATTERN_2 = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN_3 = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Converts a date string to a date object, trying each supported pattern in turn.
     * @param dateString Non-null date string.
     * @return The date object equivalent of <var>dateString</var>.
     * @throws ParseException If none of the supported patterns matches.
     */
    public static Date parseDate(String dateString) throws ParseException {
    	Date returnDate = null;
    	ParseException exception = null;
    	// A fresh SimpleDateFormat per call keeps this static method free of shared formatter
    	// state, since SimpleDateFormat is not thread-safe.
    	DateFormat df = new SimpleDateFormat( DATE_PATTERN_1 );
    	try {
    		returnDate = df.parse(dateString);
    	} catch (ParseException pe) {
    		exception = pe;
    	}
    	if (exception != null) {
    		df = new SimpleDateFormat( DATE_PATTERN_2 );
        	try {
        		returnDate = df.parse(dateString);
        		// Clearing the stored failure skips the later patterns and lets the parsed date be
        		// returned.
        		exception = null;
        	} catch (ParseException pe) {
        		exception = pe;
        	}
    	}
		if (exception != null) {
			df = new SimpleDateFormat( DATE_PATTERN_3 );
	    	try {
	    		returnDate = df.parse(dateString);
	    		exception = null;
	    	} catch (ParseException pe) {
	    		exception = pe;
	    	}
		}
    	if (exception != null) {
    		// Only the last pattern's failure is thrown; earlier failures are dropped.
    		throw exception;
    	}
    	return returnDate;
    }//parseDate(String)
    
    /**
     * Tests if the given Dimensions attribute ID represents a system attribute.
     * @param id A non-null attribute ID returned by AttributeMapper.getAttributeID() or
     * AttributeMapper.getKey().
     * @return True if the attribute is a system attribute.
     * @see com.fenmemex.dmclient.api.SystemAttributeID
     */
    public static boolean isSystemAttribute(int id)
    {
        return AttributeMapper.isSystemAttribute(id);
    }//isSystemAttribute(int)
}//class DimensionsUtils
