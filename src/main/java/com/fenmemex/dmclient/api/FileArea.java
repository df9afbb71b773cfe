package com.fenmemex.dmclient.api;

/**
 * FileArea object interface.
 */
public interface FileArea extends DimensionsArObject
{
    /**
     * Library Cache type.
     */
    public static final String TYPE_LIBRARY_CACHE_AREA = merant.adm.dimensions.objects.FileArea.TYPE_LIBRARY_CACHE_AREA;
    /**
     * Deployment Area type.
     */
    public static final String TYPE_DEPLOYMENT_AREA = merant.adm.dimensions.objects.FileArea.TYPE_DEPLOYMENT_AREA;
    /**
     * Work Area type.
     */
    public static final String TYPE_WORK_AREA = merant.adm.dimensions.objects.FileArea.TYPE_WORK_AREA;
    
    /**
    * The name of the FileArea.
    * @return The name of the FileArea.
    */
   String getName() throws DimensionsRuntimeException;

   /**
    * The network node associated with the FileArea.
    * @return The network node associated with the FileArea.
    */
   String getNetworkNode() throws DimensionsRuntimeException;

   /**
    * The root directory associated with a file area.
    * @return The root directory associated with a file area.
    */
   String getRootDirectory() throws DimensionsRuntimeException;

   /**
    * The username associated with the FileArea.
    * @return The username associated with the FileArea.
    */
   String getUserName() throws DimensionsRuntimeException;

   /**
    * The password associated with the FileArea.
    * @return The password associated with the FileArea.
    */
   String getUserPasswd() throws DimensionsRuntimeException;

   /**
    * Returns the name of the stage the FileArea is associated with. Returns
    * null if the FileArea is not associated with a stage.
    * @return The name of the stage the FileArea is associated with, maybe null.
    */
   String getStageID() throws DimensionsRuntimeException;

   /**
    * Returns the name of the user that originated the FileArea.
    * @return The name of the user that originated the FileArea or null if the
    * name of the user isn't known.
    */
   String getOriginator() throws DimensionsRuntimeException;

   /**
    * Returns the type of the FileArea. See the TYPE_ constants of this
    * interface.
    * @return the type of the FileArea.
    */
   String getType() throws DimensionsRuntimeException;

   /**
    * Returns who the Dimensions owner of the area is.
    * @return who the Dimensions owner of the area is.
    */
   String getOwner() throws DimensionsRuntimeException;

   /**
    * Returns the area template id.
    * @return the area template id, maybe null.
    */
   String getTemplateID() throws DimensionsRuntimeException;

   /**
    * Gets the status of the FileArea.
    * @return The status of the FileArea.
    */
   String getStatus() throws DimensionsRuntimeException;
}
