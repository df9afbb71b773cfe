package com.fenmemex.dmclient.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.util.StringUtils;

/**
 * This class is used to create, or update details of a priming relationship.
 */
public class PrimingRelationshipDetails implements DimensionsObjectDetails
{
    private RequestType parentType;
    private RequestType primeableType;
    /**
     * Maps fromAttributeName to toAttributeName, so each from-name has at most one target. Created
     * on first use by getAttrMap().
     */
    private Map attributeMap;

    /**
     * Default constructor
     */
    public PrimingRelationshipDetails()
    {
        // nothing needed
    }



    /**
     * Create a new priming relationship
     * @param parentType The parent type
     * @param primeableType The primeable type
     */
    public PrimingRelationshipDetails(final RequestType parentType, final RequestType primeableType)
    {
        setParentType(parentType);
        setPrimeableType(primeableType);
    }



    /**
     * This constructor can be used to clone the detailed information
     * from a <code>PrimingRelationship</code>
     * @param relationship
     */
    public PrimingRelationshipDetails(final PrimingRelationship relationship)
    {
        // Parent type, primeable type and every existing attribute mapping are copied into these
        // details.
        if (relationship == null)
        {
            throw new NullPointerException("Error: relationship is null");
        }

        // Setting the parent and child type might throw an exception because
        // only new priming relationships can be cloned
        setParentType(relationship.getParentType());
        setPrimeableType(relationship.getPrimeableType());

        List attrMapList = relationship.getAttributeMappings();
        // A null or empty mapping list leaves these details without mappings.
        if (attrMapList != null && attrMapList.size() > 0)
        {
            for (int i = 0; i < attrMapList.size(); i++)
            {
                AttributeMappingDetails details = (AttributeMappingDetails) attrMapList.get(i);
                // Duplicate from-names in the source list collapse to the last one seen.
                getAttrMap().put(details.getFromAttributeName(), details.getToAttributeName());
            }
        }
    }



    /**
     * Get the type of the parent item that can be used to prime items
     *
     * @return RequestType or <code>null</code> if it has not been set yet
     */
    public RequestType getParentType()
    {
        return parentType;
    }



    /**
     * Get the type of the subordinate item that can be primed using the parent item
     *
     * @return RequestType or <code>null</code> if it has not been set yet
     */
    public RequestType getPrimeableType()
    {
        return primeableType;
    }



    /**
     * Sets the specified request type as parent type
     * @throws NullPointerException If the specified type is <code>null</code>
     */
    private void setParentType(final RequestType parentType)
    {
        if (parentType!=null)
        {
            this.parentType = parentType;
        }
        else
        {
            throw new NullPointerException("Error: parentType is null.");
        }
    }



    /**
     * Sets the specified request type as primeable type
     * @throws NullPointerException If the specified type is <code>null</code>.
     */
    public void setPrimeableType(final RequestType primeableType)
    {
        if (primeableType != null)
        {
            this.primeableType = primeableType;
        }
        else
        {
            throw new NullPointerException("Error: primeableType is null.");
        }
    }



    /**
     * Add or modify an attribute mapping.
     *
     * <p><b>Note:</b> Only one mapping is kept per <code>fromAttributeName</code>;
     * adding a mapping for an existing <code>fromAttributeName</code> replaces its
     * <code>toAttributeName</code>.</p>
     *
     * @param fromAttributeName <b>required</b> The from attribute name
     * @param toAttributeName <b>required</b> The to attribute name
     *
     * @throws IllegalArgumentException if fromAttrValue or/and toAttrValue is <code>null</code> or empty
     */
    public void addMapping(String fromAttributeName, String toAttributeName)
    {

        // Both names pass through StringUtils.adjustValue with 25 before the empty check, and the
        // adjusted values are what get stored.
        fromAttributeName = StringUtils.adjustValue(fromAttributeName, 25);
        if (fromAttributeName != null && fromAttributeName.length() != 0)
        {
            toAttributeName = StringUtils.adjustValue(toAttributeName, 25);
            if (toAttributeName != null && toAttributeName.length() != 0)
            {
                // Replaces any earlier target for the same from-name.
                getAttrMap().put(fromAttributeName, toAttributeName);
            }
            else
            {
                throw new IllegalArgumentException("Error: toAttributeName must be specified");
            }
        }
        else
        {
            throw new IllegalArgumentException("Error: fromAttributeName must be specified");
        }

    }


    /**
     * Delete an attribute mapping from the priming relationship
     * @param fromAttributeName <b>required</b> The from attribute name
     * @param toAttributeName <b>required</b> The to attribute name
     *
     * @throws IllegalArgumentException if fromAttrValue or/and toAttrValue is <code>null</code> or empty
     */
    public void deleteMapping(String fromAttributeName, String toAttributeName)
    {
        fromAttributeName = StringUtils.adjustValue(fromAttributeName, 25);
        if (fromAttributeName != null && fromAttributeName.length() != 0)
        {
            toAttributeName = StringUtils.adjustValue(toAttributeName, 25);
            if (toAttributeName != null && toAttributeName.length() != 0)
            {
                // The entry is matched by fromAttributeName alone; toAttributeName must be
                // non-empty but does not need to match the stored value.
                getAttrMap().remove(fromAttributeName);
            }
            else
            {
                throw new IllegalArgumentException("Error: toAttributeName must be specified");
            }
        }
        else
        {
            throw new IllegalArgumentException("Error: fromAttributeName must be specified");
        }

    }



    /**
    * Get all attribute mappings for this instance
    *
    * @return All <code>AttributeMapping</code> instances or
    * an empty unmodifiable List if there are no such instances
    *
    */
    public List getAttributeMappings()
    {
        
        if (getAttrMap().isEmpty())
        {
            // An empty result is returned as an empty list, never null, unlike
            // LocalSubordinateDetails.getBranches().
            return Collections.unmodifiableList(new ArrayList());
        }
        else
        {
            List attrMapList = new ArrayList();
            // The order follows HashMap iteration, so it is not the order in which the mappings
            // were added.
            Iterator attrMapIt = getAttrMap().entrySet().iterator();
            while(attrMapIt.hasNext())
            {
                Map.Entry entry = (Map.Entry)attrMapIt.next();
                AttributeMappingDetails amd = new AttributeMappingDetails((String)entry.getKey(), (String)entry.getValue());
                attrMapList.add(amd);
            }

            return Collections.unmodifiableList(attrMapList);
        }
    }



    /**
     * Lazily creates the map so that every caller sees a non-null map.
     */
    private Map getAttrMap()
    {
        if (attributeMap == null)
        {
            attributeMap = new HashMap();
        }

        return attributeMap;
    }

}
