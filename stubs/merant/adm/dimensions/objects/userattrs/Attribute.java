// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.userattrs;

import java.util.Vector;

/** The value(s) of one user-defined attribute of an object, with the attribute's definition. */
public class Attribute {
    private AttributeDefinition definition;
    private Vector values = new Vector();

    public Attribute() {
    }

    public Attribute(AttributeDefinition definition, Vector values) {
        this.definition = definition;
        this.values = values;
    }

    public int getAttrNo() {
        return definition == null ? 0 : definition.getAttrNo();
    }

    public AttributeDefinition getAttributeDefinition() {
        return definition;
    }

    public Vector getAttrValues() {
        return values;
    }

    public void setAttrValues(Vector values) {
        this.values = values == null ? new Vector() : values;
    }

    /** Sets a single value; null clears the attribute. */
    public void setAttrValue(String value) {
        values = new Vector();
        if (value != null) {
            values.add(value);
        }
    }
}
