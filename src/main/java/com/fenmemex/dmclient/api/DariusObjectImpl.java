package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.objects.DimensionsObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.exception.DimConnectionException;
import merant.adm.dimensions.objects.BaseDatabase;
import merant.adm.dimensions.objects.BaselineCreationMechanism;
import merant.adm.dimensions.objects.ChangeDocument;
import merant.adm.dimensions.objects.Customer;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.PrivilegeRules;
import merant.adm.dimensions.objects.Product;
import merant.adm.dimensions.objects.RelationshipName;
import merant.adm.dimensions.objects.RelationshipType;
import merant.adm.dimensions.objects.Release;
import merant.adm.dimensions.objects.RoleAssignment;
import merant.adm.dimensions.objects.WorkSet;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.system.PasswordAuthPointInfo;
import merant.adm.exception.AdmException;
import merant.adm.framework.AttrDef;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

/**
 * Base class for Dimensions AR objects that wrap a Darius AdmObject.
 */
class DariusObjectImpl implements DimensionsArObject {
    private static final String BAD_CONSTRUCTION_ADMBASEID_NULL_MESSAGE = "A Darius object cannot be constructed with a null AdmBaseId";
    private static final String BAD_CONSTRUCTION_CONNECTION_NULL_MESSAGE = "A Darius object cannot be constructed with a null DimensionsConnection";
    private static final String BAD_CONSTRUCTION_ADMBASEID_CLONE_MESSAGE = "A Darius object cannot be constructed with an AdmBaseId that cannot be cloned";
    private static final String BAD_PRIV_OBJ = "Getting privileges is not supported for this implementation of DimensionsArObject";
        
    static final String AUTH_INFO_ARGUMENT = "authInfoArgument";
    
    //Unique identifier for this object
    private AdmBaseId admBaseId = null;
    
    //Darius AdmObject that this object encapsulates
    private AdmObject admObject = null;

    //Connection to which this object belongs
    private DimensionsConnectionImpl connection = null;

    private Map childTable = new Hashtable();    
    private Map parentTable = new Hashtable();
    private Map enabledPrivileges = new Hashtable();
    private Map disabledPrivileges = new Hashtable();
    private Map allPrivileges = new Hashtable();
    
    //Project used as the workset when querying items
    protected Project projectToGetItemsFor = null;

    //****************************************************************************
    //Constructors
    //****************************************************************************
    protected DariusObjectImpl(AdmBaseId blCmdBaseId, DimensionsConnectionImpl conn){
        if (blCmdBaseId == null) {
            throw new NullPointerException(
            BAD_CONSTRUCTION_ADMBASEID_NULL_MESSAGE);
        }
        if (conn == null) {
            throw new NullPointerException(
            BAD_CONSTRUCTION_CONNECTION_NULL_MESSAGE);
        }
        
        //We create our own copy of the AdmBaseId to ensure it isn't changed on us
        //from outside influences!
        try {
            // The stored id is a clone so later changes to the caller's AdmBaseId cannot alter
            // this object's identity, equals or hashCode.
            admBaseId = (AdmBaseId) blCmdBaseId.clone();
        } catch (CloneNotSupportedException cnsException)  {
            throw new IllegalArgumentException(
            BAD_CONSTRUCTION_ADMBASEID_CLONE_MESSAGE);
        }

        connection = conn;
        
        try {
            // The AdmObject is fetched from the caller's id, not the clone; a failure is
            // translated by ExceptionHandler and admObject may stay null, to be retried lazily in
            // getDariusObject.
            admObject = AdmHelperCmd.getObject(blCmdBaseId);
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        }
    }    
    
    protected DimensionsConnectionImpl getConnection(){
        return connection;
    }
    
    //****************************************************************************
    //Equals/hashcode overrides
    //****************************************************************************
    /**
     * Two DariusObjectImpl objects are considered equal if they have equal connection
     * details (ignoring the user) and equal AdmBaseId objects
     * @param otherObject object to compare with
     * @return true is objects are equal
     */
    public boolean equals (Object otherObject){
        boolean isEqual = false;
        if (otherObject instanceof DariusObjectImpl ) {
            DariusObjectImpl otherDariusObject = (DariusObjectImpl) otherObject;
            // Equality needs non-null connection details on this side and ignores the user, so the
            // same object seen through two users' connections is equal; hashCode must therefore
            // not depend on the user either.
            if ((connection.getConnectionDetails() != null) && 
                (connection.getConnectionDetails().equalsIgnoreUser(otherDariusObject.connection.getConnectionDetails())) &&
                (admBaseId.equals(otherDariusObject.admBaseId))) {
                isEqual = true;
            }
        }
        return isEqual;
    }
    
    /**
     * Return a hashcode that is based upon the hashcode of the ConnectionDetails 
     * and AdmBaseId
     * @return hashcode value for this DimensionsObject
     */
    public int hashCode(){
        int hashCode = 37;
        // Worked example: with details hash 5 and id hash 9 the result is 17*(17*37+5)+9 =
        // 17*634+9 = 10787. This throws NullPointerException if the connection details are null,
        // even though equals tolerates that.
        hashCode = 17 * hashCode + connection.getConnectionDetails().hashCode();
        hashCode = 17 * hashCode + admBaseId.hashCode();
        return hashCode;
    }
    
    //****************************************************************************
    //Implement DimensionsArObject interface
    //****************************************************************************
    //Query helper methods that actually call Darius Admin API to query on the attribute
    //named in the String parameter. The AttributeMapper is NOT invoked in these
    //methods...
    void queryDariusAttribute(String attributeName){
        // Every public operation binds this object's connection to the current thread and restores
        // the previous one in finally, so nested calls on objects from other connections put back
        // the right binding.
        if (attributeName != null) {
            DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
            try {
                //The 'true' ensures that an up-to-date value is obtained
                AdmHelperCmd.getAttributeValue(getDariusObject(), attributeName, true);
            } catch (AdmException admException){
                ExceptionHandler.handleException(admException);
            } finally {
                DimensionsConnectionManager.unsetThreadConnection(dc);
            }
        }
    }
    
    Object getDariusAttribute(String attributeName){
        Object value = null;
        try {
            value = getDariusObject().getAttrValue(attributeName);
            // User-defined attributes come back wrapped: multi-valued ones as their full list,
            // single-valued ones as the first value, and an empty single value as null rather than
            // an empty list.
            if (value instanceof Attribute) {
                Attribute userDefAttr = (Attribute) value;
                
                //Note - need to return as null if value is not set
                List valueList = userDefAttr.getAttrValues();
                if (userDefAttr.getAttributeDefinition().isMultiValued()) {
                    value = valueList;
                } else if (valueList.size() > 0) {
                    value = valueList.get(0);
                } else {
                    value = null;
                }
            } else if (value instanceof AdmSpec) {
                AdmSpec spec = (AdmSpec) value;
                value = spec.getSpec();
            }
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
            
        }
        return value;
    }
    
    /**
     * Query and cache the value of the attribute for this object
     * specified by the  <code>attrNum</code> parameter
     * 
     * @param attrNum specifies the attribute to query. If the attribute is not
     *                  mapped for this object no action is taken.
     */
    public void queryAttribute(int attrNum){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        String attributeName = null;
        try {
            attributeName = connection.getAttributeMapper().getAttributeName(attrNum, getObjectScope());
            if (attributeName != null) {
                //The 'true' ensures that an up-to-date value is obtained
                AdmHelperCmd.getAttributeValue(getDariusObject(), attributeName, true);
            } 
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
            
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * Get the value of the attribute for this object
     * specified by the  <code>attrNum</code> parameter.
     * Multi-valued attributes are returned as java.util.List objects, otherwise standard datatypes
     * are returned - java.lang.String, java.util.Date, java.lang.Integer, etc.
     * 
     * @param attrNum attribute value to return 
     * @return value of attribute specified by <code>attrNum</code>. If the attribute
     *          were multi-valued, the value is returned as a List of values
     *          otherwise the actual java object representing the attribute is
     *          returned.
     */
    public Object getAttribute(int attrNum){
        Object value = null;
        
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        String attributeName = null;
        try {
            attributeName = connection.getAttributeMapper().getAttributeName(attrNum, getObjectScope());
            if (attributeName != null) {
                value = getDariusObject().getAttrValue(attributeName);
                if (value instanceof Attribute) {
                    Attribute userDefAttr = (Attribute) value;
                    
                    //Note - need to return as null if value is not set
                    List valueList = userDefAttr.getAttrValues();
                    if (userDefAttr.getAttributeDefinition().isMultiValued()) {
                        value = valueList;
                    } else if (valueList.size() > 0) {
                        value = valueList.get(0);
                    } else {
                        value = null;
                    }
                } else if (value instanceof AdmSpec) {
                    AdmSpec spec = (AdmSpec) value;
                    value = spec.getSpec();
                } else if (value instanceof AdmUid) {
                    long lval = ((AdmUid) value).getUid();
                    value = new Long(lval);
                } else if (value instanceof BaselineCreationMechanism) {
                    BaselineCreationMechanism mechanism = (BaselineCreationMechanism) value;
                    value = mechanism.getId();
                } 
            } 
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
            
        }finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return value;
    }
    
    /**
     * Get the Dimensions Object scope category to pass to AttributeMapper.
     * This Default implementation returns DimensionsArObject.class
     * @return Class that identifies the scope category for this object - i.e. DimensionsArObject.class 
     */
    protected Class getObjectScope(){
        // The Class lookup is cached in a static field; the unsynchronised check-then-set can run
        // classForName twice, which only repeats the same lookup.
        return dimensionsArObjectClass ==null? dimensionsArObjectClass = classForName("com.fenmemex.dmclient.api.DimensionsArObject"):dimensionsArObjectClass;
    }
    
    /**
     * Set the value of the attribute for this object
     * specified by the  <code>attrNum</code> parameter. If the
     * attribute is a java.util.List object, the attribute is a multi-valued.
     * Otherwise standard datatypes are assumed - java.lang.String, java.util.Date,
     * java.lang.Integer, etc. 
     * @param attrNum attribute to set - see AttributeConstants
     * @param value value to set for the attribute specified by <code>attrNum</code>
     * @throws DimensionsRuntimeException - if the attribute is not a valid attribute
     *                          for the object
     */
    public void setAttribute(int attrNum, Object value){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        String attributeName = null;
        try {
            attributeName = connection.getAttributeMapper().getAttributeName(attrNum, getObjectScope());
            if (attributeName != null) {
                getDariusObject().setAttrValue(attributeName, value);
            } else {
                // This is thrown inside the try, so it is not an AdmException and passes straight
                // out after the finally restores the thread connection.
                throw new DimensionsRuntimeException("The attribute specified is not valid for this object");
            }
        } catch (AdmException e)  {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }    
    
    /**
     * Update a single attribute for this object. If this method is invoked using an 
     * instance of <code>Item</code>, the workset should be set prior to invoking this method.
     * 
     * @param attrNum AttributeConstants attribute specifying which attribute to update
     * @throws DimensionsRuntimeException if attribute update fails
     */
    public void updateAttribute(int attrNum){
        // Delegates to the array form so single and bulk updates share one command path.
        int [] attrNums = {attrNum};
        updateAttribute(attrNums);
    }
    
    /**
    * Relate this DimensionsObject to a child object with a relationship
    * object
    * @param rel specifies relationship to be applied
    * @param newChild specifies the child object to be related to this object
    * @returns dimensionResult object describing result of this action
    */
    public DimensionsResult addChild(DimensionsObject rel, DimensionsObject newChild){
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        AdmObject relAdmObject = null;
        AdmObject childAdmObject = null;
        
        try {
        if (rel == null) {
            throw new NullPointerException("Relationship object may not be null");
        }
        
        if (newChild == null) {
            throw new NullPointerException("Child object may not be null");
        }    
        
        if (newChild instanceof DariusObjectImpl) {
            childAdmObject = ((DariusObjectImpl)newChild).getDariusObject();
        } else if (newChild instanceof AdmObjectHolder) {
            childAdmObject = ((AdmObjectHolder)newChild).getAdmObject();
        } else {
            throw new IllegalArgumentException(
            "Child object must be instance of DariusObjectImpl or DimensionsObjectImpl");
        }
       // not possible to add relation between project and item. They have to be added
		// to workset.
		if ( newChild instanceof ItemRevisionImpl && this instanceof ProjectImpl ||
		     this instanceof ItemRevisionImpl && newChild instanceof Project )
        {
            throw new IllegalArgumentException("Items and workset cannot be related as parent/child. They have to be added to a workset.");
        }

        // not possible to add relation between item and part directly. Part has to be parent of item revision.
        if ( this instanceof ItemRevisionImpl  && newChild instanceof PartImpl )
        {
            throw new IllegalArgumentException("Part has to be parent of an item revision.");
        }
            if (rel instanceof AdmObjectHolder) {
                relAdmObject = ((AdmObjectHolder)rel).getAdmObject();
            } else if (rel instanceof SystemRelationship) {
                long uid = ((SystemRelationship)rel).getUid();
                // A system relationship is turned into a RelationshipType from its uid alone; the
                // server resolves the rest when the command runs.
                relAdmObject = new RelationshipType(new AdmUid(uid, relationshipTypeClass== null?relationshipTypeClass= classForName("merant.adm.dimensions.objects.RelationshipType"):relationshipTypeClass));
            } else {
                throw new IllegalArgumentException("Relationship Object " 
                + rel.getClass().toString() + " is not supported.");
            }
            
            Cmd cmd=AdmCmd.getCmd("Relatable.Relate");      
            cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.AdmObject", childAdmObject);
            // rel was checked for null above, so the relationship type is always set here.
            if (rel != null) {
                cmd.setAttrValue("-CmdArguments.AdmRelType", relAdmObject);
            }
            cmd.setAttrValue("-CmdArguments.remove", new Boolean(false));
            
            
            Object status = cmd.execute();
            result = new DimensionsResult(status.toString());
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }
    
    /**
    * Relate this DimensionsObject to a parent object with a relationship
    * object
    * @param rel -  description of relationship to be applied
    * @param newParent -  parent object to be related to this object
    * @return dimensionResult object describing result of this action
    */
    public DimensionsResult addParent(DimensionsObject rel, DimensionsObject newParent){
        if (rel == null) {
            throw new NullPointerException("Relationship object may not be null.");
        }
        
        if (newParent == null) {
            throw new NullPointerException("Parent object may not be null.");
        }
        
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
			AdmObject relAdmObject = null;
			AdmObject parentAdmObject = null;
            
            if (newParent instanceof DariusObjectImpl) {
                parentAdmObject = ((DariusObjectImpl)newParent).getDariusObject();
            } else if (newParent instanceof AdmObjectHolder) {
                parentAdmObject = ((AdmObjectHolder)newParent).getAdmObject();
            } else {
                throw new IllegalArgumentException(
                "Child object must be instance of DariusObjectImpl or DimensionsObjectImpl");
            }

            // not possible to add relation between project and item. They have to be added
			// to workset.
			if ( newParent instanceof ItemRevisionImpl && this instanceof ProjectImpl ||
			     this instanceof ItemRevisionImpl && newParent instanceof Project )
            {
                throw new IllegalArgumentException("Items and workset cannot be related as parent/child. They have to be added to a workset.");
            }

            // not possible to add relation between item and part directly. Part has to be parent of item revision.
            if ( newParent instanceof ItemRevisionImpl  && this instanceof PartImpl )
            {
                throw new IllegalArgumentException("Part has to be parent of an item revision.");
            }
            
            if (rel instanceof AdmObjectHolder) {
                relAdmObject = ((AdmObjectHolder)rel).getAdmObject();
            } else if (rel instanceof SystemRelationship) {
                long uid = ((SystemRelationship)rel).getUid();
                relAdmObject = new RelationshipType(new AdmUid(uid, relationshipTypeClass==null?relationshipTypeClass=classForName("merant.adm.dimensions.objects.RelationshipType"):relationshipTypeClass));
                // Called for its side effect of loading the relationship type's spec before it is
                // passed to the command.
                relAdmObject.getAdmSpec();
            } else {
                throw new IllegalArgumentException("Relationship Object " 
                + rel.getClass().toString() + " is not supported.");
            }
            
            Cmd cmd=AdmCmd.getCmd("Relatable.Relate");      
            cmd.setAttrValue("-CmdArguments.AdmParentObject", parentAdmObject);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            if (rel != null) {
                cmd.setAttrValue("-CmdArguments.AdmRelType", relAdmObject);
            }
            cmd.setAttrValue("-CmdArguments.remove", Boolean.FALSE);
            // Subclasses can attach a workset to the relate command; the base implementation does
            // nothing. addChild does not make this call.
            setProjectOnCommand(cmd, newParent);
            Object status = cmd.execute();
            result = new DimensionsResult(status.toString());
        } catch (AdmException e){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }
    
    /**
     * Query and cache the value of the attributes for this object
     * specified by the  <code>attrNums</code> parameter
     * 
     * @param attrNums list of attributes to query
     * @throws DimensionsRuntimeException if attribute query fails
     */
    public void queryAttribute(int [] attrNums){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
        	//The 'true' ensures that an up to date value is obtained from the server
        	List attributeNames = connection.getAttributeMapper().getAttributeName(attrNums, getObjectScope());
        	AdmHelperCmd.getAttributeValues(getDariusObject(), attributeNames, true);
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Get the value of the list of attributes for this object
     * specified by the  <code>attrNums</code> parameter.
     * Multi-valued attributes are returned as java.util.List objects, otherwise standard datatypes
     * are returned - java.lang.String, java.util.Date, java.lang.Integer, etc. 
     * @param attrNums attribute values to return - see AttributeConstants
     * @return List of objects in same order as specified in attrNums. If attribute
     *              is multi-valued, the value is returned as a List,
     *              otherwise datatype is as documented in AttributeConstants
     */
    public List getAttribute(int [] attrNums){
        List attributeValues = new ArrayList();
        
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            List attributeNames = connection.getAttributeMapper().getAttributeName(attrNums, getObjectScope());
        	for (int i=0; i<attributeNames.size(); i++) {
                Object value = null;
                String attributeName = (String)attributeNames.get(i);
                value = getDariusObject().getAttrValue(attributeName);
                if (value instanceof Attribute) {
                    Attribute userDefAttr = (Attribute) value;
                    if (userDefAttr.getAttributeDefinition().isMultiValued()) {
                        List valueList = userDefAttr.getAttrValues();
                        //Set the value to be the list of values 
                        value = valueList;
                    } else {
                        List valueList = userDefAttr.getAttrValues();
                        //List will be of length one, so we return the object
                        if (valueList.size() > 0) {
                        	//Set the value to be the object from the list
                            value = valueList.get(0);
                        } else {
                            value = null;
                        }
                    }
                } else if (value instanceof AdmSpec) {
                    AdmSpec spec = (AdmSpec) value;
                    value = spec.getSpec();
                }
                attributeValues.add(value);
            }
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return attributeValues;
    }
    
    /**
     * Set the value of the specified attributes for this object. The order
     * of the Objects specified in <code>values</code> parameter is assumed to be
     * in the same order as the selection index specified in <code>attrNums</code>
     * @param attrNums selection indexes for the attributes to be set
     * @param values values for each selection index
     */
    public void setAttribute(int [] attrNums, List values){
        // values must have at least attrNums.length entries, in the same order; each attribute is
        // set separately, so one that fails leaves the earlier ones already set.
        for (int i = 0; i < attrNums.length; i++){
            setAttribute(attrNums[i], values.get(i));
        }
    }
    
    /**
     * Update the specified list of attributes for this  object. If this method is invoked using an 
     * instance of <code>Item</code>, the workset should be set prior to invoking this method.
     * @param attrNums array of ints representing the attributes to update
     */
    public void updateAttribute(int [] attrNums){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        List attrNames = new ArrayList();
        boolean updateDetailedDescription = false;
        try {
        	
        	// The update command is built first, but its attribute list is assigned only at the
        	// end, after the values below are refreshed.
        	Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", getDariusObject());
			
			//Get the type object of this object
			AdmObject typeObject = (AdmObject)AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.type");
			
			for (int i=0; i<attrNums.length; i++) {
            	String attrName = connection.getAttributeMapper().getAttributeName(attrNums[i], getObjectScope());
            	if (attrName != null) {
                	// The detailed description is kept out of the type lookup and value copy below
                	// and added back to the attribute names just before the update runs.
                	if (!attrName.equals("-AdmAttrNames.chdoc_detailed_desc")) {
	                	attrNames.add(attrName);
                	} else {
                		updateDetailedDescription = true;
                	}
                } else {
                	// Any unmapped attribute aborts the whole update before anything is sent.
                	throw new DimensionsRuntimeException("The attribute specified is not valid for this object");
                }
            }
			
			Cmd cmd2 = AdmCmd.getCmd("WithAttrs.Get", typeObject);
			cmd2.setAttrValue("-CmdArguments.attributeNames", attrNames);
			List attrs = (List)cmd2.execute();
			
			// attrs is assumed to line up index for index with attrNames, so the value at
			// attrNames[i] is copied onto the type's attribute definition at i.
			for (int i=0; i<attrs.size(); i++) {
				Attribute attr = (Attribute)attrs.get(i);
				Object value = getDariusObject().getAttrValue((String)attrNames.get(i));
				// Vectors and Attribute values set all values, a String sets one; any other value
				// type leaves the type attribute untouched.
				if (value instanceof Vector) {
					Vector newValues = (Vector)value;
					attr.setAttrValues(newValues);
				} else if (value instanceof String) {
					attr.setAttrValue((String)value);
                } else if ( value instanceof Attribute ) {
                    Attribute attrValue = (Attribute)value;
                    Vector values = attrValue.getAttrValues();
                    attr.setAttrValues(values);
                }
			}
			
			// The object's definitions and values are replaced with the type object's copies,
			// which now carry the new values set above.
			for (int i=0; i<attrNames.size(); i++) {
				String attributeName = (String)attrNames.get(i);
				AttrDef attrDef = typeObject.getAttrDef(attributeName);
				getDariusObject().setAttrDef(attributeName, attrDef);
				getDariusObject().setAttrValue(attributeName, typeObject.getAttrValue(attributeName));
			}
            // A password stored under AUTH_INFO_ARGUMENT is sent as password auth point info with
            // the update; none is sent when it is absent.
            String password = ( String ) getDariusAttribute( AUTH_INFO_ARGUMENT );
            
            if (password!=null) {
                PasswordAuthPointInfo authPoint = new PasswordAuthPointInfo();
                authPoint.setPassword(password);
				cmd.setAttrValue("-CmdArguments.auth_point_info", authPoint);
                
            }
            // Item revisions are updated within their workset, which is why the workset should be
            // set on the item before calling.
            if (this instanceof ItemRevision) {
                ItemRevisionImpl itemRevision = (ItemRevisionImpl)this;
                Project workset = itemRevision.getProject();
                if (workset != null) {
					cmd.setAttrValue("-CmdArguments.Workset", workset.getName());
                }
            }
			if ( updateDetailedDescription )
			{
				attrNames.add( "-AdmAttrNames.chdoc_detailed_desc" );
			}
			cmd.setAttrValue ("-CmdArguments.attributeNames", attrNames);
			cmd.execute();
		} catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Flush out all related objects of the specified type from the cache
     * @param relatedClass class of related objects to flush out - e.g. Request.class
     * @param child flag to determine if this is parent or child cache
     */
    public void flushRelatedObjects(Class relatedClass, boolean child){
        // Each API class maps to the Darius class that keys the cache; item revisions are cached
        // under ItemFile and request attachments under Attachment.
        if (relatedClass == (requestClass==null?requestClass=classForName("com.fenmemex.dmclient.api.Request"):requestClass)) {
            clearCache(AdmClassNames.ADM_REQUEST_CLASS, child);
        } else if (relatedClass == (baselineClass==null?baselineClass=classForName("com.fenmemex.dmclient.api.Baseline"):baselineClass)) {
            clearCache(AdmClassNames.ADM_BASELINE_CLASS, child);
        } else if (relatedClass == (itemRevisionClass==null?itemRevisionClass=classForName("com.fenmemex.dmclient.api.ItemRevision"):itemRevisionClass)) {
            clearCache(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass, child);
        } else if (relatedClass == (projectClass==null?projectClass=classForName("com.fenmemex.dmclient.api.Project"):projectClass)) {
            clearCache(AdmClassNames.ADM_PROJECT_CLASS, child);
        } else if (relatedClass == (partClass==null?partClass=classForName("com.fenmemex.dmclient.api.Part"):partClass)) {
            clearCache(AdmClassNames.ADM_DESIGN_PART_CLASS, child);
        } else if (relatedClass == (requestAttachmentClass==null?requestAttachmentClass=classForName("com.fenmemex.dmclient.api.RequestAttachment"):requestAttachmentClass)) {
            clearCache(attachmentClass==null?attachmentClass=classForName("merant.adm.dimensions.objects.Attachment"):attachmentClass, child);
        } else {
            throw new UnsupportedOperationException("Emptying the cache for this class is not supported yet.");
        }
    }
    
    void queryDariusChild(Class relatedClass, merant.adm.dimensions.objects.collections.Filter filter) throws AdmException {
        //First of all, flush the current children out because we're going to re-read
        clearCache(relatedClass, true);
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(), relatedClass);
        
        cmd.setAttrValue("-CmdArguments.filter", filter);
        List admUids = (List)cmd.execute();
        List admObjs = AdmCmd.getObjects(admUids);
        // A null result is stored as an empty list so later reads of the cache need not handle
        // null.
        if (admObjs == null) {
            admObjs = new ArrayList();
        }
        CacheObject cache = new CacheObject();
        cache.setFilter(filter);
        cache.setObjects(admObjs);
        cache.setRelationships(new ArrayList());
        childTable.put(relatedClass, cache);
    }
    
    void queryDariusChildWithRelationship(Class relatedClass, merant.adm.dimensions.objects.collections.Filter filter) throws AdmException {
        //First of all, flush the current children out because we're going to re-read
        clearCache(relatedClass, true);
        
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", getDariusObject(), relatedClass);
        cmd.setAttrValue("-CmdArguments.filter", filter);
        cmd.setAttrValue("-CmdArguments.relationships", Boolean.TRUE);
        // The workset is passed only when one was supplied and this is neither a Baseline nor a
        // folder scoped to a baseline, since those already fix the set of item revisions.
        if (projectToGetItemsFor != null
            && !(this instanceof Baseline)
            && !(this instanceof RepositoryFolder && getDariusObject().getAdmBaseId().getScope().getObjType() == (objectBaselineClass==null?objectBaselineClass=classForName("merant.adm.dimensions.objects.Baseline"):objectBaselineClass))) {
            cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl)projectToGetItemsFor).getDariusObject());
        }
        List relationships = (List)cmd.execute();
        
        cmd = AdmCmd.getCmd("Creatable.GetObjects", relatedClass);
        cmd.setAttrValue("-CmdArguments.AdmBaseIds", relationships);
        // RoleAssignment objects are fetched without the super query; every other object type sets
        // it.
        if (!(admObject instanceof RoleAssignment)) {
            //Use the super query for all objects except RoleAssignment
            cmd.setAttrValue("-CmdArguments.use_super_query", Boolean.TRUE);
        }
        List relatedObjects = (List)cmd.execute();
        CacheObject cache = new CacheObject();
        cache.setFilter(filter);
        cache.setObjects(relatedObjects);
        cache.setRelationships(relationships);
        childTable.put(relatedClass, cache);
    }
    
    List getDariusChildObjects(Class relatedClass, merant.adm.dimensions.objects.collections.Filter filter, boolean withRelationship) throws AdmException {
        // A cache entry is reused only when its filter equals the requested one and, if
        // relationships are wanted, it holds at least one relationship; otherwise the query
        // methods flush and re-read that class.
        if (!isCached(relatedClass, filter, true, withRelationship)) {
            if (withRelationship) {
                queryDariusChildWithRelationship(relatedClass, filter);
            } else {
                queryDariusChild(relatedClass, filter);
            }
        }
        return getCachedObjects(relatedClass, true);
    }
    
    void queryDariusParent(Class relatedClass, merant.adm.dimensions.objects.collections.Filter filter) throws AdmException {
        clearCache(relatedClass, false);
        
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryParents", getDariusObject(), relatedClass);
        cmd.setAttrValue("-CmdArguments.filter", filter);
        List admUids = (List)cmd.execute();
        List admObjs = AdmCmd.getObjects(admUids);
        if (admObjs == null) {
            admObjs = new ArrayList();
        }
        // The same command is executed a second time with relationships switched on; the first
        // result (admObjs) is not used for the cache, only the relationship ids feed the object
        // fetch below.
        cmd.setAttrValue("-CmdArguments.relationships", Boolean.TRUE);   
        List relUids = (List)cmd.execute();
        
        cmd = AdmCmd.getCmd("Creatable.GetObjects", relatedClass);
        cmd.setAttrValue("-CmdArguments.AdmBaseIds", relUids);
        cmd.setAttrValue("-CmdArguments.use_parent", Boolean.TRUE);
        List parentList = (List)cmd.execute();
        
        CacheObject cache = new CacheObject();
        cache.setFilter(filter);
        cache.setObjects(parentList);
        cache.setRelationships(new ArrayList());
        parentTable.put(relatedClass, cache);
    }
    
    void queryDariusParentWithRelationship(Class relatedClass, merant.adm.dimensions.objects.collections.Filter filter) throws AdmException {
        // This clears the child cache rather than the parent cache for the class, while the result
        // is stored in parentTable below; a stale parent entry is simply overwritten by the put.
        clearCache(relatedClass, true);
        
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryParents", getDariusObject(), relatedClass);
        
        cmd.setAttrValue("-CmdArguments.filter", filter);
        cmd.setAttrValue("-CmdArguments.relationships", Boolean.TRUE);
        if (projectToGetItemsFor != null) {
            cmd.setAttrValue("-CmdArguments.Workset", ((ProjectImpl)projectToGetItemsFor).getDariusObject());
        }
        List relationships = (List)cmd.execute();
        
        //now get the objects
        cmd = AdmCmd.getCmd("Creatable.GetObjects", relatedClass);
        cmd.setAttrValue("-CmdArguments.AdmBaseIds", relationships);
        cmd.setAttrValue("-CmdArguments.use_parent", Boolean.TRUE);
        if (!(admObject instanceof RoleAssignment)) {
            //Use the super query for all objects except RoleAssignment
            cmd.setAttrValue("-CmdArguments.use_super_query", Boolean.TRUE);
        }
        List relatedObjects = (List)cmd.execute();
        CacheObject cache = new CacheObject();
        cache.setFilter(filter);
        cache.setObjects(relatedObjects);
        cache.setRelationships(relationships);
        parentTable.put(relatedClass, cache);
    }
    
    List getDariusParentObjects(Class relatedClass, merant.adm.dimensions.objects.collections.Filter filter, boolean withRelationships) throws AdmException {
        //Check if there is a relevant cache
        if (!isCached(relatedClass, filter, false, withRelationships)) {
            if (withRelationships) {
                queryDariusParentWithRelationship(relatedClass, filter);
            } else {
                queryDariusParent(relatedClass, filter);
            }
        }
        return getCachedObjects(relatedClass, false);
    }
    
    List getDariusChildRelationships(Class relatedClass) {
        return getCachedRelationships(relatedClass, true);
    }

    List getDariusParentRelationships(Class relatedClass) {
        return getCachedRelationships(relatedClass, false);
    }
    
	public synchronized String getName(){
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		String name = "Invalid Object";
        AdmObject obj = getDariusObject();
		try{
            if (obj != null) {
                // With no object available the name stays "Invalid Object" instead of failing.
                name = obj.getId();
            }
        }
		catch (AdmException e)
        {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(e);            
        }
		finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }        
        return name;		
    }
    
    /**
     * The object is fetched lazily and retried on each call while null; connection failures become
     * DimensionsConnectionException, other fetch errors are swallowed and null is returned.
     */
    AdmObject getDariusObject(){
        if (admObject == null) {
            try {
                admObject = AdmHelperCmd.getObject(admBaseId);
            } catch (DimConnectionException e){
                throw new DimensionsConnectionException(e);
            } catch (AdmException admException){
                //The object stays null if it cannot be fetched
            }
        }
        return admObject;
    }
    
    /**
     * Query Requests for this object. The Filter specified will be used to 
     * retrieve the Requests. If the Filter is null, this api will 
     * query all Children. The method will flush out existing children 
     * in this DimensionsObject
     * and repopulate this object with a new list of children.
     * @param filter  Filter object, null if no filter required
     */
    public void queryChildRequests(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusChildWithRelationship(AdmClassNames.ADM_REQUEST_CLASS, filter.getDariusFilter(getConnection(), requestClass==null?requestClass=classForName("com.fenmemex.dmclient.api.Request"):requestClass ));
            } else {
                queryDariusChildWithRelationship(AdmClassNames.ADM_REQUEST_CLASS, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Return Child Requests for this object. The Filter specified will be used to 
     * retrieve the change documents. If the Filter is null, 
     * return all Requests. Cached children are used if they match the filter.
     * @param filter      Filter object, or null if no filter required
     * @return            List of DimensionsRelatedObjects representing child requests
     */
    public List getChildRequests(Filter filter){
        List childObjects = new ArrayList();
        List changeDocs = new ArrayList();

        DimensionsObject relObj = null;
		Request cd = null;
		RelationshipType relType = null;
		AdmUid admUid = null;
        long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                changeDocs.addAll(getDariusChildObjects(AdmClassNames.ADM_REQUEST_CLASS, filter.getDariusFilter(getConnection(), requestClass==null?requestClass=classForName("com.fenmemex.dmclient.api.Request"):requestClass ), true));
            } else {
                changeDocs.addAll(getDariusChildObjects(AdmClassNames.ADM_REQUEST_CLASS, null, true));
            }
            List relationships = getDariusChildRelationships(AdmClassNames.ADM_REQUEST_CLASS);
            
            //Retrieve the changedocs and create the relationships
            for (int i=0; i<changeDocs.size(); i++) {
                AdmObject admCd = (AdmObject) changeDocs.get(i);
                // The relationship list is read by the same index as the object list, so both
                // lists must come from the same cache entry and be the same length; a shorter
                // relationship list throws IndexOutOfBoundsException here.
                AdmObject rel1 = (AdmObject) relationships.get(i);
				relType = (RelationshipType)rel1.getAttrValue("-AdmAttrNames.rel_type");
				admUid = relType.getAdmUid();
				uid = admUid.getUid();
				cd = new RequestImpl(admCd.getAdmBaseId(),getConnection());    			
				if (this instanceof RequestImpl) {
					// For request-to-request links, uids 128 and 64 map to built-in system
					// relationships; any other uid is a user-defined request relationship type and
					// is wrapped with its id loaded first.
					if (uid==128L){
						relObj = SystemRelationship.getSystemRelationship(uid); 
					} else if (uid==64L){
						relObj = SystemRelationship.getSystemRelationship(uid); 			
					} else {
						// The return value is discarded; the call loads the id attribute onto
						// relType so RequestRelationshipTypeImpl can use it.
						relType.getAttrValue("-AdmAttrNames.id");
						relObj = new RequestRelationshipTypeImpl(relType, getConnection());
					}
				} else {
					relObj = SystemRelationship.getSystemRelationship(uid); 			
				}    			 
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, cd);
                childObjects.add(relatedObj);
            }
        }  catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return childObjects;
    }

    /**
     * Query Requests for this object. The Filter specified will be used to 
     * retrieve the change documents. If the Filter is null, this api will 
     * query all Parents. The method will flush out existing parents 
     * in this DimensionsObject
     * and repopulate this object with a new list of parents.
     * @param filter - filter to be applied to query
     */
    public void queryParentRequests(Filter filter){
          DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusParentWithRelationship(AdmClassNames.ADM_REQUEST_CLASS, filter.getDariusFilter(getConnection(), requestClass==null?requestClass=classForName("com.fenmemex.dmclient.api.Request"):requestClass ));
            } else {
                queryDariusParentWithRelationship(AdmClassNames.ADM_REQUEST_CLASS, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Retrieve parent Requests for this object. The Filter specified will be used to 
     * retrieve the change documents. If the Filter is null, 
     * return all Parents. Cached parents are used if they match the filter.
     * @param filter      Filter object, or null if no filter required
     * @return            List of DimensionsRelatedObjects objects representing parent requests
     */
    public List getParentRequests(Filter filter){
        List parentObjects = new ArrayList();
        List changedocs = new ArrayList();
        
        DimensionsObject relObj = null;
		Request cd = null;
		RelationshipType relType = null;
		AdmUid admUid = null;
        long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                changedocs.addAll(getDariusParentObjects(AdmClassNames.ADM_REQUEST_CLASS, filter.getDariusFilter(getConnection(), requestClass==null?requestClass=classForName("com.fenmemex.dmclient.api.Request"):requestClass ), true));
            } else {
                changedocs.addAll(getDariusParentObjects(AdmClassNames.ADM_REQUEST_CLASS, null, true));
            }
            List relationships = getDariusParentRelationships(AdmClassNames.ADM_REQUEST_CLASS);
    
            //Retrieve the changedocs and create the relationships
            for (int i=0; i<changedocs.size(); i++) {
                AdmObject admCd = (AdmObject) changedocs.get(i);
                AdmObject rel1 = (AdmObject) relationships.get(i);
				relType = (RelationshipType)rel1.getAttrValue("-AdmAttrNames.rel_type");
				admUid = relType.getAdmUid();
				uid = admUid.getUid();
				cd = new RequestImpl(admCd.getAdmBaseId(),getConnection());    			
				if (this instanceof RequestImpl) {
					AdmHelperCmd.getAttributeValue(relType, "-AdmAttrNames.id");
					relObj = new RequestRelationshipTypeImpl(relType, getConnection()); 			
				} else {
					relObj = SystemRelationship.getSystemRelationship(uid); 			
				}    			 
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, cd);
                parentObjects.add(relatedObj);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return parentObjects;
    }
    
    /**
     * Query Baselines for this object. The Filter specified will be used to 
     * retrieve the baselines. If the Filter is null, this api will 
     * query all Children. The method will flush out existing children 
     * in this DimensionsObject
     * and repopulate this object with a new list of children.
     * @param filter  Filter object, null if no filter required
     */
    public void queryChildBaselines(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusChildWithRelationship(AdmClassNames.ADM_BASELINE_CLASS, filter.getDariusFilter(getConnection(), baselineClass==null?baselineClass=classForName("com.fenmemex.dmclient.api.Baseline"):baselineClass));
            } else {
                queryDariusChildWithRelationship(AdmClassNames.ADM_BASELINE_CLASS,null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
	/**
	 * Query worksets for this object. The Filter specified will be used to 
	 * retrieve the projects. If the Filter is null, this api will 
	 * query all children. The method will flush out existing children 
	 * in this DimensionsObject
	 * and repopulate this object with a new list of children.
	 * @param filter - filter to apply to query
	 */
    public void queryChildProjects(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusChildWithRelationship(AdmClassNames.ADM_PROJECT_CLASS, filter.getDariusFilter(getConnection(),projectClass==null?projectClass=classForName("com.fenmemex.dmclient.api.Project"):projectClass));
            } else {
                queryDariusChildWithRelationship(AdmClassNames.ADM_PROJECT_CLASS,null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
     /**
     * Query worksets for this object. The Filter specified will be used to 
     * retrieve the workset. If the Filter is null, this api will 
     * query all parents. The method will flush out existing parents 
     * in this DimensionsObject
     * and repopulate this object with a new list of parents.
     * @param filter  filter to be used in query
     */
    public void queryParentProjects(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusParentWithRelationship(AdmClassNames.ADM_PROJECT_CLASS, filter.getDariusFilter(getConnection(), projectClass==null?projectClass=classForName("com.fenmemex.dmclient.api.Project"):projectClass));
            } else {
                queryDariusParentWithRelationship(AdmClassNames.ADM_PROJECT_CLASS, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Query Baselines for this object. The Filter specified will be used to 
     * retrieve the baselines. If the Filter is null, this api will 
     * query all Parents. The method will flush out existing parents 
     * in this DimensionsObject
     * and repopulate this object with a new list of parents.
     * @param filter  Filter object, null if no filter required
     */
    public void queryParentBaselines(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusParentWithRelationship(AdmClassNames.ADM_BASELINE_CLASS, filter.getDariusFilter(getConnection(), baselineClass==null?baselineClass=classForName("com.fenmemex.dmclient.api.Baseline"):baselineClass));
            } else {
                queryDariusParentWithRelationship(AdmClassNames.ADM_BASELINE_CLASS, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Return Child baselines for this object. The Filter specified will be used to 
     * retrieve the baselines. If the Filter is null, 
     * return all baselines. Cached children are used if they match the filter.
     * @param filter      Filter object, or null if no filter required
     * @return            List of DimensionsRelatedObjects representing child baselines
     */
    public List getChildBaselines(Filter filter){
        List childObjects = new ArrayList();
        List baselines = new ArrayList();
        DimensionsObject relObj = null;
		RelationshipType relType = null;
		AdmUid admUid = null;
		long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                baselines.addAll(getDariusChildObjects(AdmClassNames.ADM_BASELINE_CLASS, filter.getDariusFilter(getConnection(), baselineClass==null?baselineClass=classForName("com.fenmemex.dmclient.api.Baseline"):baselineClass), true));
            } else {
                baselines.addAll(getDariusChildObjects(AdmClassNames.ADM_BASELINE_CLASS, null, true));
            }
            List relationships = getDariusChildRelationships(AdmClassNames.ADM_BASELINE_CLASS);
            
            //Retrieve the baselines and create the relationships
            for (int i=0; i<baselines.size(); i++) {
                AdmObject admBl = (AdmObject) baselines.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);
				relType = (RelationshipType)relType1.getAttrValue("-AdmAttrNames.rel_type");
				admUid = relType.getAdmUid();
				uid = admUid.getUid();
				
				Baseline bl = new BaselineImpl(admBl.getAdmBaseId(),getConnection());    			
				relObj = SystemRelationship.getSystemRelationship(uid); 			
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, bl);
                childObjects.add(relatedObj);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
        return childObjects;
    }
    /**
     * Return Child worksets for this object. The Filter specified will be used to 
     * retrieve the worksets. If the Filter is null, 
     * return all worksets. Cached children are used if they match the filter.
     * @param filter - filter to apply to query
     * @return workset that are related to this one
     */
    public List getChildProjects(Filter filter){
        List childObjects = new ArrayList();
        List worksets = new ArrayList();
        DimensionsObject relObj = null;
		Project ws = null;
		AdmUid admUid = null;
        long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                worksets.addAll(getDariusChildObjects(AdmClassNames.ADM_PROJECT_CLASS, filter.getDariusFilter(getConnection(), projectClass==null?projectClass=classForName("com.fenmemex.dmclient.api.Project"):projectClass), true));
            } else {
                worksets.addAll(getDariusChildObjects(AdmClassNames.ADM_PROJECT_CLASS, null, true));
            }
            List relationships = getDariusChildRelationships(AdmClassNames.ADM_PROJECT_CLASS);
            
            //Retrieve the worksets and create the relationships
            for (int i=0; i<worksets.size(); i++) {
                AdmObject admBl = (AdmObject) worksets.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);
                AdmObject type = (AdmObject)relType1.getAttrValue("-AdmAttrNames.rel_type");
				// Unlike the other loops this reads the uid through the object_uid attribute
				// instead of getAdmUid().
				admUid = (AdmUid)type.getAttrValue("-AdmAttrNames.object_uid");
				uid = admUid.getUid();
				
				ws = new ProjectImpl(admBl.getAdmBaseId(),getConnection());    			
				relObj = SystemRelationship.getSystemRelationship(uid); 			
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, ws);
                childObjects.add(relatedObj);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
        return childObjects;
    }
	/**
	 * Query and cache all children for this object that are Parts and 
	 * match the filter
	 * @param filter filter to apply query. If all parts required 
	 *               pass null.
	 */
    public void queryChildParts(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                // The filter is converted using the Request class even though parts are queried;
                // the conversion scope differs from getChildParts, which uses Part.
                queryDariusChildWithRelationship(AdmClassNames.ADM_DESIGN_PART_CLASS, filter.getDariusFilter(getConnection(), requestClass==null?requestClass=classForName("com.fenmemex.dmclient.api.Request"):requestClass ));
            } else {
                queryDariusChildWithRelationship(AdmClassNames.ADM_DESIGN_PART_CLASS, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
	/**
	 * Query and cache all parents for this object that are Parts and 
	 * match the filter
	 * @param filter filter to apply query. If all parts required 
	 *               pass null.
	 */
    public void queryParentParts(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusParentWithRelationship(AdmClassNames.ADM_DESIGN_PART_CLASS, filter.getDariusFilter(getConnection(), requestClass==null?requestClass=classForName("com.fenmemex.dmclient.api.Request"):requestClass ));
            } else {
                queryDariusParentWithRelationship(AdmClassNames.ADM_DESIGN_PART_CLASS, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Return Child parts for this object. The Filter specified will be used to 
     * retrieve the parts. If the Filter is null, 
     * return all parts. Cached children are used if they match the filter.
     * @param filter - filter to apply to query regarding parts
     * @return list of children parts
     */
    public List getChildParts(Filter filter){
        List childObjects = new ArrayList();
        List parts = new ArrayList();

        DimensionsObject relObj = null;
		Part part = null;
		RelationshipType rel = null;
		AdmUid admUid = null;
        long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                parts.addAll(getDariusChildObjects(AdmClassNames.ADM_DESIGN_PART_CLASS, filter.getDariusFilter(getConnection(), partClass==null?partClass=classForName("com.fenmemex.dmclient.api.Part"):partClass), true));
            } else {
                parts.addAll(getDariusChildObjects(AdmClassNames.ADM_DESIGN_PART_CLASS, null, true));
            }
            List relationships = getDariusChildRelationships(AdmClassNames.ADM_DESIGN_PART_CLASS);
            
            //Retrieve the parts and create the relationships
            for (int i=0; i<parts.size(); i++) {
                AdmObject admPart = (AdmObject) parts.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);
                rel = (RelationshipType)relType1.getAttrValue("-AdmAttrNames.rel_type");
				admUid = rel.getAdmUid();
				uid = admUid.getUid();
				
				part = new PartImpl(admPart.getAdmBaseId(),getConnection());    			
				// A uid of -1 has no SystemRelationship entry and is reported as AFFECTED instead.
				if (uid == (long)-1){
                    relObj = SystemRelationship.AFFECTED; 
                }else{
                    relObj = SystemRelationship.getSystemRelationship(uid); 			
                }
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, part);
                childObjects.add(relatedObj);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return childObjects;
    }
    
    /**
     * Return Parent parts for this object. The Filter specified will be used to 
     * retrieve the parts. If the Filter is null, 
     * return all parts. Cached parents are used if they match the filter.
     * @param filter - filter to apply to query regarding parts
     * @return - related parts. SystemRelationship.AFFECTED will be used if the
     *           relationship uid is -1
     */
    public List getParentParts(Filter filter){
        List childObjects = new ArrayList();
        List parts = new ArrayList();

        DimensionsObject relObj = null;
		Part part = null;
		RelationshipType rel  = null;
		AdmUid admUid = null;
        long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                parts.addAll(getDariusParentObjects(AdmClassNames.ADM_DESIGN_PART_CLASS, filter.getDariusFilter(getConnection(), partClass==null?partClass=classForName("com.fenmemex.dmclient.api.Part"):partClass), true));
            } else {
                parts.addAll(getDariusParentObjects(AdmClassNames.ADM_DESIGN_PART_CLASS, null, true));
            }
            List relationships = getDariusParentRelationships(AdmClassNames.ADM_DESIGN_PART_CLASS);
            
            //Retrieve the parts and create the relationships
            for (int i=0; i<parts.size(); i++) {
                AdmObject admPart = (AdmObject) parts.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);
                rel = (RelationshipType)relType1.getAttrValue("-AdmAttrNames.rel_type");
				admUid = rel.getAdmUid();
				uid = admUid.getUid();
				
				part = new PartImpl(admPart.getAdmBaseId(),getConnection());    			
				if (uid == (long)-1){
                    relObj = SystemRelationship.AFFECTED; 
                }else{
                    relObj = SystemRelationship.getSystemRelationship(uid); 			
                }
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, part);
                childObjects.add(relatedObj);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return childObjects;
    }
    
    /**
     * Query and cache the specified user's privileges for this object
     * @param user identifies the assignable for which to query privileges.
     */
    public void queryPrivileges(User user){
        // Privileges apply only to objects with a uid; the check runs before the thread connection
        // is set.
        if (!(getDariusObject() instanceof AdmUidObject)) {
            throw new IllegalArgumentException(getName() + " is not a valid object against which to query privileges");
        }
        
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            PrivilegeRules privilegeRules = getPrivilegesInternal(user);
            
            // All three caches are cleared for every user, not only this one, so one user's query
            // drops the others' cached privileges.
            enabledPrivileges.clear();
            disabledPrivileges.clear();
            allPrivileges.clear();
            
            //Identify how many privileges were returned
            int numberOfPrivileges = privilegeRules.privilege.getPrivTotal();
            int ruleMarker = 0;
            int scopeMarker = 0;
            
            //We now know how many extra objects we need to create under a Privilege object
            //So we now create the required number of objects based upon the number of
            //Rules or Scopes for this object
            for (int i=0; i<numberOfPrivileges; i++) {
                String privName = privilegeRules.privilege.getPrivName(i);
                String privShortDescription = privilegeRules.privilege.getPrivShortDesc(i);
                String privDescription = privilegeRules.privilege.getPrivDescription(i);
                int privEnabled = privilegeRules.privilege.getPrivEnabled(i);
                PrivilegeImpl privilege = new PrivilegeImpl(privName, privShortDescription, privDescription, privEnabled==1);
                
                
                // Rules and scopes arrive as flat lists across all privileges; ruleMarker and
                // scopeMarker are offsets into them. Example: privilege 0 with 2 rules of 3 and 1
                // scopes uses rules 0-1 and scopes 0-3, so the next privilege starts at rule 2 and
                // scope 4.
                int numberOfRules = privilegeRules.privilege.getRulesPerPriv(i);
                //Now we iterate through the rules that apply to this object, and calculate how
                //many scopes belong to each rule.
                //Note - we need to keep a track of the scope - since this is one massive
                //list of scopes spanning all rules of a privilege. So we need to know which
                //scopes pertain to each rule
                for (int j=ruleMarker; j<ruleMarker+numberOfRules; j++) {
                    String ruleName = privilegeRules.rule.getRuleName(j);
                    String shortDescription = privilegeRules.rule.getRuleShortDesc(j);
                    String description = "";
                    int ruleMet = privilegeRules.rule.getRuleMet(j);
                    int numberOfScopes = privilegeRules.rule.getScopePerRule(j);
                    
                    StringBuffer scopeBuffer = new StringBuffer();
                    for (int k=scopeMarker; k<scopeMarker+numberOfScopes; k++) {
                        String scopeName = privilegeRules.scope.getScopeName(k);
                        // The separator goes only before the second and later scope names, giving
                        // "a, b, c".
                        scopeBuffer.append((k == scopeMarker)?"":", ");
                        scopeBuffer.append(scopeName);
                    }
                    PrivilegeRule rule = new PrivilegeRuleImpl(ruleName, shortDescription, description, scopeBuffer.toString());
                    scopeMarker += numberOfScopes;
                    // Only 1 and 0 are treated as passed and failed; any other value leaves the
                    // rule out of both lists.
                    if (ruleMet == 1) {
                        privilege.addPassedRule(rule);
                    } else if (ruleMet == 0) {
                        privilege.addFailedRule(rule);
                    }
                }
                //Add the next set of rules to the marker so that we can process the next privilege
                ruleMarker += numberOfRules;
                
                //OK - we've processed the entire privilege.  Cache it for later retrieval
                if (privEnabled == 1) {
                    List enabledPrivs = (List)enabledPrivileges.get(user.getName());
                    if (enabledPrivs == null) {
                        enabledPrivs = new ArrayList();
                    }
                    enabledPrivs.add(privilege);
                    enabledPrivileges.put(user.getName(), enabledPrivs);
                } else if (privEnabled == 0) {
                    List disabledPrivs = (List)disabledPrivileges.get(user.getName());
                    if (disabledPrivs == null) {
                        disabledPrivs = new ArrayList();
                    }
                    disabledPrivs.add(privilege);
                    disabledPrivileges.put(user.getName(), disabledPrivs);
                }
                
                //Now add the privilege to the AllPrivileges list
                List allPrivs = (List)allPrivileges.get(user.getName());
                if (allPrivs == null) {
                    allPrivs = new ArrayList();
                }
                allPrivs.add(privilege);
                allPrivileges.put(user.getName(), allPrivs);
            }
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    private PrivilegeRules getPrivilegesInternal(User user) throws AdmException {
        //Call server to get the privileges rules for the specified user
        PrivilegeRules privRules = null;
        Cmd rulePrivCmd = AdmCmd.getCmd("GetPrivileges");
        
        // The privilege object type is set from the wrapped Darius class; the order matters where
        // a class could match more than one test, and unlisted classes are rejected.
        if (getDariusObject() instanceof ChangeDocument) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(8));
        } else if (getDariusObject() instanceof BaseDatabase) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(3));
        } else if (getDariusObject() instanceof Product) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(12));
        } else if (getDariusObject() instanceof merant.adm.dimensions.objects.Part) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(1));
        } else if (getDariusObject() instanceof WorkSet) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(64));
        } else if (getDariusObject() instanceof merant.adm.dimensions.objects.Baseline) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(4));
        } else if (getDariusObject() instanceof ItemFile) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(2));
        } else if (getDariusObject() instanceof Release) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(16));
        } else if (getDariusObject() instanceof Customer) {
            rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_obj_type", new Integer(32));
        } else {
            throw new UnsupportedOperationException(BAD_PRIV_OBJ);
        }
        // The product name is re-read from the server before use so the rule lookup uses the
        // current value.
        queryDariusAttribute("-AdmAttrNames.product_name");
        String productName = (String)getDariusAttribute("-AdmAttrNames.product_name");
        
        rulePrivCmd.setAttrValue("-AdmAttrNames.privilege_rule_product", productName);
        rulePrivCmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
        // The user must be a DariusObjectImpl, otherwise this cast fails.
        rulePrivCmd.setAttrValue("-CmdArguments.user", ((DariusObjectImpl)user).getDariusObject());
        int displayFlags = 5;
        rulePrivCmd.setAttrValue("-AdmAttrNames.getprivs_display_flags", new Integer(displayFlags));
        privRules = (PrivilegeRules)rulePrivCmd.execute();
        
        return privRules;
    }
    
    /**
     * Return a list of enabled Privileges for the current user.
     * If privilege list for current user has not been retrieved yet, 
     * a call to queryPrivileges() will be made to populate the list.
     * @return List of Privileges objects for the current user
     */
    public List getEnabledPrivileges(){
        return getEnabledPrivileges(getConnection().getObjectFactory().getCurrentUser());
    }
    
    /**
     * Return a list of disabled Privileges for the current user.
     * If privilege list for current user has not been retrieved yet, 
     * a call to queryPrivileges() will be made to populate the list.
     * @return List of Privileges objects for the current user
     */
    public List getDisabledPrivileges(){
        return getDisabledPrivileges(getConnection().getObjectFactory().getCurrentUser());
    }
    
    /**
     * Return a list of all Privileges for the current user.
     * If privilege list for current user has not been retrieved yet, 
     * a call to queryPrivileges() will be made to populate the list.
     * @return List of all Privileges objects for the current user
     */
    public List getAllPrivileges(){
        return getAllPrivileges(getConnection().getObjectFactory().getCurrentUser());
    }
    
    /**
     * Return a list of enabled Privileges for the user specified by the <i>user</i>
	 * parameter. If this is the first request for the list of Privileges for this
     * particular user, a call to queryPrivileges() will be made to populate the list.
     * @param user identifies the user whose Privileges are to be returned. This parameter 
     * cannot be null and must be a User object retrieved from the same connection.
     * @return List of enabled Privileges objects for the specified user
     */
    public List getEnabledPrivileges(User user){
        // An empty result is never stored, so a user with no enabled privileges triggers a new
        // server query on every call.
        if (enabledPrivileges.get(user.getName()) == null) {
            queryPrivileges(user);
        }
        List enabledPrivs = (List)enabledPrivileges.get(user.getName());
        return (enabledPrivs==null?new ArrayList():enabledPrivs); 
    }

    /**
     * Return a list of disabled Privileges for the user specified by the <i>user</i>
	 * parameter. If this is the first request for the list of Privileges for this
     * particular user, a call to queryPrivileges() will be made to populate the list.
	 * @param user identifies the user whose Privileges are to be returned. This parameter 
     *  cannot be null and must be a User object retrieved from the same connection.
     * @return List of disabled Privileges objects for the specified user.
     */
    public List getDisabledPrivileges(User user) {
        if (disabledPrivileges.get(user.getName()) == null) {
            queryPrivileges(user);
        }
        List disabledPrivs = (List)disabledPrivileges.get(user.getName());
        return (disabledPrivs==null?new ArrayList():disabledPrivs);
    }
    
    /**
     * Return a list of all Privileges for the user specified by the <i>user</i>
	 * parameter. If this is the first request for the list of Privileges for this
     * particular user, a call to queryPrivileges() will be made to populate the list.
	 * @param user identifies the user whose Privileges are to be returned. This parameter 
     *  cannot be null and must be a User object retrieved from the same connection.
     * @return List of all Privileges objects for specified user
     */
    public List getAllPrivileges(User user) {
        if (allPrivileges.get(user.getName()) == null) {
            queryPrivileges(user);
        }
        List allPrivs = (List)allPrivileges.get(user.getName());
        return (allPrivs==null?new ArrayList():allPrivs);
    }
    
    /**
     * Query all children that are Items that match the Filter specified. If the Filter
     * is null, this api will 
     * query all children. The method will flush existing children and re-read them.
     * @param filter Filter object, or null if no filter required
     */
    public void queryChildItems(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                queryDariusChildWithRelationship(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass, filter.getDariusFilter(getConnection(), itemRevisionClass==null?itemRevisionClass=classForName("com.fenmemex.dmclient.api.ItemRevision"):itemRevisionClass ));
            } else {
                queryDariusChildWithRelationship(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
    }
    
    
    /**
     * Acts as queryChildItems(Filter), using the given project as the workset
     * for the query.
     */
    public void queryChildItems(Filter filter, Project workset){
        // projectToGetItemsFor is instance state used as a hidden argument to the query; it is
        // reset to null afterwards, but not if the call throws, and concurrent calls on the same
        // object share it.
        projectToGetItemsFor = workset;
        queryChildItems(filter);
        projectToGetItemsFor = null;
    }
    
    /**
     * Return Child items for this object. The Filter specified will be used to 
     * retrieve the items. If the Filter is null, 
     * return all items. Cached children are used if they match the filter.
     * @param filter      Filter object, or null if no filter required
     * @return List of DimensionsRelatedObjects representing child items
     */
    public List getChildItems(Filter filter){
        List childObjects = new ArrayList();
        List items = new ArrayList();
        DimensionsObject relObj = null;
		ItemRevision item = null;
		RelationshipType rel = null;
		AdmUid admUid = null;
        long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                items.addAll(getDariusChildObjects(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass, filter.getDariusFilter(getConnection(), itemRevisionClass==null?itemRevisionClass=classForName("com.fenmemex.dmclient.api.ItemRevision"):itemRevisionClass), true));
            } else {
                items.addAll(getDariusChildObjects(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass, null, true));
            }
            List relationships = getDariusChildRelationships(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass);
            
            //Retrieve the items and create the relationships
            for (int i=0; i<items.size(); i++) {
                AdmObject admCd = (AdmObject) items.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);
				rel = (RelationshipType)relType1.getAttrValue("-AdmAttrNames.rel_type");
                admUid = rel.getAdmUid();
                uid = admUid.getUid();

				if (this instanceof Project) {
                    item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), (Project)this);    
                } else if (this instanceof RepositoryFolder) {
					RepositoryFolder folder = (RepositoryFolder)this;
					if (folder.getProject() != null) {
						item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), folder.getProject());    						
					} else if (folder.getBaseline() != null) {
						item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), folder.getBaseline());    						
					} else {
						item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection());
					}
                } else if (this instanceof Baseline) {
                    item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), (Baseline)this);    
                } else if (projectToGetItemsFor != null) {
				    item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), projectToGetItemsFor);    
                } else {
                    item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection());                
                }
				// Relationships between item revisions are named relationships, so the type's id
				// is read and wrapped rather than mapped to a SystemRelationship by uid.
				if (this instanceof ItemRevision) {
					//Convert the relationship type into a RelationshipName
					rel.getAdmSpec();
					RelationshipName relName = new RelationshipName((String)rel.getAttrValue("-AdmAttrNames.id"));
					relObj = new RelationshipNameImpl(relName, getConnection());			
				} else {
					relObj = SystemRelationship.getSystemRelationship(uid); 			
				}
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, item);
                childObjects.add(relatedObj);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
        return childObjects;
    }

     /**
     * Return Child items for this object, using the given project as the workset.
     * The Filter specified will be used to retrieve the items. If the Filter is null, 
     * return all items.
     * @param filter      Filter object, or null if no filter required
     * @param p workset
     * @return List of DimensionsRelatedObjects representing child items
     */
    public List getChildItems(Filter filter, Project p){
        // Same temporary workset pattern as queryChildItems: set, run, reset to null; an exception
        // from getChildItems leaves the field set.
        this.projectToGetItemsFor = p;
        List childs = getChildItems( filter );
        this.projectToGetItemsFor = null;
        return childs;
    }

    /**
     * Return Parent items for this object, using the given project as the workset.
     * The Filter specified will be used to retrieve the items. If the Filter is null, 
     * return all items.
     * @param filter      Filter object, or null if no filter required
     * @param w workset
     * @return List of Parents
     */
    public List getParentItems(Filter filter, Project w){
        this.projectToGetItemsFor = w;
        List parents = getParentItems( filter );
        this.projectToGetItemsFor = null;
        return parents;
    }

    private boolean isCached(Class relatedClass, merant.adm.dimensions.objects.collections.Filter filter, boolean child, boolean withRelationship) {
        CacheObject cache = null;
        if (child) {
            cache = (CacheObject) childTable.get(relatedClass);
        } else {
            cache = (CacheObject) parentTable.get(relatedClass);
        }
        if (cache == null) {
            //Clearly not cached!!
            return false;
        } else {
            //We have a cache - check that the filter matches
            merant.adm.dimensions.objects.collections.Filter cachedFilter = cache.getFilter();
            // A null cached filter matches only a null requested filter, and a non-null cached
            // filter must be equal by equals(); so the same criteria built as two unequal Filter
            // objects always trigger a fresh query.
            if (cachedFilter == null) {
                if (filter != null) { return false; }
            } else if (!cachedFilter.equals(filter)) {
                return false;
            }
        }
        
        //we have a cache and it has the relevant filter
        if (withRelationship) {
            //Now check if we have relationships in our object
            if (cache.getRelationships() == null || cache.getRelationships().size() == 0) {
                //Not OK - we'll requery
                return false;
            }
            
        }
        return true;
    }
    
    private List getCachedObjects(Class relatedClass, boolean child) {
        CacheObject cache = null;
        if (child) {
            cache = (CacheObject) childTable.get(relatedClass);
        } else {
            cache = (CacheObject) parentTable.get(relatedClass);
        }
        if (cache == null) {
            return null;
        } else {
            return cache.getObjects();
        }
    }
    
    private List getCachedRelationships(Class relatedClass, boolean child) {
        CacheObject cache = null;
        if (child) {
            cache = (CacheObject) childTable.get(relatedClass);
        } else {
            cache = (CacheObject) parentTable.get(relatedClass);
        }
        if (cache == null) {
            return null;
        } else {
            return cache.getRelationships();
        }
        
    }
    
    private void clearCache(Class relatedClass, boolean child) {
        if (child) {
            childTable.remove(relatedClass);
        } else {
            parentTable.remove(relatedClass);
        }
    }
    
    /**
     * Remove a child relationship from this DimensionsObject
     * @param rel Relationship Type to use when removing relationship.
     * @param relatedChild Child object of to be removed
     */
    public DimensionsResult removeChild(DimensionsObject rel, DimensionsObject relatedChild){
        
        if (relatedChild == null) {
            throw new NullPointerException("Child object may not be null");
        }
        
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try { 
            AdmObject relAdmObject = null;
            AdmObject childAdmObject= null;
            
            if (relatedChild instanceof DariusObjectImpl) {
                childAdmObject = ((DariusObjectImpl)relatedChild).getDariusObject();
            } else if (relatedChild instanceof AdmObjectHolder) {
                childAdmObject = ((AdmObjectHolder)relatedChild).getAdmObject();
            } else {
                throw new IllegalArgumentException(
                "Child object must be instance of DariusObjectImpl or DimensionsObjectImpl");
            }
            
            
            if (rel instanceof AdmObjectHolder) {
                relAdmObject = ((AdmObjectHolder)rel).getAdmObject();
            } else if (rel instanceof SystemRelationship) {
                long uid = ((SystemRelationship)rel).getUid();
                relAdmObject = new RelationshipType(new AdmUid(uid, relationshipTypeClass==null?relationshipTypeClass=classForName("merant.adm.dimensions.objects.RelationshipType"):relationshipTypeClass));
            } else {
                throw new IllegalArgumentException("Relationship Object " 
                + rel.getClass().toString() + " is not supported.");
            }
            
            Cmd cmd=AdmCmd.getCmd("Relatable.Relate");      
            cmd.setAttrValue("-CmdArguments.AdmParentObject", getDariusObject());
            cmd.setAttrValue("-CmdArguments.AdmObject", childAdmObject);
            
            // A null rel reaches the else branch above and throws NullPointerException from
            // rel.getClass(), so this check is always true.
            if (rel != null) {
                cmd.setAttrValue("-CmdArguments.AdmRelType", relAdmObject);
                
            }
            cmd.setAttrValue("-CmdArguments.remove", new Boolean(true));
            
            setProjectOnCommand(cmd, relatedChild);
            Object status = cmd.execute();
            result = new DimensionsResult(status.toString());
        } catch (AdmException e) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(e);            
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }
    
    /**
     * Remove a parent relationship from this DimensionsObject
     * @param rel Relationship Type to use when removing relationship.
     * @param relatedParent Parent object of to be removed
     */
    public DimensionsResult removeParent(
    DimensionsObject rel, 
    DimensionsObject relatedParent
    ){
        if (relatedParent == null) {
            // The message says child but this checks the parent argument.
            throw new NullPointerException("Child object may not be null");
        }
        
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            AdmObject relAdmObject = null;
            AdmObject parentAdmObject = null;
            
            
            if (relatedParent instanceof DariusObjectImpl) {
                parentAdmObject = ((DariusObjectImpl)relatedParent).getDariusObject();
            } else if (relatedParent instanceof AdmObjectHolder) {
                parentAdmObject = ((AdmObjectHolder)relatedParent).getAdmObject();
            } else {
                throw new IllegalArgumentException(
                "Child object must be instance of DariusObjectImpl or DimensionsObjectImpl");
            }
            
            if (rel instanceof AdmObjectHolder) {
                relAdmObject = ((AdmObjectHolder)rel).getAdmObject();
            } else if (rel instanceof SystemRelationship) {
                long uid = ((SystemRelationship)rel).getUid();
                relAdmObject = new RelationshipType(new AdmUid(uid, relationshipTypeClass==null?relationshipTypeClass=classForName("merant.adm.dimensions.objects.RelationshipType"):relationshipTypeClass));
                relAdmObject.getAdmSpec();
            } else {
                throw new IllegalArgumentException("Relationship Object " 
                + rel.getClass().toString() + " is not supported.");
            }
            
            Cmd cmd=AdmCmd.getCmd("Relatable.Relate");      
            cmd.setAttrValue("-CmdArguments.AdmParentObject", parentAdmObject);
            cmd.setAttrValue("-CmdArguments.AdmObject", getDariusObject());
            
            if (rel != null) {
                cmd.setAttrValue("-CmdArguments.AdmRelType", relAdmObject);
            }
            cmd.setAttrValue("-CmdArguments.remove", new Boolean(true));
            setProjectOnCommand(cmd, relatedParent);
            Object status = cmd.execute();
            result = new DimensionsResult(status.toString());
        } catch (AdmException e) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(e);            
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }
    
    /**
     * If this object is a change request, this method provides a way to change the relationship
     * between this object/change request and the child. The typical use for this method 
     * is to change the Resolved relationship to a Depends relationship. In effect, this
     * method will perform removeChild using the oldRel relationship type, and will perform
     * addChild (or addParent if reversed) using the newRel relationship type.
     * @param oldRel relationship to remove (e.g. Resolved)
     * @param newRel new relationship to establish (e.g. Depends)
     * @param relatedChild Effected object to affect through this relationship.
     * @param reverse set this flag to true to add newRel with relatedChild as the parent
     * @return result dimensions result object
     */
    public DimensionsResult 
    changeChildRelationship(
    DimensionsObject oldRel, 
    DimensionsObject newRel,
    DimensionsObject relatedChild,
    boolean reverse
    ){
        //Now we need to remove the old relationship and add the new relationship
        DimensionsResult result1 = removeChild(oldRel, relatedChild);
        // The old relationship is removed before the new one is added; if the add fails, the
        // removal has already happened.
        DimensionsResult result2 = null;
        if (reverse) {
            result2 = addParent(newRel, relatedChild);
        } else {
            result2 = addChild(newRel, relatedChild);
        }
        //We put together the result message of both old and new.
        DimensionsResult result = new DimensionsResult(result1.getMessage() + "\n" + result2.getMessage());
        return result;
    }
    
    /**
     * If this object is a change request, this method provides a way to change the relationship
     * between this object/change request and the parent. The typical use for this method 
     * is to change the Resolved relationship to a Depends relationship. In effect, this
     * method will perform removeParent using the oldRel relationship type, and will perform
     * addParent (or addChild if reversed) using the newRel relationship type.
     * @param oldRel relationship to remove (e.g. Resolved)
     * @param newRel new relationship to establish (e.g. Depends)
     * @param relatedParent affected object to affect through this relationship.
     * @param reverse set this flag to true to add newRel with relatedParent as the child
     * @return result dimensions result object
     */
    public DimensionsResult 
    changeParentRelationship(
    DimensionsObject oldRel, 
    DimensionsObject newRel,
    DimensionsObject relatedParent,
    boolean reverse
    ){
        //Now we need to remove the old relationship and add the new relationship
        DimensionsResult result1 = removeParent(oldRel, relatedParent);
        DimensionsResult result2 = null;
        if (reverse) {
            result2 = addChild(newRel, relatedParent);
        } else {
            result2 = addParent(newRel, relatedParent);
        }
        //We put together the result message of both old and new.
        DimensionsResult result = new DimensionsResult(result1.getMessage() + result2.getMessage());
        return result;
    }
    
    /**
     * Delete this object from the Repository.
     * 
     */
    public DimensionsResult delete(){
        DimensionsResult result = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);
        
        try {
            
            Cmd deleteCmd = AdmCmd.getCmd("Deletable.Delete", getDariusObject());
            String resultText = deleteCmd.execute().toString();
            result = new DimensionsResult(resultText);
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return result;
    }

    /**
     * Return Parent worksets for this object. The Filter specified will be used to 
     * retrieve the worksets. If the Filter is null, 
     * return all worksets. Cached parents are used if they match the filter.
     * @param filter      Filter object, or null if no filter required
     * @return List of Parent worksets
     */
    public List getParentProjects(Filter filter){
        List parentObjects = new ArrayList();
        List worksets = new ArrayList();
        
        DimensionsObject relationshipObj = null;
        Project workset = null;
		RelationshipType rel = null;
		AdmUid admUid = null;
        long uid = 0;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        
        try {
            if (filter != null) {
                worksets.addAll(getDariusParentObjects(AdmClassNames.ADM_PROJECT_CLASS, filter.getDariusFilter(getConnection(), projectClass==null?projectClass=classForName("com.fenmemex.dmclient.api.Project"):projectClass), true));
            } else {
                worksets.addAll(getDariusParentObjects(AdmClassNames.ADM_PROJECT_CLASS, null, true));
            }
            List relationships = getDariusParentRelationships(AdmClassNames.ADM_PROJECT_CLASS);
            
            //Retrieve the worksets and create the relationships
            for (int i=0; i<worksets.size(); i++) {
                AdmObject admCd = (AdmObject) worksets.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);

				rel = (RelationshipType)relType1.getAttrValue("-AdmAttrNames.rel_type");
				admUid = rel.getAdmUid();
				uid = admUid.getUid();
				
    			relationshipObj = SystemRelationship.getSystemRelationship(uid); 			
				workset = new ProjectImpl(admCd.getAdmBaseId(),getConnection());    			
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relationshipObj, workset);
                parentObjects.add(relatedObj);
            }
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return parentObjects;
    }
    
    /**
     * Return Parent baselines for this object. The Filter specified will be used to 
     * retrieve the baselines. If the Filter is null, 
     * return all baselines. Cached parents are used if they match the filter.
     * @param filter      Filter object, or null if no filter required
     * @return List of Parent baselines
     */
    public List getParentBaselines(Filter filter){
        List parentObjects = new ArrayList();
        List baselines = new ArrayList();
        
        DimensionsObject relationshipObj = null;
        Baseline baseline = null;
		RelationshipType rel = null;
		AdmUid admUid = null;
        long uid = 0;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        
        try {
            if (filter != null) {
                baselines.addAll(getDariusParentObjects(AdmClassNames.ADM_BASELINE_CLASS, filter.getDariusFilter(getConnection(), baselineClass==null?baselineClass=classForName("com.fenmemex.dmclient.api.Baseline"):baselineClass), true));
            } else {
                baselines.addAll(getDariusParentObjects(AdmClassNames.ADM_BASELINE_CLASS, null, true));
            }
            List relationships = getDariusParentRelationships(AdmClassNames.ADM_BASELINE_CLASS);
            
            //Retrieve the baselines and create the relationships
            for (int i=0; i<baselines.size(); i++) {
                AdmObject admCd = (AdmObject) baselines.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);

				rel = (RelationshipType)relType1.getAttrValue("-AdmAttrNames.rel_type");
				admUid = rel.getAdmUid();
				uid = admUid.getUid();
				
				baseline = new BaselineImpl(admCd.getAdmBaseId(),getConnection());    			
    			relationshipObj = SystemRelationship.getSystemRelationship(uid); 			
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relationshipObj, baseline);
                parentObjects.add(relatedObj);
            }
        } catch (AdmException admException) {
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return parentObjects;
    }
    
    /**
     * Return Parent items for this object. The Filter specified will be used to 
     * retrieve the items. If the Filter is null, 
     * return all items. Cached parents are used if they match the filter.
     * @param filter      Filter object, or null if no filter required
     * @return List of Parents
     */
    public List getParentItems(Filter filter){
        List childObjects = new ArrayList();
        List items = new ArrayList();
        DimensionsObject relObj = null;
		ItemRevision item = null;
		RelationshipType rel = null;
		AdmUid admUid = null;
        long uid = 0;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                items.addAll(getDariusParentObjects(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass, filter.getDariusFilter(getConnection(), itemRevisionClass==null?itemRevisionClass=classForName("com.fenmemex.dmclient.api.ItemRevision"):itemRevisionClass), true));
            } else {
                items.addAll(getDariusParentObjects(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass, null, true));
            }
            List relationships = getDariusParentRelationships(itemFileClass==null?itemFileClass=classForName("merant.adm.dimensions.objects.ItemFile"):itemFileClass);
            
            //Retrieve the items and create the relationships
            for (int i=0; i<items.size(); i++) {
                AdmObject admCd = (AdmObject) items.get(i);
                AdmObject relType1 = (AdmObject) relationships.get(i);
				rel = (RelationshipType)relType1.getAttrValue("-AdmAttrNames.rel_type");
                admUid = rel.getAdmUid();
                uid = admUid.getUid();

				if (this instanceof Project) {
                    item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), (Project)this);    
                } else if (this instanceof RepositoryFolder) {
					RepositoryFolder folder = (RepositoryFolder)this;
					if (folder.getProject() != null) {
						item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), folder.getProject());    						
					} else if (folder.getBaseline() != null) {
						item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), folder.getBaseline());    						
					} else {
						item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection());
					}
                } else if (this instanceof Baseline) {
                    item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection(), (Baseline)this);    
                } else {
                    item = new ItemRevisionImpl(admCd.getAdmBaseId(), getConnection());                
                }
				if (this instanceof ItemRevision) {
					//Convert the relationship type into a RelationshipName
					rel.getAdmSpec();
					RelationshipName relName = new RelationshipName((String)rel.getAttrValue("-AdmAttrNames.id"));
					relObj = new RelationshipNameImpl(relName, getConnection());			
				} else {
					relObj = SystemRelationship.getSystemRelationship(uid); 			
				}
                DimensionsRelatedObject relatedObj = new DimensionsRelatedObjectImpl(relObj, item);
                childObjects.add(relatedObj);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        
        return childObjects;
    }

    public void queryParentItems(Filter filter){
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (filter != null) {
                // Class literals are used here instead of classForName; both fill the same static
                // cache, so whichever runs first wins. The filter is converted with the Request
                // scope, not ItemRevision as in getParentItems.
                queryDariusParentWithRelationship(itemFileClass==null?itemFileClass=(merant.adm.dimensions.objects.ItemFile.class):itemFileClass, filter.getDariusFilter(getConnection(), requestClass==null?requestClass=(com.fenmemex.dmclient.api.Request.class):requestClass ));
            } else {
                queryDariusParentWithRelationship(itemFileClass==null?itemFileClass=(merant.adm.dimensions.objects.ItemFile.class):itemFileClass, null);
            }
        } catch (AdmException admException){
            //Handle any AdmException and translate into an appropriate
            //DimensionsRuntimeException
            ExceptionHandler.handleException(admException);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Acts as queryParentItems(Filter), using the given project as the workset
     * for the query.
     */
    public void queryParentItems(Filter filter, Project p){
        projectToGetItemsFor = p;
        queryParentItems(filter);
        projectToGetItemsFor = null;
    }
	/**
     * Override this method to set the project on the command.
     */
	protected void setProjectOnCommand(Cmd cmd, DimensionsObject object) throws AttrException{
		//Do nothing - base class does nothing.
	}
	
    //****************************************************************************
    //Other helper methods
    //****************************************************************************

    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Class.forName only fails here if the named class is absent at run time; rethrowing
            // as NoClassDefFoundError keeps callers free of a checked exception and surfaces the
            // failure the same way a missing static reference would.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
   ////////////////////////////////////////////////////////////////
    //  Nested Classes
    //
    //  Cache Object
    ////////////////////////////////////////////////////////////////
    
    private class CacheObject {
        /**
         * One cache entry per related class: the filter it was read with, the objects, and the
         * relationships in the same order as the objects.
         */
        private merant.adm.dimensions.objects.collections.Filter filter;
        private List objects;
        private List relationships;
        
        void setFilter(merant.adm.dimensions.objects.collections.Filter filter) {
            this.filter = filter;
        }
        
        void setObjects(List objects) {
            this.objects = objects;
        }
        
        void setRelationships(List relationships) {
            this.relationships = relationships;
        }
        
        merant.adm.dimensions.objects.collections.Filter getFilter() {
            return filter;
        }
        
        List getObjects() {
            return objects;
        }
        
        List getRelationships() {
            return relationships;
        }
    }

	//****************************************************************************
	//Cached class references
	//****************************************************************************
    static Class dimensionsArObjectClass;
    static Class relationshipTypeClass;
    static Class requestClass;
    static Class baselineClass;
    static Class itemRevisionClass;
    static Class itemFileClass;
    static Class projectClass;
	static Class partClass;
	static Class requestAttachmentClass;
	static Class attachmentClass;
	static Class objectBaselineClass;
    
}
