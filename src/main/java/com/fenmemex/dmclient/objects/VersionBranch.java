package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Dimensions representation of changeable <i>version</i> branch.
 * 
 */
public interface VersionBranch extends DimensionsObject {

    /**
     * Gets name.
     * 
     * @return string
     */
    String getName() throws DimensionsRuntimeException;
    
    /**
     * Get description.
     * 
     * @return string
     */
    String getDescription() throws DimensionsRuntimeException; 
    
    /**
     * Set description.
     * 
     * @param description string
     */
    void setDescription(String description) throws DimensionsRuntimeException;
    
    /**
     * Is branch locked?
     * 
     * @return boolean
     */
    boolean getLocked() throws DimensionsRuntimeException;
    
    /**
     * Set lock.
     * 
     * @param locked boolean
     */
    void setLocked(boolean locked) throws DimensionsRuntimeException;
    
    /**
     * Gets owner database site.
     * 
     * @return convenient name of database where the branch is owned
     */
    String getOwnerSite() throws DimensionsRuntimeException;
    
    /**
     * Sets owner database site.
     * 
     * @param ownerSite value is convenient database name where the branch resides
     */
    void setOwnerSite(String ownerSite) throws DimensionsRuntimeException;
    
    /**
     * Saves changes to the database.
     */
    void save() throws DimensionsRuntimeException;
    
}
