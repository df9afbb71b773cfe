package com.fenmemex.dmclient.objects;

/**
 * Details used to create or update a {@link ValidSet} object.
 * 
 */
public class ValidSetDetails implements DimensionsObjectDetails {

    private String name;
    private String description;
    private String errorMessage;
    /**
     * Defaults to 1 so a details object made with the empty constructor is already inside the 1 to
     * 8 range.
     */
    private int columnCount = 1;
    private ValidSet basedOn;

    public ValidSetDetails() {
    }

    public ValidSetDetails(String name, int columns, String description, String errorMessage) {
        setName(name);
        setColumnCount(columns);
        setDescription(description);
        setErrorMessage(errorMessage);
    }

    /**
     * Column count is left at its default of 1 here, and basedOn may be null because setBasedOn
     * does no check.
     */
    public ValidSetDetails(String name, ValidSet basedOn, String description, String errorMessage) {
        setName(name);
        setBasedOn(basedOn);
        setDescription(description);
        setErrorMessage(errorMessage);
    }

    /**
     * The copy takes name, column count, description and error message only; basedOn stays null. A
     * null name on the source throws from setName.
     */
    public ValidSetDetails(ValidSet validset) {
        if (validset == null) {
            throw new NullPointerException("Error: ValidSet is null");
        }
        setName(validset.getName());
        setColumnCount(validset.getColumnCount());
        setDescription(validset.getDescription());
        setErrorMessage(validset.getErrorMessage());
    }

    /**
     * Gets name.
     * 
     * @return string
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     * 
     * <p><b>Note:</b> all names are converted to upper case.</p>
     * 
     * @param name string
     */
    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException("Error: name is null");
        }
        // Stored upper-cased, so "colors" and "COLORS" give the same name and getName never
        // returns the mixed-case input.
        this.name = name.toUpperCase();
    }

    /**
     * Gets description.
     * 
     * @return string
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description.
     * 
     * @param description string
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets basedOn.
     * 
     * @return {@link ValidSet}
     */
    public ValidSet getBasedOn() {
        return basedOn;
    }

    /**
     * Sets basedOn.
     * 
     * @param basedOn {@link ValidSet}
     */
    public void setBasedOn(ValidSet basedOn) {
        this.basedOn = basedOn;
    }

    /**
     * Gets columnCount.
     * 
     * @return integer
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Gets errorMessage.
     * 
     * @return string
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets columnCount.
     * 
     * @param columns between 1 and 8
     */
    public void setColumnCount(int columns) {
        // Valid counts are 1 to 8 inclusive; 0, negatives and 9 or more throw and leave the old
        // count unchanged.
        if (columns < 1 || columns > 8) {
            throw new IllegalArgumentException("Error: column count must be in range 1 to 8.");
        }
        columnCount = columns;
    }

    /**
     * Sets errorMessage.
     * 
     * @param errorMessage string
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
