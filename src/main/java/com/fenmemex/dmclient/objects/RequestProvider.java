package com.fenmemex.dmclient.objects;

/**
 * This interface defines the representation of a request provider in Dimensions.
 * 
 *
 */
public interface RequestProvider extends DimensionsObject {

	/**
	 * Returns the UID.
	 * @return UID
	 */
	public long getUID(); 
	
	/**
	 * Returns the name.
	 * @return name
	 */	
	public String getName();
	
	/**
	 * Returns the short name.
	 * @return short name
	 */
	public String getShortName();
	
	/**
	 * Returns the value of the named attribute. Intended for use with attributes
	 * that have not been publicly defined as part of this interface.
	 * @param attrname attribute name
	 * @return value of the named attribute
	 */
	public String getAttributeValue(String attrname);
	
}
