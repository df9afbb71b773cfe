// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.framework;

/** Describes one attribute that an object or a command takes. */
public class AttrDef {
    private final String name;
    private final Class type;

    public AttrDef(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }
}
