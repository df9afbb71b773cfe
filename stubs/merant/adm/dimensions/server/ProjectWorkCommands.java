// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.Baseline;
import merant.adm.dimensions.objects.DimDirectory;
import merant.adm.dimensions.objects.DimRevisionHistory;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.PreservationPolicy;
import merant.adm.dimensions.objects.User;
import merant.adm.dimensions.objects.WorkSet;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.objects.core.AdmUid;

/**
 * Day-to-day work on projects and baselines: creation, the current and default project,
 * repository folders, and the revision history of a project or baseline.
 * <ul>
 * <li>A project (WorkSet) and a baseline are named PRODUCT:ID. A project keeps its branches and
 * default branch; one based on a project or baseline starts with its item revisions and
 * folders. A baseline takes the item revisions of the project it is made from
 * (-CmdArguments.Workset), of its design part
 * (-CmdArguments.part), or of the baseline it revises (-CmdArguments.Baseline), with the
 * revisions of -CmdArguments.updateChdocs put in and those of -CmdArguments.removeChdocs taken
 * out; it has the folders its revisions sit in.</li>
 * <li>Relating a project to the user (setCurrentProject) makes it the session's current
 * project, and the user's default one with -AdmAttrNames.rel_is_default.</li>
 * <li>A folder (DimDirectory) lives in its project or baseline; full_path_name is its path
 * ("src/main/", "" for the root folder, which uid 0 names in that scope).</li>
 * <li>A project's preservation policies are those of its product and those related to it;
 * Actionable.PreserveBuilderTargets copies build files under one of them.</li>
 * </ul>
 */
public class ProjectWorkCommands {
    static void register() {
        projects();
        baselines();
        currentProject();
        folders();
        history();
        Commands.register("Actionable.PreserveBuilderTargets", ProjectWorkCommands::preserveTargets);
    }

    // ---------------------------------------------------------------- projects

    private static void projects() {
        Specs.rule(WorkSet.class, Specs.PRODUCT_AND_ID);
        StoreCommands.onCreate(WorkSet.class, (call, rec) -> {
            Rec product = ProductAdminCommands.needProduct(call.store, rec.str("product_name"));
            rec.put("product_name", product.id());
            ProductAdminCommands.needId(rec, true);
            type(call.store, rec, product, WorkSet.class);
            rec.put("description", call.str("-CmdArguments.description"));
            if (call.arg("-CmdArguments.branches") != null) {
                rec.put("branches", new ArrayList((List) call.arg("-CmdArguments.branches")));
            }
            rec.put("wset_def_branch", call.str("-CmdArguments.Branch"));
            Rec basedOn = call.rec("-CmdArguments.Workset");
            if (basedOn == null) {
                basedOn = call.rec("-CmdArguments.Baseline");
            }
            if (basedOn != null) {
                take(call, rec, basedOn, revisions(call, basedOn));
            }
        });
        // A project's preservation policies: those of its product and those related to it.
        StoreCommands.children(PreservationPolicy.class, WorkSet.class, (call, project) -> {
            List policies = call.store.childrenOf(project, PreservationPolicy.class);
            List ofProduct = call.store.having(PreservationPolicy.class, "product_name", project.str("product_name"));
            for (Iterator it = ofProduct.iterator(); it.hasNext();) {
                Rec policy = (Rec) it.next();
                if (!policies.contains(policy)) {
                    policies.add(policy);
                }
            }
            return policies;
        });
    }

    /** Keeps the type that type_name names among the product's types of the class (none if it names none). */
    private static void type(Store store, Rec rec, Rec product, Class of) {
        String name = rec.str("type_name");
        if (name == null) {
            return;
        }
        Rec type = ProductAdminCommands.type(store, product.id(), of, name);
        if (type == null) {
            throw new DimNotExistsException("Type " + name + " of " + of.getSimpleName() + " does not exist in product "
                    + product.id());
        }
        rec.put("type", new Ref(type.uid));
        rec.put("type_name", type.id());
    }

    /** The project a "PRODUCT:PROJECT" spec (or a bare project id) names. */
    static Rec findProject(Store store, String spec) {
        String product = null;
        String id = spec;
        if (spec.indexOf(':') >= 0) {
            product = spec.substring(0, spec.indexOf(':'));
            id = spec.substring(spec.indexOf(':') + 1);
        }
        for (Iterator it = store.all(WorkSet.class).iterator(); it.hasNext();) {
            Rec ws = (Rec) it.next();
            if (id.equalsIgnoreCase(ws.id()) && (product == null || product.equalsIgnoreCase(ws.str("product_name")))) {
                return ws;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- baselines

    private static void baselines() {
        Specs.rule(Baseline.class, Specs.PRODUCT_AND_ID);
        StoreCommands.onCreate(Baseline.class, (call, rec) -> {
            Rec product = ProductAdminCommands.needProduct(call.store, rec.str("product_name"));
            rec.put("product_name", product.id());
            ProductAdminCommands.needId(rec, true);
            type(call.store, rec, product, Baseline.class);
            rec.put("bline_template_id", call.str("-CmdArguments.template"));
            Rec project = call.rec("-CmdArguments.Workset");
            Rec part = call.rec("-CmdArguments.part");
            Rec revised = call.rec("-CmdArguments.Baseline");
            List revisions = new ArrayList();
            Rec from = project != null ? project : part != null ? part : revised;
            if (from != null) {
                revisions.addAll(revisions(call, from));
            }
            if (revised != null) {
                List updates = requestRevisions(call, "-CmdArguments.updateChdocs");
                for (Iterator it = updates.iterator(); it.hasNext();) {
                    Rec update = (Rec) it.next();
                    for (Iterator r = revisions.iterator(); r.hasNext();) {
                        if (((Rec) r.next()).scope == update.scope) {
                            r.remove();
                        }
                    }
                    revisions.add(update);
                }
                revisions.removeAll(requestRevisions(call, "-CmdArguments.removeChdocs"));
            }
            take(call, rec, from, revisions);
            List requests = ItemWorkCommands.requests(call, call.str("-CmdArguments.relatedChdocs"));
            for (Iterator it = requests.iterator(); it.hasNext();) {
                call.store.relate(rec, (Rec) it.next(), null);
            }
        });
    }

    /** The item revisions of the requests an argument lists (the newest of each item). */
    private static List requestRevisions(Call call, String name) {
        List revisions = new ArrayList();
        List requests = (List) call.arg(name);
        for (Iterator it = requests == null ? new ArrayList().iterator() : requests.iterator(); it.hasNext();) {
            revisions.addAll(revisions(call, call.need((AdmObject) it.next())));
        }
        return revisions;
    }

    /**
     * The item revisions of a project, baseline, design part or request, as the store's query
     * answers; of several revisions of one item (the revisions living in it), the newest.
     */
    private static List revisions(Call call, Rec of) {
        List revisions = new ArrayList();
        for (Iterator it = StoreCommands.belonging(call, of, ItemFile.class).iterator(); it.hasNext();) {
            Rec revision = (Rec) it.next();
            Rec kept = null;
            for (Iterator r = revisions.iterator(); r.hasNext();) {
                Rec other = (Rec) r.next();
                kept = other.scope == revision.scope ? other : kept;
            }
            if (kept == null) {
                revisions.add(revision);
            } else if (kept.uid < revision.uid) {
                revisions.set(revisions.indexOf(kept), revision);
            }
        }
        return revisions;
    }

    /**
     * Puts the revisions into a new project or baseline, each with its path in the object it
     * comes from, and gives it the folders of that object and those the revisions sit in.
     */
    private static void take(Call call, Rec into, Rec from, List revisions) {
        Store store = call.store;
        if (from != null && (from.cls == WorkSet.class || from.cls == Baseline.class)) {
            for (Iterator it = store.scoped(DimDirectory.class, from).iterator(); it.hasNext();) {
                folder(store, into, ((Rec) it.next()).str("full_path_name"));
            }
        }
        for (Iterator it = revisions.iterator(); it.hasNext();) {
            Rec revision = (Rec) it.next();
            Rel was = from == null ? null : store.findRel(from, revision, null);
            Rel rel = store.relate(into, revision, null);
            if (was != null) {
                rel.attrs.putAll(was.attrs);
            }
            Object path = was != null ? path(store, was) : Attrs.read(store, revision, "-AdmAttrNames.full_path_name");
            if (path != null && path.toString().lastIndexOf('/') > 0) {
                folder(store, into, ItemWorkCommands.folderPath(path.toString()));
            }
        }
    }

    /** The path of the item revision that the relationship puts in a project or baseline. */
    private static Object path(Store store, Rel rel) {
        Object path = rel.attrs.get("-AdmAttrNames.full_path_name");
        return path != null ? path : Attrs.read(store, rel.child, "-AdmAttrNames.full_path_name");
    }

    /** The relationships that put item revisions in the folder's project or baseline, directly in the folder's path. */
    static List inFolder(Store store, Rec folder) {
        List rels = new ArrayList();
        for (Iterator it = store.relsOf(folder.scope, true).iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            Object path = rel.child.cls == ItemFile.class ? path(store, rel) : null;
            if (path != null && folder.str("full_path_name").equalsIgnoreCase(ItemWorkCommands.folderPath(path.toString()))) {
                rels.add(rel);
            }
        }
        return rels;
    }

    // ---------------------------------------------------------------- current and default project

    private static void currentProject() {
        // setCurrentProject relates the project to the current user: it becomes the session's
        // current project, and with rel_is_default the user's only default one. "." clears a
        // setting; the directory, default request, branch and cache area are kept on the
        // relationship.
        StoreCommands.onRelate(User.class, (call, user, project, relAttrs) -> {
            if (project.cls != WorkSet.class) {
                return;
            }
            if (call.flag("-AdmAttrNames.rel_is_default")) {
                for (Iterator it = call.store.relsOf(user, true).iterator(); it.hasNext();) {
                    ((Rel) it.next()).attrs.remove("-AdmAttrNames.rel_is_default");
                }
            }
            setting(call, relAttrs, "-CmdArguments.default_chdoc", "-AdmAttrNames.wset_def_chdoc");
            setting(call, relAttrs, "-CmdArguments.Branch", "-AdmAttrNames.wset_def_branch");
            setting(call, relAttrs, "-CmdArguments.library_cache_area", "-AdmAttrNames.wset_lib_cache_area");
            call.session.setCurrentProject(project);
        });
    }

    private static void setting(Call call, Map relAttrs, String arg, String attr) {
        String value = call.str(arg);
        if (value != null) {
            relAttrs.put(attr, ".".equals(value) ? null : value);
        }
    }

    // ---------------------------------------------------------------- repository folders

    private static void folders() {
        Specs.rule(DimDirectory.class, (store, rec) -> rec.str("full_path_name"));
        // uid 0 in the scope of a project or baseline names its root folder, made when first named.
        Store.resolver(DimDirectory.class, (store, id) -> {
            if (!(id instanceof AdmUid) || ((AdmUid) id).getUid() != 0 || id.getScope() == null) {
                return null;
            }
            Rec scope = store.find(id.getScope());
            return scope == null ? null : folder(store, scope, "");
        });
        // A folder is made in the project named by -AdmAttrNames.project, in the folder whose
        // path parent_dir_name gives ("" for the root folder).
        StoreCommands.onCreate(DimDirectory.class, (call, rec) -> {
            String spec = call.str("-AdmAttrNames.project");
            Rec project = spec == null ? null : call.store.find(new AdmSpec(spec, WorkSet.class));
            if (project == null) {
                throw new DimBaseException(spec == null ? "Folders are made in a project only; a baseline's folders cannot change"
                        : "Project " + spec + " does not exist");
            }
            String parent = rec.str("parent_dir_name") == null ? "" : rec.str("parent_dir_name");
            if (lookup(call.store, project, parent) == null) {
                throw new DimNotExistsException("Folder \"" + parent + "\" does not exist in project " + spec);
            }
            rec.scope = project;
            rec.attrs.remove("-AdmAttrNames.project");
            rec.put("full_path_name", parent + needName(rec.id()) + "/");
        });
        // A folder's children are the folders below it in its project or baseline: the next level
        // only, or all levels with -CmdArguments.recursive; in path order.
        StoreCommands.children(DimDirectory.class, DimDirectory.class, (call, parent) -> {
            List list = new ArrayList();
            String path = parent.str("full_path_name");
            for (Iterator it = call.store.all(DimDirectory.class).iterator(); it.hasNext();) {
                Rec folder = (Rec) it.next();
                String own = folder.str("full_path_name");
                String rest = own.startsWith(path) ? own.substring(path.length()) : "";
                if (folder.scope == parent.scope && rest.length() > 0
                        && (call.flag("-CmdArguments.recursive") || rest.indexOf('/') == rest.length() - 1)) {
                    list.add(folder);
                }
            }
            Collections.sort(list, (a, b) -> ((Rec) a).str("full_path_name").compareTo(((Rec) b).str("full_path_name")));
            return list;
        });
        // Renaming a folder moves it and the folders below it: -AdmAttrNames.id is its new path
        // from the project's root, or its new name with -CmdArguments.parentRelative.
        StoreCommands.onRename(DimDirectory.class, ProjectWorkCommands::renameFolder);
        // Deleting a folder deletes the folders below it; the root folder stays.
        StoreCommands.onDelete(DimDirectory.class, (call, folder) -> {
            String path = folder.str("full_path_name");
            if (path.length() == 0) {
                throw new DimBaseException("The root folder cannot be deleted");
            }
            if (folder.scope != null && folder.scope.cls == Baseline.class) {
                throw new DimBaseException("The folders of a baseline cannot change");
            }
            for (Iterator it = call.store.all(DimDirectory.class).iterator(); it.hasNext();) {
                Rec below = (Rec) it.next();
                if (below != folder && below.scope == folder.scope && below.str("full_path_name").startsWith(path)) {
                    call.store.delete(below);
                }
            }
        });
    }

    private static String needName(String name) {
        if (name == null || name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
            throw new DimBaseException("\"" + name + "\" is not a folder name");
        }
        return name;
    }

    private static Object renameFolder(Call call, Rec folder) {
        String old = folder.str("full_path_name");
        if (old.length() == 0) {
            throw new DimBaseException("The root folder cannot be renamed");
        }
        if (folder.scope.cls == Baseline.class) {
            throw new DimBaseException("The folders of a baseline cannot change");
        }
        String to = call.str("-AdmAttrNames.id");
        to = to == null ? "" : to.replace('\\', '/');
        while (to.startsWith("/")) {
            to = to.substring(1);
        }
        while (to.endsWith("/")) {
            to = to.substring(0, to.length() - 1);
        }
        String parent;
        if (call.flag("-CmdArguments.parentRelative")) {
            parent = old.substring(0, old.lastIndexOf('/', old.length() - 2) + 1);
            needName(to);
        } else {
            parent = ItemWorkCommands.folderPath(to);
            to = to.substring(parent.length());
            needName(to);
        }
        String path = parent + to + "/";
        if (path.startsWith(old)) {
            throw new DimBaseException("A folder cannot be moved into itself");
        }
        if (lookup(call.store, folder.scope, parent) == null) {
            throw new DimNotExistsException("Folder \"" + parent + "\" does not exist");
        }
        if (lookup(call.store, folder.scope, path) != null) {
            throw new DimBaseException("Folder \"" + path + "\" already exists");
        }
        for (Iterator it = call.store.all(DimDirectory.class).iterator(); it.hasNext();) {
            Rec below = (Rec) it.next();
            String own = below.str("full_path_name");
            if (below.scope == folder.scope && own.startsWith(old)) {
                below.put("full_path_name", path + own.substring(old.length()));
            }
        }
        folder.put("id", to);
        return "Renamed folder \"" + old + "\" to \"" + path + "\"";
    }

    /** The folder at the path in the project or baseline (the root folder made if missing), or null. */
    private static Rec lookup(Store store, Rec scope, String path) {
        return path.length() == 0 ? folder(store, scope, "") : at(store, scope, path);
    }

    /** The folder stored at the path in the project or baseline, or null. */
    private static Rec at(Store store, Rec scope, String path) {
        for (Iterator it = store.scoped(DimDirectory.class, scope).iterator(); it.hasNext();) {
            Rec folder = (Rec) it.next();
            if (path.equalsIgnoreCase(folder.str("full_path_name"))) {
                return folder;
            }
        }
        return null;
    }

    /** The folder at the path in the project or baseline, made (with the folders above it) if missing. */
    static Rec folder(Store store, Rec scope, String path) {
        Rec found = at(store, scope, path);
        if (found != null) {
            return found;
        }
        if (path.length() > 0) {
            folder(store, scope, path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1));
        }
        Rec folder = store.create(DimDirectory.class);
        folder.scope = scope;
        folder.put("full_path_name", path);
        folder.put("id", path.length() == 0 ? "" : path.substring(path.lastIndexOf('/', path.length() - 2) + 1, path.length() - 1));
        folder.put("create_date", StoreCommands.now());
        return folder;
    }

    // ---------------------------------------------------------------- history

    private static void history() {
        // The revision history of a project or baseline: the records of each of its item
        // revisions, as the history of that revision reads, once each, oldest first.
        final Handler other = Commands.get("Auditable.GetHistory");
        Commands.register("Auditable.GetHistory", call -> {
            Rec rec = call.target();
            if (rec == null || (rec.cls != WorkSet.class && rec.cls != Baseline.class)
                    || call.arg("-CmdArguments.AdmScopeObject") != DimRevisionHistory.class) {
                return other.run(call);
            }
            Map records = new TreeMap();
            for (Iterator it = StoreCommands.belonging(call, rec, ItemFile.class).iterator(); it.hasNext();) {
                for (Iterator r = ItemWorkCommands.historyRecords(call, (Rec) it.next()).iterator(); r.hasNext();) {
                    Rec record = (Rec) r.next();
                    records.put(new Long(record.uid), Server.toObject(call.store, record, null));
                }
            }
            return new Vector(records.values());
        });
    }

    // ---------------------------------------------------------------- preserving build targets

    /**
     * Copies the files below -CmdArguments.source_path whose names match one of
     * -CmdArguments.filter_expressions ('*', '?'; all files when none) to the same place below
     * -CmdArguments.target_path, under the preservation policy of the project's product that
     * -CmdArguments.preservation_policy names; a row {path below the source, target file} each.
     */
    private static Object preserveTargets(Call call) {
        Rec project = call.target();
        String policyId = call.str("-CmdArguments.preservation_policy");
        Rec policy = policyId == null ? null : call.store.find(new AdmSpec(project.str("product_name") + ":" + policyId,
                PreservationPolicy.class));
        if (policy == null) {
            throw new DimNotExistsException("Preservation policy " + policyId + " does not exist in product "
                    + project.str("product_name"));
        }
        File source = new File(call.str("-CmdArguments.source_path"));
        if (!source.isDirectory()) {
            throw new DimNotExistsException("Folder " + source + " does not exist");
        }
        List patterns = new ArrayList();
        List given = (List) call.arg("-CmdArguments.filter_expressions");
        for (Iterator it = given == null ? new ArrayList().iterator() : given.iterator(); it.hasNext();) {
            patterns.add(Pattern.compile(((String) it.next()).replace(".", "\\.").replace("?", ".").replace("*", ".*")));
        }
        List rows = new ArrayList();
        preserve(source, "", new File(call.str("-CmdArguments.target_path")), patterns, rows);
        return rows.toArray(new String[rows.size()][]);
    }

    private static void preserve(File folder, String below, File target, List patterns, List rows) {
        File[] files = folder.listFiles();
        java.util.Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String path = below + files[i].getName();
            if (files[i].isDirectory()) {
                preserve(files[i], path + "/", target, patterns, rows);
                continue;
            }
            boolean wanted = patterns.isEmpty();
            for (Iterator it = patterns.iterator(); !wanted && it.hasNext();) {
                wanted = ((Pattern) it.next()).matcher(files[i].getName()).matches();
            }
            if (wanted) {
                File copy = new File(target, path);
                copy.getParentFile().mkdirs();
                try {
                    Files.copy(files[i].toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new DimBaseException("Cannot preserve " + files[i] + ": " + e.getMessage(), e);
                }
                rows.add(new String[] {path, copy.getPath()});
            }
        }
    }
}
