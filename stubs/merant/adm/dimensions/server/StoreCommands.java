// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.DimDirectory;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.Relationship;
import merant.adm.dimensions.objects.RelationshipType;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.framework.AttrDef;

/**
 * The generic commands on the store: create, read, update, rename and delete objects, relate
 * them, and query what is related. Rules that only some classes need are added per class with
 * onCreate and children.
 */
public class StoreCommands {
    /** Adjusts a new object of a class from the Create command's arguments, before its id is checked. */
    public interface Creation {
        void created(Call call, Rec rec);
    }

    /** Lists the objects of a class that belong to a parent, where the generic rule is not right. */
    public interface Children {
        List of(Call call, Rec parent);
    }

    /** Stores what a WithAttrs.Update on an object of a class needs done specially; returns the names left to store plainly. */
    public interface Updating {
        List update(Call call, Rec rec, AdmObject obj, List names);
    }

    /** Checks a new relationship to a parent of a class (throws to refuse it) and adds attributes to keep on it. */
    public interface Relating {
        void relating(Call call, Rec parent, Rec child, Map relAttrs);
    }

    /** Checks (throws to refuse) or finishes the deletion of an object of a class, before it is removed. */
    public interface Deleting {
        void deleting(Call call, Rec rec);
    }

    /** Renames an object of a class where setting its id is not all (see rename(call, rec)); returns the answer. */
    public interface Renaming {
        Object rename(Call call, Rec rec);
    }

    private static final Map CREATIONS = new HashMap();
    private static final Map CHILDREN = new HashMap();
    private static final Map UPDATES = new HashMap();
    private static final Map RELATINGS = new HashMap();
    private static final Map DELETINGS = new HashMap();
    private static final Map RENAMINGS = new HashMap();

    public static void onCreate(Class cls, Creation creation) {
        CREATIONS.put(cls, creation);
    }

    public static void children(Class cls, Children children) {
        CHILDREN.put(cls, children);
    }

    /** As children(cls, ...), for a parent of parentCls only; it comes before a hook for any parent. */
    public static void children(Class cls, Class parentCls, Children children) {
        CHILDREN.put(cls.getName() + "<" + parentCls.getName(), children);
    }

    public static void onUpdate(Class cls, Updating updating) {
        UPDATES.put(cls, updating);
    }

    /** Several families may watch relationships to the same parent class: each hook runs, oldest first. */
    public static void onRelate(Class parentCls, final Relating relating) {
        final Relating before = (Relating) RELATINGS.get(parentCls);
        RELATINGS.put(parentCls, before == null ? relating : (Relating) (call, parent, child, relAttrs) -> {
            before.relating(call, parent, child, relAttrs);
            relating.relating(call, parent, child, relAttrs);
        });
    }

    /** As onRelate, several families may watch deletions of the same class: each hook runs, oldest first. */
    public static void onDelete(Class cls, final Deleting deleting) {
        final Deleting before = (Deleting) DELETINGS.get(cls);
        DELETINGS.put(cls, before == null ? deleting : (Deleting) (call, rec) -> {
            before.deleting(call, rec);
            deleting.deleting(call, rec);
        });
    }

    public static void onRename(Class cls, Renaming renaming) {
        RENAMINGS.put(cls, renaming);
    }

    static void register() {
        Commands.register("Creatable.Create", StoreCommands::create);
        Commands.register("Creatable.GetObjects", StoreCommands::getObjects);
        Commands.register("Creatable.Rename", StoreCommands::rename);
        Commands.register("WithAttrs.Get", StoreCommands::get);
        Commands.register("WithAttrs.Query", StoreCommands::get);
        Commands.register("WithAttrs.QueryDefs", StoreCommands::queryDefs);
        Commands.register("WithAttrs.Update", StoreCommands::update);
        Commands.register("Deletable.Delete", StoreCommands::delete);
        Commands.register("Relatable.Relate", StoreCommands::relate);
        Commands.register("Relatable.Unrelate", StoreCommands::unrelate);
        Commands.register("Relatable.QueryChildren", StoreCommands::queryChildren);
        Commands.register("Relatable.QueryChild", call -> {
            List ids = queryChildren(call);
            return ids.isEmpty() ? null : ids.get(0);
        });
        Commands.register("Relatable.QueryParents", StoreCommands::queryParents);
    }

    /** The time now, as the server writes dates. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Records on a new object who made it and when. */
    public static void stamp(Call call, Rec rec) {
        rec.put("originator", call.user().id());
        rec.put("create_date", now());
    }

    /** The object named by -CmdArguments.AdmObject, else the command's target. */
    static Rec subject(Call call) {
        Rec rec = call.rec("-CmdArguments.AdmObject");
        return rec != null ? rec : call.target();
    }

    static Object create(Call call) {
        Class cls = call.targetClass();
        Store store = call.store;
        Rec rec = store.create(cls);
        try {
            for (Iterator it = call.cmd.getAttrValues().entrySet().iterator(); it.hasNext();) {
                Map.Entry arg = (Map.Entry) it.next();
                String name = (String) arg.getKey();
                if (name.startsWith("-AdmAttrNames.")) {
                    rec.attrs.put(name, Server.in(store, arg.getValue()));
                }
            }
            Rec scope = call.rec("-CmdArguments.AdmScopeObject");
            if (scope != null) {
                rec.scope = scope;
            }
            Rec parent = call.rec("-CmdArguments.AdmParentObject");
            if (parent != null) {
                store.relate(parent, rec, null);
            }
            stamp(call, rec);
            Creation creation = (Creation) CREATIONS.get(cls);
            if (creation != null) {
                creation.created(call, rec);
            }
            checkUnique(store, rec);
        } catch (RuntimeException e) {
            store.delete(rec);
            throw e;
        }
        String spec = Specs.of(store, rec);
        return new AdmResult("Created " + cls.getSimpleName() + " \"" + spec + "\"", Server.idOf(store, rec));
    }

    /** Refuses the object when another of its class and scope has the same spec. */
    public static void checkUnique(Store store, Rec rec) {
        String spec = Specs.of(store, rec);
        if (spec == null) {
            return;
        }
        for (Iterator it = store.all(rec.cls).iterator(); it.hasNext();) {
            Rec other = (Rec) it.next();
            if (other != rec && other.scope == rec.scope && Specs.matches(store, other, spec)) {
                throw new DimBaseException(rec.cls.getSimpleName() + " \"" + spec + "\" already exists");
            }
        }
    }

    /** True when an object of rec's class living in scope has rec's spec, as a copy of rec in scope would. */
    public static boolean has(Store store, Rec scope, Rec rec) {
        String spec = Specs.of(store, rec);
        for (Iterator it = store.scoped(rec.cls, scope).iterator(); it.hasNext();) {
            if (Specs.matches(store, (Rec) it.next(), spec)) {
                return true;
            }
        }
        return false;
    }

    static Object getObjects(Call call) {
        List ids = (List) call.arg("-CmdArguments.AdmBaseIds");
        boolean useParent = call.flag("-CmdArguments.use_parent");
        List objects = new ArrayList();
        for (Iterator it = ids.iterator(); it.hasNext();) {
            Object id = it.next();
            Rec rec;
            if (id instanceof Relationship) {
                Rel rel = call.store.rel(((Relationship) id).getUid());
                rec = rel == null ? null : useParent ? rel.parent : rel.child;
            } else if (id instanceof AdmObject) {
                rec = call.store.find((AdmObject) id);
            } else {
                rec = call.store.find((AdmBaseId) id);
            }
            if (rec != null) {
                objects.add(Server.toObject(call.store, rec, null));
            }
        }
        return objects;
    }

    static Object rename(Call call) {
        Rec rec = subject(call);
        Renaming renaming = rec == null ? null : (Renaming) RENAMINGS.get(rec.cls);
        return renaming != null ? renaming.rename(call, rec) : rename(call, rec);
    }

    /** Gives the object the id -AdmAttrNames.id. */
    public static Object rename(Call call, Rec rec) {
        String oldSpec = Specs.of(call.store, rec);
        setId(call.store, rec, call.str("-AdmAttrNames.id"));
        return "Renamed " + rec.cls.getSimpleName() + " \"" + oldSpec + "\" to \"" + Specs.of(call.store, rec) + "\"";
    }

    /** Gives the object the id; refused, keeping the old one, when another of its class and scope then has its spec. */
    public static void setId(Store store, Rec rec, String id) {
        Object oldId = rec.get("id");
        rec.put("id", id);
        try {
            checkUnique(store, rec);
        } catch (RuntimeException e) {
            rec.put("id", oldId);
            throw e;
        }
    }

    private static List names(Call call) {
        Object names = call.arg("-CmdArguments.attributeNames");
        if (names instanceof List) {
            return (List) names;
        }
        List list = new ArrayList();
        if (names != null) {
            list.add(names);
        }
        return list;
    }

    /** Reads the named attributes onto the target object(s); the values of the first are returned. */
    static Object get(Call call) {
        List targets = call.targetList();
        if (targets == null) {
            targets = Collections.singletonList(call.cmd.getTarget());
        }
        List names = names(call);
        List values = new ArrayList();
        for (Iterator it = targets.iterator(); it.hasNext();) {
            AdmObject obj = (AdmObject) it.next();
            Rec rec = call.need(obj);
            for (Iterator n = names.iterator(); n.hasNext();) {
                String name = (String) n.next();
                Object value = AttributeAdminCommands.ofType(call, rec, name, Attrs.read(call.store, rec, name));
                obj.setAttrValue(name, value);
                if (obj == targets.get(0) && "-AdmAttrNames.user_defined_attributes".equals(name) && value instanceof List) {
                    values.addAll((List) value); // the user-defined attributes come back as the Attribute objects themselves
                } else if (obj == targets.get(0)) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /** Gives the target the definitions of the named attributes. */
    static Object queryDefs(Call call) {
        AdmObject obj = (AdmObject) call.cmd.getTarget();
        call.need(obj);
        for (Iterator it = names(call).iterator(); it.hasNext();) {
            String name = (String) it.next();
            obj.setAttrDef(name, new AttrDef());
        }
        return null;
    }

    /** Stores the named attributes of the client's copy (the target, or -CmdArguments.AdmObject). */
    static Object update(Call call) {
        AdmObject obj = (AdmObject) call.arg("-CmdArguments.AdmObject");
        if (obj == null) {
            obj = (AdmObject) call.cmd.getTarget();
        }
        Rec rec = call.need(obj);
        Updating updating = (Updating) UPDATES.get(rec.cls);
        List names = updating == null ? names(call) : updating.update(call, rec, obj, names(call));
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            rec.attrs.put(name, Server.in(call.store, AttributeAdminCommands.kept(call.store, rec, name, obj.cachedValues().get(name))));
        }
        rec.put("update_date", now());
        return new AdmResult("Updated " + rec.cls.getSimpleName() + " \"" + Specs.of(call.store, rec) + "\"",
                Server.idOf(call.store, rec));
    }

    static Object delete(Call call) {
        Rec rec = subject(call);
        if (rec == null) {
            throw new DimNotExistsException("Nothing to delete");
        }
        String spec = Specs.of(call.store, rec);
        Deleting deleting = (Deleting) DELETINGS.get(rec.cls);
        if (deleting != null) {
            deleting.deleting(call, rec);
        }
        call.store.delete(rec);
        return "Deleted " + rec.cls.getSimpleName() + " \"" + spec + "\"";
    }

    /** The relationship type an -CmdArguments.AdmRelType argument names, as a uid; null if unset. */
    static Long relType(Call call) {
        Object type = call.arg("-CmdArguments.AdmRelType");
        if (type instanceof AdmUidObject) {
            AdmObject obj = (AdmObject) type;
            if (obj.getAdmBaseId() instanceof AdmUid) {
                return new Long(((AdmUid) obj.getAdmBaseId()).getUid());
            }
            return new Long(call.need(obj).uid);
        }
        return null;
    }

    /**
     * Relates -CmdArguments.AdmParentObject to -CmdArguments.AdmObject (else the target), with
     * -CmdArguments.AdmRelType; -CmdArguments.remove takes the relationship away.
     */
    static Object relate(Call call) {
        Rec child = subject(call);
        Rec parent = call.rec("-CmdArguments.AdmParentObject");
        if (parent == null || child == null) {
            throw new DimBaseException("Relatable.Relate needs a parent and a child");
        }
        Long type = relType(call);
        if (call.flag("-CmdArguments.remove")) {
            if (!call.store.unrelate(parent, child, type)) {
                throw new DimNotExistsException(child + " is not related to " + parent);
            }
            return "Unrelated " + Specs.of(call.store, child) + " from " + Specs.of(call.store, parent);
        }
        Map relAttrs = new LinkedHashMap();
        Relating relating = (Relating) RELATINGS.get(parent.cls);
        if (relating != null) {
            relating.relating(call, parent, child, relAttrs);
        }
        Rel rel = call.store.relate(parent, child, type);
        rel.attrs.putAll(relAttrs);
        for (Iterator it = call.cmd.getAttrValues().entrySet().iterator(); it.hasNext();) {
            Map.Entry arg = (Map.Entry) it.next();
            if (((String) arg.getKey()).startsWith("-AdmAttrNames.")) {
                rel.attrs.put(arg.getKey(), Server.in(call.store, arg.getValue()));
            }
        }
        return "Related " + Specs.of(call.store, child) + " to " + Specs.of(call.store, parent);
    }

    static Object unrelate(Call call) {
        Rec child = call.rec("-CmdArguments.AdmObject");
        Rec parent = call.rec("-CmdArguments.AdmParentObject");
        if (!call.store.unrelate(parent, child, null)) {
            throw new DimNotExistsException(child + " is not related to " + parent);
        }
        return "Unrelated " + Specs.of(call.store, child) + " from " + Specs.of(call.store, parent);
    }

    private static Class childClass(Call call) {
        Class cls = (Class) call.arg("-CmdArguments.SecAdmObjectClass");
        return cls != null ? cls : call.cmd.getChildClass();
    }

    /** The ids of the target's children of the class that pass the filter, or their relationships. */
    static List queryChildren(Call call) {
        Rec parent = call.target();
        if (parent == null) {
            parent = call.store.baseDatabase;
        }
        Class cls = childClass(call);
        if (call.flag("-CmdArguments.relationships")) {
            List rels = call.store.relsOf(parent, true);
            if (parent.cls == DimDirectory.class && cls == ItemFile.class) {
                rels.addAll(ProjectWorkCommands.inFolder(call.store, parent));
            }
            return relationships(call, rels, cls, false);
        }
        return ids(call.store, Match.filter(call.store, belonging(call, parent, cls), call.filter()));
    }

    /** The objects of the class that belong to the parent: as the class's children hook says, else by the generic rule. */
    static List belonging(Call call, Rec parent, Class cls) {
        Children children = (Children) CHILDREN.get(cls == null ? null : cls.getName() + "<" + parent.cls.getName());
        children = children != null ? children : (Children) CHILDREN.get(cls);
        return children != null ? children.of(call, parent) : call.store.childrenOf(parent, cls);
    }

    static List queryParents(Call call) {
        Rec child = call.target();
        Class cls = childClass(call);
        if (call.flag("-CmdArguments.relationships")) {
            return relationships(call, call.store.relsOf(child, false), cls, true);
        }
        return ids(call.store, Match.filter(call.store, call.store.parentsOf(child, cls), call.filter()));
    }

    static List ids(Store store, List recs) {
        List ids = new ArrayList();
        for (Iterator it = recs.iterator(); it.hasNext();) {
            ids.add(Server.idOf(store, (Rec) it.next()));
        }
        return ids;
    }

    /**
     * The relationships whose other end is of the class and passes the filter, as Relationship
     * objects; an item revision only when it is in the project -CmdArguments.Workset names, if any.
     */
    private static List relationships(Call call, List rels, Class cls, boolean toParent) {
        List ends = new ArrayList();
        Rec workset = call.rec("-CmdArguments.Workset");
        for (Iterator it = rels.iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            Rec end = toParent ? rel.parent : rel.child;
            if ((cls == null || end.cls == cls)
                    && (workset == null || end.cls != ItemFile.class || call.store.findRel(workset, end, null) != null)) {
                ends.add(end);
            }
        }
        List passed = Match.filter(call.store, ends, call.filter());
        List result = new ArrayList();
        for (Iterator it = passed.iterator(); it.hasNext();) {
            Rec end = (Rec) it.next();
            for (Iterator r = rels.iterator(); r.hasNext();) {
                Rel rel = (Rel) r.next();
                if ((toParent ? rel.parent : rel.child) == end) {
                    result.add(toRelationship(call.store, rel));
                    r.remove(); // the next time this end passes, it comes with its next relationship
                    break;
                }
            }
        }
        return result;
    }

    /** A client copy of a relationship: its uid, its type (rel_type) and its two ends. */
    public static Relationship toRelationship(Store store, Rel rel) {
        Relationship obj = new Relationship();
        obj.setAdmBaseId(new AdmUid(rel.uid, Relationship.class));
        long typeUid = rel.type == null ? 0 : ((Long) rel.type).longValue();
        RelationshipType type = new RelationshipType(new AdmUid(typeUid, RelationshipType.class));
        type.setOrigin(store);
        type.setAttrValue("-AdmAttrNames.object_uid", type.getAdmBaseId());
        Rec typeRec = store.get(typeUid);
        if (typeRec != null) {
            type.setAttrValue("-AdmAttrNames.id", typeRec.id());
        }
        obj.setAttrValue("-AdmAttrNames.rel_type", type);
        obj.setAttrValue("-AdmAttrNames.rel_child", Server.toObject(store, rel.child, new ArrayList()));
        obj.setAttrValue("-AdmAttrNames.relation_uid", new Long(rel.uid));
        for (Iterator it = rel.attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry attr = (Map.Entry) it.next();
            obj.setAttrValue((String) attr.getKey(), Server.out(store, attr.getValue()));
        }
        return obj;
    }
}
