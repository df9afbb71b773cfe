/*
 * Wraps one attribute-definition AdmObject and presents it as an AttributeDefinition. Getters read
 * named attributes from admObj and turn numeric codes and Class values into the library's enums.
 * Setters write into admObj and record each changed attribute name through getAttrNames() for a
 * later save(). Lookups that need other objects (assigned types, parent type, valid set) bind the
 * connection to the current thread, query through AdmLister or AdmGetter, and resolve each result
 * by product name and object name through the connection's Products collection. Those results stay
 * cached until flush(). save() adds rename handling on top of the inherited save, so the parent
 * type's cached collection is keyed by the new name.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.AttributeDefinitions;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.AttributeDataType;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeScope;
import com.fenmemex.dmclient.objects.ValidSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;

/**
 * The actual implementation of the AttributeDefinition interface.
 */
class AttributeDefinitionImpl extends DimensionsObjectImpl implements
        AttributeDefinition {

    /**
     * Valid set found by the last getValidSet() query. It is meaningful only while
     * validSetAlreadyQueried is true, and it stays null when the definition has no valid set or
     * its product cannot be found.
     */
    private ValidSet assignedValidSet = null;
    /**
     * Set before the valid-set query runs, so a null result is also remembered and not re-queried.
     * flush() clears it to force a new lookup.
     */
    private boolean validSetAlreadyQueried = false;
    
    /**
     * Cached Type objects that this attribute is assigned to. It is null until getAssignedTypes()
     * first runs, then filled in place. Callers only ever get an unmodifiable view of it.
     */
    private List assignedTypes = null;
    /**
     * Cached parent Type, filled only when getParentType() resolves one. A null result is not
     * remembered, so the lookup repeats on the next call.
     */
    private Type parentType = null;
    
    /**
     * Creates a new instance of AttributeDefinition
     */
    public AttributeDefinitionImpl(AdmObject admObj,
            DimensionsConnection connection) {
        // No server query happens here. All three caches start empty and are filled on first use.
        super(admObj, connection);
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getName()
     */
    public String getName() throws DimensionsRuntimeException {
        // The name is the object's id attribute, the same attribute that setName writes and that
        // save() watches for in getAttrNames() to detect a rename.
        checkState();
        String value = null;
        try {
            value = (String) admObj
                    .getAttrValue("-AdmAttrNames.id");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getNumber()
     */
    public int getNumber() throws DimensionsRuntimeException {
        Integer value = null;
        try {
            // Unlike the other getters, checkState() runs inside the try block here; the catch
            // clause still handles only AdmException.
            checkState();
            // ATTRDEF_ATTRNO holds the attribute number as an Integer, which is unboxed on return.
            value = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_ATTRNO");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.intValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getScope()
     */
    public TypeScope getScope() throws DimensionsRuntimeException {
        checkState();
        TypeScope scope = null;
        try {
            // parent_class holds a Class object, not a name. getTypeScope turns it into a
            // TypeScope by comparing it against the AdmClassNames constants.
            Class scopeClass = (Class) admObj.getAttrValue("-AdmAttrNames.parent_class");
            scope = getTypeScope(scopeClass);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return scope;
    }
    
    /**
     * Maps an object class to a TypeScope using equals against six AdmClassNames constants. For
     * example, ADM_REQUEST_CLASS gives REQUEST and ADM_USER_CLASS gives USER. getScope() uses it
     * for this definition, and getAssignedTypes() uses it for the parent class of each assigned
     * type.
     */
    private TypeScope getTypeScope(Class scopeClass) 
        throws DimensionsRuntimeException {
        
        TypeScope scope = null;
        
        if (AdmClassNames.ADM_ITEM_CLASS
                .equals(scopeClass)) {
            scope = TypeScope.ITEM;
        } else if (AdmClassNames.ADM_REQUEST_CLASS
                .equals(scopeClass)) {
            scope = TypeScope.REQUEST;
        } else if (AdmClassNames.ADM_BASELINE_CLASS
                .equals(scopeClass)) {
            scope = TypeScope.BASELINE;
        } else if (AdmClassNames.ADM_DESIGN_PART_CLASS
                .equals(scopeClass)) {
            scope = TypeScope.DESIGN_PART;
        } else if (AdmClassNames.ADM_USER_CLASS
                .equals(scopeClass)) {
            scope = TypeScope.USER;
        } else if (AdmClassNames.ADM_PROJECT_CLASS
                .equals(scopeClass)) {
            scope = TypeScope.PROJECT;
        }
        // Any class outside the six, including a null one, leaves scope null and is reported
        // through ExceptionHandler with the class in the message.
        if (scope == null) {
            ExceptionHandler.handleException(new AdmObjectException(
                    "Error: unexpected attribute scope "
                            + scopeClass));
        }
        return scope;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getType()
     */
    public AttributeType getType() throws DimensionsRuntimeException {
        checkState();
        // Starts at 0, a code that matches neither branch below.
        int attrType = 0;
        try {
            attrType = ((Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_ATTRTYPE"))
                    .intValue();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        // Code 1 maps to SFSV and code 2 to SFMV, the same pair that setType writes back. Any
        // other code, such as 3, throws a DimensionsRuntimeException that names it.
        if (attrType == 1) {
            return AttributeType.SFSV;
        } else if (attrType == 2) {
            return AttributeType.SFMV;
        } else {
            throw new DimensionsRuntimeException(
                    "Error: unexpected attribute type " + attrType);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getDataType()
     */
    public AttributeDataType getDataType() throws DimensionsRuntimeException {
        checkState();
        Class dataType = null;
        try {
            dataType = (Class) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_DATATYPE");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        // Each comparison lazily loads its Class into a static field on first use and then reuses
        // it. A stored java.lang.String class, for example, returns CHAR without any later call to
        // Class.forName.
        if ((stringClass == null ? stringClass = classForName("java.lang.String")
                : stringClass).equals(dataType)) {
            return AttributeDataType.CHAR;
        } else if ((dateClass == null ? dateClass = classForName("java.util.Date")
                : dateClass).equals(dataType)) {
            return AttributeDataType.DATE;
        } else if ((integerClass == null ? integerClass = classForName("java.lang.Integer")
                : integerClass).equals(dataType)) {
            // Matching is exact Class equality, not assignability. A stored java.lang.Integer
            // class gives INTEGER here, and only java.lang.Number itself gives NUMBER on the next
            // branch.
            return AttributeDataType.INTEGER;
        } else if ((numberClass == null ? numberClass = classForName("java.lang.Number")
                : numberClass).equals(dataType)) {
            return AttributeDataType.NUMBER;
        } else {
            // A stored class outside the four, or a null dataType, ends up here, and the message
            // contains the class or "null".
            throw new DimensionsRuntimeException(
                    "Error: unexpected attribute data type " + dataType);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getUserPrompt()
     */
    public String getUserPrompt() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // The prompt string is returned exactly as stored, null included. setUserPrompt writes
            // the same attribute.
            value = (String) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_PROMPT");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getDisplayLength()
     */
    public int getDisplayLength() throws DimensionsRuntimeException {
        checkState();
        Integer value = null;
        try {
            // Display length is stored as an Integer and unboxed on return.
            value = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYLENGTH");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.intValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getMaximumLength()
     */
    public int getMaximumLength() throws DimensionsRuntimeException {
        checkState();
        Integer value = null;
        try {
            // Maximum length is kept in ATTRDEF_ACTUALWIDTH, which setMaximumLength writes. It is
            // separate from ATTRDEF_DISPLAYWIDTH, which getDisplayWidth reads.
            value = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_ACTUALWIDTH");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.intValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getVisible()
     */
    public boolean getVisible() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // Visibility is stored under attrdef_is_display. setVisible writes the same attribute
            // name in the same lower-case form.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.attrdef_is_display");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getPendingDisplay()
     */
    public boolean getPendingDisplay() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // Pending display is stored under ATTRDEF_IS_CATDISP, which setPendingDisplay writes.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_IS_CATDISP");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getApplicableToAllRevisions()
     */
    public boolean getApplicableToAllRevisions()
            throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // ATTRDEF_IS_ALLREVS holds a Boolean, unboxed on return.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_IS_ALLREVS");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getApplicableToPreviousRevision()
     */
    public boolean getApplicableToPreviousRevision()
            throws DimensionsRuntimeException {
        checkState();
        Boolean prevRev = null;
        try {
            prevRev = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_IS_PREVREV");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        // A missing previous-revision flag reads as false, so a definition without this attribute
        // reports that it does not apply to the previous revision.
        if (prevRev == null) {
            return false;
        } else {
            return prevRev.booleanValue();
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getDefaultValue()
     */
    public String getDefaultValue() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // The default value is always a String, whatever the data type. No conversion is done
            // on the way out.
            value = (String) admObj
                    .getAttrValue("-AdmAttrNames.attrdef_default_value");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getDisplayHeight()
     */
    public int getDisplayHeight() throws DimensionsRuntimeException {
        checkState();
        Integer value = null;
        try {
            // Display height is an Integer attribute, paired with setDisplayHeight.
            value = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYHEIGHT");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.intValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getDisplayOrder()
     */
    public int getDisplayOrder() throws DimensionsRuntimeException {
        checkState();
        Integer value = null;
        try {
            // Display order is an Integer attribute, paired with setDisplayOrder.
            value = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYORDER");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.intValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getHelpMessage()
     */
    public String getHelpMessage() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // The help message is returned as stored, null included. setHelpMessage writes it back
            // unchanged.
            value = (String) admObj
                    .getAttrValue("-AdmAttrNames.attrdef_help_message");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getKeepUpdateHistory()
     */
    public boolean getKeepUpdateHistory() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // The keep-update-history flag is a Boolean attribute, paired with
            // setKeepUpdateHistory.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_KEEP_UPDATE_HISTORY");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getMandatory()
     */
    public boolean getMandatory() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // The mandatory flag is a Boolean attribute, paired with setMandatory.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getUpdatable()
     */
    public boolean getUpdatable() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // ATTRDEF_IS_UPDATABLE has no matching setter in this class, so it is only ever read
            // here.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_IS_UPDATABLE");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getSensitive()
     */
    public boolean getSensitive() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // The sensitive flag is a Boolean attribute, paired with setSensitive.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_IS_SENSITIVE");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setDataType(com.fenmemex.dmclient.objects.AttributeDataType)
     */
    public void setDataType(AttributeDataType dataType)
            throws DimensionsRuntimeException {
        // The null check comes before checkState(), so a null argument fails with
        // NullPointerException whatever state the object is in.
        if (dataType == null)
            throw new NullPointerException("Error: dataType is null.");
        checkState();
        try {
            // String is the fallback. An AttributeDataType constant that matches none of the four
            // branches is written as java.lang.String, the same value as CHAR.
            Class dataTypeClass = (stringClass == null ? stringClass = classForName("java.lang.String")
                    : stringClass);
            if (AttributeDataType.CHAR == dataType) {
                dataTypeClass = (stringClass == null ? stringClass = classForName("java.lang.String")
                        : stringClass);
            } else if (AttributeDataType.DATE == dataType) {
                dataTypeClass = (dateClass == null ? dateClass = classForName("java.util.Date")
                        : dateClass);
            } else if (AttributeDataType.INTEGER == dataType) {
                dataTypeClass = (integerClass == null ? integerClass = classForName("java.lang.Integer")
                        : integerClass);
            } else if (AttributeDataType.NUMBER == dataType) {
                // NUMBER stores java.lang.Number itself, which getDataType maps back to NUMBER by
                // exact equality.
                dataTypeClass = (numberClass == null ? numberClass = classForName("java.lang.Number")
                        : numberClass);
            }
            // The name is recorded in getAttrNames() before the value is written. This is the same
            // pattern every setter follows, and save() reads that collection.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_DATATYPE");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_DATATYPE",
                    dataTypeClass);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setDisplayLength(int)
     */
    public void setDisplayLength(int displayLength)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // Boxes the int into an Integer, the type getDisplayLength casts the stored value back
            // to.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_DISPLAYLENGTH");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYLENGTH",
                    new Integer(displayLength));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setPendingDisplay(boolean)
     */
    public void setPendingDisplay(boolean pendingDisplay)
            throws DimensionsRuntimeException {
        checkState();
        try {
            getAttrNames().add("-AdmAttrNames.ATTRDEF_IS_CATDISP");
            // Writes the shared Boolean constants rather than new Boolean objects, matching the
            // Boolean cast in getPendingDisplay.
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_IS_CATDISP",
                    pendingDisplay ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setVisible(boolean)
     */
    public void setVisible(boolean visible) throws DimensionsRuntimeException {
        checkState();
        try {
            getAttrNames().add("-AdmAttrNames.attrdef_is_display");
            admObj.setAttrValue("-AdmAttrNames.attrdef_is_display",
                    visible ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setMaximumLength(int)
     */
    public void setMaximumLength(int maximumLength)
            throws DimensionsRuntimeException {
        checkState();
        try {
            getAttrNames().add("-AdmAttrNames.ATTRDEF_ACTUALWIDTH");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_ACTUALWIDTH",
                    new Integer(maximumLength));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setType(com.fenmemex.dmclient.objects.AttributeType)
     */
    public void setType(AttributeType type) throws DimensionsRuntimeException {
        if (type == null)
            throw new NullPointerException("Error: type is null.");
        checkState();
        try {
            // Defaults to 1 (SFSV), so a constant matching neither branch is stored as SFSV.
            int intType = 1;
            if (AttributeType.SFSV == type) {
                intType = 1;
            } else if (AttributeType.SFMV == type) {
                intType = 2;
            }
            // Stores the numeric code that getType decodes: 1 for SFSV, 2 for SFMV.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_ATTRTYPE");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_ATTRTYPE", new Integer(
                    intType));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setUserPrompt(java.lang.String)
     */
    public void setUserPrompt(String userPrompt)
            throws DimensionsRuntimeException {
        checkState();
        try {
            getAttrNames().add("-AdmAttrNames.ATTRDEF_PROMPT");
            // The prompt is stored as given, with no check for null or length.
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_PROMPT", userPrompt);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setApplicableToAllRevisions(boolean)
     */
    public void setApplicableToAllRevisions(boolean applicableToAllRevisions)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // Writes the all-revisions flag that getApplicableToAllRevisions reads.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_IS_ALLREVS");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_IS_ALLREVS",
                    applicableToAllRevisions ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setApplicableToPreviousRevision(boolean)
     */
    public void setApplicableToPreviousRevision(
            boolean applicableToPreviousRevision)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // Writes the previous-revision flag. A definition that never had it reads false in
            // getApplicableToPreviousRevision.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_IS_PREVREV");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_IS_PREVREV",
                    applicableToPreviousRevision ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setDefaultValue(java.lang.String)
     */
    public void setDefaultValue(String defaultValue)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // The default value is stored as a plain String, with no check against the data type.
            getAttrNames().add("-AdmAttrNames.attrdef_default_value");
            admObj.setAttrValue("-AdmAttrNames.attrdef_default_value",
                    defaultValue);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setDisplayHeight(int)
     */
    public void setDisplayHeight(int displayHeight)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // The int is boxed into the Integer that getDisplayHeight expects.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_DISPLAYHEIGHT");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYHEIGHT",
                    new Integer(displayHeight));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setDisplayOrder(int)
     */
    public void setDisplayOrder(int displayOrder)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // The int is boxed into the Integer that getDisplayOrder expects.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_DISPLAYORDER");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYORDER",
                    new Integer(displayOrder));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setHelpMessage(java.lang.String)
     */
    public void setHelpMessage(String helpMessage)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // The help message is stored as given, null included.
            getAttrNames().add("-AdmAttrNames.attrdef_help_message");
            admObj.setAttrValue("-AdmAttrNames.attrdef_help_message",
                    helpMessage);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setKeepUpdateHistory(boolean)
     */
    public void setKeepUpdateHistory(boolean keepUpdateHistory)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // Writes the flag that getKeepUpdateHistory reads.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_KEEP_UPDATE_HISTORY");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_KEEP_UPDATE_HISTORY",
                    keepUpdateHistory ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setMandatory(boolean)
     */
    public void setMandatory(boolean mandatory)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // Writes the flag that getMandatory reads.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_IS_MANDATORY");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY",
                    mandatory ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setSensitive(boolean)
     */
    public void setSensitive(boolean sensitive)
            throws DimensionsRuntimeException {
        checkState();
        try {
            // Writes the flag that getSensitive reads.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_IS_SENSITIVE");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_IS_SENSITIVE",
                    sensitive ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getAssignedTypes()
     */
    public List getAssignedTypes() throws DimensionsRuntimeException {
        // Once filled, the cached list is returned as an unmodifiable view, so callers cannot
        // change the cache. No checkState() or server query runs on this path.
        if (assignedTypes != null) {
            return Collections.unmodifiableList(assignedTypes);
        }
        
        // Binds this object's connection to the current thread for the AdmLister and Products
        // calls below. The returned value is handed back to unsetThreadConnection in the finally
        // block.
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        // The cache is created before querying. An empty server result therefore still leaves a
        // non-null empty list cached, and later calls return it without asking again.
        assignedTypes = new ArrayList();
        try {

            List admTypes = AdmLister.getAssignedToAttributeTypesList(
                    getAdmObject());

            // No assigned types: returns an empty view. The cached empty list from above stays in
            // place.
            if (admTypes == null || admTypes.isEmpty()) {
                // empty list
                return Collections.unmodifiableList(new ArrayList());
            }
            // Products are looked up through the base database admin, so each type is resolved by
            // its product name and type name, not wrapped directly.
            Products products = getConnection().getObjectFactory()
                    .getBaseDatabaseAdmin()
                    .getProducts();
            
            // Each entry is an AdmObject for one type. Its id is the type name, and product_name
            // and parent_class say where to find it.
            for (int i = 0; i < admTypes.size(); i++) {
                AdmObject typeObj = (AdmObject) admTypes.get(i);
                String typeName = typeObj.getId();
                String productName = (String) typeObj
                        .getAttrValue("-AdmAttrNames.product_name");
                Class typeClass = (Class) typeObj
                        .getAttrValue("-AdmAttrNames.parent_class");
                Product product = products.get(productName);
                // A type whose product no longer exists is skipped with a debug message, so the
                // result can be shorter than admTypes.
                if (product == null) { // product was removed! 
                    Debug.println(
                            "ALEXR: product " + productName
                            + " referenced by " + typeObj + " was deleted");

                } else {
                    DimensionsObject type = null;
                    // getTypeScope is applied to the type's own parent class to choose which
                    // per-scope type collection of the product to search.
                    TypeScope scope = getTypeScope(typeClass);

                    // User-scope types are accepted only from the product named "$GENERIC". A user
                    // type from any other product is logged and left out.
                    if (scope == TypeScope.USER && 
                        !"$GENERIC".equals(product.getName())) { 
                        Debug.println(
                                "ALEXR: unsupported type " + typeObj);
                    } else {
                        // The resolved Type comes from the product's cached collection for that
                        // scope, keyed by type name.
                        type = product.getTypes(scope).get(typeName);
                        // A name that is no longer present in the collection means the type was
                        // deleted; it is logged and skipped.
                        if (type == null) { // type was deleted
                            Debug.println(
                                    "ALEXR: type " + typeObj
                                    + " was deleted");
                        } else {
                            assignedTypes.add(type);
                        }
                    }
                }
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            // Runs on normal return, the early empty return and exceptions alike, so the thread
            // binding never outlives this call.
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return Collections.unmodifiableList(assignedTypes);
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getBlockColumn()
     */
    public int getBlockColumn() throws DimensionsRuntimeException {
        checkState();
        Integer columnNumber = null;
        try {
            columnNumber = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_MCBCOLUMN");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        // A missing block column reads as 0 instead of failing on unboxing.
        return columnNumber != null ? columnNumber.intValue() : 0;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getParentType()
     */
    public Type getParentType() throws DimensionsRuntimeException {
        // A cached parent type is returned before checkState(), so repeated calls neither check
        // state nor query the server.
        if (parentType != null) {
            return parentType;
        }

        checkState();
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        
        
        try {
            AdmObject parentTypeObj = AdmGetter.getAttributeParentObjectType(
                    admObj);
            
            // No parent type object: returns null without caching, so the next call queries again.
            if (parentTypeObj == null) {
                return null;
            }
            String productName = (String) parentTypeObj
                    .getAttrValue("-AdmAttrNames.product_name");
            String typeName = parentTypeObj.getId();
            Products products = getConnection().getObjectFactory()
                    .getBaseDatabaseAdmin()
                    .getProducts();
            
            Product product = products.get(productName);
            if (product == null) {
                // A parent type whose product cannot be found gives null and is not cached.
                return null;
            }
            // getScope() of this definition picks the per-scope type collection, so the parent
            // type is searched within the attribute's own scope.
            parentType = product.getTypes(getScope()).get(typeName);
            
            
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        // Holds whatever the collection lookup returned, which may itself be null if no type has
        // that name.
        return parentType;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getValidationGroup()
     */
    public String getValidationGroup() throws DimensionsRuntimeException {
        checkState();
        String value = null;
        try {
            // Reads the validation group name that assignValidSet passes to AdmRelator;
            // setValidSet passes an empty string.
            value = (String) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_VALIDATION_GROUP_NAME");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getValidSetColumn()
     */
    public int getValidSetColumn() throws DimensionsRuntimeException {
        checkState();
        Integer columnNo = null;
        try {
            // The valid-set column is stored under ATTRDEF_LOVCOLUMN; a missing value reads as 0
            // below.
            columnNo = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_LOVCOLUMN");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return columnNo != null ? columnNo.intValue() : 0;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getValidSet()
     */
    public ValidSet getValidSet() throws DimensionsRuntimeException {
        // After one query, the remembered result is returned even when it is null, until flush()
        // resets the flag.
        if (validSetAlreadyQueried) {
            return assignedValidSet;
        }
        
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        // The flag is set before the server call, so even the early null returns below count as a
        // completed query.
        validSetAlreadyQueried = true;
        try {
            AdmObject parentValidsetObj = AdmGetter.getAttributeParentValidSet(
                    admObj);
            // The attribute has no valid set. Null is returned, and assignedValidSet is left as it
            // was.
            if (parentValidsetObj == null) {
                return null;
            }
            String productName = (String) parentValidsetObj
                    .getAttrValue("-AdmAttrNames.product_name");
            String validsetName = parentValidsetObj.getId();
            Products products = getConnection().getObjectFactory()
                    .getBaseDatabaseAdmin()
                    .getProducts();
            
            Product product = products.get(productName);
            if (product == null) {
                return null;
            }
            // The valid set is resolved by name within its product's valid-set collection, the
            // same way types are resolved.
            assignedValidSet = product.getValidSets().get(validsetName);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return assignedValidSet;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#assignValidSet(com.fenmemex.dmclient.objects.ValidSet, java.lang.String, int, boolean)
     */
    public void assignValidSet(ValidSet validSet, String validationGroup,
            int columnNumber, boolean autoPopulate)
            throws DimensionsRuntimeException {
        
        boolean remove = false;
        // A null validSet means "remove". The currently assigned set, from getValidSet(), becomes
        // the target, and remove is passed as true to the relator.
        if (validSet == null) {
            remove = true;
            validSet = getValidSet();
        }
        // Removing when nothing is assigned is a no-op that returns before binding the connection
        // or saving.
        if (validSet == null) {
            // already unassigned
            return;
        }
        
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        try {
            // Pending attribute edits, including a rename, are written through this class's save()
            // before the relation call that works on admObj.
            save(); 
            // A single relator call both assigns and unassigns. The remove flag chooses which, and
            // the group, column and auto-populate values go with it.
            AdmRelator.assignAttributeToValidset(
                    admObj,
                    ((DimensionsObjectImpl) validSet).getAdmObject(),
                    validationGroup, columnNumber, autoPopulate, remove);
            // After relating, admObj is fetched again by id under its parent type, so getters such
            // as getValidationGroup and getValidSetColumn read the updated attributes. Without a
            // parent type, the old admObj is kept.
            AdmObject parentTypeObj = AdmGetter.getAttributeParentObjectType(
                    admObj);
            if (parentTypeObj != null) {
                admObj = AdmGetter.getAttributeDefinitionById(
                        admObj.getId(), parentTypeObj);
            }
            
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setValidSet(com.fenmemex.dmclient.objects.ValidSet)
     */
    public void setValidSet(ValidSet validSet) throws DimensionsRuntimeException {
        // Defaults: empty validation group, column 1 and auto-populate on. A null argument removes
        // the current valid set.
        assignValidSet(validSet, "", 1, true);
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getAutoPopulated()
     */
    public boolean getAutoPopulated() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // Reads the auto-populate flag, which assignValidSet can also set through its
            // autoPopulate argument.
            value = (Boolean) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.booleanValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setAutoPopulated(boolean)
     */
    public void setAutoPopulated(boolean autoPopulated) throws DimensionsRuntimeException {
        checkState();
        try {
            // Records and writes the flag that getAutoPopulated reads back.
            getAttrNames().add("-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED");
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED",
                    autoPopulated ? Boolean.TRUE : Boolean.FALSE);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getRules()
     */
    public List getRules() throws DimensionsRuntimeException {
        List list = null;
        // Rules are held per attribute name on the parent type, so this goes through
        // getParentType() and looks them up by getName().
        list = this.getParentType().getAttributeRules(this.getName());
        return list;
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#getDisplayWidth()
     */
    public int getDisplayWidth() throws DimensionsRuntimeException {
        checkState();
        Integer value = null;
        try {
            // Display width is its own Integer attribute, separate from maximum length in
            // ATTRDEF_ACTUALWIDTH.
            value = (Integer) admObj
                    .getAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYWIDTH");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value.intValue();
    }

    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setDisplayWidth(int)
     */
    public void setDisplayWidth(int displayWidth) throws DimensionsRuntimeException {
        checkState();
        try {
            getAttrNames().add("-AdmAttrNames.ATTRDEF_DISPLAYWIDTH");
            // Boxes the int into the Integer that getDisplayWidth expects.
            admObj.setAttrValue("-AdmAttrNames.ATTRDEF_DISPLAYWIDTH",
                    new Integer(displayWidth));
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }


    
  //--------------------------- for renaming ----------------------------
    
    /**
     * @see com.fenmemex.dmclient.objects.AttributeDefinition#setName(java.lang.String)
     */
    public void setName(String name) throws DimensionsRuntimeException {
        // Only stores the new name locally and records id in getAttrNames(). The rename takes
        // effect, and the cached collection is updated, when save() is called.
        checkState();
        if (name == null)
            throw new NullPointerException("Error: name is null.");
        try {
            getAttrNames().add("-AdmAttrNames.id");
            admObj.setAttrValue("-AdmAttrNames.id", name);
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    // on rename, also updates the name in the parent type's cached collection
    public void save() throws DimensionsRuntimeException {
        // Wraps the inherited save with rename handling. When id was changed, it captures the
        // stored name before saving, reads the new name after, and renames the entry in the parent
        // type's cached AttributeDefinitions collection for this attribute's type.
        boolean rename = false;
        String oldName = null;
        
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        try {
            // A recorded id change is the only signal of a rename. Without it, this method only
            // saves and releases the thread connection.
            if (getAttrNames().contains("-AdmAttrNames.id")) {
                rename = true;
                // The old name has to be read before super.save(), because admObj's id already
                // holds the new name set by setName.
                oldName = getCurrentAttrName();
            }
            
            super.save(); 
            if (rename) {                
                // The locally held id is cleared before reading it back through
                // AdmCmd.getAttributeValue. The new name then comes from that call, not from the
                // value setName stored.
                admObj.setAttrValue("-AdmAttrNames.id", null);
                
                String newName = (String) AdmCmd 
                        .getAttributeValue(admObj, "-AdmAttrNames.id");

                // The collection is chosen by both parent type and attribute type (SFSV or SFMV).
                // With getRules() and getParentType() resolving through it, entries keyed by the
                // old name would no longer match, for example a rename from "A" to "B" would still
                // be filed under "A".
                AttributeDefinitions attrDefs = getParentType()
                        .getAttributeDefinitions(getType());
                DimensionsObjectCollectionImpl collImpl = 
                    (DimensionsObjectCollectionImpl) attrDefs;

                // update cached collection
                collImpl.renameObject(oldName, newName);
            }
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }
    
    /**
     * Reads the name as stored on the server by fetching a separate object from admObj's spec, so
     * pending local changes to id do not affect the result.
     */
    private String getCurrentAttrName() throws DimensionsRuntimeException {
        String currentAttrName = null;
        try {
            AdmObject clonedObj = AdmCmd.getObject(
                    admObj.getAdmSpec());
            currentAttrName = (String) AdmCmd.getAttributeValue(
                    clonedObj, "-AdmAttrNames.id");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return currentAttrName;
    }
    
    
    //-------------------------- cache related method implementations --------
    
    public void flush() {
        // Resetting the flag is enough for the valid set: the next getValidSet() queries again and
        // overwrites assignedValidSet. The other two caches are set to null, which makes their
        // getters rebuild them.
        validSetAlreadyQueried = false;
        assignedTypes = null;
        parentType = null;
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy loads in
     * getDataType and setDataType need no throws clause or try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Lazily filled by the ternaries in getDataType and setDataType. They are shared by all
     * instances and hold the four Java classes that data types are stored as.
     */
    static Class stringClass;
    static Class dateClass;
    static Class integerClass;
    static Class numberClass;
}
