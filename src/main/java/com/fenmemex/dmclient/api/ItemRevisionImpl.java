/*
 * Wraps one item revision, held as an ItemFile object, and runs operations on it through the ADM
 * command framework: fetching, checking out, checking in, updating, merging, relating, deploying,
 * delegating and reading its history. Most operations follow the same path. They bind this
 * object's connection to the current thread with DimensionsConnectionManager.setThreadConnection,
 * look up a Cmd by name, set "-CmdArguments" or "-AdmAttrNames" values, execute it and wrap the
 * result text in a DimensionsResult, and they hand the value from setThreadConnection back to
 * unsetThreadConnection in finally. An optional project or baseline chosen at construction
 * supplies the context for later commands. An AdmException goes to
 * ExceptionHandler.handleException, and if that returns, the method returns whatever its result
 * variable holds, which may still be null.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.objects.DimActionHistory;
import merant.adm.dimensions.objects.DimRevisionHistory;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.RoleDefinition;
import merant.adm.dimensions.objects.WorkSet;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.dimensions.server.dbio.DBIO;
import merant.adm.dimensions.util.Encoding;
import merant.adm.exception.AdmException;
import merant.adm.framework.AttrDef;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

/**
 * An implementation of {@link ItemRevision}.
 */
class ItemRevisionImpl
    extends DariusLcObjectImpl
    implements ItemRevision
{
    /**
     * NO_FILE_NAME is thrown as a NullPointerException by checkOut, checkIn and update when the
     * local file name is null, before any connection is bound.
     */
    private final static String NO_FILE_NAME = "User file name has to be provided for check in/out.";
    /**
     * Raised by removeFromProject only when neither the workset argument nor the stored project
     * context is available.
     */
    private final static String NULL_PROJECT_MSG = "The item hasn't got a related project and the project parameter is null. One of them has to be not null.";
    /**
     * INVALID_PATH, NULL_PATH and FILENAME_MISSING back the three argument checks in
     * setRepositoryPath, which run in the order null, backslash, trailing slash.
     */
    private final static String INVALID_PATH = "The path uses the \\ character as separator but should use the /";
    private final static String NULL_PATH = "The new repository path may not be null.";
    private final static String FILENAME_MISSING = "The path must end with the filename. It may not end with the separator /";

    /**
     * Every constructor throws this after the super constructor has resolved the base id, if the
     * resolved object is anything other than an ItemFile.
     */
    private static final String ILLEGAL_BASE_ID = "The object was created with a base id that does not resolve to an ItemFile object.";
    private final static String NULL_EXPORT_PROJECT_MSG = "Cannot export to a null project.";
    private final static String INVALID_EXPORT_PROJECT_MSG = "An invalid project was specified.";
    /**
     * Joins a branch and a revision into one "-CmdArguments.revision" value; branch "dev" and
     * revision "3" become "dev#3".
     */
    private final static String REV_BRANCH_SEPARATOR = "#";
    /**
     * Project context, set only by the Project constructor. When it is non-null it is passed as
     * the Workset to most commands. When it is null, deploy refuses to run and getCopyInternal
     * falls back to a generic global work set.
     */
    private Project mProject = null;
    /**
     * Baseline context, set only by the Baseline constructor; checkOutInternal is the only command
     * builder that passes it on, as "-CmdArguments.Baseline".
     */
    private Baseline mBaseline = null;

    // lazily loaded class references
    static Class itemFileClass;
    static Class workSetClass;
    static Class itemRevisionClass;
    static Class roleDefinitionClass;
    static Class dimActionHistoryClass;
    static Class dimRevisionHistoryClass;
    /**
     * Element type that getAllStages and getNextStages pass to DBIO.readResultList; like the other
     * class fields, it stays null until first use and is then shared by all instances.
     */
    static Class stringClass;

    /**
     * Builds a revision with no context, so mProject and mBaseline both stay null and commands run
     * without a Workset argument.
     */
    protected ItemRevisionImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection)
    {
        super(admBaseId, connection);
        if (!(getDariusObject() instanceof ItemFile)) {
            throw new IllegalArgumentException(ILLEGAL_BASE_ID);
        }
    }

    /**
     * The given project becomes the Workset for later commands; getRevisionHistory builds its
     * linked revisions through this constructor with the global project.
     */
    protected ItemRevisionImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection, Project workset)
    {
        super(admBaseId, connection);

        if (!(getDariusObject() instanceof ItemFile)) {
            throw new IllegalArgumentException(ILLEGAL_BASE_ID);
        }
        mProject = workset;
    }

    /**
     * The given baseline is stored while mProject stays null, so deploy rejects this revision and
     * only checkOut passes the baseline to its command.
     */
    protected ItemRevisionImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection, Baseline workset)
    {
        super(admBaseId, connection);

        if (!(getDariusObject() instanceof ItemFile)) {
            throw new IllegalArgumentException(ILLEGAL_BASE_ID);
        }
        mBaseline = workset;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#getProject()
     */
    public Project getProject()
    {
        return mProject;
    }

    public RepositoryFolder getParentFolder()
    {
        return null;
    }
    public Baseline getBaseline()
    {
        return mBaseline;
    }

    /**
     * Fetches the revision body into fileName with metadata written; getCopyNoMetadata runs the
     * same fetch with writeMetadata false, and both pass the command result on as text.
     */
    public DimensionsResult getCopy(String fileName, boolean expandSubstitutionVariables,
            boolean overwriteWritableFiles, boolean applySystemTime)
    {
        return new DimensionsResult(getCopyInternal(fileName, expandSubstitutionVariables, overwriteWritableFiles,
                applySystemTime, true).toString());
    }

    public DimensionsResult getCopyNoMetadata(String fileName, boolean expandSubstitutionVariables,
            boolean overwriteWritableFiles, boolean applySystemTime)
    {
        return new DimensionsResult(getCopyInternal(fileName, expandSubstitutionVariables, overwriteWritableFiles,
                applySystemTime, false).toString());
    }

    /**
     * Reads the item's "-AdmAttrNames.full_path_name" and appends it to destinationFolder with no
     * separator added, so the folder must end with one: "/tmp/out/" plus "src/a.c" gives
     * "/tmp/out/src/a.c". It then fetches with metadata, like getCopy.
     */
    public DimensionsResult getCopyToFolder(String destinationFolder, boolean expandSubstitutionVariables,
            boolean overwriteWritableFiles, boolean applySystemTime)
    {
    	String worksetFileName = null;
    	DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
        	AdmObject dariusItem = getDariusObject();
            List attrNames = new ArrayList();
            attrNames.add("-AdmAttrNames.full_path_name");

            // The attribute is read back from the item object itself on the next line after this
            // call.
            AdmCmd.getAttributeValue(dariusItem, "-AdmAttrNames.full_path_name", true);
            worksetFileName = (String) dariusItem.getAttrValue("-AdmAttrNames.full_path_name");


		} catch (AdmException admException)
		{
            ExceptionHandler.handleException(admException);
		}
        finally {
            // The thread connection is unbound here, before getCopyInternal binds it again, so the
            // two bindings never overlap.
            DimensionsConnectionManager.unsetThreadConnection(dc);
            
        }
        String fileName = destinationFolder+worksetFileName;
        return new DimensionsResult(getCopyInternal(fileName, expandSubstitutionVariables, overwriteWritableFiles,
                applySystemTime, true).toString());
    	
    }
    
    /**
     * Shared by the three getCopy methods. It builds a WithBody.Fetch command for the ItemFile
     * class, passes the item, the target file and the expand, overwrite and metadata flags, and
     * returns the raw command result, which callers turn into text.
     */
    private Object getCopyInternal(String fileName, boolean expandSubstitutionVariables,
            boolean overwriteWritableFiles, boolean applySystemTime, boolean writeMetadata)
    {
        Object result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {

            // The command is looked up by class rather than by instance, so the item itself has to
            // be supplied separately as "-CmdArguments.AdmObject" below.
            Cmd cmd = AdmCmd.getCmd("WithBody.Fetch", itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                    : itemFileClass);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.userFilename", fileName);
            cmd.setAttrValue("-CmdArguments.userFileExpand", expandSubstitutionVariables ? Boolean.TRUE : Boolean.FALSE);
            cmd.setAttrValue("-CmdArguments.overwrite", overwriteWritableFiles ? Boolean.TRUE : Boolean.FALSE);
            cmd.setAttrValue("-CmdArguments.writeMetadata", writeMetadata ? Boolean.TRUE : Boolean.FALSE);

            // With a project context the fetch runs in that project. Otherwise a WorkSet is built
            // from the spec "$GENERIC:$GLOBAL", wrapped in a ProjectImpl on this connection, and
            // its object is passed as the Workset.
            if (mProject != null) {
                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) mProject).getDariusObject());
            }
            else {

                Project globWorkset = null;
                AdmSpec spec = new AdmSpec("$GENERIC:$GLOBAL", workSetClass == null ? workSetClass = loadClass("merant.adm.dimensions.objects.WorkSet")
                        : workSetClass);
                AdmUidObject workset = new WorkSet(spec);

                globWorkset = new ProjectImpl(workset.getAdmBaseId(), getConnection());

                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) globWorkset).getDariusObject());

            }

            result = cmd.execute();

            // the body of the item revision has now been fetched.
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);

        }
        return result;
    }
    
    
    /**
     * Reports the ItemRevision interface as this object's scope, loading the class on first use
     * and caching it in itemRevisionClass.
     */
    protected Class getObjectScope()
    {
        return itemRevisionClass == null ? itemRevisionClass = loadClass("com.fenmemex.dmclient.api.ItemRevision")
                : itemRevisionClass;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#exportToProject(com.fenmemex.dmclient.api.Project)
     */
    public DimensionsResult exportToProject(Project workset)
    {
        // A null project raises a NullPointerException, and a project that is not a
        // DariusObjectImpl raises an IllegalArgumentException, both before any server work.
        // exportToProjectInternal later casts the argument to ProjectImpl.
        if (workset == null) {
            throw new NullPointerException(NULL_EXPORT_PROJECT_MSG);
        }
        if (!checkProject(workset)) {
            throw new IllegalArgumentException(INVALID_EXPORT_PROJECT_MSG);
        }
        DimensionsResult result = null;
        try {
            // An AdmException from the internal method is passed to ExceptionHandler, and result
            // stays null if the handler returns.
            result = new DimensionsResult(exportToProjectInternal(workset));
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        return result;
    }

    /**
     * This method does the actual work of exporting an object to a project.
     * 
     * @param workset
     *            the project to export the object to.
     * @return the result text of the relate command.
     * @throws AdmException
     */
    private String exportToProjectInternal(Project workset) throws AdmException
    {
        String result = null;

        // The user's current project is captured first so the finally block below can restore it.
        // If this revision has a project context, that project is made current (not as default,
        // with reset) so the relate runs under it.
        DimensionsObjectFactory objFactory = getConnection().getObjectFactory();
        Project currentProject = objFactory.getCurrentUser().getCurrentProject();
        if (mProject != null) {
            SetProjectDetails details = new SetProjectDetails(mProject.getName());
            details.setIsDefault(false);
            details.setReset(true);
            objFactory.setCurrentProject(details);
        }
        // The thread connection is bound only after the current-project switch, which goes through
        // the object factory rather than through a Cmd.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Relatable.Relate on this item, with the target project's object as AdmParentObject,
            // links the revision into that project; the result text is returned.
            Cmd cmd = AdmCmd.getCmd("Relatable.Relate", getDariusObject());
            cmd.setAttrValue("-CmdArguments.AdmParentObject", ((ProjectImpl) workset).getDariusObject());
            result = cmd.execute().toString();
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);

            // The previously current project is restored whether the relate succeeded or threw,
            // and without the reset flag used above. With no catch block here, an AdmException
            // reaches exportToProject only after this restore.
            SetProjectDetails details = new SetProjectDetails(currentProject.getName());
            details.setIsDefault(false);
            objFactory.setCurrentProject(details);
        }
        return result;
    }

    /**
     * Checks whether a project is valid.
     * 
     * @param workset
     *            the project to check.
     * @return true if the project is valid.
     */
    private boolean checkProject(Project workset)
    {
        return workset instanceof DariusObjectImpl;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#checkOut(java.lang.String, boolean, boolean, java.lang.String[],
     *      com.fenmemex.dmclient.api.ItemRevisionDetails)
     */
    public DimensionsResult checkOut(String fileName, boolean overwriteWritableFiles, boolean applySystemTime,
            String[] chdocIds, ItemRevisionDetails details)
    {
        // Converts the raw checkOutInternal result to text for the DimensionsResult.
        return new DimensionsResult(checkOutInternal(fileName, overwriteWritableFiles, applySystemTime, chdocIds, details).toString());
    }

    /**
     * Steps run in this order: reject a null file name, bind the connection, build the quoted
     * change-document list, map the attributes in details to command names, query their
     * definitions, then run Versionable.CheckOut with the file, flags, revision, context, change
     * documents and attribute values.
     */
    private Object checkOutInternal(String fileName, boolean overwriteWritableFiles, boolean applySystemTime,
            String[] chdocIds, ItemRevisionDetails details)
    {
        Object result = null;

        if (fileName == null) {
            throw new NullPointerException(NO_FILE_NAME);
        }

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        // Each id is wrapped in double quotes and followed by a comma, so ids X and Y give
        // "X","Y", with the trailing comma kept. A null or empty array leaves an empty string, and
        // relatedChdocs is then not set.
        String chdocs = "";

        if (chdocIds != null) {
            for (int i = 0; i < chdocIds.length; i++) {
                chdocs = chdocs + "\"" + chdocIds[i] + "\"" + ",";
            }
        }

        try {
            List attrNames = new ArrayList();
            List attrNums = new ArrayList();
            
            // attrNames and attrNums are filled in parallel from the map in details: entry i of
            // attrNames is the command-level name for the integer key at entry i of attrNums, and
            // that key later fetches the value from details. The map's iteration order fixes the
            // order of both lists.
            if (details != null) {
                final Map /* <Integer, Object */attributeMap = details.getAttributeMap();
                final Set set = attributeMap.entrySet();
                for (final Iterator it = set.iterator(); it.hasNext();) {
                    final Map.Entry entry = (Map.Entry) it.next();
                    final Integer key = (Integer) entry.getKey();
                    final String attributeName = getConnection().getAttributeMapper().getAttributeName(key.intValue(),
                            itemRevisionClass == null ? itemRevisionClass = loadClass("com.fenmemex.dmclient.api.ItemRevision")
                                    : itemRevisionClass);
                    attrNames.add(attributeName);
                    attrNums.add(key);
                }
            }

            // WithAttrs.QueryDefs runs on the item for the collected names, even when the list is
            // empty, before getAttrDef reads those definitions from the item below.
            Cmd cmd = AdmCmd.getCmd("WithAttrs.QueryDefs", getDariusObject());
            cmd.setAttrValue("-CmdArguments.attributeNames", attrNames);
            cmd.execute();
            
            // The variable is reused for the check-out command; it is looked up by the ItemFile
            // class, so the item is passed as "-CmdArguments.AdmObject".
            cmd = AdmCmd.getCmd("Versionable.CheckOut", itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                    : itemFileClass);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.userFilename", fileName);
            cmd.setAttrValue("-CmdArguments.overwrite", overwriteWritableFiles ? Boolean.TRUE : Boolean.FALSE);
            cmd.setAttrValue("-CmdArguments.touch", applySystemTime ? Boolean.TRUE : Boolean.FALSE);
            // A revision is sent only when both branch and revision are non-null and non-empty.
            // Branch "dev" and revision "2" give "dev#2"; a blank branch leaves the revision
            // argument unset.
            if (details != null && details.getBranch() != null && details.getRevision() != null
                    && details.getBranch().length() > 0 && details.getRevision().length() > 0) {
                cmd.setAttrValue("-CmdArguments.revision", details.getBranch() + REV_BRANCH_SEPARATOR + details.getRevision());
            }

            // Project and baseline are each sent when present; each constructor sets at most one
            // of them.
            if (getProject() != null) {
                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) getProject()).getDariusObject());
            }
            if (getBaseline() != null) {
                cmd.setAttrValue("-CmdArguments.Baseline", ((BaselineImpl) getBaseline()).getDariusObject());
            }

            if (chdocs != null && chdocs.length() > 0) {
                cmd.setAttrValue("-CmdArguments.relatedChdocs", chdocs);
            }

            // For each mapped attribute, the definition comes from the item, the value comes from
            // details by its integer number wrapped in an Attribute, and both are set on the
            // command under the attribute name. The lists are only filled when details is
            // non-null, so details is never null inside this loop.
            for (int i = 0; i < attrNames.size(); i++) {
                String attrName = (String) attrNames.get(i);
                AttrDef attrDef = getDariusObject().getAttrDef(attrName);
                Attribute attr = new Attribute();
                attr.setAttrValue((String) details.getAttribute(((Integer) attrNums.get(i)).intValue()));
                cmd.setAttrDef(attrName, attrDef);
                cmd.setAttrValue(attrName, attr);
            }

            result = cmd.execute();
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Asks the server through Auditable.QueryNewRev for the next revision of this item and splits
     * the combined string with Encoding.splitRevision into branch and revision parts. A null
     * branchName leaves the branch argument unset. If the query fails and the handler returns,
     * splitRevision receives the empty string set above.
     */
    public String[] getNextRevision(String branchName)
    {
        String[] branchRevision;
        String branchAndRevision = "";
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Auditable.QueryNewRev");
            cmd.setAttrValue("-CmdArguments.AdmObject", this.getDariusObject());
            if (branchName != null) {
                cmd.setAttrValue("-CmdArguments.Branch", branchName);
            }
            branchAndRevision = (String) cmd.execute();
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        branchRevision = Encoding.splitRevision(branchAndRevision);
        return branchRevision;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#checkIn(java.lang.String, java.lang.String, boolean, boolean,
     *      java.lang.String, int[])
     */
    public DimensionsResult checkIn(String fileName, String comment, boolean keepCopy, boolean forceUpdate,
            String status, int[] attrNums)
    {
        // Delegates with a null content encoding, which the full overload treats like an empty one
        // and does not send.
        return checkIn(fileName, comment, keepCopy, forceUpdate, status, attrNums, null);
    }

    /**
     * Checks the file in through Versionable.CheckIn. Unlike checkOut and update, the attribute
     * numbers come as an array, and their values are read from the item itself through
     * getDariusAttribute rather than from a details map.
     */
    public DimensionsResult checkIn(String fileName, String comment, boolean keepCopy, boolean forceUpdate,
            String status, int[] attrNums, String contentEncoding)
    {
        DimensionsResult result = null;
        if (fileName == null) {
            throw new NullPointerException(NO_FILE_NAME);
        }
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List attrNames = new ArrayList();
            // The name mapping and the QueryDefs call run only when attrNums is non-null;
            // otherwise attrNames stays empty and the attribute loop below does nothing.
            if (attrNums != null) {
                for (int i = 0; i < attrNums.length; i++) {
                    // Each number is mapped to a command attribute name against the ItemRevision
                    // class, and the names keep the array's order.
                    String attributeName = getConnection().getAttributeMapper().getAttributeName(attrNums[i],
                            itemRevisionClass == null ? itemRevisionClass = loadClass("com.fenmemex.dmclient.api.ItemRevision")
                                    : itemRevisionClass);
                    attrNames.add(attributeName);
                }
               
                Cmd cmd = AdmCmd.getCmd("WithAttrs.QueryDefs", getDariusObject());
                cmd.setAttrValue("-CmdArguments.attributeNames", attrNames);
                cmd.execute();
            }
            Cmd cmd = AdmCmd.getCmd("Versionable.CheckIn", itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                    : itemFileClass);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.userFilename", fileName);
            if (comment != null) {
                cmd.setAttrValue("-CmdArguments.comment", comment);
            }
            cmd.setAttrValue("-CmdArguments.keep", keepCopy ? Boolean.TRUE : Boolean.FALSE);
            cmd.setAttrValue("-CmdArguments.forceUpdate", forceUpdate ? Boolean.TRUE : Boolean.FALSE);
            // Only the project context is passed here; a baseline set at construction is not sent
            // with a check-in.
            if (mProject != null) {
                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) mProject).getDariusObject());
            }

            if (status != null) {
                cmd.setAttrValue("-CmdArguments.status", status);
            }
            // The content encoding is sent only when it is non-null and non-empty.
            if (contentEncoding != null && contentEncoding.length() > 0) {
                cmd.setAttrValue("-CmdArguments.content_encoding", contentEncoding);
            }
            // Each value is cast to String, so every requested attribute must hold a String on the
            // item, or the cast raises a ClassCastException.
            for (int i = 0; i < attrNames.size(); i++) {
                String attrName = (String) attrNames.get(i);
                AttrDef attrDef = getDariusObject().getAttrDef(attrName);
                Attribute attr = new Attribute();
                attr.setAttrValue((String)getDariusAttribute(attrName));
                cmd.setAttrDef(attrName, attrDef);
                cmd.setAttrValue(attrName, attr);
            }
            Object object = cmd.execute();
          result = new DimensionsResult(object.toString()); 
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);

        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#update(java.lang.String, java.lang.String, boolean, boolean,
     *      java.lang.String, java.lang.String[], com.fenmemex.dmclient.api.ItemRevisionDetails)
     */
    public DimensionsResult update(String fileName, String comment, boolean keepCopy, boolean forceUpdate,
            String status, String[] chdocIds, ItemRevisionDetails details)
    {
        // Delegates with a null content encoding, which the full overload leaves unsent.
        return update(fileName, comment, keepCopy, forceUpdate, status, chdocIds, details, null);
    }

    /**
     * Replaces the item body from fileName through WithBody.Update. Like checkOut, it takes
     * attribute values from details and joins branch and revision with "#", but it drops every key
     * that the attribute mapper reports as a system attribute, so only the remaining attributes
     * are sent as command attributes.
     */
    public DimensionsResult update(String fileName, String comment, boolean keepCopy, boolean forceUpdate,
            String status, String[] chdocIds, ItemRevisionDetails details, String contentEncoding)
    {
        DimensionsResult result = null;
        if (fileName == null) {
            throw new NullPointerException(NO_FILE_NAME);
        }

        // Same quoting as in checkOutInternal: ids X and Y give "X","Y", with a trailing comma,
        // and null gives an empty string that is not sent.
        String chdocs = "";
        if (chdocIds != null) {
            for (int i = 0; i < chdocIds.length; i++) {
                chdocs = chdocs + "\"" + chdocIds[i] + "\"" + ",";
            }
        }
        
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List attrNames = new ArrayList();
            List attrNums = new ArrayList();

            if (details != null) {
                final Map /* <Integer, Object */attributeMap = details.getAttributeMap();
                final Set set = attributeMap.entrySet();
                for (final Iterator it = set.iterator(); it.hasNext();) {
                    final Map.Entry entry = (Map.Entry) it.next();
                    final Integer key = (Integer) entry.getKey();
                    // System attributes are skipped before mapping, so their keys appear in
                    // neither list and the value loop below never touches them.
                    if (!getConnection().getAttributeMapper().isSystemAttribute(key.intValue())) {
                        final String attributeName = getConnection().getAttributeMapper().getAttributeName(key.intValue(),
                                itemRevisionClass == null ? itemRevisionClass = loadClass("com.fenmemex.dmclient.api.ItemRevision")
                                        : itemRevisionClass);
                        attrNames.add(attributeName);
                        attrNums.add(key);
                    }
                }
            }

            // Definitions for the kept names are queried on the item before the update command
            // reads them with getAttrDef, even when no names were kept.
            Cmd cmd = AdmCmd.getCmd("WithAttrs.QueryDefs", getDariusObject());
            cmd.setAttrValue("-CmdArguments.attributeNames", attrNames);
            cmd.execute();

            cmd = AdmCmd.getCmd("WithBody.Update", itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                    : itemFileClass);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.userFilename", fileName);
            if (comment != null) {
                cmd.setAttrValue("-CmdArguments.comment", comment);
            }
            cmd.setAttrValue("-CmdArguments.keep", keepCopy ? Boolean.TRUE : Boolean.FALSE);
            cmd.setAttrValue("-CmdArguments.forceUpdate", forceUpdate ? Boolean.TRUE : Boolean.FALSE);
            if (details != null && details.getBranch() != null && details.getRevision() != null
                    && details.getBranch().length() > 0 && details.getRevision().length() > 0) {
                cmd.setAttrValue("-CmdArguments.revision", details.getBranch() + REV_BRANCH_SEPARATOR + details.getRevision());
            }
            if (mProject != null) {
                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) mProject).getDariusObject());
            }
            if (status != null) {
                cmd.setAttrValue("-CmdArguments.status", status);
            }

            if (chdocs != null && chdocs.length() > 0) {
                cmd.setAttrValue("-CmdArguments.relatedChdocs", chdocs);
            }

            if (contentEncoding != null && contentEncoding.length() > 0) {
                cmd.setAttrValue("-CmdArguments.content_encoding", contentEncoding);
            }

            // attrNums and attrNames share indexes, so the value for each name is looked up in
            // details by the key recorded alongside it; details is non-null whenever these lists
            // have entries.
            for (int i = 0; i < attrNames.size(); i++) {
                String attrName = (String) attrNames.get(i);
                AttrDef attrDef = getDariusObject().getAttrDef(attrName);
                Attribute attr = new Attribute();
                attr.setAttrValue((String)details.getAttribute(((Integer)attrNums.get(i)).intValue()));
                cmd.setAttrDef(attrName, attrDef);
                cmd.setAttrValue(attrName, attr);
            }
            
            Object object = cmd.execute();
            result = new DimensionsResult(object.toString());
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    public DimensionsResult undoCheckout()
    {
        // Cancels the check-out keeping the local copy (keep true) and sends no user file name.
        return undoCheckout(true, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#undoCheckout(boolean, java.lang.String)
     */
    public DimensionsResult undoCheckout(boolean keep, String userFileName)
    {
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Versionable.Cancel is looked up by the ItemFile class. The user file name is sent
            // only when given, and keep is always sent as a Boolean.
            Cmd cmd = AdmCmd.getCmd("Versionable.Cancel", itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                    : itemFileClass);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            if (mProject != null) {
                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) mProject).getDariusObject());
            }
            if (userFileName != null) {
                cmd.setAttrValue("-CmdArguments.userFilename", userFileName);
            }
            cmd.setAttrValue("-CmdArguments.keep", new Boolean(keep));
            Object object = cmd.execute();
            result = new DimensionsResult(object.toString());
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }
    
    /**
     * Finds the RoleDefinition whose id equals role among the children of the current root
     * base-database object and fetches it with its id attribute. It then runs Assignable.Assign on
     * this item with that role, the capability, the user list and the replace flag.
     */
    public DimensionsResult delegateTo(List users, final String role,final String capability,boolean replace)
    {
        DimensionsResult result = null;
        Object status = null;
        RoleDefinition roleDef = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmObject baseDatabase = AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren",baseDatabase);

            cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",roleDefinitionClass==null?roleDefinitionClass = loadClass("merant.adm.dimensions.objects.RoleDefinition"):roleDefinitionClass);
            
            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            // The filter matches on "-AdmAttrNames.id", so role must be the role's id exactly as
            // stored.
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.id",role));

            cmd.setAttrValue("-CmdArguments.filter", filter);
            
            List roleIds = (List)cmd.execute();
            
            // Zero matches and several matches are both rejected with a
            // DimensionsRuntimeException; the finally block still unbinds the thread connection.
            if (roleIds == null || roleIds.size() != 1)
            {
                throw new DimensionsRuntimeException("Cannot find RoleDefinition for role on objects lifecycle");
            }
            List attrNames = new ArrayList();
            attrNames.add("-AdmAttrNames.id");
            // The role object is loaded from the single base id found, with only the id attribute
            // requested.
            roleDef = (RoleDefinition)AdmHelperCmd.getObject((AdmBaseId)roleIds.get(0),attrNames);
            
            Cmd cmd2 = AdmCmd.getCmd("Assignable.Assign",getDariusObject());
            cmd2.setAttrValue("-CmdArguments.role", roleDef);
            cmd2.setAttrValue("-CmdArguments.capability",capability);
            cmd2.setAttrValue("-CmdArguments.user_list_ids",users);
            cmd2.setAttrValue("-CmdArguments.replace",new Boolean(replace));
            
            status = cmd2.execute();
            
            result = new DimensionsResult(status.toString());
            
            
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    
    /**
     * Runs the same role lookup as delegateTo and the same Assignable.Assign command, but sends
     * "-CmdArguments.remove" true in place of the replace flag.
     */
    public DimensionsResult removeDelegation(List users, final String role,final String capability)
    {
        DimensionsResult result = null;
        Object status = null;
        RoleDefinition roleDef = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmObject baseDatabase = AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren",baseDatabase);

            cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",roleDefinitionClass==null?roleDefinitionClass = loadClass("merant.adm.dimensions.objects.RoleDefinition"):roleDefinitionClass);

            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.id",role));

            cmd.setAttrValue("-CmdArguments.filter", filter);
            
            List roleIds = (List)cmd.execute();
            
            // As in delegateTo, the role id must match exactly one RoleDefinition, or a
            // DimensionsRuntimeException is thrown.
            if (roleIds == null || roleIds.size() != 1)
            {
                throw new DimensionsRuntimeException("Cannot find RoleDefinition for role on objects lifecycle");
            }
            List attrNames = new ArrayList();
            attrNames.add("-AdmAttrNames.id");
            
            roleDef = (RoleDefinition)AdmHelperCmd.getObject((AdmBaseId)roleIds.get(0),attrNames);
            
            Cmd cmd2 = AdmCmd.getCmd("Assignable.Assign",getDariusObject());
            cmd2.setAttrValue("-CmdArguments.role",roleDef);
            cmd2.setAttrValue("-CmdArguments.capability",capability);
            cmd2.setAttrValue("-CmdArguments.user_list_ids",users);
            cmd2.setAttrValue("-CmdArguments.remove",new Boolean(true));
            
            status = cmd2.execute();
            
            result = new DimensionsResult(status.toString());

        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#removeFromProject(com.fenmemex.dmclient.api.Project, boolean)
     */
    public DimensionsResult removeFromProject(Project workset, boolean all)
    {
        // An explicit workset takes precedence over the stored project. If both are null, a
        // NullPointerException with NULL_PROJECT_MSG is thrown before any connection is bound.
        DimensionsResult result = null;
        Project theWorkset = null;
        if (workset != null) {
            theWorkset = workset;
        }
        else {
            if (mProject == null) {
                throw new NullPointerException(NULL_PROJECT_MSG);
            }
            theWorkset = mProject;
        }

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Relatable.Unrelate detaches the item from the chosen project's object; the all flag
            // is always sent as a Boolean.
            final Cmd cmd = AdmCmd.getCmd("Relatable.Unrelate", itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                    : itemFileClass);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.AdmParentObject", ((ProjectImpl) theWorkset).getDariusObject());
            cmd.setAttrValue("-CmdArguments.all", all ? Boolean.TRUE : Boolean.FALSE);
            final Object object = cmd.execute();
            result = new DimensionsResult(object.toString());
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenmemex.dmclient.api.ItemRevision#setRepositoryPath(java.lang.String)
     */
    public DimensionsResult setRepositoryPath(String newRepositoryPath)
    {
        // The path must use "/" and end with a file name: "src/main/a.c" passes, a path containing
        // a backslash fails the second check, and "src/" fails the third. An empty string reaches
        // charAt(-1), which throws a StringIndexOutOfBoundsException.
        DimensionsResult result = null;

        if (newRepositoryPath == null) {
            throw new NullPointerException(NULL_PATH);
        }
        if (newRepositoryPath.indexOf("\\") != -1) {
            throw new IllegalArgumentException(INVALID_PATH);
        }
        if (newRepositoryPath.charAt(newRepositoryPath.length() - 1) == '/') {
            throw new IllegalArgumentException(FILENAME_MISSING);
        }

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Creatable.SetWorksetFilename takes the new path as the "-AdmAttrNames.id" value and
            // runs within the project context when one is present.
            final Cmd cmd = AdmCmd.getCmd("Creatable.SetWorksetFilename");
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-AdmAttrNames.id", newRepositoryPath);
            if (mProject != null) {
                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) mProject).getDariusObject());
            }

            final Object object = cmd.execute();
            result = new DimensionsResult(object.toString());
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    public com.fenmemex.dmclient.objects.Type getType()
    {
        // Reads the "-AdmAttrNames.type" attribute of the item, an AdmObject, and wraps it in an
        // ItemTypeImpl on this connection; if the read fails and the handler returns, the result
        // is null.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject item = getDariusObject();
        Type itemType = null;
        try {
            final AdmObject type = (AdmObject) AdmCmd.getAttributeValue(item, "-AdmAttrNames.type");
            itemType = new ItemTypeImpl(type, getConnection());
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return itemType;

    }

    public List getActionHistory()
    {
        // Runs Auditable.GetHistory scoped to DimActionHistory and copies each returned record, in
        // server order, into an ActionHistoryRec. The returned list is created up front, so a
        // handled failure yields the records copied so far rather than null.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        Vector histObjList = null;
        List resultList = new ArrayList();
        DimActionHistory histRecord;
        ActionHistoryRec histRec;
        AdmObject obj = getDariusObject();
        try {
            final Cmd getHistoryCmd = AdmCmd.getCmd("Auditable.GetHistory", obj);

            getHistoryCmd.setAttrValue("-CmdArguments.AdmScopeObject",
                    dimActionHistoryClass == null ? dimActionHistoryClass = loadClass("merant.adm.dimensions.objects.DimActionHistory") : dimActionHistoryClass);

            histObjList = (Vector) getHistoryCmd.execute();

            for (int i = 0; i < histObjList.size(); i++) {
                histRecord = (DimActionHistory) histObjList.get(i);
                histRec = new ActionHistoryRec();
                // The casts fix the expected attribute types: Integer for the action number and
                // String for the date, statuses, user and comment.
                histRec.setActionNo((Integer) histRecord.getAttrValue("-AdmAttrNames.history_action_num"));
                histRec.setDate((String) histRecord.getAttrValue("-AdmAttrNames.history_date_time"));
                histRec.setOldStatus((String) histRecord.getAttrValue("-AdmAttrNames.action_history_old_status"));
                histRec.setNewStatus((String) histRecord.getAttrValue("-AdmAttrNames.action_history_new_status"));
                histRec.setUser((String) histRecord.getAttrValue("-AdmAttrNames.history_user_name"));
                histRec.setComment((String) histRecord.getAttrValue("-AdmAttrNames.history_comment"));
                resultList.add(histRec);
            }
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return resultList;
    }

    public List getRevisionHistory(boolean all)
    {

        AdmBaseId newBaseId;
        AdmBaseId prevBaseId;
        ItemRevision newItemRevision;
        ItemRevision prevItemRevision;

        // Runs Auditable.GetHistory scoped to DimRevisionHistory and copies each record into an
        // ItemRevisionHistoryRec. Each record's new and previous uids are turned into ItemRevision
        // objects, so the history can be navigated to both revisions of each step.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        Vector histObjList = null;
        List resultList = new ArrayList();
        DimRevisionHistory histRecord;
        ItemRevisionHistoryRec histRec;
        AdmObject obj = getDariusObject();
        try {
            final Cmd getHistoryCmd = AdmCmd.getCmd("Auditable.GetHistory", obj);

            getHistoryCmd.setAttrValue("-CmdArguments.AdmScopeObject",
                    dimRevisionHistoryClass == null ? dimRevisionHistoryClass = loadClass("merant.adm.dimensions.objects.DimRevisionHistory")
                            : dimRevisionHistoryClass);
            // The all argument is set only when true; otherwise it is left off the command.
            if (all) {
                getHistoryCmd.setAttrValue("-CmdArguments.all", Boolean.TRUE);
            }
            histObjList = (Vector) getHistoryCmd.execute();
            for (int i = 0; i < histObjList.size(); i++) {
                histRecord = (DimRevisionHistory) histObjList.get(i);
                histRec = new ItemRevisionHistoryRec();
                histRec.setActionNo((Integer) histRecord.getAttrValue("-AdmAttrNames.history_action_num"));

                histRec.setDate((String) histRecord.getAttrValue("-AdmAttrNames.history_date_time"));
                histRec.setActionType((String) histRecord.getAttrValue("-AdmAttrNames.revision_history_type"));
                histRec.setNewRevision((String) histRecord.getAttrValue("-AdmAttrNames.revision_history_revision"));
                histRec.setPreviousRevision((String) histRecord.getAttrValue("-AdmAttrNames.revision_history_prev_rev"));
                histRec.setStatus((String) histRecord.getAttrValue("-AdmAttrNames.history_status"));
                histRec.setUser((String) histRecord.getAttrValue("-AdmAttrNames.history_user_name"));
                histRec.setComment((String) histRecord.getAttrValue("-AdmAttrNames.history_comment"));

                // Specify an AdmBaseId object for item revision
                Long newUid = (Long) histRecord.getAttrValue("-AdmAttrNames.history_uid");
                Long prevUid = (Long) histRecord.getAttrValue("-AdmAttrNames.history_prev_uid");
                // Both uids become ItemFile base ids; because the constructor rejects anything
                // that is not an ItemFile, each uid must resolve to an ItemFile.
                newBaseId = AdmCmd.newAdmBaseId(newUid.longValue(), itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                        : itemFileClass);
                prevBaseId = AdmCmd.newAdmBaseId(prevUid.longValue(), itemFileClass == null ? itemFileClass = loadClass("merant.adm.dimensions.objects.ItemFile")
                        : itemFileClass);

                // The linked revisions are bound to the global project, not to this revision's
                // project or baseline, so later commands on them run in the global context.
                Project globalProject = getConnection().getObjectFactory().getGlobalProject();

                newItemRevision = new ItemRevisionImpl(newBaseId, getConnection(), globalProject);
                prevItemRevision = new ItemRevisionImpl(prevBaseId, getConnection(), globalProject);

                histRec.setNewItemRevision(newItemRevision);
                histRec.setPrevItemRevision(prevItemRevision);

                resultList.add(histRec);
            }
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return resultList;
    }

    public DimensionsResult deploy(String stage, String comment)
    {
        // Only revisions with a project context can be deployed. One built from a baseline, or
        // with no context at all, is rejected with UnsupportedOperationException before the
        // connection is bound.
        if (mProject == null) {
            throw new UnsupportedOperationException(
                    "Item was retrieved from a baseline. Single items in a baseline cannot be deployed. Deploy the baseline instead.");
        }
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            Cmd cmd = AdmCmd.getCmd("Actionable.DeployToStage", getDariusObject());
            // The stage is passed as "-AdmAttrNames.stage_id", and the comment is sent only when
            // non-null.
            cmd.setAttrValue("-AdmAttrNames.stage_id", stage);
            if (mProject != null) {
                cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl) mProject).getDariusObject());
            }
            if (comment != null) {
                cmd.setAttrValue("-CmdArguments.comment", comment);
            }
            Object res = cmd.execute();
            result = new DimensionsResult(res.toString());
        }
        catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    public List getAllStages()
    {
        // Runs the DBIO query 1701 with no bound inputs and collects the result as a list of
        // Strings. On a handled failure the empty list created above is returned.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List results = new ArrayList();
        try {
            DBIO dbio = new DBIO(1701);
            dbio.readStart();
            results = dbio.readResultList(1, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return (List) results;
    }

    public List getNextStages(String currentStage)
    {

        // Binds the literal "LC_DM_STAGE" and then currentStage, in that order, before readStart,
        // and collects the result of DBIO query 1702 as Strings. On a handled failure an empty
        // list is returned.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List results = new ArrayList();
        try {
            DBIO dbio = new DBIO(1702);
            dbio.bindInput("LC_DM_STAGE");
            dbio.bindInput(currentStage);
            dbio.readStart();
            results = dbio.readResultList(2, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return (List) results;
    }

    public DimensionsResult mergeItemRevisions(List revisionsToMerge,String newRevision, String userFileName, String comment, List requestIds, boolean keep)
    {
    	// Delegates with a null content encoding, which the full overload does not send.
    	return mergeItemRevisions(revisionsToMerge,newRevision, userFileName, comment, requestIds, keep,null);
    }
    
	/**
	 * Merges the listed revisions into newRevision through Versionable.MergeItem. The project is
	 * identified by its OBJECT_SPEC attribute text, sent as "-AdmAttrNames.project", and only when
	 * a project context exists.
	 */
	public DimensionsResult mergeItemRevisions(List revisionsToMerge, String newRevision, String userFileName, String comment, List requestIds, boolean keep, String contentEncoding) {
		
		DimensionsResult result=null;
        String projectId=null;
        if (mProject!=null)
        {
        	// The project spec is read before the thread connection is bound.
        	projectId =  (String)mProject.getAttribute(SystemAttributes.OBJECT_SPEC);
        }
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		String requests="";
		// Request ids are quoted and comma-joined like change documents elsewhere, so R1 and R2
		// give "R1","R2", with a trailing comma. Unlike checkOut, relatedChdocs is sent even when
		// this text is empty.
		if (requestIds!=null)
		{
			for (int i=0;i<requestIds.size();i++)
				requests = requests + "\"" + (String)requestIds.get(i) +"\"" +",";
		}
		try {
				Cmd cmd =  AdmCmd.getCmd("Versionable.MergeItem");
	            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
	            // The revision list, user file name, comment and target revision are set as given,
	            // including null values, while keep is always converted to a Boolean.
	            cmd.setAttrValue("-CmdArguments.revision_list", revisionsToMerge);
	            cmd.setAttrValue("-CmdArguments.userFilename", userFileName);
	            cmd.setAttrValue("-CmdArguments.comment", comment);
	            cmd.setAttrValue("-CmdArguments.relatedChdocs",requests);
	            cmd.setAttrValue("-CmdArguments.revision", newRevision);
		        cmd.setAttrValue("-CmdArguments.keep",keep?Boolean.TRUE:Boolean.FALSE);
	            if (projectId!=null)
                    cmd.setAttrValue("-AdmAttrNames.project",projectId);

	            if (contentEncoding!=null && contentEncoding.length()>0)
	            	cmd.setAttrValue("-CmdArguments.content_encoding",contentEncoding);
	            
	            Object status = cmd.execute();
	            result = new DimensionsResult(status.toString());
                        
	}
	catch (AdmException e)
	{
		ExceptionHandler.handleException(e);
	}
	finally {
		DimensionsConnectionManager.unsetThreadConnection(dc);
	}
	
	return result;
		
	}
	
	/**
	 * Runs Versionable.UpdateExtractedItem with the user file and the new revision. As in
	 * mergeItemRevisions, the project is referenced by its OBJECT_SPEC text and only when a
	 * project context exists.
	 */
	public DimensionsResult updateExtractedRevision(String userFileName, String newRevision)
	{
		DimensionsResult result = null;
		String projectId = null;
		if (mProject != null)
		{
			projectId = (String) mProject.getAttribute(SystemAttributes.OBJECT_SPEC);
		}
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

		try
		{
			Cmd cmd = AdmCmd.getCmd("Versionable.UpdateExtractedItem");
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.userFilename", userFileName);
            cmd.setAttrValue("-CmdArguments.revision", newRevision);

            if (projectId != null)
                cmd.setAttrValue("-AdmAttrNames.project", projectId);

            Object status = cmd.execute();
            result = new DimensionsResult(status.toString());
		}
		catch (AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return result;
	}
	
    /**
     * Chooses the name written to "-AdmAttrNames.project" for a command relating this revision to
     * relatedObject. A related ItemRevision or Part always gets the global project, even when
     * mProject is set. A related Project gets mProject's name, or the global project when mProject
     * is null. Any other object gets mProject's name or stays empty.
     */
    protected void setProjectOnCommand(Cmd cmd, DimensionsObject relatedObject) throws AttrException
	{
        String projectId = "";
        if (relatedObject instanceof ItemRevision || relatedObject instanceof Part)
        {
            // Related Objects: set to global project
            projectId = getConnection().getObjectFactory().getGlobalProject().getName();
        }
        else if (relatedObject instanceof Project)
        {
            if (mProject == null)
            {
                // related project: set global project
                projectId = getConnection().getObjectFactory().getGlobalProject().getName();
                
            }
            else
            {
                // related project: set associated project
                projectId = mProject.getName();
            }
        }
        else
        {
            if (mProject != null)
            {
                projectId = mProject.getName();
            }
        }
        cmd.setAttrValue("-AdmAttrNames.project", projectId);
	}
    
    /**
     * Deletable.Delete on the item, passing the project by its name rather than by its object
     * spec, and only when a project context exists.
     */
    public DimensionsResult delete()
    {
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try
        {
            Cmd deleteCmd = AdmCmd.getCmd("Deletable.Delete", getDariusObject());
            if (mProject != null)
            {
                deleteCmd.setAttrValue("-AdmAttrNames.project", mProject.getName());
            }
            String resultText = deleteCmd.execute().toString();
            result = new DimensionsResult(resultText);
        }
        catch (AdmException admException)
        {
            ExceptionHandler.handleException(admException);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Resolves a class by name with Class.forName and turns ClassNotFoundException into
     * NoClassDefFoundError, which needs no throws clause at the call sites. Callers store the
     * returned class in the matching static field, so later calls skip the lookup.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
