/*
 * Wraps a repository user, known by its base id and a connection, and answers questions about it:
 * its names, pending requests and items, request lists, current and default project, UI profiles
 * and one privilege check. The name getters read a cached attribute and query the repository only
 * when it is missing. Every repository call runs between setThreadConnection and
 * unsetThreadConnection, so the user's connection is bound to the calling thread for the query and
 * released in a finally block. Child objects come back as raw repository objects and are wrapped
 * in API implementations that share this user's connection. An AdmException goes to
 * ExceptionHandler, and if that returns, the method returns whatever it had built so far.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.CmdUtils;
import merant.adm.dimensions.cmds.PrivilegesCommandConstants;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.ProfileDefinition;
import merant.adm.dimensions.objects.UserList;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * <p> Concrete implementation of User. Relies on default get and set
 * operations implemented in DariusObjectImpl but ensures that values are kept
 * in sync with the underlying repository. </p>
 */
class UserImpl extends DariusObjectImpl implements User
{
    /**
     * Thrown by getCurrentProject when the repository gives no current project object.
     */
    private static final String GET_CURR_PROJECT_FAILED_MESSAGE = "Couldn't get the current project. This is usually caused by a session " +
                                                                  "becoming invalidated at an unexpected time.";

    /**
     * Used by getPendingItems, which checks for null before binding the connection, so nothing
     * needs releasing when it throws.
     */
    private static final String NULL_PROJECT_MESSAGE             = "A non-null project must be supplied";

    private static final String BAD_PROJECT_MESSAGE              = "The project supplied was not a valid Project object";


    /**
     * Only the id and connection are stored here; attributes are fetched later, on first use.
     */
    public UserImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection)
    {
        super(admBaseId, connection);
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getFullUserName()
     */
    public String getFullUserName()
    {
        // Lazy load: the query runs only when the cached value is null. If the repository has no
        // full name, the value stays null and every call queries again.
        if(getDariusAttribute("-AdmAttrNames.user_full_name") == null)
        {
            this.queryDariusAttribute("-AdmAttrNames.user_full_name");
        }

        return (String)getDariusAttribute("-AdmAttrNames.user_full_name");
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getName()
     */
    public String getName()
    {
        // Same lazy pattern as getFullUserName, but the value is read into a local so the second
        // lookup happens only after a miss.
        String name = (String)getDariusAttribute("-AdmAttrNames.id");

        if(name == null)
        {
            this.queryDariusAttribute("-AdmAttrNames.id");
            name = (String)getDariusAttribute("-AdmAttrNames.id");
        }
        return name;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getPendingRequests()
     */
    public List getPendingRequests()
    {
        // A null filter skips filter conversion and lists every pending request.
        return getPendingRequests(null);
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getPendingRequests(Filter filter)
     */
    public List getPendingRequests(Filter filter)
    {
        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        // Created before the try, so a handled AdmException yields an empty or partly filled list
        // rather than null.
        List chgDocs = new ArrayList();
        try
        {
            merant.adm.dimensions.objects.collections.Filter dariusFilter = null;
            if(filter != null)
            {
                // The API filter is converted against the Request interface, so its criteria are
                // read as request attributes.
                dariusFilter = filter.getDariusFilter(getConnection(), Request.class);
            }
            List relatedObjs = getDariusChildObjects(AdmClassNames.ADM_REQUEST_CLASS, dariusFilter, false);
            for(int i = 0; i < relatedObjs.size(); i++)
            {
                AdmObject relatedObj = (AdmObject)relatedObjs.get(i);
                // Only the base id is kept from each child; the RequestImpl shares this user's
                // connection.
                Request changeDocument = new RequestImpl(relatedObj.getAdmBaseId(), getConnection());
                chgDocs.add(changeDocument);
            }
        }
        catch(AdmException admException)
        {
            ExceptionHandler.handleException(admException);
        }
        finally
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return chgDocs;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getPendingItems(Project workset)
     */
    public List getPendingItems(Project workset)
    {
        // make sure project is not null
        if(workset == null)
        {
            throw new NullPointerException(NULL_PROJECT_MESSAGE);
        }

        // make sure project is valid
        if(!(workset instanceof DariusObjectImpl))
        {
            // Only DariusObjectImpl subclasses are accepted; any other Project implementation is
            // rejected here, before the connection is bound.
            throw new IllegalArgumentException(BAD_PROJECT_MESSAGE);
        }

        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        // can only get for current workset
        if(!workset.equals(getConnection().getObjectFactory().getCurrentUser().getCurrentProject()))
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
            // This check sits outside the try/finally, so the connection is released by hand just
            // above; throwing without that call would leave it bound to the thread.
            throw new UnsupportedOperationException("Pending Repository files can only be queried for the current workset.");
        }

        List items = new ArrayList();
        try
        {
            // The query is for the user's ItemFile children and takes no workset filter; the
            // workset only reaches each ItemRevisionImpl built below.
            List relatedObjs = getDariusChildObjects(ItemFile.class, null, false);
            for(int i = 0; i < relatedObjs.size(); i++)
            {
                AdmObject relatedObj = (AdmObject)relatedObjs.get(i);
                ItemRevision file = new ItemRevisionImpl(relatedObj.getAdmBaseId(), getConnection(), workset);
                items.add(file);
            }
        }
        catch(AdmException admException)
        {
            ExceptionHandler.handleException(admException);
        }
        finally
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return items;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getRequestLists(Filter filter)
     */
    public List getRequestLists(Filter filter)
    {
        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        List userLists = new ArrayList();
        try
        {
            List userListInternal;

            if(filter != null)
            {
                // The filter is converted against DimensionsArObject rather than a request-list
                // type, so its criteria are read as generic object attributes.
                userListInternal = getDariusChildObjects(UserList.class,
                                                         filter.getDariusFilter(getConnection(), DimensionsArObject.class),
                                                         false);
            }
            else
            {
                userListInternal = getDariusChildObjects(UserList.class, null, false);
            }

            // Guards against a null result before wrapping, leaving userLists empty in that case.
            if(userListInternal != null)
            {
                for(int i = 0; i < userListInternal.size(); i++)
                {
                    AdmObject userList = (AdmObject)userListInternal.get(i);
                    RequestListImpl customListObj = new RequestListImpl(userList.getAdmBaseId(), getConnection());
                    userLists.add(customListObj);
                }
            }
        }
        catch(AdmException admException)
        {
            ExceptionHandler.handleException(admException);
        }
        finally
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return userLists;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getRequestList(String listName)
     */
    public RequestList getRequestList(String listName)
    {
        Filter filter = new Filter();
        // The name is upper-cased before matching, so "mylist" is searched as "MYLIST". A null
        // listName throws here, before any connection is bound.
        filter.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_ID, listName.toUpperCase(), Filter.Criterion.EQUALS));

        List customLists = this.getRequestLists(filter);
        // Exactly one match is required; zero matches or several (for example two lists with the
        // same upper-cased id) both return null.
        if(customLists != null && customLists.size() == 1)
        {
            return (RequestList)customLists.get(0);
        }
        else
        {
            return null;
        }
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getCurrentProject()
     */
    public Project getCurrentProject()
    {
        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        Project workset = null;
        try
        {
            AdmObject worksetInternal = getCurrentProjectInternal();

            if(worksetInternal == null)
            {
                // Thrown inside the try, so the finally block still releases the connection.
                throw new DimensionsRuntimeException(GET_CURR_PROJECT_FAILED_MESSAGE);
            }

            // Only the base id is kept; the ProjectImpl uses this user's connection.
            workset = new ProjectImpl(worksetInternal.getAdmBaseId(), getConnection());
        }
        catch(AdmException admException)
        {
            ExceptionHandler.handleException(admException);
        }
        finally
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return workset;
    }


    /**
     * Looks up the current root object of the project class, then loads its object_uid attribute
     * before handing it back.
     */
    private AdmObject getCurrentProjectInternal() throws AdmException
    {
        // getCurRootObj takes the class name and returns the root object of that class for the
        // current session.
        AdmObject workset = (AdmObject)AdmCmd.getCurRootObj(AdmClassNames.ADM_PROJECT_CLASS);

        AdmCmd.getAttributeValue(workset, "-AdmAttrNames.object_uid", true);
        return workset;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getDefaultProject()
     */
    public Project getDefaultProject()
    {
        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        Project workset = null;
        try
        {
            AdmObject worksetInternal = getDefaultProjectInternal();
            // Unlike getCurrentProject, a missing default project is not an error: null is
            // returned.
            if(worksetInternal != null)
            {
                workset = new ProjectImpl(worksetInternal.getAdmBaseId(), getConnection());
            }
        }
        catch(AdmException admException)
        {
            ExceptionHandler.handleException(admException);
        }
        finally
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return workset;
    }


    /**
     * Mirrors getCurrentProjectInternal, but reads the default root object instead of the current
     * one.
     */
    private AdmObject getDefaultProjectInternal() throws AdmException
    {
        AdmObject workset = (AdmObject)AdmCmd.getDefRootObj(AdmClassNames.ADM_PROJECT_CLASS);

        AdmCmd.getAttributeValue(workset, "-AdmAttrNames.object_uid", true);
        return workset;
    }


    /*
     * This lets the parent class model this object against the User interface rather than the User Impl.
     * (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DariusObjectImpl#getObjectScope()
     */
    protected Class getObjectScope()
    {
        // Returning the interface makes the parent class model this object against User rather
        // than UserImpl.
        return User.class;
    }


    /*
     * (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#getUIProfiles()
     */
    public List getUIProfiles()
    {
        List profiles = new ArrayList();

        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            // A generic QueryChildren command is built on the underlying repository object, and
            // the SecAdmObjectClass argument limits the children to ProfileDefinition objects.
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject());
            
            cmd.setAttrValue("-CmdArguments.SecAdmObjectClass", ProfileDefinition.class);
            // execute returns a List, which getObjects turns into the repository objects wrapped
            // below.
            List profileObjs = AdmCmd.getObjects((List)cmd.execute());

            for(int i = 0; i < profileObjs.size(); i++)
            {
                AdmObject admProfile =  (AdmObject)profileObjs.get(i);
                // Unlike the other wrappers, UIProfileImpl receives the repository object itself
                // along with its id, not just a base id.
                UIProfile profile = new UIProfileImpl(admProfile, admProfile.getId(), getConnection());
                profiles.add(profile);
            }
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return profiles;
    }

     /*
     * (non-Javadoc)
     * @see com.fenmemex.dmclient.api.User#canSeeOtherUsersPrivileges(String productId)
     */
     public boolean canSeeOtherUsersPrivileges(String productId) {
        // Starts false, so a handled AdmException makes the method report that the privilege is
        // absent.
        boolean ret = false;
        
        //get the connection on this thread
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        
        try {
            // The privilege uid is looked up by name in a shared map; the check then uses this
            // user's name (which may itself query the repository), the product id, a zero Integer
            // and null.
            Integer privilegeUidInt = (Integer) PrivilegesCommandConstants.privilegesHashMap.get("APP_VIEW_USERS_PRIVS");
            ret = CmdUtils.hasPrivilege(getName(), privilegeUidInt,
                                        productId, new Integer(0), null);
        } catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
         }
         finally
         {
            //release the connection from this thread
            DimensionsConnectionManager.unsetThreadConnection(dc);
         }
         // The boolean from hasPrivilege, or false if the check failed and the handler returned.
         return ret;
     }
}
