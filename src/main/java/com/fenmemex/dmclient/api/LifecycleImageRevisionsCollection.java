/*
 * Looks up, lists, creates and deletes the image revisions of one lifecycle, on top of the generic
 * getInternal, internalAdd and removeInternal logic of DimensionsObjectCollectionImpl. The public
 * get and remove(String) trim and upper-case a name before passing it on. The typed add and remove
 * overloads reject details or objects of any other kind. Every protected method except
 * getObjectName binds the collection's connection to the current thread, calls an Adm helper with
 * the parent LifecycleImpl's AdmObject, and restores the thread connection in finally.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LifecycleImageRevisions;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleImageRevision;
import com.fenmemex.dmclient.objects.LifecycleImageRevisionDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class LifecycleImageRevisionsCollection extends DimensionsObjectCollectionImpl implements LifecycleImageRevisions
{

    public LifecycleImageRevisionsCollection(Lifecycle parent, DimensionsConnection conn)
    {
        super(parent, conn);
    }

    /**
     * Example: " r1 " becomes "R1" before lookup; a null name is passed to getInternal unchanged.
     */
    public LifecycleImageRevision get(String name) throws DimensionsRuntimeException
    {
        if (name != null)
        {
            name = name.trim().toUpperCase();
        }
        return (LifecycleImageRevision) super.getInternal(name);
    }

    /**
     * The revision string from the details is used as the name for internalAdd; unlike get and
     * remove it is not trimmed or upper-cased.
     */
    public LifecycleImageRevision add(LifecycleImageRevisionDetails details) throws DimensionsRuntimeException
    {
        return (LifecycleImageRevision) internalAdd(details.getRevision(), details);
    }

    /**
     * A null argument also fails the instanceof test, so it raises DimensionsRuntimeException
     * rather than NullPointerException.
     */
    public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        if (!(details instanceof LifecycleImageRevisionDetails))
        {
            throw new DimensionsRuntimeException("Error: unsupported object type.");
        }
        return add((LifecycleImageRevisionDetails) details);
    }

    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
    {
        if (name != null)
        {
            name = name.trim().toUpperCase();
        }
        return super.removeInternal(name);
    }

    /**
     * Deletes by the object's revision string, which then goes through the trimming and
     * upper-casing in remove(String).
     */
    public LifecycleImageRevisionDetails remove(LifecycleImageRevision object) throws DimensionsRuntimeException
    {
        if (object == null)
        {
            throw new NullPointerException();
        }
        return (LifecycleImageRevisionDetails) remove(object.getRevision());
    }

    /**
     * As with add, a null object fails the instanceof check and raises DimensionsRuntimeException.
     */
    public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
    {
        if (!(object instanceof LifecycleImageRevision))
        {
            throw new DimensionsRuntimeException("Error: unsupported object type");
        }
        return remove((LifecycleImageRevision) object);
    }

    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
    {
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        
        AdmObject admObj = null;
        try
        {
            // The lookup is by id within the parent lifecycle; the parent must be a LifecycleImpl
            // or the cast throws ClassCastException.
            admObj = AdmGetter.getLifecycleImageRevisionById (name, ((LifecycleImpl) getParent()).getAdmObject());
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Null is returned when the helper finds nothing, or when an AdmException was handled and
        // control came back, leaving admObj null.
        return admObj != null ? new LifecycleImageRevisionImpl(admObj, getConnection()) : null;
    }

    protected List getObjectList() throws DimensionsRuntimeException
    {
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List list = null;
        try
        {
            list = AdmLister.getLifecycleImageRevisionList(((LifecycleImpl) getParent()).getAdmObject());
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Stays null if an AdmException was handled and control came back.
        return list;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
    {
        String value = null;
        try
        {
            // Unlike the other protected methods, this one binds no thread connection; it only
            // calls getId on the object it is given.
            value = admObj.getId();
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            AdmCreator.createLifecycleImageRevision((LifecycleImageRevisionDetails) details, ((LifecycleImpl) getParent()).getAdmObject());
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
    {
        //reset thread connection
        
        LifecycleImageRevision attribute = (LifecycleImageRevision) object;
        // The details are built from the object before deleteObject runs, so they can still be
        // returned after the server object has been deleted.
        LifecycleImageRevisionDetails details = new LifecycleImageRevisionDetails(attribute);
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            AdmDeletor.deleteObject((DimensionsObjectImpl) attribute);
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return details;
    }

}
