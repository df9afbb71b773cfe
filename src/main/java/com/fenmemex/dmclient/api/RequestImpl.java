/*
 * RequestImpl puts the Request API on top of a Dimensions change document, which it reaches
 * through getDariusObject(). Most public methods follow one pattern: bind this object's connection
 * to the current thread, build an ADM Cmd for the document, execute it, wrap the outcome in API
 * types such as DimensionsResult, AttributeDefinitionImpl, ActionHistoryRec or
 * RequestAttachmentImpl, and undo the thread binding in a finally block. AdmException is passed to
 * ExceptionHandler, and the method then returns whatever it had built by that point. Static Class
 * fields are shared by all instances and are filled lazily through classForName. Attachments have
 * a required order: queryRequestAttachments loads the children before getRequestAttachments reads
 * them.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.objects.ChangeDocumentHistory;
import merant.adm.dimensions.objects.LocalAttributeDefinition;
import merant.adm.dimensions.objects.RoleDefinition;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.dimensions.server.dbio.DBIO;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Identity and connection handling come from DariusLcObjectImpl; this class adds only
 * request-specific commands.
 */
class RequestImpl extends DariusLcObjectImpl implements Request {


    //===================================================================
    //  CONSTRUCTOR(S)
    //===================================================================

    /**
     * Creates a new instance of RequestImpl
     */
    protected RequestImpl(AdmBaseId id_,
                          DimensionsConnectionImpl conn_) {
        super(id_, conn_);
    }

    /**
     * Actions the request to the given state.
     * 
     * @param state the state to action to
     * @return DimensionsResult object
     */
    public DimensionsResult actionTo(String state) {
        // Forwards to the two-argument overload with an empty int array, so no extra numeric
        // arguments go with the action.
        return actionTo(state, new int[0]);
    }


    /**
     * Get Request's title and description attribute definitions related to its current status and given state.
     * 
     * @param nextStatus the next status; if null, the first available next state is used
     * @return List of AttributeDefinition objects
     */

    public List getTitleAndDescription(String nextStatus) {
        // The value returned here is passed back to unsetThreadConnection in the finally block, so
        // the thread binding is undone even when a command throws.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List attributeList = new ArrayList();
        try {
            // With a null nextStatus, the first entry of the server's next_states list is used. If
            // that list is null or empty, nextStatus stays null and is sent as null to the rule
            // evaluation.
            if (nextStatus == null) {
                List nextStates = (List)AdmHelperCmd.getAttributeValue(getDariusObject(),
                                                                       "-AdmAttrNames.next_states", true);
                if ((nextStates != null) && (nextStates.size() > 0)) {
                    nextStatus = (String)nextStates.get(0);
                }
            }
            String status = (String)AdmHelperCmd.getAttributeValue(getDariusObject(),
                                                                   "-AdmAttrNames.status");
            // These defaults survive when the server returns no tokens: both attributes are then
            // reported as updatable and not mandatory.
            boolean isTitleMandatory = false;
            boolean isTitleUpdatable = true;
            boolean isDescMandatory = false;
            boolean isDescUpdatable = true;
            AdmObject typeObj = (AdmObject)AdmHelperCmd.getAttributeValue(getDariusObject(),
                                                                          "-AdmAttrNames.type");
            // One RPC evaluates the attribute rules for the transition from the current status to
            // nextStatus. The document, its type object, product and type names, and the admclass
            // "C" are all set as inputs before execute.
            Cmd cmd = AdmCmd.getCmd("RPC EvaluateAttrRules");
            cmd.setAttrValue("uidObject", getDariusObject());
            cmd.setAttrValue("typeObject", typeObj);
            cmd.setAttrValue("prodname", getDariusObject().getAttrValue("-AdmAttrNames.product_name"));
            cmd.setAttrValue("typename", getDariusObject().getAttrValue("-AdmAttrNames.type_name"));
            cmd.setAttrValue("admclass", "C");
            cmd.setAttrValue("status", status);
            cmd.setAttrValue("nextstatus", nextStatus);
            cmd.setAttrValue("attrnums","1 10000");
            cmd.setAttrValue("partuids", "1");
            // The RPC answer arrives as one string. It is cast straight to String, so a non-string
            // result would fail here with a ClassCastException rather than an AdmException.
            String result = (String)cmd.execute();
            // Drops as many leading characters as the "SUCCESS: " prefix has, without checking
            // that the prefix is there. The remainder is then split on the \007 control character.
            result=result.substring("SUCCESS: ".length());
            // one token per attribute: first char is updatable flag, second is mandatory flag
            StringTokenizer st=new StringTokenizer(result,"\007");
            String token=null;
            int key=0;
            while (st.hasMoreTokens()) {
                token=st.nextToken();
                // Only the first token sets the title flags. Every later token overwrites the
                // description flags, so the last token wins. For example, "YN\007NY" gives a title
                // that is updatable and not mandatory, and a description that is not updatable but
                // mandatory.
                if (key==0)
                {
                    isTitleUpdatable=(token.charAt(0)=='Y');
                    isTitleMandatory=(token.charAt(1)=='Y');
                } else
                {
                    isDescUpdatable=(token.charAt(0)=='Y');
                    isDescMandatory=(token.charAt(1)=='Y');
                }
                key++;
            }

            //Adding Request Title in list
            LocalAttributeDefinition titleAttr = new LocalAttributeDefinition();
            // The title and description definitions are built locally from the parsed flags
            // instead of being read from the server. They are always returned in this order: TITLE
            // first, DESCRIPTION second.
            titleAttr.setAttrValue("-AdmAttrNames.id","TITLE");
            titleAttr.setAttrValue("-AdmAttrNames.ATTRDEF_PROMPT","Title");
            titleAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_UPDATABLE",new Boolean(isTitleUpdatable));
            titleAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY",new Boolean(isTitleMandatory));
            // Each local definition is wrapped with this request's connection, so callers receive
            // API AttributeDefinition objects.
            AttributeDefinition attrDef=new AttributeDefinitionImpl(titleAttr,getConnection());
            attributeList.add(attrDef);

            //Adding Request Description in list
            LocalAttributeDefinition descAttr = new LocalAttributeDefinition();
            descAttr.setAttrValue("-AdmAttrNames.id","DESCRIPTION");
            descAttr.setAttrValue("-AdmAttrNames.ATTRDEF_PROMPT","Description");

            descAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_UPDATABLE",new Boolean(isDescUpdatable));
            descAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY",new Boolean(isDescMandatory));
            attrDef=new AttributeDefinitionImpl(descAttr,getConnection());
            attributeList.add(attrDef);

        }   catch (AdmException admException) {
            // If the handler returns normally, the list is returned as it stands: empty when the
            // RPC failed, complete otherwise.
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return attributeList;
    }

    /**
     * Delegate a Request action to another user or group.
     *
     * @param users      list of users or groups to delegate to
     * @param role       role name
     * @param capability capability for the delegation
     * @param replace    whether to replace existing delegations
     * @return DimensionsResult object
     */
    public DimensionsResult delegateTo(List users,
                                       String role,
                                       String capability,
                                       boolean replace) {
        DimensionsResult result = null;
        Object status = null;
        RoleDefinition roleDef = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Role definitions hang off the base database root object, not off the request, so the
            // lookup starts there.
            AdmObject baseDatabase = AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);

            // Queries the RoleDefinition children of the base database, filtered to those whose id
            // equals the role argument.
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", baseDatabase);
            // get the list of RoleDefinition children
            cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
                             roleDefinitionClass == null ? (roleDefinitionClass = classForName("merant.adm.dimensions.objects.RoleDefinition")) : roleDefinitionClass);

            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", role));

            cmd.setAttrValue("-CmdArguments.filter", filter);
            // Exactly one match is required. A null list, zero matches or several matches all
            // raise DimensionsRuntimeException before any assignment is sent.
            List roleIds = (List)cmd.execute();
            // There should only be one role definition for objects on the lifecycle of a request
            if ((roleIds != null) && (roleIds.size() == 1)) {
                // fetch the role definition with its id
                List attrNames = new ArrayList();
                attrNames.add("-AdmAttrNames.id");
                // Fetches the role definition with only its id attribute, which is all the Assign
                // command needs here.
                roleDef = (RoleDefinition) AdmHelperCmd.getObject((AdmBaseId)roleIds.get(0), attrNames);
            }
            else {
                throw new DimensionsRuntimeException("Cannot find RoleDefinition for role on objects lifecycle");
            }

            // The Assign command runs on the request itself. It takes the resolved role
            // definition, the capability and the list of user or group ids.
            Cmd cmd2 = AdmCmd.getCmd("Assignable.Assign", getDariusObject());
            cmd2.setAttrValue("-CmdArguments.role", roleDef);
            cmd2.setAttrValue("-CmdArguments.capability", capability);
            cmd2.setAttrValue("-CmdArguments.user_list_ids", users);
            // The replace flag is passed through as a Boolean. It controls whether existing
            // delegations for the role are replaced or kept alongside the new ones.
            cmd2.setAttrValue("-CmdArguments.replace", new Boolean(replace));
            status =  cmd2.execute();
            // The Assign outcome is turned into text through toString and wrapped. If execute
            // returns null, this line throws a NullPointerException.
            result = new DimensionsResult(status.toString());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Stays null when an AdmException was handled before the Assign command completed.
        return result;
    }

    /**
     * Remove delegation of a Request action to a given user or group.
     *
     * @param users      list of users or groups to remove the delegation from
     * @param role       role name
     * @param capability capability of the delegation
     * @return DimensionsResult object
     */
    public DimensionsResult removeDelegation(List users, String role, String capability) {
        DimensionsResult result = null;
        Object status = null;
        RoleDefinition roleDef = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmObject baseDatabase = AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);

            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", baseDatabase);
            // get the list of RoleDefinition children
            cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
                             roleDefinitionClass == null ? (roleDefinitionClass = classForName("merant.adm.dimensions.objects.RoleDefinition")) : roleDefinitionClass);

            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", role));

            cmd.setAttrValue("-CmdArguments.filter", filter);
            // The same single-match rule as in delegateTo applies: the role must resolve to
            // exactly one RoleDefinition, otherwise DimensionsRuntimeException is thrown.
            List roleIds = (List)cmd.execute();
            // There should only be one role definition for objects on the lifecycle of a request
            if ((roleIds != null) && (roleIds.size() == 1)) {
                // fetch the role definition with its id
                List attrNames = new ArrayList();
                attrNames.add("-AdmAttrNames.id");
                roleDef = (RoleDefinition) AdmHelperCmd.getObject((AdmBaseId)roleIds.get(0), attrNames);
            }
            else {
                throw new DimensionsRuntimeException("Cannot find RoleDefinition for role on objects lifecycle");
            }

            // Removal reuses the Assign command instead of a separate command.
            Cmd cmd2 = AdmCmd.getCmd("Assignable.Assign", getDariusObject());
            cmd2.setAttrValue("-CmdArguments.role", roleDef);
            cmd2.setAttrValue("-CmdArguments.capability", capability);
            cmd2.setAttrValue("-CmdArguments.user_list_ids", users);
            // The remove flag set to true is what turns this Assign into a removal. No replace
            // flag is set on this path.
            cmd2.setAttrValue("-CmdArguments.remove", new Boolean(true));
            status =  cmd2.execute();
            result = new DimensionsResult(status.toString());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Sets the Type associated with this Request.
     */
    public void setType(String product, String chdtype) {
        throw new UnsupportedOperationException("This functionality is not implemented yet.");
    }


    /**
     * Gets the Type associated with this Request.
     *
     * @return Type object
     */
    public Type getType() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject chgDoc = getDariusObject();
        RequestType changeDocumentType = null;
        try {
            // Reads the type object straight from the document and wraps it with this connection.
            // On a handled failure the method returns null.
            AdmObject type = (AdmObject)AdmCmd.getAttributeValue(chgDoc, "-AdmAttrNames.type");
            changeDocumentType = new RequestTypeImpl(type, getConnection());
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return changeDocumentType;
    }


    /**
     * Get body of this Request.
     *
     * @param filePath String
     */
    public void getPreview(String filePath) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject chgDoc = getDariusObject();
        try {
            // Fetches the request body into the file at filePath.
            Cmd cmd = AdmCmd.getCmd("WithBody.Fetch", chgDoc);
            cmd.setAttrValue("-CmdArguments.userFilename", filePath);
            // userFileExpand is set to TRUE on every fetch; the caller has no way to turn it off.
            cmd.setAttrValue("-CmdArguments.userFileExpand", Boolean.TRUE);
            cmd.execute();
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }


    /**
     * Returns the action history of the Request.
     *
     * @return List object
     */
    public List getActionHistory() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        Vector histObjList = null;
        List resultList = new ArrayList();
        AdmObject obj = getDariusObject();
        try {
            // The history query is scoped to ChangeDocumentHistory records. The result is cast to
            // Vector, so a different collection type would fail with ClassCastException.
            Cmd getHistoryCmd = AdmCmd.getCmd("Auditable.GetHistory", obj);
            getHistoryCmd.setAttrValue("-CmdArguments.AdmScopeObject",
                                       changeDocumentHistoryClass == null ? (changeDocumentHistoryClass = classForName("merant.adm.dimensions.objects.ChangeDocumentHistory")) : changeDocumentHistoryClass);
            histObjList =(Vector)getHistoryCmd.execute();

            // Records are copied in the order the server returned them, one ActionHistoryRec for
            // each ChangeDocumentHistory.
            for (int i=0; i<histObjList.size(); i++) {
                ChangeDocumentHistory histRecord = (ChangeDocumentHistory)histObjList.get(i);
                ActionHistoryRec histRec = new ActionHistoryRec();
                // The action number and phase are cast to Integer; the date, status, user and
                // comment are cast to String. An attribute of another type would raise
                // ClassCastException.
                histRec.setActionNo((Integer)histRecord.getAttrValue("-AdmAttrNames.history_action_num"));
                histRec.setPhase((Integer)histRecord.getAttrValue("-AdmAttrNames.chdoc_history_cm_phase"));
                histRec.setDate((String)histRecord.getAttrValue("-AdmAttrNames.history_date_time"));
                histRec.setNewStatus((String)histRecord.getAttrValue("-AdmAttrNames.history_status"));
                histRec.setUser((String)histRecord.getAttrValue("-AdmAttrNames.history_user_name"));
                histRec.setComment((String)histRecord.getAttrValue("-AdmAttrNames.history_comment"));
                resultList.add(histRec);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return resultList;
    }


    /**
     * Retrives Request attachments. The result of retrivial is returned in DM API object tree.
     * The list can be obtained by calling getRequestAttachments() API method.
     *
     * @see #getRequestAttachments()
     */
    public void queryRequestAttachments() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // A null filter loads every Attachment child into the object tree. Nothing is returned
            // here; getRequestAttachments reads the loaded children afterwards.
            queryDariusChild(attachmentClass == null ? (attachmentClass = classForName("merant.adm.dimensions.objects.Attachment")) : attachmentClass, null);
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }


    /**
     * Returns list of RequestAttachment objects.
     * 
     * @return List object
     * @see RequestAttachment
     */
    public List getRequestAttachments() {
        List attachments = new ArrayList();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Reads the Attachment children with a null filter and false as the third argument.
            // Its javadoc pairs this method with a prior queryRequestAttachments call.
            List admAttachments = getDariusChildObjects(attachmentClass == null ? (attachmentClass = classForName("merant.adm.dimensions.objects.Attachment")) : attachmentClass, null, false);
            for (int i=0; i<admAttachments.size(); i++) {
                AdmObject admAttachment = (AdmObject)admAttachments.get(i);
                // Each attachment is rebuilt from its AdmBaseId with this connection, not from the
                // ADM object itself.
                RequestAttachment attachment = new RequestAttachmentImpl(admAttachment.getAdmBaseId(), getConnection());
                attachments.add(attachment);
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return attachments;
    }


    /**
     * Attach information to Request.
     *
     * @param attachments array of RequestAttachmentDetails objects
     * @return DimensionsResult object of the last attachment
     * @see RequestAttachmentDetails
     */
    public DimensionsResult attach(RequestAttachmentDetails[] attachments) {
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // A single Create command is reused for every attachment. Each pass overwrites all
            // four attributes before execute, so no value leaks from one attachment into the next.
            Cmd cmd = AdmCmd.getCmd("Creatable.Create", attachmentClass == null ? (attachmentClass = classForName("merant.adm.dimensions.objects.Attachment")) : attachmentClass);

            // Attachments are created one at a time in array order. If an AdmException occurs
            // midway, the earlier ones are already created and the later ones are not attempted.
            for (int i=0; i<attachments.length; i++) {
                RequestAttachmentDetails details = attachments[i];

                cmd.setAttrValue("-AdmAttrNames.id", details.getName());
                cmd.setAttrValue("-CmdArguments.userFilename", details.getFileName());
                cmd.setAttrValue("-CmdArguments.AdmScopeObject", getDariusObject());
                cmd.setAttrValue("-AdmAttrNames.description", details.getDescription());
                Object status =  cmd.execute();
                // Only the last outcome is kept. Two attachments mean two executes and the second
                // result returned; an empty array returns null.
                result = new DimensionsResult(status.toString());
            }
        }   catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }


    /**
     * Gets the MIME type of this Request's templates.
     *
     * @return a mime type, "text/plain" if none is set
     */
    public String getBrowseTemplateMimeType() {
        // Unlike most methods here, this one does no thread binding of its own. It asks for the
        // MIME type attribute to be queried before reading it.
        queryAttribute(SystemAttributes.MIME_TYPE);
        String mimeType = (String) getAttribute(SystemAttributes.MIME_TYPE);
        // A missing MIME type falls back to "text/plain", so callers never get null.
        if (mimeType == null) {
            mimeType = "text/plain";
        }
        return mimeType;
    }


    /**
     * Adds text to an action's comment.
     * 
     * @param actionDescription String
     * @return DimensionsResult object
     */
    public DimensionsResult addActionDescription(String actionDescription) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        DimensionsResult result = null;
        try {
            // Adds actionDescription to the comment of the request's current action.
            Cmd cmd = AdmCmd.getCmd("Actionable.AddComment", getDariusObject());
            cmd.setAttrValue("-CmdArguments.actionComment",actionDescription);
            Object status =  cmd.execute();
            result = new DimensionsResult(status.toString());
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Returns the API interface this object represents.
     */
    protected Class getObjectScope() {
        // Reports the Request interface as this object's API scope and caches the Class in
        // requestClass.
        return requestClass == null ? (requestClass = classForName("com.fenmemex.dmclient.api.Request")) : requestClass;
    }
    
    /**
     * Returns last actions' comments.
     * 
     * @param filePath String
     * @return String
     */
    public String getLastActionDescription(String filePath) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject admObj = getDariusObject();
        // Starts as an empty string, which is returned unchanged when the fetch fails and the
        // handler returns normally.
        String actionDesc="";
        try {
            Cmd cmd = AdmCmd.getCmd("Actionable.FetchComments", admObj);
            cmd.setAttrValue("-CmdArguments.roleCheck", new Boolean(false));
            // lastActionComment set to true limits the fetch to the most recent action's comments,
            // and role checking is switched off. getCommittedActionDescription sends the same
            // command with this flag false.
            cmd.setAttrValue("-CmdArguments.lastActionComment", new Boolean(true));
            // With a null filePath no userFilename is set and the command runs without one;
            // otherwise userFilename is set to filePath.
            if (filePath != null) {
                cmd.setAttrValue("-CmdArguments.userFilename", filePath);
            }
            actionDesc=(String)cmd.execute();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return actionDesc;
    }
    
    /**
     * Retrieves comments committed to the current action.
     * 
     * @param filePath String
     * @return String
     */
    public String getCommittedActionDescription(String filePath) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject admObj = getDariusObject();
        String actionDesc="";
        try {
            Cmd cmd = AdmCmd.getCmd("Actionable.FetchComments", admObj);
            // Same command as getLastActionDescription, but with lastActionComment set to false.
            // The null-filePath handling and the empty-string default are the same.
            cmd.setAttrValue("-CmdArguments.lastActionComment", new Boolean(false));
            cmd.setAttrValue("-CmdArguments.roleCheck", new Boolean(false));
            if (filePath != null) {
                cmd.setAttrValue("-CmdArguments.userFilename", filePath);
            }
            actionDesc=(String)cmd.execute();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return actionDesc;
    }

    
    /**
     * Deploys this request to the given stage, using its related project if any.
     * 
     * @param stage String
     * @param comment String
     * @param traverseChildren boolean
     * @return DimensionsResult Object
     */
    public DimensionsResult deploy(String stage, String comment, boolean traverseChildren) {
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Looks up the WorkSet child of the request first, so the deployment can be tied to
            // that project when one exists.
            Cmd cmd = AdmCmd.getCmd("Relatable.QueryChild", getDariusObject());
            cmd.setAttrValue("-CmdArguments.SecAdmObjectClass",
                workSetClass == null ? (workSetClass = classForName("merant.adm.dimensions.objects.WorkSet")) : workSetClass);
            // The raw child id is cast to AdmBaseId and turned into a full object. Only a non-null
            // project is passed on below.
            AdmObject project = AdmCmd.getObject((AdmBaseId)cmd.execute());

            cmd = AdmCmd.getCmd("Actionable.DeployToStage", getDariusObject());
            cmd.setAttrValue("-AdmAttrNames.stage_id", stage);
            if (comment != null) {
                cmd.setAttrValue("-CmdArguments.comment", comment);
            }
            // The traverse flag is sent only when it is true; otherwise the command's own default
            // applies. The comment is likewise sent only when it is non-null.
            if (traverseChildren) {
                cmd.setAttrValue("-AdmAttrNames.traverse_child_requests",
                                 new Boolean(traverseChildren));
            }
            // Without a related project, the deployment runs with no Workset argument at all.
            if (project != null) {
                cmd.setAttrValue("-CmdArguments.Workset", project);
            }
            Object res = cmd.execute();
            result = new DimensionsResult(res.toString());
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Get a list of all of the stage names
     * 
     * @return List
     */
    public List getAllStages() {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        // Starts as an empty list, so a handled failure yields an empty list, not null.
        List results = new ArrayList();
        try {
            DBIO dbio = new DBIO(1701);
            // readStart must run before readResultList so that the prepared query is executed
            // before its rows are read.
            dbio.readStart();
            results = dbio.readResultList(1, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
        return results;
    }
    
    /**
     * Get the list of valid next stages for the current stage.
     * 
     * @param currentStage String
     * @return List
     */
    public List getNextStages(String currentStage) {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List results = new ArrayList();
        try {
            DBIO dbio = new DBIO(1702);
            // The two inputs are bound in this order before readStart: the fixed literal first,
            // then currentStage.
            dbio.bindInput("LC_DM_STAGE");
            dbio.bindInput(currentStage);
            dbio.readStart();
            // Returns the next stages as Strings. As with getAllStages, the initial empty list is
            // returned when a failure is handled.
            results = dbio.readResultList(2, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
            
        } catch (AdmException admException) {
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
        return results;
    }

    /**
     * Each of these static Class caches starts null and is filled on first use by the ternary
     * pattern at its call sites. All instances share them.
     */
    static Class roleDefinitionClass;

    static Class changeDocumentHistoryClass;

    static Class attachmentClass;

    static Class requestClass;

    static Class workSetClass;

    static Class stringClass;
    
    /**
     * Turns a missing class into NoClassDefFoundError. That is an Error, so the AdmException
     * handlers in the calling methods do not catch it.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } 
        catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException is carried into the Error; the
            // original exception is not attached as a cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
