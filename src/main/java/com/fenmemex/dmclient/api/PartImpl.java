package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.Type;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.exception.AdmException;

/**
 * Represents a design part in the Dimensions object database. A design part object is a file resource
 * managed by Dimensions. Part objects are normally created by the {@link com.fenmemex.dmclient.collections.Parts} collections.
 *
 */
public class PartImpl extends DariusLcObjectImpl implements Part
{
    public PartImpl(AdmBaseId admBaseId, DimensionsConnectionImpl conn)
    {
        super(admBaseId, conn);
    }

    public String getName()
    {
        String name = null;
        // The connection is bound for the attribute load below and released in finally.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            //getting value of object_spec from the cached all attribute data
            //if the attribute does not exist in the cache, trying to load
            //the attribute into the cached attribute data

            if (getDariusObject().getAttrValue("-AdmAttrNames.object_spec") == null)
            {
                AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.object_spec", true);
            }

            AdmSpec objectSpec = (AdmSpec)getDariusObject().getAttrValue("-AdmAttrNames.object_spec");

            if (objectSpec != null)
                name = objectSpec.getSpec();

            // A resolved object without a spec yields an empty string rather than null.
            if (name == null)
                name = "";
        }
        catch (AdmException e)
        {
            // the name stays as far as it was resolved
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return name;
    }

    protected Class getObjectScope()
    {
        // The Part class is resolved once and shared by all instances through the static field.
        if (partClass == null)
            partClass = loadClass("com.fenmemex.dmclient.api.Part");
        return partClass;
    }

    public Type getType()
    {
        DimensionsConnection dc= DimensionsConnectionManager.setThreadConnection(this.getConnection());
        AdmObject typeObject = this.getDariusObject();
        Type part = null;

        try
        {
            // The type is read fresh through a command each time rather than taken from cached
            // attributes.
            AdmObject tObj = (AdmObject)AdmCmd.getAttributeValue(typeObject, "-AdmAttrNames.type");

            part = new PartTypeImpl(tObj, this.getConnection());
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return part;
    }


    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked exception
     * handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
             throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class partClass;
}
