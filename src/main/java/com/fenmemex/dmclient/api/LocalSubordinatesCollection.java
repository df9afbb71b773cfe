package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LocalSubordinates;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ItemReplicationConfiguration;
import com.fenmemex.dmclient.objects.LocalSubordinate;
import com.fenmemex.dmclient.objects.LocalSubordinateDetails;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.RequestReplicationConfiguration;

import java.util.List;

import merant.adm.dimensions.objects.Branch;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Represents a collection of local subordinates. A collection is used to
 * create, remove and obtain local subordinates. To obtain an existing
 * subordinate, use <code>get</code>. To create a new subordinate, use <code>add</code>.
 *
 */
class LocalSubordinatesCollection  extends DimensionsObjectCollectionImpl
    implements LocalSubordinates
{

    /**
     * Builds a collection scoped to an item replication configuration; the parent is later cast to
     * ReplicationConfigurationImpl for every lookup, list, create and delete.
     */
    public LocalSubordinatesCollection(ItemReplicationConfiguration parent, DimensionsConnection conn)
        throws DimensionsRuntimeException
    {
        super(parent, conn);
    }

    /**
     * Request replication configurations share this collection.
     */
    public LocalSubordinatesCollection(RequestReplicationConfiguration parent, DimensionsConnection conn)
        throws DimensionsRuntimeException
    {
        super(parent, conn);
    }

    /**
     * Obtains a local subordinate object for a named subordinate. This
     * subordinate can be used to obtain attributes of the subordinate object.
     * However, it can not be used to modify or delete the collection. To modify or
     * delete the subordinate, a separate {@link com.fenmemex.dmclient.objects.LocalSubordinateDetails}
     * object must be used.
     * @param name the subordinate name
     * @return a local subordinate object.
     * @throws DimensionsRuntimeException
     */
    public LocalSubordinate get(String name) throws DimensionsRuntimeException
    {
        // Names are trimmed and uppercased before lookup, so " sub1 " and "SUB1" find the same
        // subordinate; a null name is passed through unchanged.
        if (name != null)
            name = name.trim().toUpperCase();

        return (LocalSubordinate)super.getInternal(name);
    }

    /**
     * Adds a new local subordinate to the object database. Details for the
     * subordinate are specified using a LocalSubordinateDetails object.
     *
     * @param details the details object
     * @return a new {@link LocalSubordinate} object.
     * @throws DimensionsRuntimeException
     */
    public LocalSubordinate add(LocalSubordinateDetails details) throws DimensionsRuntimeException
    {
        List versionBranches = details.getBranches();

        // Placeholder branch ids are only swapped when the details carry at least one branch; a
        // null or empty list goes to creation untouched.
        if (versionBranches != null && versionBranches.size() > 0)
        {
            // placeholder branch ids are replaced by the real "all branches" objects
            if (details.containsBranch("ALL_LOCAL_BRANCHES_FAKE"))
            {
                // The placeholder must be removed before the real branch is added, or both would
                // reach the create command.
                details.removeBranch("ALL_LOCAL_BRANCHES_FAKE");
                details.addBranch(new VersionBranchImpl(Branch.ALL_LOCAL_BRANCHES, this.getConnection()));
            }

            if (details.containsBranch("ALL_NAMED_BRANCHES_FAKE"))
            {
                details.removeBranch("ALL_NAMED_BRANCHES_FAKE");
                details.addBranch(new VersionBranchImpl(Branch.ALL_NAMED_BRANCHES, this.getConnection()));
            }
        }

        // The new subordinate is keyed by its project id, which is the same key
        // remove(LocalSubordinate) uses.
        LocalSubordinate newObj = (LocalSubordinate)internalAdd(details.getProjectId(), details);
        return newObj;
    }

    public DimensionsObject add(com.fenmemex.dmclient.objects.DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        // Any details type other than LocalSubordinateDetails is rejected with
        // IllegalArgumentException, unlike remove(DimensionsObject), which throws
        // DimensionsRuntimeException.
        if (!(details instanceof LocalSubordinateDetails))
            throw new IllegalArgumentException("Error: unsupported object type.");

        return add((LocalSubordinateDetails)details);
    }

    /**
     * Removes a local subordinate based on the subordinate code.
     * @param name  the subordinate
     * @return a {@link com.fenmemex.dmclient.objects.LocalSubordinateDetails} object for the removed subordinate.
     * @throws DimensionsRuntimeException
     */
    public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
    {
        if (name != null)
            name = name.trim().toUpperCase();

        return super.removeInternal(name);
    }

    /**
     * Removes a local subordinate based on a LocalSubordinate object.
     * @param object  the local subordinate
     * @return a {@link LocalSubordinateDetails} object for the removed subordinate.
     * @throws DimensionsRuntimeException
     */
    public LocalSubordinateDetails remove(LocalSubordinate object) throws DimensionsRuntimeException
    {
        // A null subordinate fails here with a NullPointerException before any server call.
        if (object == null) throw new NullPointerException();

        // Removal goes through remove(String), so the project id is trimmed and uppercased like a
        // typed name.
        return (LocalSubordinateDetails)remove(object.getProjectId());
    }

    public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
    {
        if (!(object instanceof LocalSubordinate))
            throw new DimensionsRuntimeException("Error: unsupported object type");

        return remove((LocalSubordinate)object);
    }

    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
    {
        // Every server call runs with this collection's connection bound to the thread; the
        // previous binding is restored in finally even when the call fails.
        DimensionsConnection dc= DimensionsConnectionManager.setThreadConnection(this.getConnection());
        AdmObject admObj = null;

        try
        {
            admObj = AdmGetter.getLocalSubordinateById(name, ((ReplicationConfigurationImpl)getParent()).getAdmObject());
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // A missing subordinate yields null rather than an exception.
        if (admObj == null)
            return null;

        LocalSubordinate subordinate = new LocalSubordinateImpl(admObj, (ReplicationConfiguration)getParent(),this.getConnection());

        return subordinate;
    }

    protected List getObjectList() throws DimensionsRuntimeException
    {
        // The thread connection is swapped for the list query and restored in finally.
        DimensionsConnection dc= DimensionsConnectionManager.setThreadConnection(this.getConnection());
        List list = null;

        try
        {
            list = AdmLister.getLocalSubordinateList(((ReplicationConfigurationImpl)getParent()).getAdmObject());
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // Null is returned if the query fails and the exception handler does not throw.
        return list;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
    {
        String value = null;

        try
        {
            // Objects are named by their workset id attribute, which is the key get and remove
            // match against.
            value = (String)admObj.getAttrValue("-AdmAttrNames.REPL_WORKSET_ID");
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());
        try {
            AdmCreator.createLocalSubordinate((LocalSubordinateDetails) details, ((ReplicationConfigurationImpl) getParent()).getAdmObject());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
    {
        // Details are captured before deletion so the removed subordinate's data can still be
        // returned afterwards.
        LocalSubordinateDetails details = new LocalSubordinateDetails((LocalSubordinate)object);

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(this.getConnection());
        try
        {
            AdmDeletor.deleteObject((DimensionsObjectImpl)object);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return details;
    }

}
