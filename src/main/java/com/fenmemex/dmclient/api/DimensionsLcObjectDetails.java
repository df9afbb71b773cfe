/*
 * Describes a lifecycle object's attributes, read and written by integer id either singly or as an
 * id array with a matching value list, together with its product and type names.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.List;
import java.util.Map;

public interface DimensionsLcObjectDetails extends DimensionsObjectDetails
{
	public Object getAttribute(int attrId);

	public void setAttribute(int attrId, Object attrValue);

	public List getAttribute(int[] attrIds);

	public void setAttribute(int[] attrIds, List attrValues);

	public Map getAttributeMap();

	public void setProductName(String productName);

	public String getProductName();

	public void setTypeName(String typeName);

	public String getTypeName();
}
