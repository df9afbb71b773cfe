// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import merant.adm.dimensions.objects.BaseDatabase;
import merant.adm.dimensions.objects.Product;
import merant.adm.dimensions.objects.ProfileDefinition;
import merant.adm.dimensions.objects.ProfileOperation;
import merant.adm.dimensions.objects.ProfileView;
import merant.adm.dimensions.objects.RelationshipType;
import merant.adm.dimensions.objects.User;
import merant.adm.dimensions.objects.WorkSet;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;

/**
 * The stand-in server's data for one server name and database name: objects, relationships
 * between them and file bodies. It is made at the first login and lives as long as the JVM.
 */
public class Store {
    /** The settings file (on the class path) that lists the users the server accepts. */
    public static final String USERS_FILE = "dmserver-users.properties";
    /** The settings file (on the class path) that lists the UI profiles, their users, views and operations. */
    public static final String PROFILES_FILE = "dmserver-profiles.properties";

    private static final Map STORES = new HashMap();

    public final String server;
    public final String dbName;
    public final String dbConn;
    private long nextUid = 10000; // above the fixed uids: relationship types, UI profile views and operations
    private final Map recs = new LinkedHashMap();
    private final List rels = new ArrayList();
    private final Map bodies = new HashMap();
    private final Map passwords = new HashMap();
    public final Rec baseDatabase;
    public final Rec genericProduct;
    public final Rec globalProject;

    /** The store of this server and database, made with the users and UI profiles of the settings files. */
    public static Store of(String server, String dbName, String dbConn) throws IOException {
        String key = server + "/" + dbName;
        synchronized (STORES) {
            Store store = (Store) STORES.get(key);
            if (store == null) {
                store = new Store(server, dbName, dbConn, load(USERS_FILE), load(PROFILES_FILE));
                STORES.put(key, store);
            }
            return store;
        }
    }

    private static Properties load(String file) throws IOException {
        Properties settings = new Properties();
        InputStream in = Store.class.getClassLoader().getResourceAsStream(file);
        if (in == null) {
            throw new IOException("The server's settings file " + file + " is not on the class path");
        }
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        return settings;
    }

    private Store(String server, String dbName, String dbConn, Properties users, Properties profiles) {
        this.server = server;
        this.dbName = dbName;
        this.dbConn = dbConn;
        baseDatabase = create(BaseDatabase.class);
        baseDatabase.put("id", dbName);
        baseDatabase.put("description", "Base database " + dbName + " on " + server);
        for (Iterator it = users.stringPropertyNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            String[] fields = users.getProperty(name).split(",", 2);
            Rec user = create(User.class);
            user.put("id", name.toUpperCase());
            user.put("user_name", name.toUpperCase());
            user.put("user_full_name", fields.length > 1 ? fields[1].trim() : name);
            passwords.put(name.toUpperCase(), fields[0].trim());
        }
        // NAME = users; view numbers; operation numbers. A view or operation is the object at its number's uid.
        for (Iterator it = profiles.stringPropertyNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            String[] fields = (profiles.getProperty(name) + ";;").split(";");
            Rec profile = create(ProfileDefinition.class);
            profile.put("id", name.toUpperCase());
            for (int i = 0; i < 3; i++) {
                String[] names = fields[i].trim().split("[,\\s]+");
                for (int j = 0; j < names.length && names[j].length() > 0; j++) {
                    if (i == 0) {
                        relate(user(names[j]), profile, null);
                    } else {
                        relate(profile, fixed(Long.parseLong(names[j]), i == 1 ? ProfileView.class : ProfileOperation.class), null);
                    }
                }
            }
        }
        genericProduct = create(Product.class);
        genericProduct.put("id", "$GENERIC");
        genericProduct.put("product_name", "$GENERIC");
        globalProject = create(WorkSet.class);
        globalProject.put("id", "$GLOBAL");
        globalProject.put("product_name", "$GENERIC");
        // The system relationship types every server has, at their fixed uids (below the store's own).
        String[] system = {"1 OWNED", "2 USAGE", "16 AFFECTED", "32 IN_RESPONSE", "64 INFO", "128 DEPENDENT", "130 REAL",
            "132 DELEGATED", "135 AFFECTED_REVISED", "136 INRESPONSE_REVISED", "137 REVISED", "138 MERGED", "139 BASED_ON"};
        for (int i = 0; i < system.length; i++) {
            fixed(Long.parseLong(system[i].split(" ")[0]), RelationshipType.class).put("id", system[i].split(" ")[1]);
        }
    }

    /** True when the user exists and the password is theirs. */
    public boolean checkPassword(String user, String password) {
        String stored = user == null ? null : (String) passwords.get(user.toUpperCase());
        return stored != null && stored.equals(password);
    }

    public Rec user(String name) {
        return findById(User.class, name);
    }

    /** A new, empty object of the class. */
    public Rec create(Class cls) {
        Rec rec = new Rec(nextUid++, cls);
        recs.put(new Long(rec.uid), rec);
        return rec;
    }

    /** The object of the class at a fixed uid (below the store's own), made at the first call. */
    private Rec fixed(long uid, Class cls) {
        Rec rec = get(uid);
        if (rec == null) {
            rec = new Rec(uid, cls);
            recs.put(new Long(uid), rec);
        }
        return rec;
    }

    public Rec get(long uid) {
        return (Rec) recs.get(new Long(uid));
    }

    /** Every object of the class, oldest first. */
    public List all(Class cls) {
        List list = new ArrayList();
        for (Iterator it = recs.values().iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (cls == null || rec.cls == cls) {
                list.add(rec);
            }
        }
        return list;
    }

    /** The objects of the class that live in the scope, oldest first. */
    public List scoped(Class cls, Rec scope) {
        List list = new ArrayList();
        for (Iterator it = all(cls).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (rec.scope == scope) {
                list.add(rec);
            }
        }
        return list;
    }

    /** The objects of the class whose attribute is this value, ignoring case, oldest first. */
    public List having(Class cls, String name, String value) {
        List list = new ArrayList();
        for (Iterator it = all(cls).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (value.equalsIgnoreCase(rec.str(name))) {
                list.add(rec);
            }
        }
        return list;
    }

    /** The object of the class whose id is this one, ignoring case, or null. */
    public Rec findById(Class cls, String id) {
        for (Iterator it = all(cls).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (id != null && id.equalsIgnoreCase(rec.id())) {
                return rec;
            }
        }
        return null;
    }

    /** The object a stored Ref attribute points at, or null. */
    public Rec ref(Rec rec, String name) {
        Object value = rec.get(name);
        return value instanceof Ref ? get(((Ref) value).uid) : null;
    }

    /** A new object of rec's class with a copy of its attributes, living in scope. */
    public Rec copy(Rec rec, Rec scope) {
        Rec copy = create(rec.cls);
        copy.attrs.putAll(rec.attrs);
        copy.scope = scope;
        return copy;
    }

    /** Finds the object of a class that the uid of an object of another class stands for. */
    public interface Alias {
        Rec of(Store store, Rec owner);
    }

    private static final Map ALIASES = new HashMap();

    /** Lets the uid of another object name an object of cls (an item library by its type's uid). */
    public static void alias(Class cls, Alias alias) {
        ALIASES.put(cls, alias);
    }

    /** Finds the object that an id names when no stored object answers to it directly (null if none). */
    public interface Resolver {
        Rec find(Store store, AdmBaseId id);
    }

    private static final Map RESOLVERS = new HashMap();

    /** Lets ids of cls that name no stored object directly (a project's root folder, uid 0) name one. */
    public static void resolver(Class cls, Resolver resolver) {
        RESOLVERS.put(cls, resolver);
    }

    private Rec resolve(AdmBaseId id) {
        Resolver resolver = (Resolver) RESOLVERS.get(id.getObjType());
        return resolver == null ? null : resolver.find(this, id);
    }

    /** The object an id names, or null: by uid, or by spec (and scope) within its class. */
    public Rec find(AdmBaseId id) {
        if (id instanceof AdmUid) {
            Rec rec = get(((AdmUid) id).getUid());
            Alias alias = (Alias) ALIASES.get(id.getObjType());
            return rec != null && alias != null && rec.cls != id.getObjType() ? alias.of(this, rec) : rec != null ? rec : resolve(id);
        }
        if (id instanceof AdmSpec) {
            String spec = ((AdmSpec) id).getSpec();
            Rec scope = id.getScope() == null ? null : find(id.getScope());
            if (id.getScope() != null && scope == null) {
                return null;
            }
            for (Iterator it = all(id.getObjType()).iterator(); it.hasNext();) {
                Rec rec = (Rec) it.next();
                if ((scope == null || rec.scope == scope) && Specs.matches(this, rec, spec)) {
                    return rec;
                }
            }
            return resolve(id);
        }
        return null;
    }

    /** The object that a client's copy stands for, or null. */
    public Rec find(AdmObject obj) {
        if (obj == null) {
            return null;
        }
        if (obj.getAdmBaseId() != null) {
            return find(obj.getAdmBaseId());
        }
        Object id = obj.cachedValues().get("-AdmAttrNames.id");
        return id == null ? null : findById(obj.getClass(), id.toString());
    }

    /** Removes the object, what lives in it, its relationships and its file bodies. */
    public void delete(Rec rec) {
        for (Iterator it = all(null).iterator(); it.hasNext();) {
            Rec other = (Rec) it.next();
            if (other.scope == rec) {
                delete(other);
            }
        }
        recs.remove(new Long(rec.uid));
        for (Iterator it = rels.iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (rel.parent == rec || rel.child == rec) {
                it.remove();
            }
        }
        for (Iterator it = bodies.keySet().iterator(); it.hasNext();) {
            if (((String) it.next()).startsWith(rec.uid + "/")) {
                it.remove();
            }
        }
    }

    /** Relates parent to child with the type, unless that relationship is already there. */
    public Rel relate(Rec parent, Rec child, Object type) {
        Rel rel = findRel(parent, child, type);
        if (rel == null) {
            rel = new Rel(nextUid++, parent, child, type);
            rels.add(rel);
        }
        return rel;
    }

    /** Removes the relationships of parent to child of the type (of any type if null). */
    public boolean unrelate(Rec parent, Rec child, Object type) {
        boolean removed = false;
        for (Iterator it = rels.iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (rel.parent == parent && rel.child == child && (type == null || type.equals(rel.type))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public Rel findRel(Rec parent, Rec child, Object type) {
        for (Iterator it = rels.iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (rel.parent == parent && rel.child == child
                    && (type == null ? rel.type == null : type.equals(rel.type))) {
                return rel;
            }
        }
        return null;
    }

    public Rel rel(long uid) {
        for (Iterator it = rels.iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (rel.uid == uid) {
                return rel;
            }
        }
        return null;
    }

    /** The stored relationships that have this parent (or child, if parent is false). */
    public List relsOf(Rec rec, boolean parent) {
        List list = new ArrayList();
        for (Iterator it = rels.iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if ((parent ? rel.parent : rel.child) == rec) {
                list.add(rel);
            }
        }
        return list;
    }

    /**
     * The objects of the class that belong to parent: every one for the base database; else
     * those related to it, living in it, referring to it, or of its product.
     */
    public List childrenOf(Rec parent, Class cls) {
        List list = new ArrayList();
        for (Iterator it = all(cls).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (rec != parent && (parent == baseDatabase || belongs(rec, parent))) {
                list.add(rec);
            }
        }
        return list;
    }

    /** The objects of the class that child belongs to (the reverse of childrenOf). */
    public List parentsOf(Rec child, Class cls) {
        List list = new ArrayList();
        for (Iterator it = all(cls).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (rec != child && belongs(child, rec)) {
                list.add(rec);
            }
        }
        return list;
    }

    private boolean belongs(Rec rec, Rec parent) {
        if (rec.scope == parent) {
            return true;
        }
        for (Iterator it = rels.iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (rel.parent == parent && rel.child == rec) {
                return true;
            }
        }
        for (Iterator it = rec.attrs.values().iterator(); it.hasNext();) {
            if (refersTo(it.next(), parent)) {
                return true;
            }
        }
        return parent.cls == Product.class && parent.id() != null && parent.id().equalsIgnoreCase(rec.str("product_name"));
    }

    private static boolean refersTo(Object value, Rec rec) {
        if (value instanceof Ref) {
            return ((Ref) value).uid == rec.uid;
        }
        if (value instanceof List) {
            for (Iterator it = ((List) value).iterator(); it.hasNext();) {
                if (refersTo(it.next(), rec)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The file body kept under the object and key, or null. */
    public byte[] body(Rec rec, String key) {
        return (byte[]) bodies.get(rec.uid + "/" + key);
    }

    public void putBody(Rec rec, String key, byte[] body) {
        bodies.put(rec.uid + "/" + key, body);
    }
}
