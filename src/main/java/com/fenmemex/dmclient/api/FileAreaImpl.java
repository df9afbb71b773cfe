/*
 * Read-only file area class that loads each property lazily from the attribute cache of its base
 * class. Every getter follows the same pattern: read the named attribute, and if it is null, ask
 * the base class to query that attribute and then read it again. The constructor only passes the
 * id and connection to the base class, so no attribute is fetched until a getter asks for it.
 */
package com.fenmemex.dmclient.api;

import merant.adm.dimensions.objects.core.AdmBaseId;

class FileAreaImpl extends DariusObjectImpl
implements FileArea
{
    public FileAreaImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection)
    {
        super(admBaseId, connection);
    }//FileAreaImpl(AdmBaseId, DimensionsConnectionImpl)

    public String getName() throws DimensionsRuntimeException
    {
        // A null from the first read cannot be told apart from an attribute that was never loaded,
        // so an attribute whose value really is null is queried again on every call; the second
        // read may still return null, which is passed back as is.
        String name = (String)(getDariusAttribute("-AdmAttrNames.id"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.id");
        	name = (String)(getDariusAttribute("-AdmAttrNames.id"));
        }
        return name;
    }//getName()

    public String getNetworkNode() throws DimensionsRuntimeException
    {
        // The cast throws ClassCastException if the cached value is not a String.
        String name = (String)(getDariusAttribute("-AdmAttrNames.area_netnode_name"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.area_netnode_name");
        	name = (String)(getDariusAttribute("-AdmAttrNames.area_netnode_name"));
        }
        return name;
    }//getNetworkNode()

    public String getRootDirectory()  throws DimensionsRuntimeException
    {
        String name = (String)(getDariusAttribute("-AdmAttrNames.area_directory"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.area_directory");
        	name = (String)(getDariusAttribute("-AdmAttrNames.area_directory"));
        }
        return name;
    }//getRootDirectory()

    public String getUserName() throws DimensionsRuntimeException
    {
        String name = (String)(getDariusAttribute("-AdmAttrNames.area_username"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.area_username");
        	name = (String)(getDariusAttribute("-AdmAttrNames.area_username"));
        }
        return name;
    }//getUserName()

    public String getUserPasswd() throws DimensionsRuntimeException
    {
        String name = (String)(getDariusAttribute("-AdmAttrNames.area_password"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.area_password");
        	name = (String)(getDariusAttribute("-AdmAttrNames.area_password"));
        }
        return name;
    }//getUserPasswd()

    public String getStageID()  throws DimensionsRuntimeException
    {
    	// Null after the query is the documented result when the area has no stage.
    	String name = (String)(getDariusAttribute("-AdmAttrNames.stage_id"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.stage_id");
        	name = (String)(getDariusAttribute("-AdmAttrNames.stage_id"));
        }
        return name;
    }//getStageID()

    public String getOriginator() throws DimensionsRuntimeException
    {
        String name = (String)(getDariusAttribute("-AdmAttrNames.originator"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.originator");
        	name = (String)(getDariusAttribute("-AdmAttrNames.originator"));
        }
        return name;
    }//getOriginator()

    public String getType() throws DimensionsRuntimeException
    {
        // The value is the type name as stored for the area; the interface documents it as one of
        // its TYPE_ constants.
        String name = (String)(getDariusAttribute("-AdmAttrNames.type_name"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.type_name");
        	name = (String)(getDariusAttribute("-AdmAttrNames.type_name"));
        }
        return name;
    }//getType()

    public String getOwner() throws DimensionsRuntimeException
    {
        String name = (String)(getDariusAttribute("-AdmAttrNames.area_owner"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.area_owner");
        	name = (String)(getDariusAttribute("-AdmAttrNames.area_owner"));
        }
        return name;
    }//getOwner()

    public String getTemplateID() throws DimensionsRuntimeException
    {
    	// Like the stage id, the template id may still be null after the query.
    	String name = (String)(getDariusAttribute("-AdmAttrNames.template_id"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.template_id");
        	name = (String)(getDariusAttribute("-AdmAttrNames.template_id"));
        }
        return name;
    }//getTemplateID()

    public String getStatus() throws DimensionsRuntimeException
    {
        String name = (String)(getDariusAttribute("-AdmAttrNames.status"));
        if(name == null)
        {
        	queryDariusAttribute("-AdmAttrNames.status");
        	name = (String)(getDariusAttribute("-AdmAttrNames.status"));
        }
        return name;
    }//getStatus()
}//class FileAreaImpl
