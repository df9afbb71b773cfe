package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.AttributeDefinitions;

/**
 *  Represents an instance of an attribute block in Dimensions.
 */

public interface AttributeBlock extends DimensionsObject
{
    /**
     *  Get the name of this attribute block.
     *
     *  @return                     this block's name
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public String getName() throws DimensionsRuntimeException;


    /**
     *  Gets the user prompt for this attribute block
     *
     *  @return                     this block's user prompt
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public String getUserPrompt() throws DimensionsRuntimeException;

    /**
     *  only appendable flag
     *
     *  @return                     yes or no
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public boolean getOnlyAppendable() throws DimensionsRuntimeException;


    // ---------------------------------------------------------------------------------
    /**
     *  Update the prompt for the attribute block.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param userPrompt           the new user prompt
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     *
     */

    public void setUserPrompt(String userPrompt) throws DimensionsRuntimeException;



    // ---------------------------------------------------------------------------------
    /**
     *  Update the "only appendable" flag for the attribute block.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param onlyAppendable   whether or not appendable only is true or false
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     *
     */

    public void setOnlyAppendable(boolean onlyAppendable) throws DimensionsRuntimeException;


    // ---------------------------------------------------------------------------------
    /**
     *  Add a column to an Attribute Block
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param  columnNumber       the column number
     *  @param  attribute          the attribute to insert
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void addColumn
    (
        int columnNumber, AttributeDefinition attribute
    )
    throws DimensionsRuntimeException;


    // ---------------------------------------------------------------------------------
    /**
     *  Delete a column from an Attribute Block.
     *
     *  <p>
     *  <i><b>Note:</b> call save() to apply the change.</i>
     *
     *  @param columnNumber         the column to delete
     *  @param attribute            the attribute to remove
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void deleteColumn
    (
        int columnNumber, AttributeDefinition attribute
    )
    throws DimensionsRuntimeException;


    // ---------------------------------------------------------------------------------
    /**
     *  List the attributes belonging to this block.
     *
     *  @return                     the block's list
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public AttributeDefinitions getBlockAttributes() throws DimensionsRuntimeException;


    // ---------------------------------------------------------------------------------
    /**
     *  Apply changes made to the attribute block.
     *
     *  @exception DimensionsRuntimeException
     *                              a problem occured
     */

    public void save() throws DimensionsRuntimeException;


    // ---------------------------------------------------------------------------------
    /**
     *  Forces the state of this attribute block to expire, which will cause it to be
     *  refreshed from Dimensions the next time any of its methods are invoked.
     */

    public void flush();
}
