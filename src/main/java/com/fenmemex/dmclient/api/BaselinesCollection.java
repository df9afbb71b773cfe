package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Baselines;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.BaselineAdmin;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Read-only collection of baselines listed from the parent baseline template; create and delete
 * always throw.
 */
class BaselinesCollection extends DimensionsObjectCollectionImpl
    implements Baselines
{
    /**
     * creates a new <code>BaselinesCollection</code>.
     * @param parent This should be a BaselineTemplate object.
     * @param conn
     */
    public BaselinesCollection(DimensionsObject parent, DimensionsConnection conn)
    {
        super(parent, conn);
    }

    /**
     * not supported, the collection is read only
     * @throws UnsupportedOperationException always
     */
    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Baselines is a read only collection.");
    }

    /**
     * not supported, the collection is read only
     * @throws UnsupportedOperationException always
     */
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Baselines is a read only collection.");
    }

    /**
     * this specified object isn't in the collection, get it from the DB
     * @return the new impl object
     */
    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
    {
        AdmObject obj = null;
        try {
            obj = AdmGetter.getBaselineById(name);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        // A missing baseline yields null rather than a BaselineAdminImpl.
        if (obj == null) {
            return null;
        }
        return new BaselineAdminImpl(obj, getConnection());
    }

    protected List getObjectList() throws DimensionsRuntimeException {
        List list = null;

        try {
            // The parent must be a DimensionsObjectImpl for this cast to succeed.
            AdmObject parent = ((DimensionsObjectImpl)getParent()).getAdmObject();

            list = AdmLister.getBaselinesUsingBaselineTemplateList(parent);
        }
        catch(AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return list;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
        String id = null;
        try {
            id = admObj.getId();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return id;
    }

    /**
     * gets the child specified by the name
     * @param name the name of the child to get
     * @return the child object
     */
    public BaselineAdmin get(String name) throws DimensionsRuntimeException
    {
        // There is no null guard here, unlike the sibling collections, so a null name throws
        // NullPointerException.
        name = name.trim().toUpperCase();
        return (BaselineAdmin) super.getInternal(name);
    }
}
