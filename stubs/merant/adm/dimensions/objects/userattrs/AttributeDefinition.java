// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.userattrs;

/** How a user-defined attribute is defined on a type. */
public class AttributeDefinition {
    private final int attrNo;
    private final boolean multiValued;
    private final boolean displayed;
    private final boolean mandatory;
    private final boolean updatable;

    public AttributeDefinition(int attrNo, boolean multiValued, boolean displayed, boolean mandatory,
            boolean updatable) {
        this.attrNo = attrNo;
        this.multiValued = multiValued;
        this.displayed = displayed;
        this.mandatory = mandatory;
        this.updatable = updatable;
    }

    public int getAttrNo() {
        return attrNo;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isUpdatable() {
        return updatable;
    }
}
