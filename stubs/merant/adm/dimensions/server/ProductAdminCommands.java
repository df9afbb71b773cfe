// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.Branch;
import merant.adm.dimensions.objects.ChdocRelationshipName;
import merant.adm.dimensions.objects.Format;
import merant.adm.dimensions.objects.Item;
import merant.adm.dimensions.objects.ItemRelationshipType;
import merant.adm.dimensions.objects.ItemTypeGroup;
import merant.adm.dimensions.objects.Library;
import merant.adm.dimensions.objects.LifeCycle;
import merant.adm.dimensions.objects.LifeCycleImage;
import merant.adm.dimensions.objects.LifeCycleState;
import merant.adm.dimensions.objects.LifeCycleStateTransition;
import merant.adm.dimensions.objects.Part;
import merant.adm.dimensions.objects.Product;
import merant.adm.dimensions.objects.RelationshipName;
import merant.adm.dimensions.objects.RoleAssignment;
import merant.adm.dimensions.objects.RoleDefinition;
import merant.adm.dimensions.objects.Type;
import merant.adm.dimensions.objects.core.AdmObject;

/**
 * Administration: products (each with its top design part), roles and role assignments,
 * lifecycles with their states, transitions and images, object types with their lifecycle,
 * item libraries and item type groups, file formats, branches, item relationship names and
 * types, and request relationship types.
 */
public class ProductAdminCommands {
    private static final String IMAGE = "image";

    static void register() {
        products();
        roles();
        lifecycles();
        types();
        formatsBranchesRelationships();
    }

    // ---------------------------------------------------------------- helpers

    /** The id the Create command gave, trimmed and in the case the server keeps; refused if missing. */
    static String needId(Rec rec, boolean upper) {
        String id = rec.id() == null ? "" : rec.id().trim();
        if (id.length() == 0) {
            throw new DimBaseException("A " + rec.cls.getSimpleName() + " needs an id");
        }
        id = upper ? id.toUpperCase() : id.toLowerCase();
        rec.put("id", id);
        return id;
    }

    static Rec needProduct(Store store, String name) {
        Rec product = name == null ? null : store.findById(Product.class, name);
        if (product == null) {
            throw new DimNotExistsException("Product " + name + " does not exist");
        }
        return product;
    }

    static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    // ---------------------------------------------------------------- products

    private static void products() {
        // A product is made with its name as product_name; it gets its top design part, named
        // like the product, with the product's variant and PCS.
        StoreCommands.onCreate(Product.class, (call, rec) -> {
            rec.put("id", rec.get("product_name"));
            String name = needId(rec, true);
            rec.put("product_name", name);
            Rec part = call.store.create(Part.class);
            part.scope = rec;
            part.put("id", name);
            part.put("product_name", name);
            part.put("variant", rec.get("variant"));
            part.put("revision", rec.get("revision"));
            part.put("status", "OPEN");
            StoreCommands.stamp(call, part);
        });
        // A design part is named PRODUCT:PART.VARIANT (without the variant when it has none).
        Specs.rule(Part.class, (store, rec) -> rec.str("product_name") + ":" + rec.id()
                + (rec.str("variant") == null ? "" : "." + rec.str("variant")));
    }

    // ---------------------------------------------------------------- roles and assignments

    private static void roles() {
        StoreCommands.onCreate(RoleDefinition.class, (call, rec) -> needId(rec, true));
        Commands.register("Assignable.Assign", ProductAdminCommands::assign);
        // A product's role assignments are those made on its design parts (or on itself).
        StoreCommands.children(RoleAssignment.class, Product.class, (call, product) -> {
            List list = new ArrayList();
            for (Iterator it = call.store.all(RoleAssignment.class).iterator(); it.hasNext();) {
                Rec a = (Rec) it.next();
                if (a.scope == product || a.scope != null && a.scope.cls == Part.class
                        && same(a.scope.str("product_name"), product.id())) {
                    list.add(a);
                }
            }
            return list;
        });
    }

    /**
     * Gives users (-CmdArguments.user, or the names or objects in -CmdArguments.user_list_ids)
     * a role (-CmdArguments.role) on the object the command runs on, as RoleAssignment records
     * living in it: with capability, real (R) or potential (P), and project (-CmdArguments.Workset).
     * An assignment that exists is updated; -CmdArguments.replace first takes away the role's
     * other assignments on the object; -CmdArguments.remove takes the users' assignments away.
     */
    static Object assign(Call call) {
        Rec on = call.target();
        Rec role = call.rec("-CmdArguments.role");
        if (on == null || role == null) {
            throw new DimBaseException("Assignable.Assign needs an object and a role");
        }
        List users = new ArrayList();
        Rec user = call.rec("-CmdArguments.user");
        if (user != null) {
            users.add(user.id());
        }
        Collection given = (Collection) call.arg("-CmdArguments.user_list_ids");
        for (Iterator it = given == null ? new ArrayList().iterator() : given.iterator(); it.hasNext();) {
            Object u = it.next();
            Rec r = u instanceof AdmObject ? call.need((AdmObject) u) : call.store.user(String.valueOf(u));
            if (r == null) {
                throw new DimNotExistsException("User " + u + " does not exist");
            }
            users.add(r.id());
        }
        Rec workset = call.rec("-CmdArguments.Workset");
        String project = workset == null ? null : workset.id();
        List mine = new ArrayList();
        for (Iterator it = call.store.scoped(RoleAssignment.class, on).iterator(); it.hasNext();) {
            Rec a = (Rec) it.next();
            if (same(a.str("role_assign_role"), role.id())
                    && (project == null ? a.get("role_assign_workset") == null : same(project, a.str("role_assign_workset")))) {
                mine.add(a);
            }
        }
        String what = "role " + role.id() + " on " + Specs.of(call.store, on);
        if (call.flag("-CmdArguments.remove")) {
            for (Iterator u = users.iterator(); u.hasNext();) {
                String name = (String) u.next();
                Rec found = assignmentOf(mine, name);
                if (found == null) {
                    throw new DimNotExistsException("User " + name + " does not hold " + what);
                }
                call.store.delete(found);
            }
            return "Revoked " + what + " from " + users;
        }
        if (call.flag("-CmdArguments.replace")) {
            for (Iterator it = mine.iterator(); it.hasNext();) {
                call.store.delete((Rec) it.next());
            }
            mine.clear();
        }
        for (Iterator u = users.iterator(); u.hasNext();) {
            String name = (String) u.next();
            Rec a = assignmentOf(mine, name);
            if (a == null) {
                a = call.store.create(RoleAssignment.class);
                a.scope = on;
            }
            a.put("role_assign_username", name);
            a.put("role_assign_role", role.id());
            a.put("role_assign_cap", call.str("-CmdArguments.capability"));
            a.put("role_assign_type", Boolean.FALSE.equals(call.arg("-CmdArguments.real")) ? "P" : "R");
            a.put("role_assign_workset", project);
            a.put("product_name", on.cls == Product.class ? on.id() : on.str("product_name"));
            if (on.cls == Part.class) {
                a.put("role_assign_part_id", on.id());
                a.put("role_assign_part_var", on.get("variant"));
            }
        }
        return "Assigned " + what + " to " + users;
    }

    /** The last of the role assignments that is the user's, or null. */
    static Rec assignmentOf(List assignments, String user) {
        Rec found = null;
        for (Iterator it = assignments.iterator(); it.hasNext();) {
            Rec a = (Rec) it.next();
            found = same(user, a.str("role_assign_username")) ? a : found;
        }
        return found;
    }

    // ---------------------------------------------------------------- lifecycles

    private static void lifecycles() {
        // A lifecycle based on another gets copies of its states and transitions.
        StoreCommands.onCreate(LifeCycle.class, (call, rec) -> {
            needId(rec, true);
            String basedOn = call.str("-CmdArguments.PrimeBasedOnChangeDocument");
            if (basedOn != null) {
                Rec from = call.store.findById(LifeCycle.class, basedOn);
                if (from == null) {
                    throw new DimNotExistsException("Lifecycle " + basedOn + " does not exist");
                }
                List parts = call.store.scoped(LifeCycleState.class, from);
                parts.addAll(call.store.scoped(LifeCycleStateTransition.class, from));
                for (Iterator it = parts.iterator(); it.hasNext();) {
                    copy(call.store, (Rec) it.next(), rec);
                }
            }
        });
        // The default image revision is the one related to the lifecycle.
        Attrs.derive(LifeCycle.class, "-AdmAttrNames.lifecycle_image_uid", (store, rec) -> {
            Rec image = lastChild(store, rec, LifeCycleImage.class);
            return image == null ? null : new Long(image.uid);
        });

        // States live in their lifecycle; they are made by the transitions that name them. A
        // state is normal when a normal transition leads to or from it.
        Attrs.derive(LifeCycleState.class, "-AdmAttrNames.status", (store, rec) -> rec.id());
        Attrs.derive(LifeCycleState.class, "-AdmAttrNames.lcstate_is_norm", (store, rec) -> {
            for (Iterator it = store.scoped(LifeCycleStateTransition.class, rec.scope).iterator(); it.hasNext();) {
                Rec t = (Rec) it.next();
                if (Boolean.TRUE.equals(t.get("lcstatetrans_is_norm"))
                        && (same(rec.id(), t.str("lcstatetrans_from_state")) || same(rec.id(), t.str("lcstatetrans_to_state")))) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        });
        // A lifecycle lists its states along the normal path first, then the others as made.
        StoreCommands.children(LifeCycleState.class, LifeCycle.class, (call, lifecycle) -> {
            List states = call.store.scoped(LifeCycleState.class, lifecycle);
            List ordered = new ArrayList();
            for (Iterator it = states.iterator(); it.hasNext();) {
                Rec s = (Rec) it.next();
                if (Boolean.TRUE.equals(Attrs.read(call.store, s, "-AdmAttrNames.lcstate_is_norm"))
                        && next(call.store, lifecycle, s.id(), false) == null) {
                    for (Rec n = s; n != null && !ordered.contains(n); n = state(call.store, lifecycle, next(call.store, lifecycle, n.id(), true))) {
                        ordered.add(n);
                    }
                }
            }
            states.removeAll(ordered);
            ordered.addAll(states);
            return ordered;
        });
        // Deleting a normal state joins the normal transitions into and out of it; every
        // transition that names it goes.
        StoreCommands.onDelete(LifeCycleState.class, (call, state) -> {
            Rec in = null;
            Rec out = null;
            List gone = new ArrayList();
            for (Iterator it = call.store.scoped(LifeCycleStateTransition.class, state.scope).iterator(); it.hasNext();) {
                Rec t = (Rec) it.next();
                boolean normal = Boolean.TRUE.equals(t.get("lcstatetrans_is_norm"));
                if (same(state.id(), t.str("lcstatetrans_to_state"))) {
                    in = normal ? t : in;
                    gone.add(t);
                } else if (same(state.id(), t.str("lcstatetrans_from_state"))) {
                    out = normal ? t : out;
                    gone.add(t);
                }
            }
            if (in != null && out != null && transition(call.store, state.scope, in.str("lcstatetrans_from_state"),
                    out.str("lcstatetrans_to_state")) == null) {
                Rec joined = copy(call.store, in, state.scope);
                joined.put("lcstatetrans_to_state", out.str("lcstatetrans_to_state"));
            }
            for (Iterator it = gone.iterator(); it.hasNext();) {
                call.store.delete((Rec) it.next());
            }
        });
        // Renaming a state renames it in the transitions that name it.
        StoreCommands.onRename(LifeCycleState.class, (call, rec) -> {
            String old = rec.id();
            Object result = StoreCommands.rename(call, rec);
            for (Iterator it = call.store.scoped(LifeCycleStateTransition.class, rec.scope).iterator(); it.hasNext();) {
                Rec t = (Rec) it.next();
                if (same(old, t.str("lcstatetrans_from_state"))) {
                    t.put("lcstatetrans_from_state", rec.id());
                }
                if (same(old, t.str("lcstatetrans_to_state"))) {
                    t.put("lcstatetrans_to_state", rec.id());
                }
            }
            return result;
        });

        // A transition FROM:TO lives in the lifecycle lifecycle_id names, makes the states it
        // names, and keeps its authorised roles as relationships to them (with the optional and
        // pending flags). A normal transition from a state that has a normal successor into a
        // new state is put in between: FROM -> NEW -> old successor (AutoSplitTransitions).
        Specs.rule(LifeCycleStateTransition.class, (store, rec) ->
                rec.str("lcstatetrans_from_state") + ":" + rec.str("lcstatetrans_to_state"));
        StoreCommands.onCreate(LifeCycleStateTransition.class, (call, rec) -> {
            Rec lifecycle = call.store.findById(LifeCycle.class, rec.str("lifecycle_id"));
            if (lifecycle == null) {
                throw new DimNotExistsException("Lifecycle " + rec.str("lifecycle_id") + " does not exist");
            }
            String from = rec.str("lcstatetrans_from_state");
            String to = rec.str("lcstatetrans_to_state");
            if (from == null || to == null) {
                throw new DimBaseException("A transition needs a from state and a to state");
            }
            from = from.trim().toUpperCase();
            to = to.trim().toUpperCase();
            if (transition(call.store, lifecycle, from, to) != null) {
                throw new DimBaseException("Transition " + from + ":" + to + " already exists in lifecycle " + lifecycle.id());
            }
            rec.scope = lifecycle;
            rec.put("lifecycle_id", lifecycle.id());
            rec.put("lcstatetrans_from_state", from);
            rec.put("lcstatetrans_to_state", to);
            rec.put("lcstatetrans_is_norm", Boolean.valueOf(Boolean.TRUE.equals(rec.get("lcstatetrans_is_norm"))));
            Object roles = call.arg("-AdmAttrNames.lcstatetrans_auth_roles");
            rec.attrs.remove("-AdmAttrNames.lcstatetrans_auth_roles");
            setRoles(call, rec, roles instanceof List ? (List) roles : new ArrayList(), true);
            boolean newTo = state(call.store, lifecycle, to) == null;
            state(call, lifecycle, from);
            state(call, lifecycle, to);
            if (newTo && Boolean.TRUE.equals(rec.get("lcstatetrans_is_norm"))
                    && call.flag("-CmdArguments.AutoSplitTransitions")) {
                for (Iterator it = call.store.scoped(LifeCycleStateTransition.class, lifecycle).iterator(); it.hasNext();) {
                    Rec t = (Rec) it.next();
                    if (t != rec && Boolean.TRUE.equals(t.get("lcstatetrans_is_norm")) && same(from, t.str("lcstatetrans_from_state"))
                            && transition(call.store, lifecycle, to, t.str("lcstatetrans_to_state")) == null) {
                        t.put("lcstatetrans_from_state", to);
                        break;
                    }
                }
            }
        });
        Attrs.derive(LifeCycleStateTransition.class, "-AdmAttrNames.lcstatetrans_auth_roles", (store, rec) -> {
            List roles = new ArrayList();
            for (Iterator it = store.relsOf(rec, true).iterator(); it.hasNext();) {
                Rel rel = (Rel) it.next();
                if (rel.child.cls == RoleDefinition.class) {
                    List names = new ArrayList();
                    names.add("-AdmAttrNames.id");
                    AdmObject role = Server.toObject(store, rel.child, names);
                    role.setAttrValue("-AdmAttrNames.lcstatetrans_is_optional", rel.attrs.get("-AdmAttrNames.lcstatetrans_is_optional"));
                    role.setAttrValue("-AdmAttrNames.lcstatetrans_is_pending", rel.attrs.get("-AdmAttrNames.lcstatetrans_is_pending"));
                    roles.add(role);
                }
            }
            return roles;
        });
        // Saving the authorised roles: -CmdArguments.update adds or changes the roles sent,
        // -CmdArguments.remove takes them away, else the roles sent are all the roles.
        StoreCommands.onUpdate(LifeCycleStateTransition.class, (call, rec, obj, names) -> {
            List rest = new ArrayList(names);
            if (rest.remove("-AdmAttrNames.lcstatetrans_auth_roles")) {
                Object roles = obj.cachedValues().get("-AdmAttrNames.lcstatetrans_auth_roles");
                List list = roles instanceof List ? (List) roles : new ArrayList();
                if (call.flag("-CmdArguments.remove")) {
                    for (Iterator it = list.iterator(); it.hasNext();) {
                        Rec role = call.need((AdmObject) it.next());
                        if (!call.store.unrelate(rec, role, null)) {
                            throw new DimNotExistsException("Role " + role.id() + " is not authorised for transition "
                                    + Specs.of(call.store, rec));
                        }
                    }
                } else {
                    setRoles(call, rec, list, !call.flag("-CmdArguments.update"));
                }
            }
            return rest;
        });

        // Image revisions live in their lifecycle; the store keeps each one's file.
        Commands.register("Actionable.UpdateLifecycleImage", call -> {
            Rec lifecycle = call.target();
            String revision = call.str("-CmdArguments.revision");
            if (lifecycle == null || lifecycle.cls != LifeCycle.class || revision == null) {
                throw new DimBaseException("Actionable.UpdateLifecycleImage needs a lifecycle and a revision");
            }
            byte[] body = read(call.str("-CmdArguments.userFilename"));
            Rec image = null;
            for (Iterator it = call.store.scoped(LifeCycleImage.class, lifecycle).iterator(); it.hasNext();) {
                Rec r = (Rec) it.next();
                image = same(revision, r.id()) ? r : image;
            }
            if (image != null && !call.flag("-CmdArguments.replace")) {
                throw new DimBaseException("Image revision " + revision + " of lifecycle " + lifecycle.id() + " already exists");
            }
            if (image == null) {
                image = call.store.create(LifeCycleImage.class);
                image.scope = lifecycle;
                image.put("id", revision.trim().toUpperCase());
                StoreCommands.stamp(call, image);
            }
            image.put("user_name", call.user().id());
            image.put("update_date", StoreCommands.now());
            call.store.putBody(image, IMAGE, body);
            return "Imported image revision " + image.id() + " of lifecycle " + lifecycle.id() + " (" + body.length + " bytes)";
        });
        Commands.register("Actionable.FetchLifecycleImage", call -> {
            Rec image = call.target();
            byte[] body = image == null ? null : call.store.body(image, IMAGE);
            if (body == null) {
                throw new DimNotExistsException("The lifecycle image has no file");
            }
            String path = call.str("-CmdArguments.userFilename");
            try {
                Files.write(new File(path).toPath(), body);
            } catch (IOException e) {
                throw new DimBaseException("Cannot write the file " + path + ": " + e, e);
            }
            return "Exported image revision " + image.id() + " to " + path;
        });
    }

    static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(String.valueOf(path)).toPath());
        } catch (IOException e) {
            throw new DimBaseException("Cannot read the file " + path + ": " + e, e);
        }
    }

    /** The lifecycle's state of that name, or null. */
    static Rec state(Store store, Rec lifecycle, String name) {
        for (Iterator it = store.scoped(LifeCycleState.class, lifecycle).iterator(); it.hasNext();) {
            Rec s = (Rec) it.next();
            if (same(name, s.id())) {
                return s;
            }
        }
        return null;
    }

    /** The lifecycle's state of that name, made if there is none. */
    static Rec state(Call call, Rec lifecycle, String name) {
        Rec s = state(call.store, lifecycle, name);
        if (s == null) {
            s = call.store.create(LifeCycleState.class);
            s.scope = lifecycle;
            s.put("id", name);
            StoreCommands.stamp(call, s);
        }
        return s;
    }

    /** The state a normal transition leads to from the state (forward), or from which one leads to it; null if none. */
    static String next(Store store, Rec lifecycle, String state, boolean forward) {
        for (Iterator it = store.scoped(LifeCycleStateTransition.class, lifecycle).iterator(); it.hasNext();) {
            Rec t = (Rec) it.next();
            if (Boolean.TRUE.equals(t.get("lcstatetrans_is_norm"))
                    && same(state, t.str(forward ? "lcstatetrans_from_state" : "lcstatetrans_to_state"))) {
                return t.str(forward ? "lcstatetrans_to_state" : "lcstatetrans_from_state");
            }
        }
        return null;
    }

    /** The lifecycle's transition FROM:TO, or null. */
    static Rec transition(Store store, Rec lifecycle, String from, String to) {
        for (Iterator it = store.scoped(LifeCycleStateTransition.class, lifecycle).iterator(); it.hasNext();) {
            Rec t = (Rec) it.next();
            if (same(from, t.str("lcstatetrans_from_state")) && same(to, t.str("lcstatetrans_to_state"))) {
                return t;
            }
        }
        return null;
    }

    /** The lifecycle's transitions from the state, oldest first. */
    static List leaving(Store store, Rec lifecycle, String state) {
        List list = new ArrayList();
        for (Iterator it = store.scoped(LifeCycleStateTransition.class, lifecycle).iterator(); it.hasNext();) {
            Rec t = (Rec) it.next();
            if (same(state, t.str("lcstatetrans_from_state"))) {
                list.add(t);
            }
        }
        return list;
    }

    /** Relates the transition to the roles (client objects with their flags), first dropping the others if all. */
    static void setRoles(Call call, Rec transition, List roles, boolean all) {
        List recs = new ArrayList();
        for (Iterator it = roles.iterator(); it.hasNext();) {
            recs.add(call.need((AdmObject) it.next()));
        }
        if (all) {
            for (Iterator it = call.store.relsOf(transition, true).iterator(); it.hasNext();) {
                Rel rel = (Rel) it.next();
                if (rel.child.cls == RoleDefinition.class) {
                    call.store.unrelate(transition, rel.child, null);
                }
            }
        }
        for (int i = 0; i < roles.size(); i++) {
            AdmObject role = (AdmObject) roles.get(i);
            Rel rel = call.store.relate(transition, (Rec) recs.get(i), null);
            String[] flags = {"-AdmAttrNames.lcstatetrans_is_optional", "-AdmAttrNames.lcstatetrans_is_pending"};
            for (int f = 0; f < flags.length; f++) {
                rel.attrs.put(flags[f], Boolean.valueOf(Boolean.TRUE.equals(role.cachedValues().get(flags[f]))));
            }
        }
    }

    /** A copy of a state or transition (with its roles) living in another lifecycle. */
    static Rec copy(Store store, Rec rec, Rec lifecycle) {
        Rec copy = store.copy(rec, lifecycle);
        if (rec.cls == LifeCycleStateTransition.class) {
            copy.put("lifecycle_id", lifecycle.id());
        }
        for (Iterator it = store.relsOf(rec, true).iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (rel.child.cls == RoleDefinition.class) {
                store.relate(copy, rel.child, null).attrs.putAll(rel.attrs);
            }
        }
        return copy;
    }

    // ---------------------------------------------------------------- types

    private static void types() {
        // A type is made for a product and an object class (-CmdArguments.AdmObjectClass); its
        // description and options are kept as type_desc and type_template2; the lifecycle it
        // is made with is related to it.
        Specs.rule(Type.class, Specs.PRODUCT_AND_ID);
        StoreCommands.onCreate(Type.class, (call, rec) -> {
            Class of = (Class) call.arg("-CmdArguments.AdmObjectClass");
            if (of == null) {
                throw new DimBaseException("A type needs an object class");
            }
            needId(rec, true);
            rec.put("product_name", needProduct(call.store, rec.str("product_name")).id());
            rec.put("parent_class", of);
            if (rec.get("type_desc") == null) {
                rec.put("type_desc", rec.get("description"));
            }
            if (rec.get("type_template2") == null) {
                rec.put("type_template2", rec.get("type_options"));
            }
            String lifecycleId = rec.str("lifecycle_id");
            rec.attrs.remove("-AdmAttrNames.lifecycle_id");
            if (lifecycleId != null) {
                Rec lifecycle = call.store.findById(LifeCycle.class, lifecycleId);
                if (lifecycle == null) {
                    throw new DimNotExistsException("Lifecycle " + lifecycleId + " does not exist");
                }
                call.store.relate(rec, lifecycle, null);
            }
        });
        // The type's lifecycle is the last one related to it.
        Attrs.derive(Type.class, "-AdmAttrNames.lifecycle_id", (store, rec) -> {
            Rec lifecycle = lifecycleOf(store, rec);
            return lifecycle == null ? null : lifecycle.id();
        });
        StoreCommands.children(Type.class, LifeCycle.class, (call, lifecycle) -> {
            List list = new ArrayList();
            for (Iterator it = call.store.all(Type.class).iterator(); it.hasNext();) {
                Rec t = (Rec) it.next();
                if (lifecycleOf(call.store, t) == lifecycle) {
                    list.add(t);
                }
            }
            return list;
        });
        // Deleting a type takes away the item relationship types between it and others.
        StoreCommands.onDelete(Type.class, (call, type) -> deleteReferring(call.store, ItemRelationshipType.class, type));

        // Item libraries: one per item type (id = the type's id, living in the type) and a
        // product's default one (id "*", living in the product). The uid of an item type names
        // the library it uses: its own, else its product's default.
        Specs.rule(Library.class, Specs.PRODUCT_AND_ID);
        StoreCommands.onCreate(Library.class, (call, rec) -> {
            Rec product = needProduct(call.store, rec.str("product_name"));
            rec.put("product_name", product.id());
            String id = needId(rec, true);
            if ("*".equals(id)) {
                rec.scope = product;
                return;
            }
            rec.scope = type(call.store, product.id(), Item.class, id);
            if (rec.scope == null) {
                throw new DimNotExistsException("Item type " + product.id() + ":" + id + " does not exist");
            }
        });
        Store.alias(Library.class, (store, owner) -> {
            Rec own = ownLibrary(store, owner);
            return own != null || owner.cls != Type.class ? own : defaultLibrary(store, owner.str("product_name"));
        });
        Attrs.derive(Library.class, "-AdmAttrNames.library_is_default", (store, rec) -> Boolean.valueOf("*".equals(rec.id())));
        Attrs.derive(Type.class, "-AdmAttrNames.itemtype_library", (store, rec) -> {
            Rec own = ownLibrary(store, rec);
            return own == null ? null : own.get("library_path");
        });
        Attrs.derive(Type.class, "-AdmAttrNames.library_is_default", (store, rec) -> Boolean.valueOf(
                rec.get("parent_class") == Item.class && ownLibrary(store, rec) == null
                        && defaultLibrary(store, rec.str("product_name")) != null));

        // Item type groups: made with their first item type (type_name), related to their types.
        StoreCommands.onCreate(ItemTypeGroup.class, (call, rec) -> {
            needId(rec, true);
            Rec product = needProduct(call.store, rec.str("product_name"));
            Rec type = type(call.store, product.id(), Item.class, rec.str("type_name"));
            if (type == null) {
                throw new DimNotExistsException("Item type " + product.id() + ":" + rec.str("type_name") + " does not exist");
            }
            call.store.relate(rec, type, null);
        });
    }

    /** The lifecycle last related to the type, or null. */
    static Rec lifecycleOf(Store store, Rec type) {
        return lastChild(store, type, LifeCycle.class);
    }

    /** The object of the class last related to rec as its child, or null. */
    static Rec lastChild(Store store, Rec rec, Class cls) {
        Rec last = null;
        for (Iterator it = store.relsOf(rec, true).iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            last = rel.child.cls == cls ? rel.child : last;
        }
        return last;
    }

    /** The product's type of objects of the class, by id, or null. */
    static Rec type(Store store, String product, Class of, String id) {
        for (Iterator it = store.all(Type.class).iterator(); it.hasNext();) {
            Rec t = (Rec) it.next();
            if (t.get("parent_class") == of && same(product, t.str("product_name")) && same(id, t.id())) {
                return t;
            }
        }
        return null;
    }

    static Rec ownLibrary(Store store, Rec type) {
        List own = store.scoped(Library.class, type);
        return own.isEmpty() ? null : (Rec) own.get(0);
    }

    static Rec defaultLibrary(Store store, String product) {
        for (Iterator it = store.all(Library.class).iterator(); it.hasNext();) {
            Rec l = (Rec) it.next();
            if ("*".equals(l.id()) && same(product, l.str("product_name"))) {
                return l;
            }
        }
        return null;
    }

    /** Deletes the objects of the class that have an attribute pointing at the object. */
    static void deleteReferring(Store store, Class cls, Rec rec) {
        for (Iterator it = store.all(cls).iterator(); it.hasNext();) {
            Rec r = (Rec) it.next();
            if (r.attrs.containsValue(new Ref(rec.uid))) {
                store.delete(r);
            }
        }
    }

    // ---------------------------------------------------------------- formats, branches, relationships

    private static void formatsBranchesRelationships() {
        StoreCommands.onCreate(Format.class, (call, rec) -> needId(rec, true));
        // Branch names are kept in lower case; a branch's status follows its lock.
        StoreCommands.onCreate(Branch.class, (call, rec) -> needId(rec, false));
        Attrs.derive(Branch.class, "-AdmAttrNames.status", (store, rec) ->
                Boolean.TRUE.equals(rec.get("locked")) ? "LOCKED" : "ACTIVE");

        // Item relationship names; saving relname_name renames one.
        StoreCommands.onCreate(RelationshipName.class, (call, rec) -> needId(rec, true));
        StoreCommands.onUpdate(RelationshipName.class, ProductAdminCommands::renameByRelname);
        StoreCommands.onDelete(RelationshipName.class, (call, name) -> deleteReferring(call.store, ItemRelationshipType.class, name));

        // Request relationship types of a product: information (64) or dependent (128).
        Specs.rule(ChdocRelationshipName.class, Specs.PRODUCT_AND_ID);
        StoreCommands.onCreate(ChdocRelationshipName.class, (call, rec) -> {
            needId(rec, true);
            rec.put("product_name", needProduct(call.store, rec.str("product_name")).id());
            Object relClass = rec.get("relname_class");
            if (!(relClass instanceof Integer) || ((Integer) relClass).intValue() != 64 && ((Integer) relClass).intValue() != 128) {
                throw new DimBaseException("A request relationship type is of class 64 (information) or 128 (dependent), not " + relClass);
            }
        });
        StoreCommands.onUpdate(ChdocRelationshipName.class, ProductAdminCommands::renameByRelname);
        Attrs.derive(ChdocRelationshipName.class, "-AdmAttrNames.relname_class_str", (store, rec) ->
                rec.get("relname_class") == null ? null : String.valueOf(rec.get("relname_class")));

        // Item relationship types: a relationship name between a parent and a child item type.
        // Under a type they are those it is the parent of, or the child of when the query asks
        // for rel_child (which every one of them answers TRUE).
        Specs.rule(ItemRelationshipType.class, (store, rec) -> spec(store, store.ref(rec, "relname_obj")) + ":"
                + spec(store, store.ref(rec, "reltype_type_obj")) + ":" + spec(store, store.ref(rec, "reltype_sub_type_obj")));
        StoreCommands.onCreate(ItemRelationshipType.class, (call, rec) -> {
            String[] ends = {"relname_obj", "reltype_type_obj", "reltype_sub_type_obj"};
            for (int i = 0; i < ends.length; i++) {
                if (call.store.ref(rec, ends[i]) == null) {
                    throw new DimBaseException("An item relationship type needs " + ends[i]);
                }
            }
        });
        Attrs.derive(ItemRelationshipType.class, "-AdmAttrNames.rel_child", (store, rec) -> Boolean.TRUE);
        StoreCommands.children(ItemRelationshipType.class, Type.class, (call, type) -> {
            String end = call.criterion("-AdmAttrNames.rel_child") != null ? "reltype_sub_type_obj" : "reltype_type_obj";
            List list = new ArrayList();
            for (Iterator it = call.store.all(ItemRelationshipType.class).iterator(); it.hasNext();) {
                Rec r = (Rec) it.next();
                if (call.store.ref(r, end) == type) {
                    list.add(r);
                }
            }
            return list;
        });
    }

    static String spec(Store store, Rec rec) {
        return rec == null ? null : Specs.of(store, rec);
    }

    /** Saving -AdmAttrNames.relname_name renames the object; the client's copy takes the new id. */
    static List renameByRelname(Call call, Rec rec, AdmObject obj, List names) {
        List rest = new ArrayList(names);
        if (rest.remove("-AdmAttrNames.relname_name")) {
            Object name = obj.cachedValues().get("-AdmAttrNames.relname_name");
            String id = name == null ? "" : name.toString().trim().toUpperCase();
            if (id.length() == 0) {
                throw new DimBaseException("A new name must be given");
            }
            StoreCommands.setId(call.store, rec, id);
            obj.setAttrValue("-AdmAttrNames.id", id);
        }
        return rest;
    }
}
