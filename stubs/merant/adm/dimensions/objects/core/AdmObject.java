// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.core;

import java.util.HashMap;
import java.util.Map;

import merant.adm.dimensions.server.Server;
import merant.adm.framework.AttrDef;

/**
 * The client's copy of a server object: its identity and the attribute values read so far.
 * A value not read yet is fetched from the server on first use; setAttrValue changes only
 * this copy until a command sends it.
 */
public class AdmObject {
    private AdmBaseId baseId;
    private final Map values = new HashMap();
    private final Map defs = new HashMap();
    private Object origin;

    public AdmObject() {
    }

    public AdmObject(AdmBaseId baseId) {
        this.baseId = baseId;
    }

    public AdmBaseId getAdmBaseId() {
        return baseId;
    }

    public void setAdmBaseId(AdmBaseId baseId) {
        this.baseId = baseId;
    }

    public AdmSpec getAdmSpec() {
        if (baseId instanceof AdmSpec) {
            return (AdmSpec) baseId;
        }
        return Server.specOf(this);
    }

    public String getId() {
        return (String) getAttrValue("-AdmAttrNames.id");
    }

    public String getDisplayId() {
        return getAdmSpec().getSpec();
    }

    public Object getAttrValue(String name) {
        if (!values.containsKey(name) && baseId != null) {
            values.put(name, Server.fetch(this, name));
        }
        return values.get(name);
    }

    public void setAttrValue(String name, Object value) {
        values.put(name, value);
    }

    public AttrDef getAttrDef(String name) {
        return (AttrDef) defs.get(name);
    }

    public void setAttrDef(String name, AttrDef def) {
        defs.put(name, def);
    }

    /** The server store this copy came from, or null for one the client made. */
    public Object getOrigin() {
        return origin;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    /** The values held by this copy, by attribute name. */
    public Map cachedValues() {
        return values;
    }

    public String toString() {
        return getClass().getName() + "[" + baseId + "]";
    }
}
