/*
 * Wraps a single relationship-name server object, reading its id and description and staging
 * description and rename changes on the underlying AdmObject. Setters record each changed
 * attribute in getAttrNames before writing it. save uses that record to spot a pending rename, and
 * after the base save it clears the rename attribute and tells the database's relationship-name
 * collection the old and new names. The getters and setters start with checkState.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ItemToItemRelationshipTypes;
import com.fenmemex.dmclient.objects.RelationshipName;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The RelationshipName Object.
 * The relationship names objects under the DatabaseAdmin object inherit from
 * this object and implements this class.
 */
class RelationshipNameImpl
	extends DimensionsObjectImpl
	implements RelationshipName
{
	public RelationshipNameImpl(AdmObject admObj, DimensionsConnection conn) {
		super(admObj, conn);
	}

   /* (non-Javadoc)
    * @see com.fenmemex.dmclient.objects.DimensionsObject#getName()
    */
   public String getName()  throws DimensionsRuntimeException {
       checkState();
       String value = null;
       try {
           // Reads the id attribute; setName writes a different attribute, relname_name, and save
           // calls this method to capture the name before saving.
           value = (String) admObj.getAttrValue("-AdmAttrNames.id");
       }
       catch(AdmException e) {
           ExceptionHandler.handleException(e);
       }
       return value;
   }

   /* (non-Javadoc)
    * @see com.fenmemex.dmclient.objects.RelationshipName#getDescription()
    */
   public String getDescription()  throws DimensionsRuntimeException {
       checkState();

       String value = null;
       try {
           value = (String) admObj.getAttrValue("-AdmAttrNames.description");
       }
       catch(AdmException e) {
           ExceptionHandler.handleException(e);
       }
       return value;
   }

   /* (non-Javadoc)
    * @see com.fenmemex.dmclient.objects.RelationshipName#setDescription(java.lang.String)
    */
   public void setDescription(String description) throws DimensionsRuntimeException {
       checkState();

       // Registers the attribute in getAttrNames as changed before writing the value.
       getAttrNames().add("-AdmAttrNames.description");

       try {
           admObj.setAttrValue("-AdmAttrNames.description",description);
       }
       catch(AdmException e) {
           ExceptionHandler.handleException(e);
       }
   }

   /* (non-Javadoc)
    * @see com.fenmemex.dmclient.objects.RelationshipName#setName(java.lang.String)
    */
   public void setName(String newName) throws DimensionsRuntimeException {
       checkState();

       // Renames go through relname_name rather than id; this entry in getAttrNames is what save
       // looks for to treat the save as a rename.
       getAttrNames().add("-AdmAttrNames.relname_name");

       try {
           admObj.setAttrValue("-AdmAttrNames.relname_name",newName);
       }
       catch(AdmException e) {
           ExceptionHandler.handleException(e);
       }
   }

	/*
	 *  (non-Javadoc)
	 * @see com.fenmemex.dmclient.api.DimensionsObjectImpl#save()
	 */
	public void save() throws DimensionsRuntimeException {
		boolean rename = false;
		String oldName = null;

       // A pending rename is detected and the current name captured before super.save runs.
       if (getAttrNames().contains("-AdmAttrNames.relname_name")) {
           rename = true;
           oldName = getName();
       }

       super.save();

       // after a rename the collection is told of the name change
       // so that its cache is updated
       if (rename) {
           try {
               // Clears the staged new name on the object once the save has run.
               admObj.setAttrValue("-AdmAttrNames.relname_name", null);
           }
           catch(AdmException e) {
               ExceptionHandler.handleException(e);
           }

           // The name is read again after the save, so the collection receives the captured old
           // name and the name the object reports now.
           String newName = getName();

           DimensionsObjectCollectionImpl collImpl = 
               (DimensionsObjectCollectionImpl) getConnection().getObjectFactory().getBaseDatabaseAdmin().getRelationshipNames();
            collImpl.renameObject(oldName, newName);
       }
   }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.RelationshipName#getRelationshipTypes()
     */
    public ItemToItemRelationshipTypes getRelationshipTypes()
        throws DimensionsRuntimeException
    {
        // A new collection is built on each call, with this relationship name as parent, rather
        // than cached.
        return new ItemToItemRelationshipTypesCollection(this, getConnection());
    }
}
