/*
 * Holds a pair of attribute names, one to map from and one to map to, fixed at construction with
 * no setters. Each name is passed through StringUtils.adjustValue with a limit of 25, and
 * IllegalArgumentException is thrown if the result is null or empty.
 */
package com.fenmemex.dmclient.objects;

import merant.adm.dimensions.util.StringUtils;

public class AttributeMappingDetails implements DimensionsObjectDetails
{
    /**
     * These fields have no access modifier and so stay writable from within this package.
     */
    String fromAttributeName;
    String toAttributeName;

    public AttributeMappingDetails(String fromAttributeName, String toAttributeName)
    {
        // Reassigns the parameter, not the field; both fields are assigned only after both names
        // pass their checks.
        fromAttributeName = StringUtils.adjustValue(fromAttributeName, 25);

        if ((fromAttributeName == null) || (fromAttributeName.length() == 0))
        {
            throw new IllegalArgumentException("Error: fromAttributeName must be specified");
        }

        toAttributeName = StringUtils.adjustValue(toAttributeName, 25);

        if ((toAttributeName == null) || (toAttributeName.length() == 0))
        {
            throw new IllegalArgumentException("Error: toAttributeName must be specified");
        }
        
        this.fromAttributeName = fromAttributeName;
        this.toAttributeName = toAttributeName;            
    }


    public String getFromAttributeName()
    {
        return fromAttributeName;
    }


    public String getToAttributeName()
    {
        return toAttributeName;
    }
}
