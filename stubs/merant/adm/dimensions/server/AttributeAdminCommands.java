// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.AttributeUpdateRule;
import merant.adm.dimensions.objects.ChangeDocument;
import merant.adm.dimensions.objects.GlobalAttributeDefinition;
import merant.adm.dimensions.objects.LocalAttributeDefinition;
import merant.adm.dimensions.objects.Type;
import merant.adm.dimensions.objects.Validset;
import merant.adm.dimensions.objects.collections.Filter;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.objects.userattrs.AttributeBlock;
import merant.adm.dimensions.objects.userattrs.AttributeDefinition;
import merant.adm.dimensions.objects.userattrs.FilterImpl;

/**
 * Administration: attribute definitions, attribute blocks, attribute rules and valid sets; and
 * the user-defined attributes of every object. Rules the server keeps:
 * - A user-defined attribute is defined per type (LocalAttributeDefinition, spec "typeUid:attrNo",
 *   kept in its type). Its name is upper-cased and one per type. Within an object class a name has
 *   one number and a number one name: a name already defined on another type of the class gets the
 *   same number, a new name the next free one (requests keep 1 and 10000, the title's and the
 *   description's numbers). A number asked for must fit that.
 * - GlobalAttributeDefinition is the attribute as the class sees it, one per name and class; it is
 *   not stored but listed from the definitions, and named by the spec "NAME:class name".
 * - An object of a type holds a user attribute's values as a Vector under "-AdmAttrNames.NAME" and
 *   reads it as an Attribute with the definition; "-AdmAttrNames.user_defined_attributes" gives all.
 * - A definition still used (rules, values, block or valid set) is deleted only with
 *   -CmdArguments.remove, which deletes its rules and values too.
 * - A block column holds one attribute of the block's type; an attribute is in one block and
 *   has one valid set, at one of its columns.
 */
public class AttributeAdminCommands {
    static final String USER_ATTRS = "-AdmAttrNames.user_defined_attributes";
    /** What a rule filter gives for "no status". */
    static final String NO_STATUS = "$$$&&&";
    static final String ORDER = "-AdmAttrNames.validset_display_order";
    static final String COLUMN = "-AdmAttrNames.attrblock_attr_column_no";
    static final String[] VALIDSET_REL_ATTRS = {"-AdmAttrNames.ATTRDEF_LOVCOLUMN",
        "-AdmAttrNames.ATTRDEF_VALIDATION_GROUP_NAME", "-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED"};

    static void register() {
        definitions();
        blocks();
        rules();
        validsets();
        userAttributes();
    }

    // ---------------------------------------------------------------- definitions

    private static void definitions() {
        Specs.rule(LocalAttributeDefinition.class, (store, rec) -> {
            Ref type = (Ref) rec.get("type");
            return (type == null ? "" : String.valueOf(type.uid)) + ":" + rec.get("ATTRDEF_ATTRNO");
        });
        StoreCommands.onCreate(LocalAttributeDefinition.class, (call, rec) -> {
            Rec type = typeOf(call.store, rec);
            if (type == null) {
                throw new DimBaseException("An attribute definition needs a type");
            }
            rec.scope = type;
            String name = rec.id() == null ? "" : rec.id().trim().toUpperCase();
            if (name.length() == 0) {
                throw new DimBaseException("An attribute definition needs a name");
            }
            rec.put("id", name);
            if (defOn(call.store, type, name, rec) != null) {
                throw new DimBaseException("Attribute " + name + " already exists on type " + type.id());
            }
            rec.put("ATTRDEF_ATTRNO", number(call.store, classOf(call.store, type), name,
                    (Integer) rec.get("ATTRDEF_ATTRNO"), rec));
        });
        StoreCommands.onUpdate(LocalAttributeDefinition.class, (call, rec, obj, names) -> {
            List rest = new ArrayList();
            for (Iterator it = names.iterator(); it.hasNext();) {
                String name = (String) it.next();
                Object value = obj.cachedValues().get(name);
                Rel vs = validsetRel(call.store, rec);
                if ("-AdmAttrNames.id".equals(name)) {
                    rename(call.store, rec, value == null ? "" : value.toString());
                } else if (vs != null && isValidsetRelAttr(name)) {
                    vs.attrs.put(name, value);
                } else {
                    rest.add(name);
                }
            }
            return rest;
        });
        StoreCommands.onDelete(LocalAttributeDefinition.class, (call, rec) -> {
            List rules = rulesOf(call.store, rec);
            List holders = holdersOf(call.store, rec);
            List rels = call.store.relsOf(rec, false);
            if (!call.flag("-CmdArguments.remove") && rules.size() + holders.size() + rels.size() > 0) {
                throw new DimBaseException("Attribute " + rec.id() + " is still used by " + rules.size()
                        + " rule(s), " + holders.size() + " object(s) and " + rels.size()
                        + " block or valid set assignment(s); remove it to delete them too");
            }
            for (Iterator it = rules.iterator(); it.hasNext();) {
                call.store.delete((Rec) it.next());
            }
            for (Iterator it = holders.iterator(); it.hasNext();) {
                ((Rec) it.next()).attrs.remove("-AdmAttrNames." + rec.id());
            }
        });
        derive(LocalAttributeDefinition.class, "parent_class", (store, rec) -> classOf(store, typeOf(store, rec)));
        derive(LocalAttributeDefinition.class, "product_name", (store, rec) -> {
            Rec type = typeOf(store, rec);
            return type == null ? null : type.get("product_name");
        });
        derive(LocalAttributeDefinition.class, "ATTRDEF_TYPE_OBJ", (store, rec) -> Server.out(store, rec.get("type")));
        derive(LocalAttributeDefinition.class, "attrdef_type_uid", (store, rec) -> {
            Ref type = (Ref) rec.get("type");
            return type == null ? null : new Long(type.uid);
        });
        derive(LocalAttributeDefinition.class, "ATTRDEF_TYPE_NAME", (store, rec) -> {
            Rec type = typeOf(store, rec);
            return type == null ? null : type.id();
        });
        derive(LocalAttributeDefinition.class, "ATTRDEF_IS_UPDATABLE", (store, rec) ->
                rec.get("ATTRDEF_IS_UPDATABLE") != null ? rec.get("ATTRDEF_IS_UPDATABLE") : Boolean.TRUE);
        Commands.register("Actionable.CopyAttributes", call -> {
            Rec to = call.target();
            Rec from = call.rec("-CmdArguments.AdmParentObject");
            int copied = 0;
            for (Iterator it = defsOf(call.store, from).iterator(); it.hasNext();) {
                Rec def = (Rec) it.next();
                if (defOn(call.store, to, def.id(), null) == null) {
                    Rec copy = call.store.copy(def, to);
                    copy.put("type", new Ref(to.uid));
                    StoreCommands.stamp(call, copy);
                    copy.put("ATTRDEF_ATTRNO", number(call.store, classOf(call.store, to), def.id(), null, copy));
                    copied++;
                }
            }
            return new AdmResult("Copied " + copied + " attribute definition(s) from type " + from.id()
                    + " to type " + to.id(), Server.idOf(call.store, to));
        });
        // GlobalAttributeDefinition: one per name and class, listed from the definitions.
        Specs.rule(GlobalAttributeDefinition.class, (store, rec) -> rec.id() + ":" + ((Class) rec.get("parent_class")).getName());
        Specs.idBySpec(GlobalAttributeDefinition.class);
        StoreCommands.children(GlobalAttributeDefinition.class, (call, parent) -> {
            List globals = new ArrayList();
            Map seen = new HashMap();
            for (Iterator it = sorted(call.store.all(LocalAttributeDefinition.class)).iterator(); it.hasNext();) {
                Rec def = (Rec) it.next();
                Class cls = classOf(call.store, typeOf(call.store, def));
                if (cls != null && seen.put(cls.getName() + " " + def.id(), def) == null) {
                    Rec global = new Rec(0, GlobalAttributeDefinition.class);
                    global.put("id", def.id());
                    global.put("parent_class", cls);
                    global.put("ATTRDEF_ATTRNO", def.get("ATTRDEF_ATTRNO"));
                    globals.add(global);
                }
            }
            return globals;
        });
        Commands.register("CmdUtils.constructAttrMaps", call -> {
            Class cls = call.targetClass();
            Map nameToNum = new HashMap();
            Map numToName = new HashMap();
            List names = (List) call.arg("names");
            for (Iterator it = names == null ? Collections.emptyIterator() : names.iterator(); it.hasNext();) {
                String name = (String) it.next();
                for (Iterator d = defsOfClass(call.store, cls).iterator(); d.hasNext();) {
                    Rec def = (Rec) d.next();
                    if (def.id().equalsIgnoreCase(name)) {
                        nameToNum.put("-AdmAttrNames." + def.id(), def.get("ATTRDEF_ATTRNO"));
                        numToName.put(def.get("ATTRDEF_ATTRNO"), "-AdmAttrNames." + def.id());
                    }
                }
            }
            // The server's own attribute 1 of a request is its title, kept as its description.
            if (cls == ChangeDocument.class) {
                nameToNum.put("-AdmAttrNames.description", new Integer(1));
                numToName.put(new Integer(1), "-AdmAttrNames.description");
            }
            return new Map[] {nameToNum, numToName};
        });
        // The types an attribute is assigned to: those of its class that define its name.
        StoreCommands.children(Type.class, LocalAttributeDefinition.class, (call, parent) -> {
            List types = new ArrayList();
            Class cls = classOf(call.store, typeOf(call.store, parent));
            for (Iterator it = defsOfClass(call.store, cls).iterator(); it.hasNext();) {
                Rec def = (Rec) it.next();
                if (def.id().equalsIgnoreCase(parent.id())) {
                    types.add(typeOf(call.store, def));
                }
            }
            return types;
        });
    }

    /** The number of the attribute name in the class: the one asked for, the one it has, or the next free one. */
    static Integer number(Store store, Class cls, String name, Integer wanted, Rec self) {
        Integer had = null;
        int max = 0;
        for (Iterator it = defsOfClass(store, cls).iterator(); it.hasNext();) {
            Rec def = (Rec) it.next();
            int no = no(def);
            if (def == self) {
                continue;
            } else if (def.id().equalsIgnoreCase(name)) {
                had = new Integer(no);
            } else if (wanted != null && no == wanted.intValue()) {
                throw new DimBaseException("Attribute number " + wanted + " is taken by attribute " + def.id()
                        + " of " + cls.getSimpleName());
            }
            max = Math.max(max, no);
        }
        if (wanted != null && had != null && !had.equals(wanted)) {
            throw new DimBaseException("Attribute " + name + " has number " + had + " in " + cls.getSimpleName());
        }
        if (wanted != null && reserved(cls, wanted.intValue())) {
            throw new DimBaseException("Attribute number " + wanted + " is kept for " + cls.getSimpleName());
        }
        if (wanted != null || had != null) {
            return wanted != null ? wanted : had;
        }
        int no = max + 1;
        while (reserved(cls, no)) {
            no++;
        }
        return new Integer(no);
    }

    private static boolean reserved(Class cls, int no) {
        return cls == ChangeDocument.class && (no == 1 || no == 10000);
    }

    private static void rename(Store store, Rec rec, String newName) {
        String name = newName.trim().toUpperCase();
        String old = rec.id();
        if (name.equals(old)) {
            return;
        }
        Rec type = typeOf(store, rec);
        Class cls = classOf(store, type);
        if (name.length() == 0 || defOn(store, type, name, rec) != null) {
            throw new DimBaseException("Attribute " + name + " already exists on type " + type.id());
        }
        for (Iterator it = defsOfClass(store, cls).iterator(); it.hasNext();) {
            Rec def = (Rec) it.next();
            if (def != rec && def.id().equalsIgnoreCase(name)) {
                throw new DimBaseException("Attribute " + name + " has number " + def.get("ATTRDEF_ATTRNO")
                        + " in " + cls.getSimpleName());
            }
            if (def != rec && def.get("ATTRDEF_ATTRNO").equals(rec.get("ATTRDEF_ATTRNO"))) {
                throw new DimBaseException("Attribute " + old + " is also defined on type " + typeOf(store, def).id()
                        + "; its name is one for " + cls.getSimpleName());
            }
        }
        List holders = holdersOf(store, rec);
        for (Iterator it = rulesOf(store, rec).iterator(); it.hasNext();) {
            ((Rec) it.next()).put("id", name);
        }
        for (Iterator it = holders.iterator(); it.hasNext();) {
            Rec holder = (Rec) it.next();
            holder.put(name, holder.attrs.remove("-AdmAttrNames." + old));
        }
        rec.put("id", name);
    }

    // ---------------------------------------------------------------- blocks

    private static void blocks() {
        StoreCommands.onCreate(AttributeBlock.class, (call, rec) -> {
            rec.scope = typeOf(call.store, rec);
            if (rec.scope == null || rec.id() == null) {
                throw new DimBaseException("An attribute block needs a type and a name");
            }
            rec.put("id", rec.id().trim().toUpperCase());
        });
        derive(AttributeBlock.class, "product_name", (store, rec) -> rec.scope == null ? null : rec.scope.get("product_name"));
        StoreCommands.children(Type.class, AttributeBlock.class, (call, parent) ->
                parent.scope == null ? new ArrayList() : new ArrayList(Collections.singletonList(parent.scope)));
        StoreCommands.onRelate(AttributeBlock.class, (call, block, def, relAttrs) -> {
            if (def.cls != LocalAttributeDefinition.class || def.scope != block.scope) {
                throw new DimBaseException("Attribute " + def.id() + " is not an attribute of type "
                        + block.scope.id() + " of block " + block.id());
            }
            AdmObject blockObj = (AdmObject) call.arg("-CmdArguments.AdmParentObject");
            Integer column = (Integer) blockObj.cachedValues().get(COLUMN);
            if (column == null || column.intValue() < 1) {
                throw new DimBaseException("Column " + column + " is not a column of block " + block.id());
            }
            for (Iterator it = call.store.relsOf(def, false).iterator(); it.hasNext();) {
                Rel rel = (Rel) it.next();
                if (rel.parent.cls == AttributeBlock.class && rel.parent != block) {
                    throw new DimBaseException("Attribute " + def.id() + " is in block " + rel.parent.id());
                }
            }
            for (Iterator it = call.store.relsOf(block, true).iterator(); it.hasNext();) {
                Rel rel = (Rel) it.next();
                if (rel.child != def && column.equals(rel.attrs.get(COLUMN))) {
                    throw new DimBaseException("Column " + column + " of block " + block.id() + " holds attribute "
                            + rel.child.id());
                }
            }
            relAttrs.put(COLUMN, column);
        });
        derive(LocalAttributeDefinition.class, "ATTRDEF_BLOCK", (store, rec) -> {
            Rel rel = relTo(store, rec, AttributeBlock.class);
            return rel == null ? null : rel.parent.id();
        });
        derive(LocalAttributeDefinition.class, "ATTRDEF_MCBCOLUMN", (store, rec) -> {
            Rel rel = relTo(store, rec, AttributeBlock.class);
            return rel == null ? null : rel.attrs.get(COLUMN);
        });
    }

    // ---------------------------------------------------------------- rules

    private static void rules() {
        Specs.rule(AttributeUpdateRule.class, (store, rec) -> rec.id() + ":" + text(rec.get("attrrule_role_name"))
                + ":" + text(rec.get("attrrule_current_status")) + ":" + text(rec.get("attrrule_new_status")));
        StoreCommands.onCreate(AttributeUpdateRule.class, (call, rec) -> {
            Rec type = typeOf(call.store, rec);
            rec.scope = type;
            String name = rec.id() == null ? "" : rec.id().trim().toUpperCase();
            if (type == null || defOn(call.store, type, name, null) == null) {
                throw new DimNotExistsException("There is no attribute " + name + " on type "
                        + (type == null ? null : type.id()));
            }
            rec.put("id", name);
        });
        // The rules of an attribute; a filter value NO_STATUS asks for a rule without that status.
        StoreCommands.children(AttributeUpdateRule.class, LocalAttributeDefinition.class, (call, parent) -> {
            Filter filter = call.filter();
            if (filter != null) {
                Filter read = new FilterImpl();
                for (Iterator it = filter.criteria().iterator(); it.hasNext();) {
                    FilterCriterion c = (FilterCriterion) it.next();
                    read.criteria().add(NO_STATUS.equals(c.getValue())
                            ? new FilterCriterion(c.getAttrName(), null, c.getFlags()) : c);
                }
                read.orders().addAll(filter.orders());
                call.cmd.setAttrValue("-CmdArguments.filter", read);
            }
            return rulesOf(call.store, parent);
        });
        Commands.register("Actionable.CopyAttributeRules", call -> {
            Rec to = call.target();
            Rec from = call.rec("-CmdArguments.AdmParentObject");
            int copied = 0;
            for (Iterator it = call.store.scoped(AttributeUpdateRule.class, from).iterator(); it.hasNext();) {
                Rec rule = (Rec) it.next();
                if (defOn(call.store, to, rule.id(), null) != null && !StoreCommands.has(call.store, to, rule)) {
                    call.store.copy(rule, to).put("type", new Ref(to.uid));
                    copied++;
                }
            }
            return new AdmResult("Copied " + copied + " attribute rule(s) from type " + from.id() + " to type "
                    + to.id(), Server.idOf(call.store, to));
        });
    }

    // ---------------------------------------------------------------- valid sets

    private static void validsets() {
        StoreCommands.onCreate(Validset.class, (call, rec) -> {
            rec.scope = ProductAdminCommands.needProduct(call.store, rec.str("product_name"));
            rec.put("id", rec.id() == null ? null : rec.id().trim().toUpperCase());
            rec.attrs.put(ORDER, new ArrayList());
            String basedOn = call.str("-CmdArguments.PrimeBasedOnChangeDocument");
            if (basedOn != null) {
                Rec from = null;
                for (Iterator it = call.store.scoped(Validset.class, rec.scope).iterator(); it.hasNext();) {
                    Rec vs = (Rec) it.next();
                    from = basedOn.equalsIgnoreCase(vs.id()) ? vs : from;
                }
                if (from == null) {
                    throw new DimNotExistsException("Valid set " + basedOn + " does not exist in product "
                            + rec.scope.id());
                }
                rec.put("validset_num_cols", from.get("validset_num_cols"));
                for (int k = 0; k <= 8; k++) {
                    rec.attrs.put(rowAttr(k), new ArrayList((List) Attrs.read(call.store, from, rowAttr(k))));
                }
            }
        });
        for (int k = 0; k <= 8; k++) {
            final String name = rowAttr(k);
            Attrs.derive(Validset.class, name, (store, rec) -> {
                List list = new ArrayList(rec.attrs.get(name) == null ? new ArrayList() : (List) rec.attrs.get(name));
                int rows = rec.attrs.get(ORDER) == null ? 0 : ((List) rec.attrs.get(ORDER)).size();
                while (list.size() < rows) {
                    list.add(null);
                }
                return list;
            });
        }
        // Rows: validset_display_order [n] and validset_columnK_values [value]; -CmdArguments.update
        // sets row n, -CmdArguments.remove takes it away, else a row is put in at n.
        StoreCommands.onUpdate(Validset.class, (call, rec, obj, names) -> {
            List rest = new ArrayList();
            for (Iterator it = names.iterator(); it.hasNext();) {
                String name = (String) it.next();
                if (!name.startsWith("-AdmAttrNames.validset_column") && !name.equals(ORDER)) {
                    rest.add(name);
                }
            }
            if (names.contains(ORDER)) {
                updateRow(call, rec, obj);
            }
            return rest;
        });
        StoreCommands.onRelate(Validset.class, (call, vs, def, relAttrs) -> {
            Integer column = (Integer) call.arg("-AdmAttrNames.ATTRDEF_LOVCOLUMN");
            Integer columns = (Integer) vs.get("validset_num_cols");
            if (def.cls != LocalAttributeDefinition.class
                    || column != null && (column.intValue() < 1 || columns == null || column.intValue() > columns.intValue())) {
                throw new DimBaseException("Column " + column + " is not one of the " + columns
                        + " column(s) of valid set " + vs.id());
            }
            for (Iterator it = call.store.relsOf(def, false).iterator(); it.hasNext();) {
                Rel rel = (Rel) it.next();
                if (rel.parent.cls == Validset.class && rel.parent != vs) {
                    call.store.unrelate(rel.parent, def, null); // an attribute has one valid set
                }
            }
        });
        derive(LocalAttributeDefinition.class, "attrdef_validset_obj", (store, rec) -> {
            Rel rel = validsetRel(store, rec);
            return rel == null ? null : Server.toObject(store, rel.parent, new ArrayList());
        });
        derive(LocalAttributeDefinition.class, "ATTRDEF_VALIDSET_UID", (store, rec) -> {
            Rel rel = validsetRel(store, rec);
            return rel == null ? null : new Long(rel.parent.uid);
        });
        for (int i = 0; i < VALIDSET_REL_ATTRS.length; i++) {
            final String name = VALIDSET_REL_ATTRS[i];
            Attrs.derive(LocalAttributeDefinition.class, name, (store, rec) -> {
                Rel rel = validsetRel(store, rec);
                Object value = rel != null ? rel.attrs.get(name) : rec.attrs.get(name);
                return value == null && name.endsWith("AUTOPOPULATED") ? Boolean.FALSE : value;
            });
        }
    }

    private static String rowAttr(int k) {
        return k == 0 ? ORDER : "-AdmAttrNames.validset_column" + k + "_values";
    }

    private static void updateRow(Call call, Rec rec, AdmObject obj) {
        int order = ((Integer) ((List) obj.cachedValues().get(ORDER)).get(0)).intValue();
        List[] columns = new List[9];
        for (int k = 1; k <= 8; k++) {
            columns[k] = (List) Attrs.read(call.store, rec, rowAttr(k));
        }
        int rows = ((List) Attrs.read(call.store, rec, ORDER)).size();
        boolean add = !call.flag("-CmdArguments.update") && !call.flag("-CmdArguments.replace")
                && !call.flag("-CmdArguments.remove");
        if (order < 1 || order > rows + (add ? 1 : 0)) {
            throw new DimNotExistsException("Valid set " + rec.id() + " has no row " + order + " (it has " + rows + ")");
        }
        for (int k = 1; k <= 8; k++) {
            List given = (List) obj.cachedValues().get(rowAttr(k));
            Object value = given == null || given.isEmpty() ? null : given.get(0);
            if (call.flag("-CmdArguments.remove")) {
                columns[k].remove(order - 1);
            } else if (add) {
                columns[k].add(order - 1, value);
            } else if (given != null) {
                columns[k].set(order - 1, value);
            }
            rec.attrs.put(rowAttr(k), columns[k]);
        }
        List orders = new ArrayList();
        for (int i = 1; i <= columns[1].size(); i++) {
            orders.add(new Integer(i));
        }
        rec.attrs.put(ORDER, orders);
    }

    // ---------------------------------------------------------------- user attributes of objects

    private static void userAttributes() {
        // "-AdmAttrNames.NAME" of a type or of an object of a type that defines NAME.
        Attrs.deriveNamed((store, rec, name) -> {
            if (name == null || !name.startsWith("-AdmAttrNames.") || !defined(store, name.substring(14))) {
                return null;
            }
            Rec type = typeOfObject(store, rec);
            Rec def = type == null ? null : defOn(store, type, name.substring(14), null);
            return def == null ? null : attribute(store, def, rec.attrs.get(name));
        });
        Attrs.derive(null, USER_ATTRS, (store, rec) -> {
            List attributes = new ArrayList();
            Rec type = typeOfObject(store, rec);
            for (Iterator it = type == null ? Collections.emptyIterator() : defsOf(store, type).iterator(); it.hasNext();) {
                Rec def = (Rec) it.next();
                attributes.add(attribute(store, def, rec.attrs.get("-AdmAttrNames." + def.id())));
            }
            return attributes;
        });
    }

    private static Attribute attribute(Store store, Rec def, Object stored) {
        AttributeDefinition definition = new AttributeDefinition(((Integer) def.get("ATTRDEF_ATTRNO")).intValue(),
                new Integer(2).equals(def.get("ATTRDEF_ATTRTYPE")), !Boolean.FALSE.equals(def.get("attrdef_is_display")),
                Boolean.TRUE.equals(def.get("ATTRDEF_IS_MANDATORY")),
                Boolean.TRUE.equals(Attrs.read(store, def, "-AdmAttrNames.ATTRDEF_IS_UPDATABLE")));
        return new Attribute(definition, stored instanceof Vector ? new Vector((Vector) stored) : new Vector());
    }

    /**
     * A WithAttrs.Get on a type, as updateAttribute runs it for its objects, answers an Attribute
     * holding nothing for the title (the server's own attribute 1 of a request, see
     * constructAttrMaps) and for a name that neither the type nor a user-defined attribute answers;
     * any other read keeps its value.
     */
    static Object ofType(Call call, Rec rec, String name, Object value) {
        if (rec.cls != Type.class || !"WithAttrs.Get".equals(call.cmd.getName())) {
            return value;
        }
        boolean title = classOf(call.store, rec) == ChangeDocument.class && "-AdmAttrNames.description".equals(name);
        if (title || value == null && name != null && !defined(call.store, name.substring(14))) {
            return new Attribute(new AttributeDefinition(title ? 1 : 0, false, true, false, true), new Vector());
        }
        return value;
    }

    /** Such an Attribute (see ofType), sent back to store a system attribute, is stored as its one value. */
    static Object kept(Store store, Rec rec, String name, Object value) {
        if (!(value instanceof Attribute) || Attrs.read(store, rec, name) instanceof Attribute) {
            return value;
        }
        Vector values = ((Attribute) value).getAttrValues();
        return values.isEmpty() ? null : values.get(0);
    }

    /** The type itself, or the type of an object of the type's class; else null. */
    private static Rec typeOfObject(Store store, Rec rec) {
        if (rec.cls == Type.class) {
            return rec;
        }
        Rec typeRec = typeOf(store, rec);
        return typeRec != null && typeRec.cls == Type.class && classOf(store, typeRec) == rec.cls ? typeRec : null;
    }

    private static boolean defined(Store store, String name) {
        for (Iterator it = store.all(LocalAttributeDefinition.class).iterator(); it.hasNext();) {
            if (name.equalsIgnoreCase(((Rec) it.next()).id())) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- lookups

    private static void derive(Class cls, String name, Attrs.Derived derived) {
        Attrs.derive(cls, "-AdmAttrNames." + name, derived);
    }

    /** The record the object's "type" attribute refers to. */
    static Rec typeOf(Store store, Rec rec) {
        return rec == null ? null : store.ref(rec, "type");
    }

    static Class classOf(Store store, Rec type) {
        Object cls = type == null ? null : Attrs.read(store, type, "-AdmAttrNames.parent_class");
        return cls instanceof Class ? (Class) cls : null;
    }

    /** The type's definition of the name (other than except), or null. */
    static Rec defOn(Store store, Rec type, String name, Rec except) {
        for (Iterator it = defsOf(store, type).iterator(); it.hasNext();) {
            Rec def = (Rec) it.next();
            if (def != except && def.id().equalsIgnoreCase(name)) {
                return def;
            }
        }
        return null;
    }

    /** The type's definitions, by number. */
    static List defsOf(Store store, Rec type) {
        return sorted(store.scoped(LocalAttributeDefinition.class, type));
    }

    static List defsOfClass(Store store, Class cls) {
        List defs = new ArrayList();
        for (Iterator it = store.all(LocalAttributeDefinition.class).iterator(); it.hasNext();) {
            Rec def = (Rec) it.next();
            if (cls != null && classOf(store, def.scope) == cls) {
                defs.add(def);
            }
        }
        return defs;
    }

    private static List sorted(List defs) {
        Collections.sort(defs, (a, b) -> no((Rec) a) - no((Rec) b));
        return defs;
    }

    static int no(Rec def) {
        Object no = def.get("ATTRDEF_ATTRNO");
        return no instanceof Integer ? ((Integer) no).intValue() : 0;
    }

    static List rulesOf(Store store, Rec def) {
        List rules = new ArrayList();
        for (Iterator it = store.scoped(AttributeUpdateRule.class, def.scope).iterator(); it.hasNext();) {
            Rec rule = (Rec) it.next();
            if (def.id().equalsIgnoreCase(rule.id())) {
                rules.add(rule);
            }
        }
        return rules;
    }

    /** The objects of the definition's type that hold a value of it. */
    static List holdersOf(Store store, Rec def) {
        List holders = new ArrayList();
        for (Iterator it = store.all(null).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (rec.attrs.get("-AdmAttrNames." + def.id()) instanceof Vector && typeOfObject(store, rec) == def.scope) {
                holders.add(rec);
            }
        }
        return holders;
    }

    static Rel relTo(Store store, Rec child, Class parentCls) {
        for (Iterator it = store.relsOf(child, false).iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (rel.parent.cls == parentCls) {
                return rel;
            }
        }
        return null;
    }

    static Rel validsetRel(Store store, Rec def) {
        return relTo(store, def, Validset.class);
    }

    private static boolean isValidsetRelAttr(String name) {
        for (int i = 0; i < VALIDSET_REL_ATTRS.length; i++) {
            if (VALIDSET_REL_ATTRS[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
