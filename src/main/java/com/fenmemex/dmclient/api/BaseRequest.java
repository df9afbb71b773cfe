package com.fenmemex.dmclient.api;

/**
 * Catalog choices are passed as plain ints, so callers must use one of the constants below;
 * nothing here restricts the value.
 */
public interface BaseRequest extends DimensionsArObject {
    /**
     * Static variable representing the Primary Catalog option.
     * This is an input value for the moveToCatalog() method.
     * 
     */
    int PRIMARY_CATALOG = 1;
    /**
     * Static variable representing the Secondary Catalog option.
     * This is an input value for the moveToCatalog() method.
     * 
     */
    int SECONDARY_CATALOG = 2;

    /**
     * Method to determine which catalog the adm object belongs to.
     * 
     * @return Returns an enumerated int return value of the string value of the catalog associated with a Base Request. 
     * @throws DimensionsRuntimeException
     */
    int getCatalog();

    /**
     * Method to add and/or remove a Request to and/or from catalogs.
     * 
     * @param catalog The catalog the Request has been added to or removed from.
     * @return BaseRequest 
     * @throws DimensionsRuntimeException
     */
    BaseRequest moveToCatalog(int catalog);
}
