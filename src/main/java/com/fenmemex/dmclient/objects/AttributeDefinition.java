package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

/**
 *  Represents an attribute in Dimensions.
 */

public interface AttributeDefinition extends DimensionsObject
{
    /**
     * Returns the attribute's name.
     */
    public String getName() throws DimensionsRuntimeException;

    /**
     *  Returns the internal attribute number for this attribute.
     *
     *  @return                     attribute number of this attribute
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public int getNumber() throws DimensionsRuntimeException;

    /**
     * Returns the scope of this attribute.
     */
    public TypeScope getScope() throws DimensionsRuntimeException;
    /**
     * Returns whether the attribute is single value (SFSV) or multiple value (SFMV).
     */
    public AttributeType getType() throws DimensionsRuntimeException;

    /**
     *  Returns the datatype of this attribute.
     *
     *  @return                     datatype of this attribute
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public AttributeDataType getDataType() throws DimensionsRuntimeException;
    /**
     * Returns the prompt shown to the user for this attribute.
     */
    public String getUserPrompt() throws DimensionsRuntimeException;
    /**
     * Returns the length shown when the attribute is displayed.
     */
    public int getDisplayLength() throws DimensionsRuntimeException;
    /**
     * Returns the maximum length of the attribute value.
     */
    public int getMaximumLength() throws DimensionsRuntimeException;
    /**
     * Returns whether the attribute is visible.
     */
    public boolean getVisible() throws DimensionsRuntimeException;
    /**
     * Returns whether the field displays in the pending area.
     */
    public boolean getPendingDisplay() throws DimensionsRuntimeException;
    /**
     * Returns whether the attribute is valid over all revisions.
     */
    public boolean getApplicableToAllRevisions() throws DimensionsRuntimeException;
    /**
     * Returns whether the attribute applies to the previous revision.
     */
    public boolean getApplicableToPreviousRevision() throws DimensionsRuntimeException;
    /**
     * Returns the default value of the attribute.
     */
    public String getDefaultValue() throws DimensionsRuntimeException;
    /**
     * Returns the display height of the attribute.
     */
    public int getDisplayHeight() throws DimensionsRuntimeException;
    /**
     * Returns the display width of the attribute.
     */
    public int getDisplayWidth() throws DimensionsRuntimeException;
    /**
     * Returns the display order of the attribute.
     */
    public int getDisplayOrder() throws DimensionsRuntimeException;
    /**
     * Returns the help message for this attribute.
     */
    public String getHelpMessage() throws DimensionsRuntimeException;
    /**
     * Returns whether a history of updates to this field is kept.
     */
    public boolean getKeepUpdateHistory() throws DimensionsRuntimeException;
    /**
     * Returns whether this field is mandatory.
     */
    public boolean getMandatory() throws DimensionsRuntimeException;


    /**
     *  Returns whether or not the attribute is updatable.
     *
     *  @return                     true if the attribute can be updated
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public boolean getUpdatable() throws DimensionsRuntimeException;

    /**
     *  Returns whether or not the attribute is sensitive..
     *
     *  @return                     true if senstive
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public boolean getSensitive() throws DimensionsRuntimeException;

    /**
     *  Sets the name of this attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param name                 the name of the attribute
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */
    public void setName (String name) throws DimensionsRuntimeException;

    /**
     *  Sets the data type of this attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param dataType             the datatype to assign this attribute
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

     public void setDataType (AttributeDataType dataType) throws DimensionsRuntimeException;

    /**
     *  Sets the length to show when displaying an attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param  displayLength       the length to display
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setDisplayLength (int displayLength) throws DimensionsRuntimeException;


    /**
     *  Can be used to set the field's visibility in pending area.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param isPendingDisplay     true = field displays in the pending area
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setPendingDisplay (boolean isPendingDisplay) throws DimensionsRuntimeException;


    /**
     *  Sets the visibility of this attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param isVisible            true = visible
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setVisible (boolean isVisible) throws DimensionsRuntimeException;


    /**
     *  Sets the maximum length of the attribute value.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param  maximumLength     maximum length of the value
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setMaximumLength (int maximumLength) throws DimensionsRuntimeException;


    /**
     * Sets the attribute usage (SFSV or SFMV)
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param type                 the usage for the attribute
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

     public void setType (AttributeType type) throws DimensionsRuntimeException;


    /**
     * Update the user prompt for the attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param userPrompt          the new user prompt
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

     public void setUserPrompt (String userPrompt) throws DimensionsRuntimeException;


    /**
     *  Set whether the attribute is valid over all revisions
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param applicableToAllRevisions       true or false
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setApplicableToAllRevisions(boolean applicableToAllRevisions) throws DimensionsRuntimeException;


    /**
     *  Set whether the attribute applies to the previous revision
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param applicableToPreviousRevision       true or false
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setApplicableToPreviousRevision(boolean applicableToPreviousRevision) throws DimensionsRuntimeException;


    /**
     *  Set the default value for the attribute
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param defaultValue       the default value
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setDefaultValue(String defaultValue) throws DimensionsRuntimeException;


    /**
     *  Set the display height of the attribute
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param displayHeight        the display height
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setDisplayHeight(int displayHeight) throws DimensionsRuntimeException;


    /**
     *  Set the display width of the attribute
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param displayWidth         the display width
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setDisplayWidth(int displayWidth) throws DimensionsRuntimeException;


    /**
     *  Set the display order of the attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param displayOrder       the display order
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setDisplayOrder(int displayOrder) throws DimensionsRuntimeException;


    /**
     *  Set the help message for this attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param helpMessage          the help message
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setHelpMessage(String helpMessage) throws DimensionsRuntimeException;


    /**
     *  Set whether or not we keep a history of updates to this field.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param keepUpdateHistory     true means keep the history
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setKeepUpdateHistory(boolean keepUpdateHistory) throws DimensionsRuntimeException;


    /**
     *  Set whether or not this field is mandatory.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param mandatory            true means it is
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setMandatory(boolean mandatory) throws DimensionsRuntimeException;


    /**
     *  Set whether or not this field is sensitive.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param sensitive            true means it is
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void setSensitive(boolean sensitive) throws DimensionsRuntimeException;


    /**
     * Gets whether an attribute is autopopulated or not
     *
     *  @return                  whether it's populated or not
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */
    public boolean getAutoPopulated() throws DimensionsRuntimeException;


    /**
     *  Sets whether an attribute is autopopulated or not
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param  autoPopulated   whether the value is auto-populated
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */
    public void setAutoPopulated(boolean autoPopulated) throws DimensionsRuntimeException;


    /**
     *  List of item types this attribute is assigned to
     *
     *  @return                     the assigned types
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public List getAssignedTypes() throws DimensionsRuntimeException;


    /**
     *  Returns the column of this attribute within its attribute block.
     *
     *  @return                     the block column number
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public int getBlockColumn() throws DimensionsRuntimeException;


    /**
     *  Returns the name of the "validation group" assigned to this attribute.
     *
     *  @return                     the name of the validation group
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public String getValidationGroup() throws DimensionsRuntimeException;


    /**
     *  Returns the column of this attribute within its validation set.
     *
     *  @return                     the validation set column number
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public int getValidSetColumn() throws DimensionsRuntimeException;


    /**
     * Gets the parent type of this attribute
     *
     *  @return            parent type
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */
    public Type getParentType() throws DimensionsRuntimeException;


    /**
     * Gets the associated validation set for this attribute
     *
     *  @return         the valid-set for this attribute
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */
    public ValidSet getValidSet() throws DimensionsRuntimeException;


    /**
     *  Set the attribute's validation set.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param validSet     the validation set for this attribute
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */
    public void setValidSet(ValidSet validSet) throws DimensionsRuntimeException;


    /**
     *  Assigns a validation set to this attribute.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param  validSet            the validation set
     *  @param  validationGroup     the name of the validation group
     *  @param  column              the column number
     *  @param  isMandatory         whether this attribute is mandatory
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void assignValidSet(ValidSet validSet, String validationGroup, int column, boolean isMandatory)
                               throws DimensionsRuntimeException;


    /**
     *  List the rule entries associated with an attribute
     *
     *  @return               the list of rules
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public List getRules() throws DimensionsRuntimeException;

    /**
     *  Apply changes made to the attribute details.
     *
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     *
     */

    public void save() throws DimensionsRuntimeException;


    /**
     *  Forces the state of this attribute to expire, which will cause it to be
     *  refreshed from Dimensions the next time any of its methods are invoked.
     */

    public void flush();
}
