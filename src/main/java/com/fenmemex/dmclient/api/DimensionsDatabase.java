package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Lifecycle;

import java.util.List;

/**
 * Represents a single Dimensions database. Allows for retrieval of numerous
 * objects of fundamental types.
 */
public interface DimensionsDatabase {
    
    /**
     * Retrieve all the defined attributes of this type. You need to select
     * whether requests or parts or baselines are required.
     * 
     * @return the definitions of the desired type
     */
    public List getAttributeDefinitions(Class objectClass, AttributeType typeFilter);
    
    /**
     * Retrieve all the products for this database.
     * 
     * @return the products in this database
     */
    public List getProducts();

    /**
     * Retrieve all the lifecycles for this database.
     * 
     * @return the lifecycles in this database
     */
    public List getLifecycles();
    
    /**
     * Retrieve the named lifecycle if it exists.
     * 
     * @param name the lifecycle name
     * @return the requested lifecycle
     */
    public Lifecycle getLifecycle(final String name);
     
    /**
     * Retrieve all the requests using the specified filter.
     * 
     * @param filter the request filter
     * @return the requests defined in the database. 
     */
    public List getAllRequests(final Filter filter);
    
    /**
     * Retrieve all the users specified by the given filter.
     * 
     * @param filter the user filter
     * @return the matching users
     */
    public List getUsers(final Filter filter);
    
    
    /**
     * Retrieve all the files defined in a FileArea using the filter.
     * 
     * @param filter the file area filter
     */
    public List getFileArea(final Filter filter);

}
