// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.Baseline;
import merant.adm.dimensions.objects.BaselineCode;
import merant.adm.dimensions.objects.BaselineTemplateRule;
import merant.adm.dimensions.objects.FileArea;
import merant.adm.dimensions.objects.NetBaseDatabase;
import merant.adm.dimensions.objects.PreservationPolicy;
import merant.adm.dimensions.objects.PreservationRule;
import merant.adm.dimensions.objects.ReleaseTemplate;
import merant.adm.dimensions.objects.ReleaseTemplateRule;
import merant.adm.dimensions.objects.ReplBlnMasterConfig;
import merant.adm.dimensions.objects.ReplBlnSubordinateConfig;
import merant.adm.dimensions.objects.ReplChdocMasterConfig;
import merant.adm.dimensions.objects.ReplChdocSubordinateConfig;
import merant.adm.dimensions.objects.ReplItemMasterConfig;
import merant.adm.dimensions.objects.ReplItemSubordinateConfig;
import merant.adm.dimensions.objects.Template;
import merant.adm.dimensions.objects.User;
import merant.adm.dimensions.objects.core.AdmObject;

/**
 * Administration: baseline and release templates, replication, preservation policies, users and
 * file areas. Ids of the objects made here are kept in upper case, as the server keeps them.
 * <ul>
 * <li>A site (NetBaseDatabase) is a base database as the network knows it, named "DB@CONNECTION";
 * its sender id is its name. "This site" is the logged-in base database (Server.currentRoot); a
 * remote site is known as soon as a subordinate names it.</li>
 * <li>Replication configurations are mastered at this site; each subordinate lives in its
 * configuration. A subordinate at the configuration's own site is local (named by its project),
 * any other is remote (named by its site).</li>
 * <li>Baseline codes are the server's fixed code table; it is filled in when the first baseline
 * template is made, since only template rules use it.</li>
 * </ul>
 */
public class SiteAdminCommands {
    private static final String[] BASELINE_CODES = {"EQS", "SMP", "SUP", "LFS", "MPS", "EQB", "BUP"};
    private static final List PRESERVATION_RULES = Arrays.asList(new String[] {"EXISTS", "OBSOLETE", "ALWAYS", "N/A"});
    private static final List CONFIGS = Arrays.asList(new Class[] {
        ReplItemMasterConfig.class, ReplBlnMasterConfig.class, ReplChdocMasterConfig.class});
    private static final List SUBORDINATES = Arrays.asList(new Class[] {
        ReplItemSubordinateConfig.class, ReplBlnSubordinateConfig.class, ReplChdocSubordinateConfig.class});

    static void register() {
        templates();
        replication();
        preservation();
        fileAreas();
        final Handler create = Commands.get("Creatable.Create");
        Commands.register("Creatable.Create", new Handler() {
            public Object run(Call call) {
                // A remote site named by a new subordinate becomes known before the object is stored.
                Object site = call.arg("-AdmAttrNames.REPL_BASEDB_OBJ");
                if (site instanceof NetBaseDatabase) {
                    site(call.store, ((AdmObject) site).getId());
                }
                return create.run(call);
            }
        });
    }

    // ---- baseline and release templates

    private static void templates() {
        StoreCommands.onCreate(Template.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                upper(rec, "id");
                if (call.store.all(BaselineCode.class).isEmpty()) {
                    for (int i = 0; i < BASELINE_CODES.length; i++) {
                        call.store.create(BaselineCode.class).put("id", BASELINE_CODES[i]);
                    }
                }
            }
        });
        StoreCommands.onCreate(BaselineTemplateRule.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                upper(rec, "id");
                rec.scope = template(call.store, Template.class, rec);
            }
        });
        StoreCommands.onCreate(ReleaseTemplate.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                upper(rec, "id");
            }
        });
        StoreCommands.onCreate(ReleaseTemplateRule.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                upper(rec, "id");
                upper(rec, "variant");
                upper(rec, "reltr_itemtype");
                upper(rec, "reltr_itemtypegrp");
                rec.put("type_name", rec.get("reltr_itemtype") != null ? rec.get("reltr_itemtype") : rec.get("reltr_itemtypegrp"));
                rec.scope = template(call.store, ReleaseTemplate.class, rec);
            }
        });
        // A release template rule is named by its part, variant and item type (or group).
        Specs.rule(ReleaseTemplateRule.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return rec.id() + ";" + rec.str("variant") + ";" + rec.str("type_name");
            }
        });
        // The baselines "using" a template are those made from it (bline_template_id).
        StoreCommands.children(Baseline.class, Template.class, new StoreCommands.Children() {
            public List of(Call call, Rec template) {
                return call.store.having(Baseline.class, "bline_template_id", template.id());
            }
        });
        Commands.register("Actionable.CopyBaselineTemplateRules", new Handler() {
            public Object run(Call call) {
                return copyRules(call, BaselineTemplateRule.class);
            }
        });
        Commands.register("Actionable.CopyReleaseTemplateRules", new Handler() {
            public Object run(Call call) {
                return copyRules(call, ReleaseTemplateRule.class);
            }
        });
    }

    /** The template of the class that a new rule names by template_id; DimNotExistsException if none. */
    private static Rec template(Store store, Class cls, Rec rule) {
        Rec template = store.findById(cls, rule.str("template_id"));
        if (template == null || (rule.get("parent_class") != null && rule.get("parent_class") != template.get("parent_class"))) {
            throw new DimNotExistsException("Template \"" + rule.str("template_id") + "\" does not exist");
        }
        return template;
    }

    /**
     * Copies the rules of -CmdArguments.AdmParentObject into the target template, within the
     * product named by -AdmAttrNames.product_name; a rule the target already has is kept as it is.
     */
    private static Object copyRules(Call call, Class ruleClass) {
        Rec to = call.target();
        Rec from = call.rec("-CmdArguments.AdmParentObject");
        if (from == null || from.cls != to.cls) {
            throw new DimNotExistsException("No template to copy rules from");
        }
        int copied = 0;
        for (Iterator it = call.store.scoped(ruleClass, from).iterator(); it.hasNext();) {
            Rec rule = (Rec) it.next();
            if (StoreCommands.has(call.store, to, rule)) {
                continue;
            }
            Rec copy = call.store.copy(rule, to);
            copy.put("template_id", to.id());
            copy.put("product_name", call.str("-AdmAttrNames.product_name"));
            StoreCommands.stamp(call, copy);
            copied++;
        }
        return new AdmResult("Copied " + copied + " rule(s) from template \"" + from.id() + "\" to template \""
                + to.id() + "\"", null);
    }

    // ---- replication

    /** The site of this name, ignoring case: known from its first mention, named in upper case. */
    public static Rec site(Store store, String name) {
        Rec site = store.findById(NetBaseDatabase.class, name);
        if (site == null) {
            site = store.create(NetBaseDatabase.class);
            site.put("id", name.toUpperCase());
            site.put("sender_id", name.toUpperCase());
        }
        return site;
    }

    /** The logged-in base database as a site. */
    public static Rec thisSite(Store store) {
        return site(store, store.dbName + "@" + store.dbConn);
    }

    private static void replication() {
        StoreCommands.Creation config = new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                upper(rec, "id");
                rec.put("REPL_BASEDB_OBJ", new Ref(thisSite(call.store).uid));
                if (rec.cls == ReplItemMasterConfig.class) {
                    project(call.store, rec);
                }
                relateAll(call, rec, "-CmdArguments.branches");
                relateAll(call, rec, "-CmdArguments.item_types");
                relateAll(call, rec, "-CmdArguments.chdoc_types");
            }
        };
        StoreCommands.Creation subordinate = new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                rec.scope = call.store.ref(rec, "REPL_CONFIG_OBJ");
                if (rec.scope == null) {
                    throw new DimNotExistsException("The replication configuration does not exist");
                }
                if (rec.get("REPL_BASEDB_OBJ") == null) {
                    rec.put("REPL_BASEDB_OBJ", rec.scope.get("REPL_BASEDB_OBJ"));
                }
                upper(rec, "REPL_WORKSET_ID");
                if (isLocal(rec)) {
                    project(call.store, rec);
                }
                relateAll(call, rec, "-CmdArguments.branches");
                relateAll(call, rec, "-CmdArguments.chdoc_types");
            }
        };
        Specs.Rule subordinateSpec = new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return isLocal(rec) ? rec.str("REPL_WORKSET_ID") : (String) siteValue(store, rec, "REPL_SITE_ID");
            }
        };
        StoreCommands.Updating updating = new StoreCommands.Updating() {
            public List update(Call call, Rec rec, AdmObject obj, List names) {
                return replicationUpdate(call, rec, obj, names);
            }
        };
        for (int i = 0; i < 3; i++) {
            StoreCommands.onUpdate((Class) CONFIGS.get(i), updating);
            StoreCommands.onUpdate((Class) SUBORDINATES.get(i), updating);
            StoreCommands.onCreate((Class) CONFIGS.get(i), config);
            StoreCommands.onCreate((Class) SUBORDINATES.get(i), subordinate);
            Specs.rule((Class) SUBORDINATES.get(i), subordinateSpec);
        }
        // Where a configuration or subordinate is, read from its site.
        String[] names = {"REPL_BASEDB_UID", "REPL_BASEDB_UID_STR", "REPL_SITE_ID"};
        for (int n = 0; n < names.length; n++) {
            final String name = names[n];
            Attrs.Derived derived = new Attrs.Derived() {
                public Object value(Store store, Rec rec) {
                    return siteValue(store, rec, name);
                }
            };
            for (int i = 0; i < 3; i++) {
                Attrs.derive((Class) CONFIGS.get(i), "-AdmAttrNames." + name, derived);
                Attrs.derive((Class) SUBORDINATES.get(i), "-AdmAttrNames." + name, derived);
            }
        }
    }

    private static Object siteValue(Store store, Rec rec, String name) {
        Rec site = store.ref(rec, "REPL_BASEDB_OBJ");
        if (site == null) {
            return null;
        }
        return "REPL_BASEDB_UID".equals(name) ? (Object) new Long(site.uid)
                : "REPL_BASEDB_UID_STR".equals(name) ? (Object) String.valueOf(site.uid) : site.id();
    }

    private static boolean isLocal(Rec subordinate) {
        return subordinate.scope != null && subordinate.get("REPL_BASEDB_OBJ") != null
                && subordinate.get("REPL_BASEDB_OBJ").equals(subordinate.scope.get("REPL_BASEDB_OBJ"));
    }

    /** Relates every object of a list argument to the new object. */
    private static void relateAll(Call call, Rec rec, String argument) {
        List objects = (List) call.arg(argument);
        if (objects != null) {
            for (Iterator it = objects.iterator(); it.hasNext();) {
                call.store.relate(rec, call.need((AdmObject) it.next()), null);
            }
        }
    }

    /** Checks that REPL_WORKSET_ID names a project ("PRODUCT:ID"), and keeps it in upper case. */
    private static void project(Store store, Rec rec) {
        String spec = rec.str("REPL_WORKSET_ID");
        if (spec != null && spec.indexOf(':') > 0 && ProjectWorkCommands.findProject(store, spec) != null) {
            rec.put("REPL_WORKSET_ID", spec.toUpperCase());
            return;
        }
        throw new DimNotExistsException("Project \"" + spec + "\" does not exist");
    }

    /**
     * Saving a configuration or subordinate: a new site id moves a subordinate to that site, a new
     * project id must name a project (unless the subordinate is remote); the result must still be
     * unique in its configuration, else nothing changes.
     */
    private static List replicationUpdate(Call call, Rec rec, AdmObject obj, List names) {
        List plain = new ArrayList(names);
        Map before = new LinkedHashMap(rec.attrs);
        try {
            if (plain.remove("-AdmAttrNames.REPL_SITE_ID") && SUBORDINATES.contains(rec.cls)) {
                String site = (String) obj.cachedValues().get("-AdmAttrNames.REPL_SITE_ID");
                rec.put("REPL_BASEDB_OBJ", new Ref(site(call.store, site.trim()).uid));
            }
            if (plain.remove("-AdmAttrNames.REPL_WORKSET_ID")) {
                rec.put("REPL_WORKSET_ID", obj.cachedValues().get("-AdmAttrNames.REPL_WORKSET_ID"));
                upper(rec, "REPL_WORKSET_ID");
                if (CONFIGS.contains(rec.cls) || isLocal(rec)) {
                    project(call.store, rec);
                }
            }
            StoreCommands.checkUnique(call.store, rec);
        } catch (RuntimeException e) {
            rec.attrs.clear();
            rec.attrs.putAll(before);
            throw e;
        }
        return plain;
    }

    // ---- preservation policies and rules

    private static void preservation() {
        StoreCommands.onCreate(PreservationPolicy.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                upper(rec, "id");
                ruleValue(rec, "default_rule");
            }
        });
        Specs.rule(PreservationPolicy.class, Specs.PRODUCT_AND_ID);
        StoreCommands.onCreate(PreservationRule.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                rec.scope = call.rec("-CmdArguments.AdmObject");
                if (rec.scope == null || rec.scope.cls != PreservationPolicy.class) {
                    throw new DimNotExistsException("The preservation policy does not exist");
                }
                upper(rec, "type_name");
                ruleValue(rec, "preservation_rule");
                rec.put("product_name", rec.scope.get("product_name"));
            }
        });
        Specs.rule(PreservationRule.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return rec.str("type_name");
            }
        });
        // a rule type's id is its place in the server's list of rule types, from 1
        Attrs.derive(PreservationRule.class, "-AdmAttrNames.preservation_rule_id", new Attrs.Derived() {
            public Object value(Store store, Rec rec) {
                return new Integer(PRESERVATION_RULES.indexOf(rec.get("preservation_rule")) + 1);
            }
        });
    }

    private static void ruleValue(Rec rec, String name) {
        upper(rec, name);
        if (!PRESERVATION_RULES.contains(rec.get(name))) {
            throw new DimBaseException("\"" + rec.get(name) + "\" is not a preservation rule; use one of "
                    + PRESERVATION_RULES);
        }
    }

    // ---- file areas (work areas and deployment areas)

    private static void fileAreas() {
        StoreCommands.onCreate(FileArea.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                upper(rec, "id");
                if (call.cmd.getAttrValues().containsKey("-CmdArguments.user_list")) {
                    rec.attrs.put("-CmdArguments.user_list", users(call, (List) call.arg("-CmdArguments.user_list")));
                }
                area(rec);
            }
        });
        StoreCommands.onUpdate(FileArea.class, new StoreCommands.Updating() {
            public List update(Call call, Rec rec, AdmObject obj, List names) {
                return updateArea(call, rec, obj, names);
            }
        });
    }

    /** The names of the users of a work area, each of which must exist. */
    private static List users(Call call, List names) {
        if (names == null) {
            return null;
        }
        List users = new ArrayList();
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            Rec user = call.store.findById(User.class, name == null ? null : name.trim());
            if (user == null) {
                throw new DimNotExistsException("User \"" + name + "\" does not exist");
            }
            users.add(user.id());
        }
        return users;
    }

    /**
     * A work or deployment area needs a name, node and directory, a deployment area a stage too;
     * a deployment area's status is kept as ONLINE or OFFLINE.
     */
    private static void area(Rec rec) {
        if (!FileArea.TYPE_WORK_AREA.equals(rec.get("type_name")) && !FileArea.TYPE_DEPLOYMENT_AREA.equals(rec.get("type_name"))) {
            return;
        }
        List required = new ArrayList(Arrays.asList(new String[] {"id", "area_netnode_name", "area_directory"}));
        if (FileArea.TYPE_DEPLOYMENT_AREA.equals(rec.get("type_name"))) {
            required.add("stage_id");
        }
        for (Iterator it = required.iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (rec.str(name) == null || rec.str(name).trim().length() == 0) {
                throw new DimBaseException("The " + name + " of a file area must be specified");
            }
        }
        if (rec.get("status") instanceof Boolean) {
            rec.put("status", ((Boolean) rec.get("status")).booleanValue() ? "ONLINE" : "OFFLINE");
        }
    }

    /**
     * WithAttrs.Update of a work or deployment area (made for the FileArea class):
     * -CmdArguments.AdmObject names the area by its current id and its type and holds the values to
     * change, those of -CmdArguments.attributeNames that it holds; -AdmAttrNames.id, when set,
     * renames it. Nothing changes when the result is refused.
     */
    private static List updateArea(Call call, Rec rec, AdmObject obj, List names) {
        Map values = obj.cachedValues();
        if (call.cmd.getTarget() != FileArea.class) {
            return names;
        }
        if (!String.valueOf(rec.get("type_name")).equals(values.get("-AdmAttrNames.type_name"))) {
            throw new DimNotExistsException("File area \"" + values.get("-AdmAttrNames.id") + "\" of type "
                    + values.get("-AdmAttrNames.type_name") + " does not exist");
        }
        Map before = new LinkedHashMap(rec.attrs);
        try {
            for (Iterator it = names.iterator(); it.hasNext();) {
                String name = (String) it.next();
                if (name.equals("-CmdArguments.user_list") && values.containsKey(name)) {
                    rec.attrs.put(name, users(call, (List) values.get(name)));
                } else if (!name.equals("-AdmAttrNames.id") && values.containsKey(name)) {
                    rec.attrs.put(name, Server.in(call.store, values.get(name)));
                }
            }
            if (call.str("-AdmAttrNames.id") != null) {
                rec.put("id", call.str("-AdmAttrNames.id").trim().toUpperCase());
            }
            area(rec);
            StoreCommands.checkUnique(call.store, rec);
        } catch (RuntimeException e) {
            rec.attrs.clear();
            rec.attrs.putAll(before);
            throw e;
        }
        rec.put("user_name", call.user().id());
        return new ArrayList();
    }

    private static void upper(Rec rec, String name) {
        if (rec.get(name) instanceof String) {
            rec.put(name, rec.str(name).trim().toUpperCase());
        }
    }
}
