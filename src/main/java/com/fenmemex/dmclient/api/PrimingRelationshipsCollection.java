/*
 * Implements the hooks of DimensionsObjectCollectionImpl for the priming relationships under a
 * parent object. getObjectList fetches the relationship objects under the parent's ADM object, and
 * getObjectName keys each one by its related type's spec. getImplObjectByName looks up one
 * relationship by that key. The create and delete hooks throw UnsupportedOperationException, and
 * get narrows getInternal's result to PrimingRelationship.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.PrimingRelationships;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.PrimingRelationship;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Read-only collection of priming relationships, keyed by related type spec.
 */
class PrimingRelationshipsCollection extends DimensionsObjectCollectionImpl implements PrimingRelationships
{
    public PrimingRelationshipsCollection(DimensionsObject parent, DimensionsConnection connection)
    {
        super(parent, connection);
    }

    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        throw new UnsupportedOperationException("PrimingRelationships is a read only collection.");
    }

    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
    {
        throw new UnsupportedOperationException("PrimingRelationships is a read only collection.");
    }

    protected DimensionsObject getImplObjectByName(String relatedTypeSpec) throws DimensionsRuntimeException
    {
        // The parent is cast to DimensionsObjectImpl to reach its ADM object, which is passed as
        // the prime type to the lookup.
        AdmObject primeTypeObject = ((DimensionsObjectImpl)getParent()).getAdmObject();

        AdmObject obj = null;
        try
        {
            obj = AdmGetter.getPrimingRelationshipById(primeTypeObject, relatedTypeSpec);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        // The wrapper shares this collection's connection, so its methods bind the same connection
        // to the thread.
        return new PrimingRelationshipImpl(obj, getConnection());
    }


    protected List getObjectList() throws DimensionsRuntimeException
    {
        AdmObject parentAdmObj = ((DimensionsObjectImpl)getParent()).getAdmObject();
        List list = null;
        try
        {
            list = AdmLister.getPrimingRelationshipsList(parentAdmObj);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return list;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
    {
        String value = null;
        try
        {
            // The key is the spec of the related type object, the same attribute that
            // PrimingRelationshipImpl.getPrimeableType reads.
            AdmObject relatedType = (AdmObject) admObj.getAttrValue("-AdmAttrNames.type_priming_related_type_obj");
            value = relatedType.getAdmSpec().getSpec();
        }
        catch (AdmException e)
        {
           ExceptionHandler.handleException(e);
        }
        return value;
    }

    public PrimingRelationship get(String name) throws DimensionsRuntimeException
    {
        return (PrimingRelationship) super.getInternal(name);
    }

}
