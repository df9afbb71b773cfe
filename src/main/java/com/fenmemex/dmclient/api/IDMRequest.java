package com.fenmemex.dmclient.api;

/**
 * The <code>IDMRequest</code> represents a request held in an external issue database and known
 * to the Dimensions database.
 * <p>
 *
 */
public interface IDMRequest extends DimensionsArObject {

    /**
     * Retrieve the ID of the request.
     * @return the ID of the request.
     */
    String getID();

    /**
     * Checks if a relationship is held between a request and a work item.
     * @return true if the request is actually related, false otherwise.
     */
    boolean hasBeenRelated();

    /**
     * Returns the report UUID of the request.
     * @return the report UUID of the request.
     */
    String getReportUUID();

    /**
     * Returns the itemUrl (the url path to the request in the external application) of the request.
     * @return the item url of the request.
     */
    String getItemUrl();

    /**
     * Gets the title of the item.
     * @return the title of the request.
     */
    String getTitle();
}
