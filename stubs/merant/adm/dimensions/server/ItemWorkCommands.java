// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import com.fenmemex.dmfile.ItemMetadata;
import com.fenmemex.dmfile.metadb.MetadataException;
import com.fenmemex.dmfile.metadb.MetadataProvider;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.ChangeDocument;
import merant.adm.dimensions.objects.DimRevisionHistory;
import merant.adm.dimensions.objects.Item;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.LifeCycle;
import merant.adm.dimensions.objects.Part;
import merant.adm.dimensions.objects.WorkSet;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.util.Encoding;

/**
 * Day-to-day work on item revisions: content, versions, project membership, history and upload rules.
 * <p>
 * Creatable.Create of an Item makes the item (spec "PRODUCT:ID.VARIANT") and its first revision, an
 * ItemFile living in the item (spec "PRODUCT:ID.VARIANT;REVISION", the revision written "N" or
 * "BRANCH#N"). A revision keeps its bytes as its body, its path in the repository as full_path_name, and
 * the status its type's lifecycle starts in. A project holds at most one revision of an item and one item
 * at a path. Check-in, update to a new revision, merge and update of an extracted revision each make a new
 * revision that takes the old one's place in the project the command names (else the session's current
 * project), with a revision history record (DimRevisionHistory, living in the item) and an action history
 * record. "keep" false removes the local file once the command is done. Files are fetched as stored: no
 * header substitution.
 * <p>
 * Upload rules: copyDurules (RPCCopyRulesCmd) gives an IDE project (any string: a project uid, an item's
 * spec uid, a name) its copy of the rule set "ruleid", with the design part that new items get (else the
 * part of an earlier copy of that rule set). RPCDuRulesCmd2 answers, for each file name, the item it would be
 * uploaded as under the project's copy: item id from the file name, path from the workset root, type and
 * format those of the workset's item with the same file extension, owning part the rule's (else that
 * item's). A file outside the workset root is excluded (-3), no copy of the rule set gives -4, no item with
 * that extension -5.
 * <p>
 * GetForeignChangetypeInfo: for each item and folder changed in a foreign project, the change that applying it
 * to the home project makes, as FileToUpload counts them (1 unchanged, 2 modification, 4 deletion,
 * 8 addition, 0 nothing to apply), and the local path each item goes to.
 */
public class ItemWorkCommands {
    /** The body key of a revision's content. */
    static final String CONTENT = "content";
    /** Relationship types (SystemRelationship uids): a part owns its items; an item is in response to a request. */
    static final Long OWNED = new Long(1);
    static final Long IN_RESPONSE = new Long(32);
    static final int UNCHANGED = 1;
    static final int MODIFICATION = 2;
    static final int DELETION = 4;
    static final int ADDITION = 8;
    static final int EXCLUDED_FROM_UPLOAD = -3;
    static final int NO_UPLOAD_RULE = -4;
    static final int NO_UPLOAD_TYPE = -5;

    /** A project's copy of an upload rule set (kept in the store, never sent to the client). */
    public static class UploadRule extends AdmUidObject {
    }

    /** Who has a revision checked out, and what its check-in makes. */
    static class Extraction {
        String user;
        String revision;
        Map attrs;
        List requests;
    }

    private static final Map EXTRACTIONS = Collections.synchronizedMap(new WeakHashMap());

    static void register() {
        Specs.rule(Item.class, (store, rec) -> itemSpec(rec));
        Specs.rule(ItemFile.class, (store, rec) -> itemSpec(rec) + ";" + rec.str("revision"));
        StoreCommands.onCreate(Item.class, ItemWorkCommands::createItem);
        StoreCommands.onDelete(ItemFile.class, ItemWorkCommands::deleting);
        Attrs.derive(ItemFile.class, "-AdmAttrNames.itemfile_filename", (store, rec) -> fileName(rec.str("full_path_name")));
        Attrs.derive(ItemFile.class, "-AdmAttrNames.parent_dir_name", (store, rec) -> dirName(rec.str("full_path_name")));
        Attrs.derive(ItemFile.class, "-AdmAttrNames.spec_uid", (store, rec) -> new Long(rec.scope.uid));
        Attrs.derive(ItemFile.class, "-AdmAttrNames.item_is_extracted", (store, rec) -> Boolean.valueOf(EXTRACTIONS.containsKey(rec)));
        registerContent();
        registerVersions();
        registerMembership();
        registerUploadRules();
        Commands.register("GetForeignChangetypeInfo", ItemWorkCommands::foreignChanges);
    }

    // ---------------------------------------------------------------- items and their content

    static String itemSpec(Rec rec) {
        return rec.str("product_name") + ":" + rec.id() + "." + rec.str("variant");
    }

    /** Makes the item's first revision from the Create arguments; the item gets its id from the file name if none is given. */
    static void createItem(Call call, Rec item) {
        Store store = call.store;
        Rec product = ProductAdminCommands.needProduct(store, item.str("product_name"));
        Rec type = ProductAdminCommands.type(store, product.id(), Item.class, item.str("type_name"));
        if (type == null) {
            throw new DimNotExistsException("Item type " + item.str("type_name") + " does not exist in product " + product.id());
        }
        String path = normalPath(call.str("-CmdArguments.wsFilename"));
        if (path.length() == 0) {
            throw new DimBaseException("An item needs its path in the project");
        }
        item.put("product_name", product.id());
        item.put("type_name", type.id());
        item.put("type", new Ref(type.uid));
        if (item.id() == null || item.id().length() == 0) {
            item.put("id", fileName(path).toUpperCase());
        }
        String[] revision = Encoding.splitRevision(revision(item.str("revision")));
        item.attrs.remove("-AdmAttrNames.revision");
        StoreCommands.checkUnique(store, item);
        Rec project = project(call);
        List requests = requests(call, call.str("-CmdArguments.relatedChdocs"));
        String file = call.str("-CmdArguments.userFilename");
        if (file == null) {
            file = workFile(call, project, path);
        }
        byte[] body = read(file);
        Rec rev = store.create(ItemFile.class);
        rev.scope = item;
        rev.attrs.putAll(item.attrs);
        rev.put("revision", (revision[0].length() == 0 ? "" : revision[0] + "#") + (revision[1].length() == 0 ? "1" : revision[1]));
        rev.put("full_path_name", path);
        Rec lifecycle = ProductAdminCommands.lifecycleOf(store, type);
        rev.put("lifecycle_id", lifecycle == null ? null : lifecycle.id());
        rev.put("status", lifecycle == null ? null : RequestWorkCommands.initialState(store, lifecycle));
        String comment = call.str("-CmdArguments.comment");
        rev.put("item_revision_comment", comment);
        setContent(rev, store, body, 1);
        Rec part = call.rec("-CmdArguments.part");
        if (part != null) {
            store.relate(part, rev, OWNED);
        }
        place(store, project, rev);
        relateAll(store, requests, rev);
        revisionHistory(call, "CREATED", rev, null, comment);
        RequestWorkCommands.history(call, rev, null, rev.str("status"), comment == null ? "Created" : comment);
        keep(call, file);
    }

    /** The file a create without a user file takes: the path under the user's work directory for the project. */
    static String workFile(Call call, Rec project, String path) {
        Rel rel = call.store.findRel(call.user(), project, null);
        Object dir = rel == null ? null : rel.attrs.get("-AdmAttrNames.wset_user_dir");
        if (dir == null || ".".equals(dir)) {
            throw new DimBaseException("No file is given for " + path + " and no work directory is set for project "
                    + Specs.of(call.store, project));
        }
        return new File(dir.toString(), path).getPath();
    }

    private static void registerContent() {
        final Handler otherFetch = Commands.get("WithBody.Fetch");
        Commands.register("WithBody.Fetch", call -> {
            Rec rec = StoreCommands.subject(call);
            if (rec == null || rec.cls != ItemFile.class) {
                if (otherFetch == null) {
                    throw new DimBaseException("WithBody.Fetch needs an item revision");
                }
                return otherFetch.run(call);
            }
            String file = call.str("-CmdArguments.userFilename");
            write(file, content(call.store, rec), call.flag("-CmdArguments.overwrite"), null);
            if (call.flag("-CmdArguments.writeMetadata")) {
                // the work-area record a download writes: the revision's spec, status and file version, its item's uid
                ItemMetadata metadata = new ItemMetadata();
                metadata.setVersion("10.2");
                metadata.setItemSpec(Specs.of(call.store, rec));
                metadata.setItemStatus(rec.str("status"));
                metadata.setFileVersion(((Integer) rec.get("item_file_version")).intValue());
                metadata.setItemUid(rec.scope.uid);
                metadata.setHeaderSubst(call.flag("-CmdArguments.userFileExpand"));
                try {
                    MetadataProvider.providerFor(file, true).write(file, metadata);
                } catch (MetadataException e) {
                    throw new DimBaseException("Cannot write the metadata of " + file + ": " + e.getMessage(), e);
                }
            }
            return "Fetched " + Specs.of(call.store, rec) + " to " + file;
        });
    }

    /** The revision's bytes. */
    static byte[] content(Store store, Rec rev) {
        byte[] body = store.body(rev, CONTENT);
        return body == null ? new byte[0] : body;
    }

    static void setContent(Rec rev, Store store, byte[] body, int version) {
        store.putBody(rev, CONTENT, body);
        rev.put("dimfile_length", new Integer(body.length));
        rev.put("item_file_version", new Integer(version));
        rev.put("item_revised_date", StoreCommands.now());
        rev.put("update_date", StoreCommands.now());
    }

    // ---------------------------------------------------------------- versions

    private static void registerVersions() {
        Commands.register("Versionable.CheckOut", call -> {
            Rec rev = revisionArg(call);
            Extraction x = (Extraction) EXTRACTIONS.get(rev);
            if (x != null) {
                throw new DimBaseException(Specs.of(call.store, rev) + " is already checked out by " + x.user);
            }
            x = new Extraction();
            x.user = call.user().id();
            x.revision = call.str("-CmdArguments.revision") == null ? null : revision(call.str("-CmdArguments.revision"));
            x.attrs = userAttrs(call);
            x.requests = requests(call, call.str("-CmdArguments.relatedChdocs"));
            String file = call.str("-CmdArguments.userFilename");
            write(file, content(call.store, rev), call.flag("-CmdArguments.overwrite"),
                    call.flag("-CmdArguments.touch") ? null : rev.str("item_revised_date"));
            EXTRACTIONS.put(rev, x);
            return "Checked out " + Specs.of(call.store, rev) + " to " + file;
        });
        Commands.register("Versionable.CheckIn", call -> {
            Rec rev = revisionArg(call);
            Extraction x = extraction(call, rev);
            String file = call.str("-CmdArguments.userFilename");
            byte[] body = changed(call, rev, file);
            Rec neu = newRevision(call, rev, x.revision, body, call.str("-CmdArguments.status"));
            applyAttrs(neu, x.attrs);
            applyAttrs(neu, userAttrs(call));
            relateAll(call.store, x.requests, neu);
            EXTRACTIONS.remove(rev);
            revisionHistory(call, "CHECKED IN", neu, rev, call.str("-CmdArguments.comment"));
            keep(call, file);
            return "Checked in " + Specs.of(call.store, neu) + " from " + file;
        });
        Commands.register("WithBody.Update", call -> {
            Rec rev = revisionArg(call);
            Extraction x = (Extraction) EXTRACTIONS.get(rev);
            if (x != null && !x.user.equalsIgnoreCase(call.user().id())) {
                throw new DimBaseException(Specs.of(call.store, rev) + " is checked out by " + x.user);
            }
            String file = call.str("-CmdArguments.userFilename");
            byte[] body = changed(call, rev, file);
            List requests = requests(call, call.str("-CmdArguments.relatedChdocs"));
            String comment = call.str("-CmdArguments.comment");
            Rec target = rev;
            if (call.str("-CmdArguments.revision") != null) {
                target = newRevision(call, rev, revision(call.str("-CmdArguments.revision")), body, call.str("-CmdArguments.status"));
                revisionHistory(call, "UPDATED", target, rev, comment);
            } else {
                setContent(rev, call.store, body, ((Integer) rev.get("item_file_version")).intValue() + 1);
                rev.put("item_revision_comment", comment);
                if (call.str("-CmdArguments.status") != null) {
                    rev.put("status", call.str("-CmdArguments.status"));
                }
                revisionHistory(call, "UPDATED", rev, rev, comment);
            }
            applyAttrs(target, userAttrs(call));
            relateAll(call.store, requests, target);
            keep(call, file);
            return "Updated " + Specs.of(call.store, target) + " from " + file;
        });
        Commands.register("Versionable.Cancel", call -> {
            Rec rev = revisionArg(call);
            extraction(call, rev);
            EXTRACTIONS.remove(rev);
            keep(call, call.str("-CmdArguments.userFilename"));
            return "Undid the check out of " + Specs.of(call.store, rev);
        });
        Commands.register("Auditable.QueryNewRev", call -> {
            Rec rev = revisionArg(call);
            String branch = call.str("-CmdArguments.Branch");
            if (branch == null) {
                branch = Encoding.splitRevision(rev.str("revision"))[0];
            }
            return branch + "#" + nextNumber(call.store, rev, branch);
        });
        Commands.register("Versionable.MergeItem", call -> {
            Rec rev = revisionArg(call);
            List given = (List) call.arg("-CmdArguments.revision_list");
            if (given == null || given.isEmpty()) {
                throw new DimBaseException("No revisions to merge into " + Specs.of(call.store, rev) + " are given");
            }
            List merged = new ArrayList();
            for (Iterator it = given.iterator(); it.hasNext();) {
                Object r = it.next();
                merged.add(r instanceof AdmObject ? call.need((AdmObject) r) : revisionOf(call.store, rev.scope, r.toString()));
            }
            String file = call.str("-CmdArguments.userFilename");
            byte[] body = file == null ? content(call.store, rev) : read(file);
            List requests = requests(call, call.str("-CmdArguments.relatedChdocs"));
            String newRev = call.str("-CmdArguments.revision");
            Rec neu = newRevision(call, rev, newRev == null ? null : revision(newRev), body, null);
            relateAll(call.store, requests, neu);
            String comment = call.str("-CmdArguments.comment");
            revisionHistory(call, "MERGED", neu, rev, comment);
            List names = new ArrayList();
            for (Iterator it = merged.iterator(); it.hasNext();) {
                Rec m = (Rec) it.next();
                revisionHistory(call, "MERGED", neu, m, comment);
                names.add(m.str("revision"));
            }
            keep(call, file);
            return "Merged revisions " + names + " into " + Specs.of(call.store, neu);
        });
        Commands.register("Versionable.UpdateExtractedItem", call -> {
            Rec rev = revisionArg(call);
            Extraction x = extraction(call, rev);
            String file = call.str("-CmdArguments.userFilename");
            String newRev = call.str("-CmdArguments.revision");
            Rec neu = newRevision(call, rev, newRev != null ? revision(newRev) : x.revision, read(file), null);
            applyAttrs(neu, x.attrs);
            EXTRACTIONS.remove(rev);
            x.revision = null;
            EXTRACTIONS.put(neu, x);
            revisionHistory(call, "UPDATED EXTRACTED", neu, rev, null);
            return "Updated the checked out " + Specs.of(call.store, rev) + " to " + Specs.of(call.store, neu)
                    + ", which stays checked out";
        });
    }

    /** The item revision -CmdArguments.AdmObject names. */
    static Rec revisionArg(Call call) {
        Rec rev = StoreCommands.subject(call);
        if (rev == null || rev.cls != ItemFile.class) {
            throw new DimBaseException(call.cmd.getName() + " needs an item revision");
        }
        return rev;
    }

    /** The revision's check out by this user; refused when it is not checked out, or by another user. */
    static Extraction extraction(Call call, Rec rev) {
        Extraction x = (Extraction) EXTRACTIONS.get(rev);
        if (x == null) {
            throw new DimBaseException(Specs.of(call.store, rev) + " is not checked out");
        }
        if (!x.user.equalsIgnoreCase(call.user().id())) {
            throw new DimBaseException(Specs.of(call.store, rev) + " is checked out by " + x.user);
        }
        return x;
    }

    /** The file's bytes; unless -CmdArguments.forceUpdate, refused when they are the revision's own. */
    static byte[] changed(Call call, Rec rev, String file) {
        byte[] body = read(file);
        if (!call.flag("-CmdArguments.forceUpdate") && Arrays.equals(body, content(call.store, rev))) {
            throw new DimBaseException(file + " is the same as " + Specs.of(call.store, rev) + "; nothing to store");
        }
        return body;
    }

    /**
     * A new revision of the item of from, with its attributes, owning part and path, taking its place in the
     * command's project; its revision is the one given, else the next on from's branch.
     */
    static Rec newRevision(Call call, Rec from, String revision, byte[] body, String status) {
        Store store = call.store;
        Rec project = project(call);
        Rec neu = store.copy(from, from.scope);
        neu.attrs.remove("-AdmAttrNames.stage_id");
        neu.attrs.remove("-AdmAttrNames.action_date");
        neu.put("revision", revision != null && revision.length() > 0 ? revision
                : nextRevision(store, from));
        try {
            StoreCommands.checkUnique(store, neu);
        } catch (RuntimeException e) {
            store.delete(neu);
            throw e;
        }
        StoreCommands.stamp(call, neu);
        neu.put("item_revision_comment", call.str("-CmdArguments.comment"));
        Rec lifecycle = store.findById(LifeCycle.class, from.str("lifecycle_id"));
        neu.put("status", status != null ? status : lifecycle == null ? null : RequestWorkCommands.initialState(store, lifecycle));
        setContent(neu, store, body, 1);
        for (Iterator it = store.relsOf(from, false).iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (OWNED.equals(rel.type)) {
                store.relate(rel.parent, neu, OWNED);
            }
        }
        place(store, project, neu);
        RequestWorkCommands.history(call, neu, null, neu.str("status"), "Created");
        return neu;
    }

    /** A revision as stored: "N" or "BRANCH#N" ("#N" and "" give "N" and ""). */
    static String revision(String given) {
        String[] parts = Encoding.splitRevision(given == null ? "" : given.trim());
        return parts[0].length() == 0 ? parts[1] : parts[0] + "#" + parts[1];
    }

    static String nextRevision(Store store, Rec from) {
        String branch = Encoding.splitRevision(from.str("revision"))[0];
        String number = nextNumber(store, from, branch);
        return branch.length() == 0 ? number : branch + "#" + number;
    }

    /**
     * The revision asked about with its last number one more than the highest among the item's revisions on the branch
     * that differ from it only there ("1.3" gives "1.4", "2.0" beside "1.0" gives "2.1"); its last number "1" if none.
     */
    static String nextNumber(Store store, Rec from, String branch) {
        String prefix = Encoding.splitRevision(from.str("revision"))[1].replaceAll("\\d*$", "");
        int high = 0;
        for (Iterator it = revisions(store, from.scope).iterator(); it.hasNext();) {
            String[] parts = Encoding.splitRevision(((Rec) it.next()).str("revision"));
            String digits = parts[1].replaceAll("^.*?(\\d*)$", "$1");
            if (parts[0].equalsIgnoreCase(branch) && parts[1].equalsIgnoreCase(prefix + digits)) {
                high = Math.max(high, digits.length() == 0 ? 0 : Integer.parseInt(digits));
            }
        }
        return prefix + (high + 1);
    }

    /** The item's revisions, oldest first. */
    static List revisions(Store store, Rec item) {
        return store.scoped(ItemFile.class, item);
    }

    /** The revision of the item named by its revision ("N" or "BRANCH#N"). */
    static Rec revisionOf(Store store, Rec item, String revision) {
        for (Iterator it = revisions(store, item).iterator(); it.hasNext();) {
            Rec rev = (Rec) it.next();
            if (rev.str("revision").equalsIgnoreCase(revision(revision))) {
                return rev;
            }
        }
        throw new DimNotExistsException("Revision " + revision + " of " + Specs.of(store, item) + " does not exist");
    }

    /** The attributes a command gives the revision (user-defined ones), as the store keeps them. */
    static Map userAttrs(Call call) {
        Map attrs = new LinkedHashMap();
        for (Iterator it = call.cmd.getAttrValues().entrySet().iterator(); it.hasNext();) {
            Map.Entry arg = (Map.Entry) it.next();
            String name = (String) arg.getKey();
            if (name.startsWith("-AdmAttrNames.") && !name.equals("-AdmAttrNames.project")) {
                attrs.put(name, Server.in(call.store, arg.getValue()));
            }
        }
        return attrs;
    }

    /** Stores the attributes on the revision, but for its system attributes (those it holds as plain values). */
    static void applyAttrs(Rec rev, Map attrs) {
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry attr = (Map.Entry) it.next();
            Object old = rev.attrs.get(attr.getKey());
            if (old == null || old instanceof Vector) {
                rev.attrs.put(attr.getKey(), attr.getValue());
            }
        }
    }

    /** The requests a list of ids ("A,B," or "\"A\",\"B\",") names; a missing one is refused. */
    static List requests(Call call, String ids) {
        List requests = new ArrayList();
        if (ids == null) {
            return requests;
        }
        for (Iterator it = Encoding.parseSpecList(ids).iterator(); it.hasNext();) {
            String id = ((String) it.next()).trim();
            if (id.length() > 0) {
                Rec request = call.store.findById(ChangeDocument.class, id);
                if (request == null) {
                    throw new DimNotExistsException("Request " + id + " does not exist");
                }
                requests.add(request);
            }
        }
        return requests;
    }

    /** The revision is in response to each request. */
    static void relateAll(Store store, List requests, Rec rev) {
        for (Iterator it = requests.iterator(); it.hasNext();) {
            store.relate((Rec) it.next(), rev, IN_RESPONSE);
        }
    }

    // ---------------------------------------------------------------- projects, paths, history, delete

    private static void registerMembership() {
        Commands.register("Creatable.SetWorksetFilename", call -> {
            Rec rev = revisionArg(call);
            String path = normalPath(call.str("-AdmAttrNames.id"));
            Rec project = project(call);
            checkPath(call.store, project, rev, path);
            rev.put("full_path_name", path);
            ProjectWorkCommands.folder(call.store, project, folderPath(path));
            rev.put("update_date", StoreCommands.now());
            return "Moved " + Specs.of(call.store, rev) + " to " + path + " in project " + Specs.of(call.store, project);
        });
        // A revision related to a project takes the place of the item's other revisions in it.
        StoreCommands.onRelate(WorkSet.class, (call, project, child, relAttrs) -> {
            if (child.cls == ItemFile.class) {
                displace(call.store, project, child);
            }
        });
        final Handler otherUnrelate = Commands.get("Relatable.Unrelate");
        Commands.register("Relatable.Unrelate", call -> {
            Rec child = call.rec("-CmdArguments.AdmObject");
            if (child == null || child.cls != ItemFile.class || !call.flag("-CmdArguments.all")) {
                return otherUnrelate.run(call);
            }
            Rec parent = call.rec("-CmdArguments.AdmParentObject");
            List removed = new ArrayList();
            for (Iterator it = revisions(call.store, child.scope).iterator(); it.hasNext();) {
                Rec rev = (Rec) it.next();
                if (call.store.unrelate(parent, rev, null)) {
                    removed.add(rev.str("revision"));
                }
            }
            if (removed.isEmpty()) {
                throw new DimNotExistsException("No revision of " + Specs.of(call.store, child.scope) + " is in "
                        + Specs.of(call.store, parent));
            }
            return "Removed revisions " + removed + " of " + Specs.of(call.store, child.scope) + " from " + Specs.of(call.store, parent);
        });
        final Handler otherHistory = Commands.get("Auditable.GetHistory");
        Commands.register("Auditable.GetHistory", call -> {
            Rec target = call.target();
            if (call.arg("-CmdArguments.AdmScopeObject") != DimRevisionHistory.class || target == null
                    || target.cls != ItemFile.class) {
                if (otherHistory == null) {
                    throw new DimBaseException("No history of " + call.arg("-CmdArguments.AdmScopeObject") + " is kept");
                }
                return otherHistory.run(call);
            }
            Vector result = new Vector();
            for (Iterator it = historyRecords(call, target).iterator(); it.hasNext();) {
                result.add(Server.toObject(call.store, (Rec) it.next(), null));
            }
            return result;
        });
    }

    /** The project a command names (-CmdArguments.Workset, else -AdmAttrNames.project), else the session's current one. */
    static Rec project(Call call) {
        Object workset = call.arg("-CmdArguments.Workset");
        if (workset instanceof AdmObject) {
            return call.need((AdmObject) workset);
        }
        String spec = workset != null ? workset.toString() : call.str("-AdmAttrNames.project");
        if (spec == null || spec.length() == 0) {
            return call.session.getCurrentProject();
        }
        Rec project = ProjectWorkCommands.findProject(call.store, spec);
        if (project == null) {
            throw new DimNotExistsException("Project " + spec + " does not exist");
        }
        return project;
    }

    /** Puts the revision in the project, in place of the item's other revisions. */
    static void place(Store store, Rec project, Rec rev) {
        displace(store, project, rev);
        store.relate(project, rev, null);
    }

    /**
     * Takes the item's other revisions out of the project, once the revision's path is free there,
     * and gives the project the folder of that path.
     */
    static void displace(Store store, Rec project, Rec rev) {
        checkPath(store, project, rev, rev.str("full_path_name"));
        ProjectWorkCommands.folder(store, project, folderPath(rev.str("full_path_name")));
        for (Iterator it = revisions(store, rev.scope).iterator(); it.hasNext();) {
            Rec other = (Rec) it.next();
            if (other != rev) {
                store.unrelate(project, other, null);
            }
        }
    }

    /** Refuses a path that another item has in the project. */
    static void checkPath(Store store, Rec project, Rec rev, String path) {
        for (Iterator it = store.relsOf(project, true).iterator(); it.hasNext();) {
            Rec other = ((Rel) it.next()).child;
            if (other.cls == ItemFile.class && other.scope != rev.scope && path.equals(other.str("full_path_name"))) {
                throw new DimBaseException("Project " + Specs.of(store, project) + " already has "
                        + Specs.of(store, other) + " at " + path);
            }
        }
    }

    /** Writes the item's next revision history record: what made newRev, from which revision. */
    static void revisionHistory(Call call, String type, Rec newRev, Rec prevRev, String comment) {
        Rec h = call.store.create(DimRevisionHistory.class);
        h.scope = newRev.scope;
        h.put("history_action_num", new Integer(historyOf(call.store, newRev.scope).size()));
        h.put("history_date_time", StoreCommands.now());
        h.put("history_user_name", call.user().id());
        h.put("history_status", newRev.str("status"));
        h.put("history_comment", comment);
        h.put("revision_history_type", type);
        h.put("revision_history_revision", newRev.str("revision"));
        h.put("revision_history_prev_rev", prevRev == null ? null : prevRev.str("revision"));
        h.put("history_uid", new Long(newRev.uid));
        h.put("history_prev_uid", new Long((prevRev == null ? newRev : prevRev).uid));
    }

    /** The item's revision history records, oldest first. */
    static List historyOf(Store store, Rec item) {
        return store.scoped(DimRevisionHistory.class, item);
    }

    /** The revision's history records, oldest first: those of its item with -CmdArguments.all, else its lineage's. */
    static List historyRecords(Call call, Rec rev) {
        List records = historyOf(call.store, rev.scope);
        if (!call.flag("-CmdArguments.all")) {
            records.retainAll(lineage(call.store, rev));
        }
        return records;
    }

    /** The records of the revisions that led to this one. */
    static List lineage(Store store, Rec rev) {
        List all = historyOf(store, rev.scope);
        Set uids = new HashSet();
        uids.add(new Long(rev.uid));
        List records = new ArrayList();
        for (int i = all.size() - 1; i >= 0; i--) {
            Rec h = (Rec) all.get(i);
            if (uids.contains(h.get("history_uid"))) {
                records.add(h);
                uids.add(h.get("history_prev_uid"));
            }
        }
        return records;
    }

    /** A deleted revision takes its history records with it, and the item goes with its last revision. */
    static void deleting(Call call, Rec rev) {
        EXTRACTIONS.remove(rev);
        for (Iterator it = historyOf(call.store, rev.scope).iterator(); it.hasNext();) {
            Rec h = (Rec) it.next();
            Long uid = new Long(rev.uid);
            if (uid.equals(h.get("history_uid")) || uid.equals(h.get("history_prev_uid"))) {
                call.store.delete(h);
            }
        }
        if (revisions(call.store, rev.scope).size() == 1) {
            call.store.delete(rev.scope);
        }
    }

    // ---------------------------------------------------------------- upload rules

    private static void registerUploadRules() {
        Commands.register("RPCCopyRulesCmd", call -> {
            String ruleId = call.str("ruleid");
            String target = call.str("ideProject");
            if (ruleId == null || ruleId.trim().length() == 0 || target == null) {
                throw new DimBaseException("An upload rule id and the project to copy it to must be given");
            }
            Rec part = call.str("partId") == null ? null : findPart(call.store, call.str("partId"));
            Rec copy = null;
            Object sourcePart = null;
            for (Iterator it = call.store.all(UploadRule.class).iterator(); it.hasNext();) {
                Rec rule = (Rec) it.next();
                if (rule.id().equalsIgnoreCase(ruleId)) {
                    if (target.equals(rule.str("ide_project"))) {
                        copy = rule;
                    } else if (sourcePart == null) {
                        sourcePart = rule.get("part");
                    }
                }
            }
            if (copy == null) {
                copy = call.store.create(UploadRule.class);
                copy.put("id", ruleId.trim());
                copy.put("ide_project", target);
            }
            copy.put("part", part != null ? new Ref(part.uid) : sourcePart != null ? sourcePart : copy.get("part"));
            Rec owning = call.store.ref(copy, "part");
            return "SUCCESS: upload rule " + copy.id() + " copied to " + target
                    + (owning == null ? "" : " for design part " + partSpec(owning));
        });
        Commands.register("RPCDuRulesCmd2", ItemWorkCommands::uploadRules);
    }

    /** The design part "PRODUCT:PART[.VARIANT][;PCS]" names. */
    static Rec findPart(Store store, String spec) {
        int colon = spec.indexOf(':');
        String rest = spec.substring(colon + 1);
        if (rest.indexOf(';') >= 0) {
            rest = rest.substring(0, rest.indexOf(';'));
        }
        String id = rest.indexOf('.') >= 0 ? rest.substring(0, rest.indexOf('.')) : rest;
        String variant = rest.indexOf('.') >= 0 ? rest.substring(rest.indexOf('.') + 1) : null;
        for (Iterator it = store.all(Part.class).iterator(); it.hasNext();) {
            Rec part = (Rec) it.next();
            if (Specs.matches(store, part, spec) || (colon > 0 && spec.substring(0, colon).equalsIgnoreCase(part.str("product_name"))
                    && id.equalsIgnoreCase(part.id()) && (variant == null || variant.equalsIgnoreCase(part.str("variant"))))) {
                return part;
            }
        }
        throw new DimNotExistsException("Design part " + spec + " does not exist");
    }

    static String partSpec(Rec part) {
        return part.str("product_name") + ":" + part.id() + "." + part.str("variant");
    }

    /** For each file name, the item the project's copy of the rule set uploads it as (or why none). */
    static Object uploadRules(Call call) {
        Store store = call.store;
        String ruleId = call.str("ruleid");
        String ideProject = call.str("project");
        Rec workset = ProjectWorkCommands.findProject(store, call.str("workset"));
        if (workset == null) {
            throw new DimNotExistsException("Project " + call.str("workset") + " does not exist");
        }
        String productId = call.str("product") != null ? call.str("product") : workset.str("product_name");
        Rec product = ProductAdminCommands.needProduct(store, productId);
        Rec rule = null;
        for (Iterator it = store.all(UploadRule.class).iterator(); it.hasNext();) {
            Rec r = (Rec) it.next();
            if (r.id().equalsIgnoreCase(ruleId) && r.str("ide_project").equals(ideProject)) {
                rule = r;
            }
        }
        Rec rulePart = rule == null ? null : store.ref(rule, "part");
        boolean extended = Boolean.TRUE.equals(call.arg("extended"));
        File root = new File(call.str("worksetRoot")).getAbsoluteFile();
        File context = call.str("contextRoot") == null ? root : resolve(root, call.str("contextRoot"));
        String[] names = (String[]) call.arg("filenames");
        Map[] result = new Map[names.length];
        for (int i = 0; i < names.length; i++) {
            Map m = new HashMap();
            String path = relative(root, resolve(context, names[i]));
            Rec like = path == null ? null : itemLike(store, workset, product, path);
            Rec part = rulePart != null ? rulePart : like == null ? null : owningPart(store, like);
            int error = path == null ? EXCLUDED_FROM_UPLOAD : rule == null ? NO_UPLOAD_RULE
                    : like == null || part == null ? NO_UPLOAD_TYPE : 0;
            if (error != 0) {
                m.put("$UPLOAD_ERROR", String.valueOf(error));
            } else {
                m.put("$PRODUCT_ID", part.str("product_name"));
                m.put("$ITEM_ID", fileName(path).toUpperCase());
                m.put("$VARIANT", part.str("variant"));
                m.put("$TYPE", like.str("type_name"));
                m.put("$FORMAT", like.str("format"));
                m.put("$LIB_FILENAME", fileName(path));
                m.put("$WSPATH", path);
                m.put("$OWNING_PART_ID", part.id());
                m.put("$OWNING_PART_VARIANT", part.str("variant"));
                m.put("$COMMENT", "Uploaded under upload rule " + rule.id());
                m.put("$DESCRIPTION", path);
            }
            result[i] = error != 0 && !extended ? null : m;
        }
        return result;
    }

    /** The project's revision of the product whose file has the same extension, or null. */
    static Rec itemLike(Store store, Rec workset, Rec product, String path) {
        String ext = extension(path);
        for (Iterator it = store.relsOf(workset, true).iterator(); it.hasNext();) {
            Rec rev = ((Rel) it.next()).child;
            if (rev.cls == ItemFile.class && product.id().equalsIgnoreCase(rev.str("product_name"))
                    && ext.equalsIgnoreCase(extension(rev.str("full_path_name")))) {
                return rev;
            }
        }
        return null;
    }

    static Rec owningPart(Store store, Rec rev) {
        for (Iterator it = store.relsOf(rev, false).iterator(); it.hasNext();) {
            Rel rel = (Rel) it.next();
            if (OWNED.equals(rel.type)) {
                return rel.parent;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- foreign update check

    /**
     * Verifies the changes of a foreign project against the home project: for each foreign item
     * (-CmdArguments.foreign_item_uids, with its path) the change applying it makes to the home project, and the
     * local path it goes to (the local path of the same item when -CmdArguments.local_item_uids lists one);
     * for each foreign folder the change it makes. Answers {int[] item changes, String[] local paths,
     * int[] folder changes}.
     */
    static Object foreignChanges(Call call) {
        Store store = call.store;
        Rec home = stream(call, "-CmdArguments.home_stream_uid");
        Rec foreign = stream(call, "-CmdArguments.foreign_stream_uid");
        int[] localUids = ints(call, "-CmdArguments.local_item_uids");
        String[] localPaths = strings(call, "-CmdArguments.local_item_paths");
        int[] foreignUids = ints(call, "-CmdArguments.foreign_item_uids");
        String[] foreignPaths = strings(call, "-CmdArguments.foreign_item_paths");
        int[] foreignChanges = ints(call, "-CmdArguments.foreign_item_changes");
        String[] localDirs = strings(call, "-CmdArguments.local_directory_paths");
        String[] foreignDirs = strings(call, "-CmdArguments.foreign_directory_paths");
        int[] foreignDirChanges = ints(call, "-CmdArguments.foreign_directory_changes");
        if (localUids.length != localPaths.length || foreignUids.length != foreignPaths.length
                || foreignUids.length != foreignChanges.length || foreignDirs.length != foreignDirChanges.length) {
            throw new DimBaseException("The uids, paths and changes of the items and folders must be given in lists of one length");
        }
        int[] itemChanges = new int[foreignUids.length];
        String[] targets = new String[foreignUids.length];
        for (int i = 0; i < foreignUids.length; i++) {
            Rec rev = store.get(foreignUids[i]);
            if (rev == null || rev.cls != ItemFile.class) {
                throw new DimNotExistsException("Item revision " + foreignUids[i] + " does not exist");
            }
            Rec homeRev = null;
            for (Iterator it = revisions(store, rev.scope).iterator(); it.hasNext();) {
                Rec r = (Rec) it.next();
                if (store.findRel(home, r, null) != null) {
                    homeRev = r;
                }
            }
            String foreignPath = normalPath(foreignPaths[i]);
            String localPath = homeRev == null ? null : homeRev.str("full_path_name");
            for (int j = 0; j < localUids.length; j++) {
                Rec local = store.get(localUids[j]);
                if (local != null && local.scope == rev.scope) {
                    localPath = normalPath(localPaths[j]);
                }
            }
            targets[i] = localPath != null ? localPath : foreignPath;
            if (store.findRel(foreign, rev, null) != null) {
                itemChanges[i] = homeRev == null ? ADDITION
                        : homeRev == rev && foreignPath.equals(localPath) ? UNCHANGED : MODIFICATION;
            } else {
                itemChanges[i] = homeRev != null ? DELETION : 0;
            }
        }
        int[] dirChanges = new int[foreignDirs.length];
        for (int i = 0; i < foreignDirs.length; i++) {
            String dir = normalPath(foreignDirs[i]);
            boolean inHome = hasFolder(store, home, dir);
            for (int j = 0; j < localDirs.length; j++) {
                inHome |= dir.equals(normalPath(localDirs[j]));
            }
            dirChanges[i] = hasFolder(store, foreign, dir) ? (inHome ? UNCHANGED : ADDITION) : inHome ? DELETION : 0;
        }
        return new Object[] {itemChanges, targets, dirChanges};
    }

    static Rec stream(Call call, String name) {
        Object uid = call.arg(name);
        Rec rec = uid == null ? null : call.store.get(((Long) uid).longValue());
        if (rec == null || rec.cls != WorkSet.class) {
            throw new DimNotExistsException("Project " + uid + " does not exist");
        }
        return rec;
    }

    /** True when a revision of the project lies in the folder. */
    static boolean hasFolder(Store store, Rec project, String dir) {
        for (Iterator it = store.relsOf(project, true).iterator(); it.hasNext();) {
            Rec rev = ((Rel) it.next()).child;
            if (rev.cls == ItemFile.class && rev.str("full_path_name").startsWith(dir + "/")) {
                return true;
            }
        }
        return false;
    }

    static int[] ints(Call call, String name) {
        int[] value = (int[]) call.arg(name);
        return value == null ? new int[0] : value;
    }

    static String[] strings(Call call, String name) {
        String[] value = (String[]) call.arg(name);
        return value == null ? new String[0] : value;
    }

    // ---------------------------------------------------------------- paths and local files

    /** A repository path: "/" separators, no leading "/" or "./". */
    static String normalPath(String path) {
        String p = path == null ? "" : path.replace('\\', '/');
        while (p.startsWith("/") || p.startsWith("./")) {
            p = p.substring(p.startsWith("/") ? 1 : 2);
        }
        return p;
    }

    static String fileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path of the folder the file path lies in, with its closing '/' ("" for the root folder). */
    static String folderPath(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    static String dirName(String path) {
        return path == null || path.lastIndexOf('/') < 0 ? "" : path.substring(0, path.lastIndexOf('/'));
    }

    static String extension(String path) {
        String name = fileName(path);
        return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
    }

    static File resolve(File base, String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(base, name);
    }

    /** The file's path below root with "/" separators, or null when it lies outside root. */
    static String relative(File root, File file) {
        java.nio.file.Path r = root.toPath().toAbsolutePath().normalize();
        java.nio.file.Path f = file.toPath().toAbsolutePath().normalize();
        if (!f.startsWith(r) || f.equals(r)) {
            return null;
        }
        return r.relativize(f).toString().replace(File.separatorChar, '/');
    }

    static byte[] read(String file) {
        if (file == null) {
            throw new DimBaseException("No file is given");
        }
        File f = new File(file);
        if (!f.isFile()) {
            throw new DimNotExistsException("File " + file + " does not exist");
        }
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new DimBaseException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes the bytes to the file, making its folders; a writable file already there is replaced only
     * with overwrite. With a date ("yyyy-MM-dd HH:mm:ss") the file gets that time.
     */
    static void write(String file, byte[] body, boolean overwrite, String date) {
        if (file == null) {
            throw new DimBaseException("No file is given");
        }
        File f = new File(file);
        if (f.exists() && f.canWrite() && !overwrite) {
            throw new DimBaseException("Writable file " + file + " exists and is not to be overwritten");
        }
        if (f.getAbsoluteFile().getParentFile() != null) {
            f.getAbsoluteFile().getParentFile().mkdirs();
        }
        try {
            f.setWritable(true);
            Files.write(f.toPath(), body);
            if (date != null) {
                f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime());
            }
        } catch (IOException e) {
            throw new DimBaseException("Cannot write " + file + ": " + e.getMessage(), e);
        } catch (ParseException e) {
            throw new DimBaseException("Bad date " + date, e);
        }
    }

    /** Unless -CmdArguments.keep, removes the local file once the command is done. */
    static void keep(Call call, String file) {
        if (file != null && !call.flag("-CmdArguments.keep")) {
            new File(file).delete();
        }
    }
}
