/*
 * Manages the preservation policies of a product by filling the DimensionsObjectCollectionImpl
 * hooks with AdmGetter, AdmLister, AdmCreator and AdmDeletor calls against the parent product's
 * AdmObject. Policies are keyed by name, so the public get and remove trim and uppercase the name
 * before passing it to getInternal or removeInternal. The add method keys a new policy by the
 * details name, which PreservationPolicyDetails has already uppercased. When the parent is not a
 * ProductImpl, getImplObjectByName and getObjectList both yield null.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.PreservationPolicies;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Represents policy collection. 
 * 
 */
class PreservationPolicyCollection extends DimensionsObjectCollectionImpl implements PreservationPolicies
{

    public PreservationPolicyCollection(DimensionsObject parent, DimensionsConnection conn)
    {
        super(parent, conn);
    }

    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        try
        {
            // Creation is applied to the parent's AdmObject, so the parent must be a ProductImpl
            // here or the cast fails with a ClassCastException.
            AdmCreator.createPolicy((PreservationPolicyDetails) details, ((ProductImpl) getParent()).getAdmObject());

        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
    }

    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
    {
        PreservationPolicy policy = (PreservationPolicy)object;

        // The details are captured before AdmDeletor runs, so the returned object reflects the
        // policy as it was before removal.
        PreservationPolicyDetails details = new PreservationPolicyDetails(policy);

        try
        {
            AdmDeletor.deleteObject((DimensionsObjectImpl)policy);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return details;
    }

    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
    {
         AdmObject admObj = null;

        try
        {
            if (getParent() instanceof ProductImpl)
                admObj = AdmGetter.getPreservationPolicyById(name, ((ProductImpl)getParent()).getAdmObject());
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        // A policy that is not found, or a parent that is not a ProductImpl, yields null rather
        // than an exception.
        return (admObj != null ? new PreservationPolicyImpl(admObj, this.getConnection()) : null);
    }

    protected List getObjectList() throws DimensionsRuntimeException
    {
        // Binds this collection's connection to the current thread for the listing; the finally
        // block hands back the value this call returned, even when the listing fails.
        DimensionsConnection dc= DimensionsConnectionManager.setThreadConnection(this.getConnection());
        List list = null;

        try
        {
            if (getParent() instanceof ProductImpl)
                list = AdmLister.getPreservationPolicyList(((ProductImpl)getParent()).getAdmObject());
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return list;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
    {
        String value = null;

        try
        {
            // The object's id serves as its name in this collection.
            value = admObj.getId();
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /**
     * Returns the parent as a product; the cast assumes the collection was built on a Product.
     */
    Product getProductScope()
    {
        return (Product)getParent();
    }

    public PreservationPolicy add(PreservationPolicyDetails details) throws DimensionsRuntimeException
    {
	// The key is the details name, already uppercased by setName; for example, setName("MyPolicy")
	// adds the policy under MYPOLICY.
	return (PreservationPolicy)internalAdd(details.getName(), details);
    }

    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
    {
        // Trimming and uppercasing lets " mypolicy " match the policy stored as MYPOLICY.
        if (name != null)
            name = name.trim().toUpperCase();

        return super.removeInternal(name);
    }

    public PreservationPolicyDetails remove(PreservationPolicy object)  throws DimensionsRuntimeException
    {
        if (object == null) throw new NullPointerException();

        // Removal by object goes through the policy's name, so the name-based overload does the
        // work.
        return (PreservationPolicyDetails)remove(object.getName());
    }

    /**
     * Uses the same normalization as remove, so get("mypolicy") and remove("MYPOLICY") address the
     * same policy.
     */
    public PreservationPolicy get(String name) throws DimensionsRuntimeException
     {
         if (name != null)
             name = name.trim().toUpperCase();

         return (PreservationPolicy)super.getInternal(name);
     }

}
