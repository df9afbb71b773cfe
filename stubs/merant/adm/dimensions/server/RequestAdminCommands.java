// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.objects.BaseDatabase;
import merant.adm.dimensions.objects.BrowseTemplate;
import merant.adm.dimensions.objects.ChangeDocument;
import merant.adm.dimensions.objects.FileArea;
import merant.adm.dimensions.objects.LCBTDPLAssignment;
import merant.adm.dimensions.objects.LifeCycle;
import merant.adm.dimensions.objects.LifeCycleState;
import merant.adm.dimensions.objects.AttributeUpdateRule;
import merant.adm.dimensions.objects.PrimedAttributeMapping;
import merant.adm.dimensions.objects.RoleSection;
import merant.adm.dimensions.objects.Stage;
import merant.adm.dimensions.objects.Type;
import merant.adm.dimensions.objects.TypePriming;
import merant.adm.dimensions.objects.UserReportDefinition;
import merant.adm.dimensions.objects.UserReportFile;
import merant.adm.dimensions.objects.ValidCMRelationship;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.userattrs.Attribute;
import merant.adm.dimensions.objects.userattrs.AttributeDefinition;
import merant.adm.dimensions.util.Encoding;

/**
 * Administration: request type settings, browse templates, lifecycle assignments, priming, valid
 * relationships, build stages and reports.
 * <p>
 * Build stages: the server keeps no separate stage list. The stages are the states of the
 * lifecycle named {@link #STAGE_LIFECYCLE} (the name the stage queries bind) in the order they were
 * made, and a stage's next stages are the targets of that lifecycle's transitions from it. A Stage
 * object is kept for each such state (made when stages are read, dropped with its state) so that
 * it has an id, a description and relationships; DBIO 1701 lists them and 1702 gives the next ones.
 * <p>
 * Role sections of a type are the roles that its attribute update rules name, the first one named
 * being the default; they and valid request relationships are named by spec (a relationship by the
 * spec "parent product,parent type,related product,related type,related type's class"). What is
 * made for a type (priming, valid relationship, lifecycle/template assignment) lives in it. Browse
 * templates and report files keep their file as a body, and the MIME type its name gives.
 */
public class RequestAdminCommands {
    /** The lifecycle whose states are the build stages. */
    public static final String STAGE_LIFECYCLE = "LC_DM_STAGE";

    private static final String BODY = "file";

    static void register() {
        Specs.rule(BrowseTemplate.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return rec.str("product_name") + ":" + rec.id() + ";" + rec.str("revision");
            }
        });
        Specs.rule(UserReportFile.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return rec.id() + ";" + rec.str("revision");
            }
        });
        Specs.rule(UserReportDefinition.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return rec.id() + ";" + rec.str("urd_op_sys");
            }
        });
        Specs.rule(TypePriming.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return uid(rec, "type_priming_type_obj") + ":" + uid(rec, "type_priming_related_type_obj");
            }
        });
        Specs.rule(PrimedAttributeMapping.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return uid(rec, "TYPE_PRIMING_FROM_ATTR_OBJ") + ":" + uid(rec, "TYPE_PRIMING_TO_ATTR_OBJ");
            }
        });
        Specs.rule(LCBTDPLAssignment.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                Rec part = store.ref(rec, "lcbt_part_obj");
                return part == null ? null : Specs.of(store, part);
            }
        });
        // parent product, parent type, related product, related type, related type's class
        Specs.rule(ValidCMRelationship.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                Rec type = store.ref(rec, "cmrel_type_obj");
                Rec related = store.ref(rec, "cmrel_related_type_obj");
                if (type == null || related == null) {
                    return null;
                }
                Class cls = (Class) Attrs.read(store, related, "-AdmAttrNames.parent_class");
                return join(new String[] {str(store, type, "product_name"), str(store, type, "id"),
                    str(store, related, "product_name"), str(store, related, "id"), cls == null ? "" : cls.getName()});
            }
        });
        Specs.idBySpec(ValidCMRelationship.class);
        Specs.idBySpec(RoleSection.class);

        // what belongs to a type lives in it
        StoreCommands.onCreate(TypePriming.class, scopeFrom("type_priming_type_obj"));
        StoreCommands.onCreate(ValidCMRelationship.class, scopeFrom("cmrel_type_obj"));
        StoreCommands.onCreate(LCBTDPLAssignment.class, scopeFrom("lcbt_related_type_obj"));
        StoreCommands.onCreate(PrimedAttributeMapping.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                rec.scope = call.rec("-CmdArguments.AdmObject");
            }
        });
        StoreCommands.children(TypePriming.class, Type.class, livingIn(TypePriming.class));
        StoreCommands.children(ValidCMRelationship.class, Type.class, livingIn(ValidCMRelationship.class));
        StoreCommands.children(LCBTDPLAssignment.class, Type.class, livingIn(LCBTDPLAssignment.class));

        Attrs.derive(LCBTDPLAssignment.class, "-AdmAttrNames.lcbt_part_uid", new Attrs.Derived() {
            public Object value(Store store, Rec rec) {
                Rec part = store.ref(rec, "lcbt_part_obj");
                return part == null ? null : new Long(part.uid);
            }
        });
        Attrs.derive(ValidCMRelationship.class, "-AdmAttrNames.cmrel_related_type_product_name", related("product_name"));
        Attrs.derive(ValidCMRelationship.class, "-AdmAttrNames.cmrel_related_type_id", related("id"));
        Attrs.derive(ValidCMRelationship.class, "-AdmAttrNames.cmrel_related_parent_class", related("parent_class"));
        // a status attribute sent back with -CmdArguments.remove set is taken away
        StoreCommands.onUpdate(ValidCMRelationship.class, new StoreCommands.Updating() {
            public List update(Call call, Rec rec, AdmObject obj, List names) {
                List rest = new ArrayList();
                for (Iterator it = names.iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    Object value = obj.cachedValues().get(name);
                    if (value instanceof AdmObject
                            && Boolean.TRUE.equals(((AdmObject) value).cachedValues().get("-CmdArguments.remove"))) {
                        rec.attrs.remove(name);
                    } else {
                        rest.add(name);
                    }
                }
                return rest;
            }
        });

        // a type has one default browse template: relating another replaces it
        StoreCommands.onRelate(Type.class, new StoreCommands.Relating() {
            public void relating(Call call, Rec parent, Rec child, Map relAttrs) {
                if (child.cls == BrowseTemplate.class) {
                    for (Iterator it = call.store.relsOf(parent, true).iterator(); it.hasNext();) {
                        Rel rel = (Rel) it.next();
                        if (rel.child.cls == BrowseTemplate.class && rel.child != child) {
                            call.store.unrelate(parent, rel.child, rel.type);
                        }
                    }
                }
            }
        });
        // a request's browse template MIME type is that of the file its type's default template was imported from
        Attrs.derive(ChangeDocument.class, "-AdmAttrNames.mime_type", new Attrs.Derived() {
            public Object value(Store store, Rec rec) {
                Rec type = AttributeAdminCommands.typeOf(store, rec);
                for (Iterator it = type == null ? new ArrayList().iterator() : store.relsOf(type, true).iterator(); it.hasNext();) {
                    Rel rel = (Rel) it.next();
                    if (rel.child.cls == BrowseTemplate.class) {
                        return rel.child.get("mime_type");
                    }
                }
                return null;
            }
        });
        // the report file sent with urf_is_head_report set is the one that runs the report
        StoreCommands.onRelate(UserReportDefinition.class, new StoreCommands.Relating() {
            public void relating(Call call, Rec parent, Rec child, Map relAttrs) {
                Object target = call.cmd.getTarget();
                Object head = target instanceof AdmObject
                        ? ((AdmObject) target).cachedValues().get("-AdmAttrNames.urf_is_head_report") : null;
                if (child.cls == UserReportFile.class && head != null) {
                    relAttrs.put("-AdmAttrNames.urf_is_head_report", head);
                }
            }
        });
        // the flag is kept on the assignment: a report's files are named by its uid, which reads as the file with that flag
        StoreCommands.children(UserReportFile.class, UserReportDefinition.class, new StoreCommands.Children() {
            public List of(Call call, Rec report) {
                List files = new ArrayList();
                for (Iterator it = call.store.relsOf(report, true).iterator(); it.hasNext();) {
                    Rel rel = (Rel) it.next();
                    if (rel.child.cls == UserReportFile.class) {
                        files.add(assigned(rel, rel.uid));
                    }
                }
                return files;
            }
        });
        Store.resolver(UserReportFile.class, new Store.Resolver() {
            public Rec find(Store store, AdmBaseId id) {
                Rel rel = id instanceof AdmUid ? store.rel(((AdmUid) id).getUid()) : null;
                return rel == null || rel.child.cls != UserReportFile.class ? null : assigned(rel, rel.child.uid);
            }
        });

        Commands.register("Actionable.UpdateBrowseTemplate", new Handler() {
            public Object run(Call call) {
                return updateBody(call, BrowseTemplate.class, new String[] {"product_name", "parent_class", "id", "revision"});
            }
        });
        Commands.register("Actionable.FetchBrowseTemplate", new Handler() {
            public Object run(Call call) {
                return fetchBody(call);
            }
        });
        Commands.register("Actionable.UpdateReportFile", new Handler() {
            public Object run(Call call) {
                return updateBody(call, UserReportFile.class, new String[] {"id", "revision", "urf_export_filename"});
            }
        });
        Commands.register("Actionable.FetchReportFile", new Handler() {
            public Object run(Call call) {
                return fetchBody(call);
            }
        });
        Commands.register("RPC EvaluateAttrRules", new Handler() {
            public Object run(Call call) {
                return evaluateAttrRules(call);
            }
        });

        // the user-defined attributes of a type, or of an object of a type, as a role sees them in a state
        final Handler get = Commands.get("WithAttrs.Get");
        Commands.register("WithAttrs.Get", new Handler() {
            public Object run(Call call) {
                Object target = call.cmd.getTarget();
                Object names = call.arg("-CmdArguments.attributeNames");
                Rec rec = target instanceof AdmObject && "-AdmAttrNames.user_defined_attributes".equals(names) && role(call) != null
                        ? call.need((AdmObject) target) : null;
                Rec type = rec == null || rec.cls == Type.class ? rec : AttributeAdminCommands.typeOf(call.store, rec);
                if (type != null) {
                    List attrs = typeAttributes(call, type, rec);
                    ((AdmObject) target).setAttrValue((String) names, attrs);
                    return attrs;
                }
                return get.run(call);
            }
        });
        StoreCommands.children(RoleSection.class, Type.class, new StoreCommands.Children() {
            public List of(Call call, Rec type) {
                List sections = roleSections(call.store, type);
                if (call.flag("-AdmAttrNames.rel_is_default") && sections.size() > 1) {
                    return sections.subList(0, 1);
                }
                return sections;
            }
        });

        StoreCommands.children(Stage.class, BaseDatabase.class, new StoreCommands.Children() {
            public List of(Call call, Rec parent) {
                return stages(call.store);
            }
        });
        // the states that are assigned to a stage (related to it as its parent)
        StoreCommands.children(LifeCycleState.class, Stage.class, new StoreCommands.Children() {
            public List of(Call call, Rec stage) {
                List states = new ArrayList();
                for (Iterator it = call.store.relsOf(stage, false).iterator(); it.hasNext();) {
                    Rel rel = (Rel) it.next();
                    if (rel.parent.cls == LifeCycleState.class && !states.contains(rel.parent)) {
                        states.add(rel.parent);
                    }
                }
                return states;
            }
        });
        // a state's build stage is the stage last related to it
        Attrs.derive(LifeCycleState.class, "-AdmAttrNames.stage_obj", new Attrs.Derived() {
            public Object value(Store store, Rec rec) {
                Rec stage = null;
                for (Iterator it = store.relsOf(rec, true).iterator(); it.hasNext();) {
                    Rel rel = (Rel) it.next();
                    stage = rel.child.cls == Stage.class ? rel.child : stage;
                }
                return stage == null ? null : Server.toObject(store, stage, new ArrayList());
            }
        });
        // the file areas that deploy to a stage
        StoreCommands.children(FileArea.class, Stage.class, new StoreCommands.Children() {
            public List of(Call call, Rec stage) {
                List areas = call.store.childrenOf(stage, FileArea.class);
                for (Iterator it = call.store.having(FileArea.class, "stage_id", stage.id()).iterator(); it.hasNext();) {
                    Rec area = (Rec) it.next();
                    if (!areas.contains(area)) {
                        areas.add(area);
                    }
                }
                return areas;
            }
        });
        // 1701: every stage name; 1702 (binds the stage lifecycle and a stage): the next stages
        Commands.register("DBIO", new Handler() {
            public Object run(Call call) {
                int query = ((Integer) call.arg("query")).intValue();
                List binds = (List) call.arg("binds");
                if (query == 1701) {
                    List rows = new ArrayList();
                    for (Iterator it = stages(call.store).iterator(); it.hasNext();) {
                        rows.add(new Object[] {((Rec) it.next()).id()});
                    }
                    return rows;
                }
                if (query == 1702) {
                    return nextStates(call.store, (String) binds.get(0), (String) binds.get(1));
                }
                throw new DimBaseException("Unknown query " + query);
            }
        });
    }

    /** The report file of the assignment, as a copy under the uid given, with the assignment's attributes. */
    private static Rec assigned(Rel rel, long uid) {
        Rec rec = new Rec(uid, UserReportFile.class);
        rec.attrs.putAll(rel.child.attrs);
        rec.attrs.putAll(rel.attrs);
        return rec;
    }

    private static long uid(Rec rec, String name) {
        Object value = rec.get(name);
        return value instanceof Ref ? ((Ref) value).uid : 0;
    }

    private static String str(Store store, Rec rec, String name) {
        Object value = Attrs.read(store, rec, "-AdmAttrNames." + name);
        return value == null ? "" : value.toString();
    }

    private static String join(String[] components) {
        StringBuffer spec = new StringBuffer();
        for (int i = 0; i < components.length; i++) {
            spec.append(i > 0 ? "," : "").append(Encoding.escapeSpec(components[i]));
        }
        return spec.toString();
    }

    private static StoreCommands.Creation scopeFrom(final String name) {
        return new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                rec.scope = call.store.ref(rec, name);
            }
        };
    }

    /** The objects of the class that live in the parent (not those that only refer to it). */
    private static StoreCommands.Children livingIn(final Class cls) {
        return new StoreCommands.Children() {
            public List of(Call call, Rec parent) {
                return call.store.scoped(cls, parent);
            }
        };
    }

    private static Attrs.Derived related(final String name) {
        return new Attrs.Derived() {
            public Object value(Store store, Rec rec) {
                Rec related = store.ref(rec, "cmrel_related_type_obj");
                return related == null ? null : Attrs.read(store, related, "-AdmAttrNames." + name);
            }
        };
    }

    /**
     * Stores the file -CmdArguments.userFilename names as the body of the target, or, without a
     * target, of a new object made from the named attributes; refused when one exists with the same
     * key attributes (a report file's id and revision; a template's product, class, id and revision).
     */
    static Object updateBody(Call call, Class cls, String[] names) {
        String filename = call.str("-CmdArguments.userFilename");
        byte[] body = read(filename);
        Rec rec = call.target();
        if (rec == null) {
            int keys = cls == UserReportFile.class ? 2 : 4;
            for (Iterator it = call.store.all(cls).iterator(); it.hasNext();) {
                Rec other = (Rec) it.next();
                boolean same = true;
                for (int i = 0; i < keys; i++) {
                    Object a = other.get(names[i]);
                    Object b = call.arg("-AdmAttrNames." + names[i]);
                    same = same && (a == null ? b == null : b != null && a.toString().equalsIgnoreCase(b.toString()));
                }
                if (same) {
                    throw new DimBaseException(cls.getSimpleName() + " \"" + Specs.of(call.store, other) + "\" already exists");
                }
            }
            rec = call.store.create(cls);
            for (int i = 0; i < names.length; i++) {
                rec.put(names[i], call.arg("-AdmAttrNames." + names[i]));
            }
            StoreCommands.stamp(call, rec);
        }
        rec.put("user_name", call.user().id());
        rec.put("update_date", StoreCommands.now());
        rec.put("mime_type", URLConnection.guessContentTypeFromName(new File(filename).getName()));
        call.store.putBody(rec, BODY, body);
        return "Stored " + body.length + " bytes in " + cls.getSimpleName() + " \"" + Specs.of(call.store, rec) + "\"";
    }

    /** Writes the target's body to the file -CmdArguments.userFilename names. */
    static Object fetchBody(Call call) {
        Rec rec = call.need((AdmObject) call.cmd.getTarget());
        byte[] body = call.store.body(rec, BODY);
        String filename = call.str("-CmdArguments.userFilename");
        if (body == null) {
            throw new DimBaseException(rec.cls.getSimpleName() + " \"" + Specs.of(call.store, rec) + "\" has no file");
        }
        try {
            Files.write(new File(filename).toPath(), body);
        } catch (IOException e) {
            throw new DimBaseException("Cannot write " + filename + ": " + e.getMessage());
        } catch (RuntimeException e) {
            throw new DimBaseException("Cannot write " + filename + ": " + e);
        }
        return "Fetched " + rec.cls.getSimpleName() + " \"" + Specs.of(call.store, rec) + "\" to " + filename;
    }

    private static byte[] read(String filename) {
        try {
            return Files.readAllBytes(new File(filename).toPath());
        } catch (IOException e) {
            throw new DimBaseException("Cannot read " + filename + ": " + e.getMessage());
        } catch (RuntimeException e) {
            throw new DimBaseException("Cannot read " + filename + ": " + e);
        }
    }

    private static boolean flag(Store store, Rec rec, String name, boolean unset) {
        Object value = Attrs.read(store, rec, "-AdmAttrNames." + name);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : unset;
    }

    /** The rules for the attribute (and role, unless null) that apply going from status to next. */
    private static List applying(Store store, List rules, String attr, String role, String status, String next) {
        List list = new ArrayList();
        for (Iterator it = rules.iterator(); it.hasNext();) {
            Rec rule = (Rec) it.next();
            if (attr.equalsIgnoreCase(rule.id()) && (role == null || role.equalsIgnoreCase(rule.str("attrrule_role_name")))
                    && states(rule.str("attrrule_current_status"), status) && states(rule.str("attrrule_new_status"), next)) {
                list.add(rule);
            }
        }
        return list;
    }

    /** A rule's state matches any state when it is blank. */
    private static boolean states(String ruleState, String state) {
        return ruleState == null || ruleState.trim().length() == 0 || ruleState.trim().equalsIgnoreCase(state);
    }

    private static boolean any(Store store, List rules, String name) {
        for (Iterator it = rules.iterator(); it.hasNext();) {
            if (flag(store, (Rec) it.next(), name, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each attribute number in "attrnums" of the type "typeObject", a token of two flags,
     * updatable and mandatory. The attribute is the type's definition with that number, or for a
     * request type's title (1) and description (10000) those system attributes, named TITLE and
     * DESCRIPTION. It is updatable and as mandatory as its definition says; when the type has update
     * rules for it, only where a rule that applies going from "status" to "nextstatus" allows it,
     * and mandatory where such a rule says so too.
     */
    static Object evaluateAttrRules(Call call) {
        Rec type = call.need((AdmObject) call.arg("typeObject"));
        List defs = AttributeAdminCommands.defsOf(call.store, type);
        List rules = call.store.scoped(AttributeUpdateRule.class, type);
        boolean request = Attrs.read(call.store, type, "-AdmAttrNames.parent_class") == ChangeDocument.class;
        StringBuffer result = new StringBuffer("SUCCESS: ");
        String[] numbers = call.str("attrnums").trim().split("\\s+");
        for (int i = 0; i < numbers.length; i++) {
            int number = Integer.parseInt(numbers[i]);
            String name = request && number == 1 ? "TITLE" : request && number == 10000 ? "DESCRIPTION" : null;
            Rec def = null;
            for (Iterator it = defs.iterator(); it.hasNext();) {
                Rec one = (Rec) it.next();
                if (AttributeAdminCommands.no(one) == number) {
                    def = one;
                    name = one.id();
                } else if (def == null && name != null && name.equalsIgnoreCase(one.id())) {
                    def = one;
                }
            }
            boolean updatable = true;
            boolean mandatory = def != null && flag(call.store, def, "ATTRDEF_IS_MANDATORY", false);
            if (name != null && !rulesFor(rules, name).isEmpty()) {
                List now = applying(call.store, rules, name, null, call.str("status"), call.str("nextstatus"));
                updatable = any(call.store, now, "attrrule_is_updateable");
                mandatory = mandatory || any(call.store, now, "attrrule_is_mandatory");
            }
            result.append(i > 0 ? "\007" : "").append(updatable ? 'Y' : 'N').append(mandatory ? 'Y' : 'N');
        }
        return result.toString();
    }

    private static List rulesFor(List rules, String attr) {
        List list = new ArrayList();
        for (Iterator it = rules.iterator(); it.hasNext();) {
            Rec rule = (Rec) it.next();
            if (attr.equalsIgnoreCase(rule.id())) {
                list.add(rule);
            }
        }
        return list;
    }

    /** The value of the filter criterion of the command with that name, or null. */
    private static Object criterion(Call call, String name) {
        FilterCriterion c = call.criterion(name);
        return c == null ? null : c.getValue();
    }

    /** The role the filter's -CmdArguments.roleDefinition names, or null. */
    private static String role(Call call) {
        Object role = criterion(call, "-CmdArguments.roleDefinition");
        return role instanceof AdmObject ? call.need((AdmObject) role).id() : null;
    }

    /**
     * The type's user-defined attributes, with the values the object (the type itself, or one of
     * its objects) holds, as the filter's role (-CmdArguments.roleDefinition) sees
     * them going from its status (-AdmAttrNames.status) to its next status (-CmdArguments.status):
     * displayed, mandatory and updatable as that role's rules that apply say.
     */
    static List typeAttributes(Call call, Rec type, Rec object) {
        String role = role(call);
        Object status = criterion(call, "-AdmAttrNames.status");
        Object next = criterion(call, "-CmdArguments.status");
        List rules = call.store.scoped(AttributeUpdateRule.class, type);
        List attrs = new ArrayList();
        for (Iterator it = AttributeAdminCommands.defsOf(call.store, type).iterator(); it.hasNext();) {
            Rec def = (Rec) it.next();
            List now = applying(call.store, rules, def.id(), role, status == null ? null : status.toString(),
                    next == null ? null : next.toString());
            boolean mandatory = flag(call.store, def, "ATTRDEF_IS_MANDATORY", false) || any(call.store, now, "attrrule_is_mandatory");
            Object attrType = Attrs.read(call.store, def, "-AdmAttrNames.ATTRDEF_ATTRTYPE");
            boolean multi = attrType instanceof Number && ((Number) attrType).intValue() == 2;
            Object values = object.attrs.get("-AdmAttrNames." + def.id());
            attrs.add(new Attribute(new AttributeDefinition(AttributeAdminCommands.no(def), multi,
                    any(call.store, now, "attrrule_is_displayable"), mandatory, any(call.store, now, "attrrule_is_updateable")),
                    values instanceof Vector ? new Vector((Vector) values) : new Vector()));
        }
        return attrs;
    }

    /**
     * The type's role sections: one for each role its attribute update rules name, in the order
     * first named; made and dropped here as the rules come and go.
     */
    static List roleSections(Store store, Rec type) {
        List roles = new ArrayList();
        for (Iterator it = store.scoped(AttributeUpdateRule.class, type).iterator(); it.hasNext();) {
            String role = ((Rec) it.next()).str("attrrule_role_name");
            if (role != null && role.trim().length() > 0 && !containsIgnoreCase(roles, role.trim())) {
                roles.add(role.trim().toUpperCase());
            }
        }
        List sections = new ArrayList();
        for (Iterator it = store.scoped(RoleSection.class, type).iterator(); it.hasNext();) {
            Rec section = (Rec) it.next();
            if (!containsIgnoreCase(roles, section.id())) {
                store.delete(section);
            }
        }
        for (Iterator it = roles.iterator(); it.hasNext();) {
            String role = (String) it.next();
            Rec section = null;
            for (Iterator s = store.scoped(RoleSection.class, type).iterator(); s.hasNext();) {
                Rec rec = (Rec) s.next();
                if (role.equalsIgnoreCase(rec.id())) {
                    section = rec;
                }
            }
            if (section == null) {
                section = store.create(RoleSection.class);
                section.scope = type;
                section.put("id", role);
                section.put("create_date", StoreCommands.now());
            }
            sections.add(section);
        }
        return sections;
    }

    private static boolean containsIgnoreCase(List list, String s) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (((String) it.next()).equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /** The lifecycle of the build stages, or null while there is none. */
    static Rec stageLifecycle(Store store) {
        return store.findById(LifeCycle.class, STAGE_LIFECYCLE);
    }

    /** The states of the stage lifecycle, oldest first. */
    static List stageStates(Store store) {
        Rec lifecycle = stageLifecycle(store);
        return lifecycle == null ? new ArrayList() : store.scoped(LifeCycleState.class, lifecycle);
    }

    private static String stateName(Rec state) {
        return state.id() != null ? state.id() : state.str("status");
    }

    /** The build stages, in order: one Stage for each state of the stage lifecycle. */
    public static List stages(Store store) {
        List states = stageStates(store);
        List names = new ArrayList();
        for (Iterator it = states.iterator(); it.hasNext();) {
            names.add(stateName((Rec) it.next()).toUpperCase());
        }
        for (Iterator it = store.all(Stage.class).iterator(); it.hasNext();) {
            Rec stage = (Rec) it.next();
            if (!containsIgnoreCase(names, stage.id())) {
                store.delete(stage);
            }
        }
        List stages = new ArrayList();
        for (int i = 0; i < states.size(); i++) {
            Rec state = (Rec) states.get(i);
            Rec stage = store.findById(Stage.class, (String) names.get(i));
            if (stage == null) {
                stage = store.create(Stage.class);
                stage.put("id", names.get(i));
                stage.put("user_name", state.get("originator"));
                stage.put("create_date", state.get("create_date"));
            }
            stage.put("stage_seq", new Integer(i + 1));
            stages.add(stage);
        }
        return stages;
    }

    /** Rows {from, to} of the transitions of the lifecycle named from its state. */
    static List nextStates(Store store, String lifecycleId, String from) {
        List rows = new ArrayList();
        Rec lifecycle = store.findById(LifeCycle.class, lifecycleId);
        if (lifecycle == null) {
            return rows;
        }
        for (Iterator it = ProductAdminCommands.leaving(store, lifecycle, from).iterator(); it.hasNext();) {
            Rec transition = (Rec) it.next();
            rows.add(new Object[] {transition.str("lcstatetrans_from_state"), transition.str("lcstatetrans_to_state")});
        }
        return rows;
    }
}
