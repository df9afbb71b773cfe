// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.server.Server;
import merant.adm.framework.Cmd;

/** Makes commands and ids, and reads objects and attributes, in the current thread's session. */
public class AdmCmd {
    public static Cmd getCmd(String name) {
        return new Cmd(name, null, null);
    }

    /** A command on an object (AdmObject), a class of objects (Class) or a List of objects. */
    public static Cmd getCmd(String name, Object target) {
        return new Cmd(name, target, null);
    }

    /** A command on an object about its related objects of a class. */
    public static Cmd getCmd(String name, AdmObject target, Class childClass) {
        return new Cmd(name, target, childClass);
    }

    public static AdmBaseId newAdmBaseId(String spec, Class cls) {
        return new AdmSpec(spec, cls);
    }

    public static AdmBaseId newAdmBaseId(String spec, Class cls, AdmBaseId scope) {
        return new AdmSpec(spec, cls, scope);
    }

    public static AdmBaseId newAdmBaseId(long uid, Class cls) {
        return new AdmUid(uid, cls);
    }

    public static AdmBaseId newAdmBaseId(long uid, Class cls, AdmBaseId scope) {
        return new AdmUid(uid, cls, scope);
    }

    /** The session's current object of the class: base database, user, project or product. */
    public static AdmObject getCurRootObj(Class cls) {
        return Server.currentRoot(cls);
    }

    /** The user's default object of the class (the default project). */
    public static AdmObject getDefRootObj(Class cls) {
        return Server.defaultRoot(cls);
    }

    /** The object the id names, with every attribute; DimNotExistsException if there is none. */
    public static AdmObject getObject(AdmBaseId id) {
        return Server.getObject(id, null);
    }

    /** The object the id names, holding the named attributes (all if null). */
    public static AdmObject getObject(AdmBaseId id, List attrNames) {
        return Server.getObject(id, attrNames);
    }

    public static List getObjects(List ids) {
        return getObjects(ids, null);
    }

    public static List getObjects(List ids, List attrNames) {
        List objects = new ArrayList();
        if (ids != null) {
            for (Iterator it = ids.iterator(); it.hasNext();) {
                objects.add(getObject((AdmBaseId) it.next(), attrNames));
            }
        }
        return objects;
    }

    /** The attribute's value, read from the server unless the object already holds it. */
    public static Object getAttributeValue(AdmObject obj, String name) {
        if (obj.getAttrValue(name) == null && obj.getAdmBaseId() != null) {
            obj.setAttrValue(name, Server.fetch(obj, name)); // a value cleared to null is read again
        }
        return obj.getAttrValue(name);
    }

    /** The attribute's value; with refresh, read again from the server and kept on the object. */
    public static Object getAttributeValue(AdmObject obj, String name, boolean refresh) {
        if (refresh) {
            obj.setAttrValue(name, Server.fetchNow(obj, name));
        }
        return obj.getAttrValue(name);
    }

    public static List getAttributeValues(AdmObject obj, List names) {
        return getAttributeValues(obj, names, false);
    }

    public static List getAttributeValues(AdmObject obj, List names, boolean refresh) {
        List values = new ArrayList();
        for (Iterator it = names.iterator(); it.hasNext();) {
            values.add(getAttributeValue(obj, (String) it.next(), refresh));
        }
        return values;
    }
}
