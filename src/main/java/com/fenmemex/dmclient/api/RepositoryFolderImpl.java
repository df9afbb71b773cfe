/*
 * Wraps one Dimensions directory object so callers can navigate, create, rename and remove folders
 * beneath it. Each instance is tied to either a project or a baseline, and every folder it hands
 * back inherits the same one. Public methods that issue Dimensions commands install this object's
 * connection as the thread connection first and restore the previous one in a finally block. Child
 * lookups go through a filtered query or the Relatable.QueryChildren command, and the raw results
 * are wrapped in new instances of this class. An AdmException is routed to ExceptionHandler, after
 * which the method returns whatever result it has built so far, often null.
 */
package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.Cmd;

class RepositoryFolderImpl extends DariusObjectImpl implements RepositoryFolder {

    private static final String INVALID_PATH = "New Folder Name may not contain a separator.";
    /**
     * Each constructor fills only one of project and baseline and leaves the other null; methods
     * check project first, so a folder built with a project is treated as a project folder, and so
     * are its children.
     */
    private Project project = null;
    private Baseline baseline = null;

    /**
     * Ties the folder to a project, whose object spec later scopes the create, remove and rename
     * commands and whose name scopes delete.
     */
    protected RepositoryFolderImpl(AdmBaseId theObject, DimensionsConnectionImpl theConnection, Project theWorkset) {
        super(theObject, theConnection);
        project = theWorkset;
    }

    /**
     * Ties the folder to a baseline; project stays null, so create, remove and rename send no
     * project attribute and delete throws.
     */
    protected RepositoryFolderImpl(AdmBaseId theObject, DimensionsConnectionImpl theConnection, Baseline theBaseline) {
        super(theObject, theConnection);
        baseline = theBaseline;
    }

    public Project getProject() {
        return project;
    }

    public Baseline getBaseline() {
        return baseline;
    }

    public RepositoryFolder getParentFolder() {
        throw new UnsupportedOperationException("GetParentFolder is not implemented yet.");
    }

    /**
     * Returns the direct child with the given name, or null when no directory matches or the query
     * fails. The child path is this folder's full path name with the child name and a trailing
     * slash appended, and it is matched exactly against the full_path_name attribute.
     */
    public RepositoryFolder getChildFolder(String childFolderName) {

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        RepositoryFolderImpl foundChild = null;

        try {
            // Childfolder = current folder path plus childfolderName plus "/" If this is the root folder though the folder path starts with a "/", so get rid
            // of this
            String fileSpec = (String) getDariusObject().getAttrValue("-AdmAttrNames.full_path_name");

            if (fileSpec == null) {
                fileSpec = (String) AdmHelperCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.full_path_name");
                getDariusObject().setAttrValue("-AdmAttrNames.full_path_name", fileSpec);
            }

            String fullFolderName;

            // The concatenation assumes a non-root path already ends with a separator: a folder
            // whose path is "src/" and a child "util" give "src/util/", while under the root the
            // result is just "util/".
            if (isRootFolder() == false) {
                fullFolderName = fileSpec + childFolderName + "/";
            }
            else {
                fullFolderName = childFolderName + "/";
            }

            merant.adm.dimensions.objects.collections.Filter folderFilter = new FilterImpl();
            folderFilter.criteria().add(new FilterCriterion("-AdmAttrNames.full_path_name", fullFolderName));
            // The query is issued first, and the matches are then read back using the same
            // directory class and the same filter.
            queryDariusChild((dimDirectoryClass == null) ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")): dimDirectoryClass, folderFilter);

            List relationList = getDariusChildObjects((dimDirectoryClass == null) ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")): dimDirectoryClass,
                folderFilter, false);

            if (relationList != null && relationList.size() > 0) {
                // Only the first match is wrapped; any further matches are ignored.
                AdmObject admFolder = (AdmObject) relationList.get(0);

                // Create a new one
                if (getProject() != null) {
                    // The child inherits this folder's project, or its baseline when there is no
                    // project.
                    foundChild = new RepositoryFolderImpl(admFolder.getAdmBaseId(), getConnection(), getProject());
                }
                else {
                    foundChild = new RepositoryFolderImpl(admFolder.getAdmBaseId(), getConnection(), getBaseline());
                }
            }
        }
        catch (AdmException admException) {
           // If the handler returns instead of throwing, foundChild stays null.
           ExceptionHandler.handleException(admException);
        }
        finally {
            // Restoring the previous connection in finally keeps the thread's connection correct
            // even when a command throws.
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }

        return foundChild;
    }

    /**
     * Lists only direct subfolders. An empty list, not null, comes back when there are none or
     * when a handled command fails.
     */
    public java.util.List getImmediateChildFolders() {

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        List returnedFolders = new ArrayList();

        try {
            // The non-recursive query returns only one level of children.
            List folders = getProjectFoldersInternal(false);

            if (folders != null) {

                for (int j = 0; j < folders.size(); j++) {
                    AdmObject admFolder = (AdmObject) folders.get(j);

                    RepositoryFolderImpl folderImpl = null;

                    if (getProject() != null) {
                        folderImpl = new RepositoryFolderImpl(admFolder.getAdmBaseId(), getConnection(), getProject());
                    }
                    else {
                        folderImpl = new RepositoryFolderImpl(admFolder.getAdmBaseId(), getConnection(), getBaseline());
                    }

                    returnedFolders.add(folderImpl);
                }
            }
        }
        catch (AdmException admException) {
           ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }


        return returnedFolders;
    }

    /**
     * Works like getImmediateChildFolders but with a recursive query, so every descendant folder
     * comes back in one flat list that leaves out this folder itself.
     */
    public java.util.List getAllChildFolders() {

        List returnedFolders = new ArrayList();

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            List folders = getProjectFoldersInternal(true);

            if (folders != null) {

                for (int j = 0; j < folders.size(); j++) {
                    AdmObject admFolder = (AdmObject) folders.get(j);

                    RepositoryFolderImpl folderImpl = null;

                    if (getProject() != null) {
                        folderImpl = new RepositoryFolderImpl(admFolder.getAdmBaseId(), getConnection(), getProject());
                    }
                    else {
                        folderImpl = new RepositoryFolderImpl(admFolder.getAdmBaseId(), getConnection(), getBaseline());
                    }

                    returnedFolders.add(folderImpl);
                }
            }
        }
        catch (AdmException admException) {
           ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }


        return returnedFolders;
    }

    /**
     * Runs Relatable.QueryChildren for the directory children of this object and converts the
     * returned entries into objects. The result is a new list, empty rather than null when nothing
     * comes back.
     */
    private List getProjectFoldersInternal(boolean recursive) throws AdmException {

        List returnedFolders = new ArrayList();

        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(), (dimDirectoryClass == null) ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")): dimDirectoryClass);
        cmd.setAttrValue("-CmdArguments.recursive", new Boolean(recursive));

        if (recursive) {
            // A recursive query is told to leave out the starting folder; the flag is not set for
            // a one-level query.
            cmd.setAttrValue("-CmdArguments.include_root", Boolean.FALSE);

        }

        List folders = (List) cmd.execute();

        // AdmHelperCmd.getObjects turns the command's raw result list into the objects that
        // callers cast to AdmObject and wrap by base id.
        List folderObjects = AdmHelperCmd.getObjects(folders);

        if (folderObjects != null) {
            returnedFolders.addAll(folderObjects);
        }

        return returnedFolders;
    }

    /**
     * Same as the filtered form, with no extra criteria.
     */
    public java.util.List getLatestItemRevisions() {
        return getLatestItemRevisions(null);
    }

    /**
     * Collects the latest revision of each item in this folder by adding an is-latest-revision
     * criterion to the filter and unwrapping each related object returned by getChildItems. The
     * criterion is added to the passed filter itself, so a Filter the caller reuses carries it
     * into later calls.
     */
    public java.util.List getLatestItemRevisions(Filter optionalFilter) {

        List returnedItems;

        returnedItems = new ArrayList();

        // projectToGetItemsFor is shared state that is set only around the getChildItems call; a
        // baseline folder has no project, so the connection's global project is used in its place.
        if (project != null) {
            // has to be an implementation of 'Project', so lets be lazy and
            // use Darius
            projectToGetItemsFor = project;
        }
        else
        // project is null, so must have been baseline
        {
            // use the global generic project instead
            projectToGetItemsFor = getConnection().getObjectFactory().getGlobalProject();
        }

        List relationships = null;

        Filter.Criterion crit = new Filter.Criterion(SystemAttributes.IS_LATEST_REV, "", 0);

        if (optionalFilter == null) {
            optionalFilter = new Filter();
        }

        optionalFilter.criteria().add(crit);

        relationships = getChildItems(optionalFilter);

        for (int i = 0; i < relationships.size(); i++) {
            DimensionsRelatedObject dro = (DimensionsRelatedObject) relationships.get(i);
            returnedItems.add(dro.getObject());
        }

        // Nasty -- unset the hidden global
        projectToGetItemsFor = null;

        return returnedItems;
    }

    /**
     * Returns the folder's full path name, fetched and cached on first use in the same way as
     * getChildFolder, or "Invalid Object" when there is no underlying object. If the server fetch
     * fails after the cached value was found empty, null is returned once the handler returns.
     */
    public String getName() {
        String objectToString = "Invalid Object";
        
        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        		
        try {
            AdmObject obj = getDariusObject();

            if (obj != null) {
            	objectToString = (String) obj.getAttrValue("-AdmAttrNames.full_path_name");
	            if (objectToString == null) {
	            	// get the attribute from the server
	                objectToString = (String) AdmHelperCmd.getAttributeValue(obj, "-AdmAttrNames.full_path_name");
	                // set the attribute in the object
	                obj.setAttrValue("-AdmAttrNames.full_path_name", objectToString);
	            }
            }
		} catch (AdmException admException) {
		   ExceptionHandler.handleException(admException);
		}
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }
        
        return objectToString;
    }

    /**
     * toString gives the object id, not the path that getName returns.
     */
    public String toString() {
        return (String) getAttribute(SystemAttributes.OBJECT_ID);
    }
    

    /**
     * Creates a directory named folderName under this folder and wraps the new directory's base
     * id, which the create command returns as its result's user data. Null comes back when the
     * command fails or when this folder has neither a project nor a baseline.
     */
    public RepositoryFolder addChildFolder(String folderName) {
        String projectId = null;


        if (project != null) {
            // The project is identified to the create command by its object spec; baseline folders
            // send none.
            projectId = (String) project.getAttribute(SystemAttributes.OBJECT_SPEC);
        }

        RepositoryFolder newRepositoryFolder = null;
        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());


        try {
            Cmd cmd = AdmCmd.getCmd("Creatable.Create", (dimDirectoryClass == null) ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")): dimDirectoryClass);

            AdmSpec spec = (AdmSpec) getDariusObject().getAttrValue("-AdmAttrNames.object_spec");
            String fileSpec;

            // Without a cached object spec, the parent directory name is sent as null.
            if (spec != null) {
                fileSpec = spec.getSpec();
            }
            else {
                fileSpec = null;
            }

            cmd.setAttrValue("-AdmAttrNames.parent_dir_name", fileSpec);
            cmd.setAttrValue("-AdmAttrNames.id", folderName);

            if (projectId != null) {
                cmd.setAttrValue("-AdmAttrNames.project", projectId);
            }

            AdmResult admResult = (AdmResult) cmd.execute();
            AdmBaseId baseId = (AdmBaseId) admResult.getUserData();

            if (getProject() != null) {
                newRepositoryFolder = new RepositoryFolderImpl(baseId, getConnection(), getProject());
            }
            else if (getBaseline() != null) {
                newRepositoryFolder = new RepositoryFolderImpl(baseId, getConnection(), getBaseline());
            }
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }


        return newRepositoryFolder;
    }

    /**
     * Deletes the given child directory, scoped to this folder's project when it has one, and
     * returns null if the command fails. folderToRemove must be a RepositoryFolderImpl, because
     * its underlying object is read through a cast; any other implementation raises
     * ClassCastException.
     */
    public DimensionsResult removeChildFolder(RepositoryFolder folderToRemove) {
        String projectId = null;

        if (project != null) {
            projectId = (String) project.getAttribute(SystemAttributes.OBJECT_SPEC);
        }

        DimensionsResult dmResult = null;

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            Cmd cmd = AdmCmd.getCmd("Deletable.Delete", (dimDirectoryClass == null) ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")): dimDirectoryClass);

            cmd.setAttrValue("-CmdArguments.AdmObject", ((RepositoryFolderImpl) folderToRemove).getDariusObject());

            if (projectId != null) {
                cmd.setAttrValue("-AdmAttrNames.project", projectId);
            }

            Object status = cmd.execute();
            // The command's status object is turned into text for the DimensionsResult.
            dmResult = new DimensionsResult(status.toString());


        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }


        return dmResult;
    }

    /**
     * Renames this directory by sending newPath as its new id, with the project spec attached for
     * project folders; returns null when the command fails.
     */
    public DimensionsResult setPath(String newPath) {
        String projectId = null;

        if (project != null) {
            projectId = (String) project.getAttribute(SystemAttributes.OBJECT_SPEC);
        }

        DimensionsResult dmResult;

        dmResult = null;

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            Cmd cmd = AdmCmd.getCmd("Creatable.Rename", (dimDirectoryClass == null) ? (dimDirectoryClass = classForName("merant.adm.dimensions.objects.DimDirectory")): dimDirectoryClass);

            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-AdmAttrNames.id", newPath);
            cmd.setAttrValue("-CmdArguments.parentRelative", new Boolean(false));

            if (projectId != null) {
                cmd.setAttrValue("-AdmAttrNames.project", projectId);
            }

            Object status = cmd.execute();
            dmResult = new DimensionsResult(status.toString());


        }
        catch (AdmException admException) {
        	ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }

        return dmResult;
    }
    
    // A folder can be deleted from a Project but not from a Baseline
    public DimensionsResult delete() {
        // The check runs before the thread connection is set, so nothing needs restoring when it
        // throws.
        if (baseline != null) {
            throw new UnsupportedOperationException("You cannot delete a folder from a Baseline");
        }
        
        DimensionsResult dmDeletionResult = null;

        // Set the connection for this thread
        DimensionsConnection prevConnection = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
        	// This delete is issued on the directory object itself and scoped by
        	// project.getName(), whereas removeChildFolder passes the object as a command argument
        	// and scopes by the project's object spec.
        	Cmd deleteVersionedFolderCmd = AdmCmd.getCmd("Deletable.Delete", getDariusObject()); 
            deleteVersionedFolderCmd.setAttrValue("-AdmAttrNames.project", project.getName());
            Object result = deleteVersionedFolderCmd.execute();
            dmDeletionResult = new DimensionsResult(result.toString());
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);            
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(prevConnection);
        }

        return dmDeletionResult;
    }
    
    /**
     * A folder counts as root when its uid is 0; if reading the uid raises AdmObjectException, uid
     * stays -1 and the folder is reported as not root.
     */
    public boolean isRootFolder() {
    	long uid = -1;
    	try {
    		uid = ((AdmUidObject)getDariusObject()).getAdmUid().getUid();
    	} 
		catch (AdmObjectException e) {    			    		
		}
    	
    	return (uid == 0);
    }
    
    // Converts a class name into a Class object
    static Class classForName(String className) {
    	// A missing class becomes NoClassDefFoundError, an unchecked error, so the lazy lookups
    	// written inline in the command calls need no checked-exception handling.
    	try {
    		return Class.forName(className);
    	}
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    
    // Classes that we use 
    static Class dimDirectoryClass;
    static Class workSetClass;
  
}
