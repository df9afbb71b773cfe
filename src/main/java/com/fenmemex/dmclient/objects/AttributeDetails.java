/*
 * Mutable holder for an attribute definition's settings, built in one of three ways: from defaults
 * alone, from defaults plus name, usage, data type and prompt, or copied field by field from an
 * AttributeDefinition. The name, type, data type and user prompt setters reject null with
 * NullPointerException, so after either argument constructor these four are non-null; the
 * no-argument constructor leaves the name and prompt null. The other setters store any value
 * without range checks, and the default value and help message may be null.
 */
package com.fenmemex.dmclient.objects;

public class AttributeDetails implements DimensionsObjectDetails
{
    /**
     * Stays -1 unless setNumber is called; of the constructors, only the copying one sets it, so
     * details built any other way carry -1.
     */
    private int number = -1;
    private String name;
    /**
     * Defaults are single-field single-value usage and CHAR data; the four-argument constructor
     * overwrites both.
     */
    private AttributeType type = AttributeType.SFSV;
    private AttributeDataType dataType = AttributeDataType.CHAR;
    private String userPrompt;
    /**
     * Default sizes used when nothing is set: 25 for display and maximum length, a display 25 wide
     * and 1 high, and display order 1.
     */
    private int displayLength = 25;
    private int maximumLength = 25;
    /**
     * These two flags have no access modifier, so other classes in this package can read or change
     * them without going through the accessors.
     */
    boolean isVisible = true;
    boolean isPendingDisplay = true;
    private int displayOrder = 1;
    private int displayWidth = 25;
    private int displayHeight = 1;
    private String defaultValue;
    private String helpMessage;
    private boolean keepUpdateHistory = false;
    private boolean applicableToAllRevisions = false;
    private boolean  applicableToPrevRevision = false;
    private boolean mandatory = false;
    private boolean sensitive = false;

    public AttributeDetails() {}

    /**
     * Each argument goes through its setter, so a null for any of the four throws
     * NullPointerException before the constructor returns.
     */
    public AttributeDetails(String name, AttributeType type, AttributeDataType dataType, String userPrompt)
    {
        this.setName(name);
        this.setType(type);
        this.setDataType(dataType);
        this.setUserPrompt(userPrompt);
    }

    /**
     * Copies only the settings held here; scope, auto-population, block and validation-set values
     * of the attribute are not read. A null name, type, data type or prompt from the attribute
     * makes the matching setter throw, which abandons the copy partway, and any exception from the
     * attribute's getters propagates out.
     */
    public AttributeDetails(AttributeDefinition attribute)
    {
        if (attribute == null)
        {
            throw new NullPointerException("Error: attribute is null");
        }
        
        this.setNumber(attribute.getNumber());
        this.setName(attribute.getName());
        this.setType(attribute.getType());
        this.setDataType(attribute.getDataType());
        this.setUserPrompt(attribute.getUserPrompt());

        this.setDisplayLength(attribute.getDisplayLength());
        this.setMaximumLength(attribute.getMaximumLength());
        this.setVisible(attribute.getVisible());
        this.setPendingDisplay(attribute.getPendingDisplay());
        this.setDisplayOrder(attribute.getDisplayOrder());
        this.setDisplayHeight(attribute.getDisplayHeight());
        this.setDisplayWidth(attribute.getDisplayWidth());
        this.setDefaultValue(attribute.getDefaultValue());
        this.setHelpMessage(attribute.getHelpMessage());
        this.setKeepUpdateHistory(attribute.getKeepUpdateHistory());
        this.setApplicableToAllRevisions(attribute.getApplicableToAllRevisions());
        this.setApplicableToPreviousRevision(attribute.getApplicableToPreviousRevision());
        this.setMandatory(attribute.getMandatory());
        this.setSensitive(attribute.getSensitive());
    }

    public AttributeDataType getDataType()
    {
        return this.dataType;
    }

    public int getDisplayLength()
    {
        return this.displayLength;
    }

    public boolean getPendingDisplay()
    {
        return this.isPendingDisplay;
    }

    public boolean getVisible()
    {
        return this.isVisible;
    }

    public int getMaximumLength()
    {
        return this.maximumLength;
    }

    public String getName()
    {
        return this.name;
    }

    public int getNumber()
    {
        return this.number;
    }

    public AttributeType getType()
    {
        return this.type;
    }

    public String getUserPrompt()
    {
        return this.userPrompt;
    }

    /**
     * A null is rejected before assignment, so the CHAR default or an earlier value stays in
     * place.
     */
    public void setDataType(AttributeDataType dataType)
    {
        if (dataType == null)
        {
            throw new NullPointerException("Error: dataType is null");
        }
        this.dataType = dataType;
    }

    public void setDisplayLength(int displayLength)
    {
        this.displayLength = displayLength;
    }

    public void setPendingDisplay(boolean pendingDisplay)
    {
        this.isPendingDisplay = pendingDisplay;
    }

    public void setVisible(boolean visible)
    {
        this.isVisible = visible;
    }

    public void setMaximumLength(int maximumLength)
    {
        this.maximumLength = maximumLength;
    }

    /**
     * Stored exactly as given, with no trimming or case change, unlike the block name in
     * AttributeBlockDetails.
     */
    public void setName(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("Error: name is null");
        }
        this.name = name;
    }

    /**
     * No check is made, so -1 can be set back explicitly.
     */
    public void setNumber(int number)
    {
        this.number = number;
    }

    public void setType(AttributeType type)
    {
        if (type == null)
        {
            throw new NullPointerException("Error: type is null");
        }
        this.type = type;
    }

    /**
     * Unlike the default value and help message, the prompt must not be null.
     */
    public void setUserPrompt(String userPrompt)
    {
        if (userPrompt == null)
        {
            throw new NullPointerException("Error: userPrompt is null");
        }
        this.userPrompt = userPrompt;
    }

    public boolean getApplicableToAllRevisions()
    {
        return this.applicableToAllRevisions;
    }

    public boolean getApplicableToPreviousRevision()
    {
        return this.applicableToPrevRevision;
    }

    public String getDefaultValue()
    {
        return this.defaultValue;
    }

    public int getDisplayHeight()
    {
        return this.displayHeight;
    }

    public int getDisplayWidth()
    {
        return this.displayWidth;
    }

    public int getDisplayOrder()
    {
        return this.displayOrder;
    }

    public String getHelpMessage()
    {
        return this.helpMessage;
    }

    public boolean getKeepUpdateHistory()
    {
        return this.keepUpdateHistory;
    }

    public boolean getMandatory()
    {
        return this.mandatory;
    }

    public boolean getSensitive()
    {
        return this.sensitive;
    }

    public void setApplicableToAllRevisions(boolean applicableToAllRevisions)
    {
        this.applicableToAllRevisions = applicableToAllRevisions;
    }

    /**
     * Backs onto the applicableToPrevRevision field, whose name differs from the accessor.
     */
    public void setApplicableToPreviousRevision(boolean applicableToPrevRevision)
    {
        this.applicableToPrevRevision = applicableToPrevRevision;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public void setDisplayHeight(int displayHeight)
    {
        this.displayHeight = displayHeight;
    }

    public void setDisplayWidth(int displayWidth)
    {
        this.displayWidth = displayWidth;
    }

    public void setDisplayOrder(int displayOrder)
    {
        this.displayOrder = displayOrder;
    }

    public void setHelpMessage(String helpMessage)
    {
        this.helpMessage = helpMessage;
    }

    public void setKeepUpdateHistory(boolean keepUpdateHistory)
    {
        this.keepUpdateHistory = keepUpdateHistory;
    }

    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public void setSensitive(boolean sensitive)
    {
        this.sensitive = sensitive;
    }
}
