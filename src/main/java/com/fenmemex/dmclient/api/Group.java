package com.fenmemex.dmclient.api;

/**
 * The <code>Group</code> represents a Group object in the Dimensions database.
 * <p>
 */
public interface Group extends DimensionsArObject  {
    /**
     * Gets the description for the group which was set when the group was created in Dimensions CM.
     * @return the description of the group.
     */
    String getDiscription();
}
