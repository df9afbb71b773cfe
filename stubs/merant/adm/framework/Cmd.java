// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.framework;

import java.util.HashMap;
import java.util.Map;

import merant.adm.dimensions.server.Server;

/**
 * A command to the server: its name, the object, class or list it runs on, and its arguments.
 * execute() runs it on the server of the session registered for the current thread.
 */
public class Cmd {
    private final String name;
    private final Object target;
    private final Class childClass;
    private final Map args = new HashMap();
    private final Map defs = new HashMap();

    public Cmd(String name, Object target, Class childClass) {
        this.name = name;
        this.target = target;
        this.childClass = childClass;
    }

    public String getName() {
        return name;
    }

    /** The AdmObject, Class or List that the command was made for, or null. */
    public Object getTarget() {
        return target;
    }

    /** The class of related objects that the command was made for, or null. */
    public Class getChildClass() {
        return childClass;
    }

    public void setAttrValue(String name, Object value) {
        args.put(name, value);
    }

    public Object getAttrValue(String name) {
        return args.get(name);
    }

    public Map getAttrValues() {
        return args;
    }

    /** Attributes are declared by every command that stores them; others declare none. */
    public AttrDef getAttrDef(String name) {
        AttrDef def = (AttrDef) defs.get(name);
        if (def == null && name.startsWith("-AdmAttrNames.") && Server.storesAttributes(this)) {
            def = new AttrDef();
        }
        return def;
    }

    public void setAttrDef(String name, AttrDef def) {
        defs.put(name, def);
    }

    public Object execute() {
        return Server.run(this);
    }
}
