/*
 * Holds an attribute block's name, user prompt and only-appendable flag, either from explicit
 * values or copied from a live AttributeBlock through its getters. Every value passes through the
 * setters, so the name is always non-null and upper-cased, while the prompt may be null. The
 * no-argument constructor leaves the name and prompt null and the flag false.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public class AttributeBlockDetails implements DimensionsObjectDetails
{
    private String name;
    private String userPrompt;
    private boolean onlyAppendable = false;

    public AttributeBlockDetails() {}

    public AttributeBlockDetails(String name, String userPrompt, boolean onlyAppendable)
    {
        this.setName(name);
        this.setUserPrompt(userPrompt);
        this.setOnlyAppendable(onlyAppendable);
    }

    /**
     * Rejects a null block first, then reads the three values from it in turn, so a
     * DimensionsRuntimeException from any getter propagates out of this constructor.
     */
    public AttributeBlockDetails(AttributeBlock block) throws DimensionsRuntimeException
    {
        if (block == null)
            throw new NullPointerException("Error: block is null.");

        this.setName(block.getName());
        this.setUserPrompt(block.getUserPrompt());
        this.setOnlyAppendable(block.getOnlyAppendable());
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("Error: name is null");
        }
        // Upper-casing uses the default locale, so "my_block" is stored as "MY_BLOCK".
        this.name = name.toUpperCase();
    }

    public String getUserPrompt()
    {
        return this.userPrompt;
    }

    public void setUserPrompt(String userPrompt)
    {
        this.userPrompt = userPrompt;
    }

    public boolean getOnlyAppendable()
    {
        return this.onlyAppendable;
    }

    public void setOnlyAppendable(boolean onlyAppendable)
    {
        this.onlyAppendable = onlyAppendable;
    }

}
