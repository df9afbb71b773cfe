/*
 * Holds the attribute values of a lifecycle object's details in a map keyed by attribute number,
 * with bulk accessors and shortcuts for the product-name and type-name attributes.
 */
package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BaseLcObjectDetails implements DimensionsLcObjectDetails {
    Map attributeMap = new HashMap();

    public Object getAttribute(int attrNum) {
        Integer key = new Integer(attrNum);
        return attributeMap.get(key);
    }

    public void setAttribute(int attrNum, Object value) {
        attributeMap.put(new Integer(attrNum), value);
    }

    /**
     * Returns the values in the order of attrNums, with null for numbers never set, so the list
     * always has attrNums.length entries.
     */
    public List getAttribute(int[] attrNums) {
        List result = new ArrayList();
        for (int i = 0; i < attrNums.length; i++) {
            Integer key = new Integer(attrNums[i]);
            Object value = attributeMap.get(key);
            result.add(value);
        }
        return result;
    }

    /**
     * Pairs attrNums[i] with values.get(i). The values list must be at least as long as attrNums,
     * and any extra values are ignored.
     */
    public void setAttribute(int[] attrNums, List values) {
        for (int i = 0; i < attrNums.length; i++) {
            attributeMap.put(new Integer(attrNums[i]), values.get(i));
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter these details.
     */
    public Map getAttributeMap() {
        return this.attributeMap;
    }

    // -1606 is the product name attribute number
    public void setProductName(String productName) {
        setAttribute(SystemAttributes.PRODUCT_NAME, productName);
    }

    public String getProductName() {
        return (String) getAttribute(SystemAttributes.PRODUCT_NAME);
    }

    // -1607 is the object type name attribute number
    public void setTypeName(String typeName) {
        setAttribute(SystemAttributes.TYPE_NAME, typeName);
    }

    public String getTypeName() {
        return (String) getAttribute(SystemAttributes.TYPE_NAME);
    }

}
