// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import merant.adm.dimensions.exception.DimConnectionException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.BaseDatabase;
import merant.adm.dimensions.objects.DimDirectory;
import merant.adm.dimensions.objects.NetBaseDatabase;
import merant.adm.dimensions.objects.Product;
import merant.adm.dimensions.objects.User;
import merant.adm.dimensions.objects.WorkSet;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmComplexSpec;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.session.BaseSession;
import merant.adm.dimensions.system.DimSystem;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.Cmd;

/**
 * The stand-in server's entry points: runs commands in the current thread's session and moves
 * values between the client's objects and the store.
 */
public class Server {
    /** The session registered for this thread; fails when there is none or it is logged out. */
    public static BaseSession session() {
        BaseSession session = DimSystem.getSystem().getSession();
        if (session == null) {
            throw new DimConnectionException("No session is registered for this thread");
        }
        if (session.isLoggedOut()) {
            throw new DimConnectionException("The session is logged out");
        }
        return session;
    }

    /** Runs the command on the current session's store. */
    public static Object run(Cmd cmd) {
        BaseSession session = session();
        Handler handler = Commands.get(cmd.getName());
        if (handler == null) {
            throw new AdmException("Unknown command " + cmd.getName());
        }
        Debug.println("CMD " + cmd.getName() + " " + cmd.getAttrValues().keySet());
        Store store = session.getStore();
        synchronized (store) {
            return handler.run(new Call(cmd, session));
        }
    }

    /** The session's current object of the class, or null when it has none of that class. */
    public static AdmObject currentRoot(Class cls) {
        BaseSession session = session();
        Store store = session.getStore();
        synchronized (store) {
            Rec rec = null;
            if (cls == BaseDatabase.class) {
                rec = store.baseDatabase;
            } else if (cls == User.class) {
                rec = session.getUser();
            } else if (cls == WorkSet.class) {
                rec = session.getCurrentProject();
            } else if (cls == Product.class) {
                rec = store.findById(Product.class, session.getCurrentProject().str("product_name"));
            } else if (cls == NetBaseDatabase.class) {
                // "This site": the logged-in base database as a network site ("DB@CONNECTION").
                rec = SiteAdminCommands.thisSite(store);
            }
            return rec == null ? null : toObject(store, rec, null);
        }
    }

    /** The user's default project: the one related to the user as default, else the global one. */
    public static AdmObject defaultRoot(Class cls) {
        BaseSession session = session();
        Store store = session.getStore();
        synchronized (store) {
            Rec project = store.globalProject;
            // setCurrentProject relates the project as a child of the user (-CmdArguments.AdmParentObject)
            for (Iterator it = store.relsOf(session.getUser(), true).iterator(); it.hasNext();) {
                Rel rel = (Rel) it.next();
                if (rel.child.cls == cls && Boolean.TRUE.equals(rel.attrs.get("-AdmAttrNames.rel_is_default"))) {
                    project = rel.child;
                }
            }
            return toObject(store, project, null);
        }
    }

    /** A new copy of the object the id names; DimNotExistsException when there is none; null for no id. */
    public static AdmObject getObject(AdmBaseId id, List attrNames) {
        if (id == null) {
            return null;
        }
        Store store = session().getStore();
        synchronized (store) {
            Rec rec = store.find(id);
            if (rec == null) {
                throw new DimNotExistsException("Object " + id + " of class "
                        + (id.getObjType() == null ? "?" : id.getObjType().getSimpleName()) + " does not exist");
            }
            return toObject(store, rec, attrNames);
        }
    }

    /** Reads an attribute of the object from the current session's store, whatever it holds. */
    public static Object fetchNow(AdmObject obj, String name) {
        Store store = session().getStore();
        synchronized (store) {
            Rec rec = store.find(obj);
            if (rec == null) {
                throw new DimNotExistsException("Object " + obj.getAdmBaseId() + " does not exist");
            }
            return Attrs.read(store, rec, name);
        }
    }

    /** True for the commands that store the attributes they are given. */
    public static boolean storesAttributes(Cmd cmd) {
        return "Creatable.Create".equals(cmd.getName()) || "WithAttrs.Update".equals(cmd.getName());
    }

    private static Store storeOf(AdmObject obj) {
        if (obj.getOrigin() instanceof Store) {
            return (Store) obj.getOrigin();
        }
        BaseSession session = DimSystem.getSystem().getSession();
        return session == null || session.isLoggedOut() ? null : session.getStore();
    }

    /** Reads an attribute of the object from the store: null when either is unknown. */
    public static Object fetch(AdmObject obj, String name) {
        Store store = storeOf(obj);
        if (store == null) {
            return null;
        }
        synchronized (store) {
            Rec rec = store.find(obj);
            return rec == null ? null : Attrs.read(store, rec, name);
        }
    }

    public static AdmSpec specOf(AdmObject obj) {
        Store store = storeOf(obj);
        Rec rec = store == null ? null : store.find(obj);
        if (rec == null) {
            throw new AdmObjectException("The object " + obj + " is not known to the server");
        }
        return new AdmSpec(Specs.of(store, rec), obj.getClass(), scopeId(store, rec));
    }

    public static long uidOf(AdmObject obj) {
        Store store = storeOf(obj);
        Rec rec = store == null ? null : store.find(obj);
        if (rec == null) {
            throw new AdmObjectException("The object " + obj + " is not known to the server");
        }
        return rec.uid;
    }

    /** The id the client sees for a stored object: its uid (0 for a root folder), with its scope's spec. */
    public static AdmBaseId idOf(Store store, Rec rec) {
        if (Specs.bySpec(rec.cls)) {
            String spec = Specs.of(store, rec);
            if (spec != null && spec.indexOf(',') >= 0) {
                return new AdmComplexSpec(spec, rec.cls); // a spec that lists several objects names it on its own
            }
            return new AdmSpec(spec, rec.cls, scopeId(store, rec));
        }
        // a root folder (path "") is uid 0 in its project's or baseline's scope, as the client knows it
        boolean root = rec.cls == DimDirectory.class && "".equals(rec.str("full_path_name"));
        return new AdmUid(root ? 0 : rec.uid, rec.cls, scopeId(store, rec));
    }

    private static AdmBaseId scopeId(Store store, Rec rec) {
        return rec.scope == null ? null : new AdmSpec(Specs.of(store, rec.scope), rec.scope.cls, scopeId(store, rec.scope));
    }

    /** A new client copy of the stored object holding the named attributes (all if null). */
    public static AdmObject toObject(Store store, Rec rec, List attrNames) {
        AdmObject obj;
        try {
            obj = (AdmObject) rec.cls.newInstance();
        } catch (Exception e) {
            throw new AdmException("Cannot make an object of " + rec.cls.getName(), e);
        }
        obj.setAdmBaseId(idOf(store, rec));
        obj.setOrigin(store);
        List names = attrNames == null ? new ArrayList(rec.attrs.keySet()) : attrNames;
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            obj.setAttrValue(name, Attrs.read(store, rec, name));
        }
        return obj;
    }

    /** A value as the store keeps it: objects as Refs, user attributes as their values. */
    public static Object in(Store store, Object value) {
        if (value instanceof AdmObject) {
            Rec rec = store.find((AdmObject) value);
            if (rec == null) {
                throw new AdmObjectException("The object " + value + " does not exist");
            }
            return new Ref(rec.uid);
        }
        if (value instanceof Attribute) {
            return new Vector(((Attribute) value).getAttrValues());
        }
        if (value instanceof List) {
            List list = new ArrayList();
            for (Iterator it = ((List) value).iterator(); it.hasNext();) {
                list.add(in(store, it.next()));
            }
            return list;
        }
        return value;
    }

    /** A stored value as the client gets it: Refs as objects. */
    public static Object out(Store store, Object value) {
        if (value instanceof Ref) {
            Rec rec = store.get(((Ref) value).uid);
            return rec == null ? null : toObject(store, rec, new ArrayList());
        }
        if (value instanceof List && !(value instanceof Vector)) {
            List list = new ArrayList();
            for (Iterator it = ((List) value).iterator(); it.hasNext();) {
                list.add(out(store, it.next()));
            }
            return list;
        }
        return value;
    }
}
