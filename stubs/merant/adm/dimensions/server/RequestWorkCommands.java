// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import merant.adm.dimensions.cmds.PrivilegesCommandConstants;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.Attachment;
import merant.adm.dimensions.objects.Baseline;
import merant.adm.dimensions.objects.ChangeDocument;
import merant.adm.dimensions.objects.ChangeDocumentHistory;
import merant.adm.dimensions.objects.ChdocRelationshipName;
import merant.adm.dimensions.objects.DimActionHistory;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.LifeCycle;
import merant.adm.dimensions.objects.LifeCycleStateTransition;
import merant.adm.dimensions.objects.Part;
import merant.adm.dimensions.objects.PrivilegeRules;
import merant.adm.dimensions.objects.Product;
import merant.adm.dimensions.objects.RelationshipType;
import merant.adm.dimensions.objects.RoleAssignment;
import merant.adm.dimensions.objects.RoleDefinition;
import merant.adm.dimensions.objects.User;
import merant.adm.dimensions.objects.UserList;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.util.Grid;

/**
 * Day-to-day work on requests: request lists, lifecycle actions and their history, comments,
 * descriptions and attachments, deploy and stages, privileges and server commands.
 * <p>
 * The server's own engines are not rebuilt. Server.Run and RunCmd do not interpret the server's
 * command language: each command line is recorded in the store and answered with what was run.
 * Privileges follow one plain rule: a privilege is enabled when the user holds a role on the
 * object's product.
 */
public class RequestWorkCommands {
    /** The body key under which a request's detailed description, or an attachment's file, is kept. */
    static final String BODY = "body";
    /** The body key (on the base database) of the log of command lines run on the server. */
    static final String COMMAND_LOG = "command-log";

    static void register() {
        registerServerCommands();
        registerRequestLists();
        registerRequests();
        registerActions();
        registerHistoryAndComments();
        registerStages();
        registerPrivileges();
    }

    // ---------------------------------------------------------------- server commands

    private static void registerServerCommands() {
        Commands.register("Server.Auth", new Handler() {
            public Object run(Call call) {
                String user = call.str("-CmdArguments.userName");
                String host = call.str("-CmdArguments.host");
                if (!call.store.checkPassword(user, call.str("-CmdArguments.userPassword"))) {
                    throw new DimBaseException("Authorization of user " + user + " on node " + host + " failed");
                }
                return "User " + user.toUpperCase() + " authorized on node " + host;
            }
        });
        Handler run = new Handler() {
            public Object run(Call call) {
                return runCommandLine(call, call.str("-CmdArguments.command"));
            }
        };
        Commands.register("Server.Run", run);
        Commands.register("RunCmd", run);
    }

    /** Records the command line in the store's command log and answers with what was run. */
    static String runCommandLine(Call call, String command) {
        if (command == null || command.trim().length() == 0) {
            throw new DimBaseException("No command was given");
        }
        byte[] old = call.store.body(call.store.baseDatabase, COMMAND_LOG);
        String log = old == null ? "" : text(old);
        int number = log.length() == 0 ? 1 : log.split("\n").length + 1;
        log = log + call.user().id() + "\t" + StoreCommands.now() + "\t" + command.trim().replace('\n', ' ') + "\n";
        call.store.putBody(call.store.baseDatabase, COMMAND_LOG, bytes(log));
        return "Command " + number + " run by " + call.user().id() + ": " + command.trim();
    }

    // ---------------------------------------------------------------- request lists

    private static void registerRequestLists() {
        StoreCommands.onCreate(UserList.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                if (rec.id() == null || rec.id().length() == 0) {
                    throw new DimBaseException("A request list needs a name");
                }
                rec.put("id", rec.id().toUpperCase());
                if (rec.get("user_name") == null) {
                    rec.put("user_name", call.user().id());
                }
            }
        });
        // A list's name is unique for its owner only.
        Specs.rule(UserList.class, new Specs.Rule() {
            public String spec(Store store, Rec rec) {
                return rec.str("user_name") + ":" + rec.id();
            }
        });
        StoreCommands.children(UserList.class, User.class, new StoreCommands.Children() {
            public List of(Call call, Rec parent) {
                return call.store.having(UserList.class, "user_name", parent.id());
            }
        });
        Commands.register("RelateChangeDocumentToUserListCmd", new Handler() {
            public Object run(Call call) {
                Rec list = call.rec("-CmdArguments.AdmParentObject");
                if (list == null || list.cls != UserList.class) {
                    throw new DimBaseException("A request list must be given");
                }
                List requests = new ArrayList();
                List given = (List) call.arg("-CmdArguments.AdmObjectList");
                for (Iterator it = given.iterator(); it.hasNext();) {
                    requests.add(call.need((AdmObject) it.next()));
                }
                boolean remove = call.flag("-CmdArguments.remove");
                for (Iterator it = requests.iterator(); it.hasNext();) {
                    Rec request = (Rec) it.next();
                    if (remove && call.store.findRel(list, request, null) == null) {
                        throw new DimNotExistsException("Request " + request.id() + " is not in list " + list.id());
                    }
                }
                List ids = new ArrayList();
                for (Iterator it = requests.iterator(); it.hasNext();) {
                    Rec request = (Rec) it.next();
                    if (remove) {
                        call.store.unrelate(list, request, null);
                    } else {
                        call.store.relate(list, request, null);
                    }
                    ids.add(request.id());
                }
                return (remove ? "Removed " : "Added ") + ids + (remove ? " from" : " to") + " request list " + list.id();
            }
        });
    }

    // ---------------------------------------------------------------- requests and attachments

    private static void registerRequests() {
        StoreCommands.onCreate(ChangeDocument.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                createRequest(call, rec);
            }
        });
        StoreCommands.onCreate(Attachment.class, new StoreCommands.Creation() {
            public void created(Call call, Rec rec) {
                if (rec.scope == null || rec.scope.cls != ChangeDocument.class) {
                    throw new DimBaseException("An attachment must be made in a request");
                }
                attachFile(call.store, rec, rec.id(), call.str("-CmdArguments.userFilename"));
            }
        });
        // Of every object on a lifecycle: requests, item revisions, design parts, projects, baselines.
        Attrs.derive(null, "-AdmAttrNames.next_states", new Attrs.Derived() {
            public Object value(Store store, Rec rec) {
                return nextStates(store, rec);
            }
        });
        final Handler otherFetch = Commands.get("WithBody.Fetch");
        Commands.register("WithBody.Fetch", new Handler() {
            public Object run(Call call) {
                Rec rec = StoreCommands.subject(call);
                if (rec == null || (rec.cls != ChangeDocument.class && rec.cls != Attachment.class)) {
                    if (otherFetch == null) {
                        throw new DimBaseException("WithBody.Fetch needs a request or an attachment");
                    }
                    return otherFetch.run(call);
                }
                String path = call.str("-CmdArguments.userFilename");
                byte[] body;
                if (rec.cls == ChangeDocument.class) {
                    // The request's body: its title and its detailed description.
                    String desc = rec.str("chdoc_detailed_desc");
                    body = bytes(rec.id() + ": " + (rec.str("description") == null ? "" : rec.str("description")) + "\n"
                            + (desc == null ? "" : desc));
                } else {
                    body = call.store.body(rec, BODY);
                }
                write(path, body == null ? new byte[0] : body);
                return "Fetched " + Specs.of(call.store, rec) + " to " + path;
            }
        });
    }

    /** Fills in a new request from the Create arguments: id, lifecycle state and what it relates to. */
    static void createRequest(Call call, Rec rec) {
        Store store = call.store;
        String productName = rec.str("product_name");
        Rec product = ProductAdminCommands.needProduct(store, productName);
        Rec type = ProductAdminCommands.type(store, product.id(), ChangeDocument.class, rec.str("type_name"));
        if (type == null) {
            throw new DimNotExistsException("Request type " + rec.str("type_name") + " does not exist in product " + productName);
        }
        Rec lifecycle = ProductAdminCommands.lifecycleOf(store, type);
        if (lifecycle == null) {
            throw new DimBaseException("Request type " + type.id() + " has no lifecycle");
        }
        // Requests are numbered per type (its type_sequence); a number is never given twice.
        int number = (type.get("type_sequence") instanceof Integer ? ((Integer) type.get("type_sequence")).intValue() : 0) + 1;
        rec.put("id", (product.id() + "_" + type.id() + "_").toUpperCase() + number);
        rec.put("product_name", product.id());
        rec.put("type_name", type.id());
        rec.put("type", new Ref(type.uid));
        rec.put("chdoc_doc_seq", new Integer(number));
        rec.put("lifecycle_id", lifecycle.id());
        rec.put("status", initialState(store, lifecycle));
        String detail = call.str("-CmdArguments.detailedDesc");
        if (detail == null && call.str("-CmdArguments.userFilename") != null && call.str("-CmdArguments.userFilename").length() > 0) {
            detail = text(ProductAdminCommands.read(call.str("-CmdArguments.userFilename")));
        }
        rec.put("chdoc_detailed_desc", detail);
        String project = call.str("-CmdArguments.Workset");
        if (project != null) {
            Rec workset = ProjectWorkCommands.findProject(store, project);
            if (workset == null) {
                throw new DimNotExistsException("Project " + project + " does not exist");
            }
            rec.put("project", Specs.of(store, workset));
            store.relate(workset, rec, null);
        }
        String baselines = call.str("-CmdArguments.relatedBaselines");
        if (baselines != null) {
            String[] names = baselines.split(",");
            for (int i = 0; i < names.length; i++) {
                if (names[i].trim().length() > 0) {
                    Rec baseline = store.find(new AdmSpec(names[i].trim(), Baseline.class));
                    if (baseline == null) {
                        throw new DimNotExistsException("Baseline " + names[i].trim() + " does not exist");
                    }
                    store.relate(baseline, rec, null);
                }
            }
        }
        List parts = (List) call.arg("-CmdArguments.affectedParts");
        if (parts != null) {
            for (Iterator it = parts.iterator(); it.hasNext();) {
                // Affected design parts: relationship type AFFECTED (16).
                store.relate(call.need((AdmObject) it.next()), rec, new Long(16));
            }
        }
        String basedOn = call.str("-CmdArguments.PrimeBasedOnChangeDocument");
        if (basedOn != null && basedOn.length() > 0) {
            Rec primer = store.findById(ChangeDocument.class, basedOn);
            if (primer == null) {
                throw new DimNotExistsException("Request " + basedOn + " does not exist");
            }
            Object relName = call.arg("-CmdArguments.AdmRelType");
            store.relate(primer, rec, relName == null || relName.toString().length() == 0 ? new Long(139)
                    : relationshipUid(store, product.id(), relName.toString()));
        }
        Grid grid = (Grid) call.arg("-CmdArguments.attachmentsGrid");
        for (int i = 0; grid != null && grid.get(0, i) != null; i++) {
            Rec attachment = store.create(Attachment.class);
            attachment.scope = rec;
            attachment.put("id", grid.get(0, i));
            attachment.put("description", grid.get(2, i));
            StoreCommands.stamp(call, attachment);
            attachFile(store, attachment, (String) grid.get(0, i), (String) grid.get(1, i));
        }
        history(call, rec, null, rec.str("status"), "Created");
        type.put("type_sequence", new Integer(number));
    }

    /** The uid of a request relationship type of the product (by id), else of a system one (by name). */
    static Long relationshipUid(Store store, String product, String name) {
        for (Iterator it = store.all(ChdocRelationshipName.class).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (name.equalsIgnoreCase(rec.id()) && product.equalsIgnoreCase(rec.str("product_name"))) {
                return new Long(rec.uid);
            }
        }
        for (Iterator it = store.all(RelationshipType.class).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (name.equalsIgnoreCase(rec.id())) {
                return new Long(rec.uid);
            }
        }
        throw new DimNotExistsException("Relationship " + name + " does not exist");
    }

    /** Keeps the file's bytes as the attachment's body, with its length and MIME type. */
    static void attachFile(Store store, Rec attachment, String name, String path) {
        if (path == null) {
            throw new DimBaseException("Attachment " + name + " needs a file");
        }
        byte[] body = ProductAdminCommands.read(path);
        store.putBody(attachment, BODY, body);
        attachment.put("dimfile_length", String.valueOf(body.length));
        attachment.put("user_name", attachment.get("originator")); // who attached it
        String mime = URLConnection.guessContentTypeFromName(new File(path).getName());
        attachment.put("mime_type", mime != null ? mime : "application/octet-stream");
    }

    // ---------------------------------------------------------------- lifecycles

    /** The lifecycle's first state: the first one that transitions leave but none reaches. */
    public static String initialState(Store store, Rec lifecycle) {
        List ts = store.scoped(LifeCycleStateTransition.class, lifecycle);
        for (Iterator it = ts.iterator(); it.hasNext();) {
            String from = ((Rec) it.next()).str("lcstatetrans_from_state");
            boolean reached = false;
            for (Iterator t = ts.iterator(); t.hasNext();) {
                reached |= from.equalsIgnoreCase(((Rec) t.next()).str("lcstatetrans_to_state"));
            }
            if (!reached) {
                return from;
            }
        }
        if (ts.isEmpty()) {
            throw new DimBaseException("Lifecycle " + lifecycle.id() + " has no transitions");
        }
        return ((Rec) ts.get(0)).str("lcstatetrans_from_state");
    }

    /** The states that the lifecycle's transitions reach from the object's status. */
    public static List nextStates(Store store, Rec rec) {
        List states = new ArrayList();
        for (Iterator it = leaving(store, rec).iterator(); it.hasNext();) {
            String to = ((Rec) it.next()).str("lcstatetrans_to_state");
            if (!states.contains(to)) {
                states.add(to);
            }
        }
        return states;
    }

    /** The transitions of the object's lifecycle from its status (none when it has no lifecycle or status). */
    static List leaving(Store store, Rec rec) {
        Rec lifecycle = store.findById(LifeCycle.class, rec.str("lifecycle_id"));
        return lifecycle == null ? new ArrayList() : ProductAdminCommands.leaving(store, lifecycle, rec.str("status"));
    }

    /** The objects of the class that wait for the user: see isPendingFor. */
    static List pending(Store store, Class cls, Rec user) {
        List list = new ArrayList();
        for (Iterator it = store.all(cls).iterator(); it.hasNext();) {
            Rec rec = (Rec) it.next();
            if (isPendingFor(store, rec, user.id())) {
                list.add(rec);
            }
        }
        return list;
    }

    /**
     * True when the user holds, on the object's product (or by delegation on the object), a role
     * that a transition from the object's current state marks pending.
     */
    static boolean isPendingFor(Store store, Rec rec, String user) {
        List pendingRoles = new ArrayList();
        for (Iterator it = leaving(store, rec).iterator(); it.hasNext();) {
            for (Iterator r = store.relsOf((Rec) it.next(), true).iterator(); r.hasNext();) {
                Rel rel = (Rel) r.next();
                if (rel.child.cls == RoleDefinition.class
                        && Boolean.TRUE.equals(rel.attrs.get("-AdmAttrNames.lcstatetrans_is_pending"))) {
                    pendingRoles.add(rel.child.id());
                }
            }
        }
        for (Iterator it = store.all(RoleAssignment.class).iterator(); it.hasNext();) {
            Rec a = (Rec) it.next();
            if ((a.scope == rec || onProduct(a, rec.str("product_name"))) && user.equalsIgnoreCase(a.str("role_assign_username"))
                    && pendingRoles.contains(a.str("role_assign_role"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the object to the state along one of its lifecycle's transitions and writes a
     * history record; a state that no transition reaches from the current one is refused.
     */
    public static String action(Call call, Rec rec, String state, String comment) {
        String old = rec.str("status");
        String target = null;
        for (Iterator it = nextStates(call.store, rec).iterator(); it.hasNext();) {
            String next = (String) it.next();
            if (next.equalsIgnoreCase(state)) {
                target = next;
            }
        }
        if (target == null) {
            throw new DimBaseException("No transition of lifecycle " + rec.str("lifecycle_id") + " leads from " + old
                    + " to " + state + " for " + Specs.of(call.store, rec));
        }
        rec.put("status", target);
        rec.put("action_date", StoreCommands.now());
        history(call, rec, old, target, comment);
        return "Actioned " + Specs.of(call.store, rec) + " from " + old + " to " + target;
    }

    private static void registerActions() {
        Commands.register("Actionable.Action", new Handler() {
            public Object run(Call call) {
                Rec rec = call.target();
                if (rec == null) {
                    throw new DimBaseException("Actionable.Action needs an object");
                }
                return action(call, rec, call.str("-AdmAttrNames.status"), call.str("-CmdArguments.comment"));
            }
        });
        // A user's inbox: the requests and item revisions for which the user holds a role that
        // is pending in their current state.
        StoreCommands.children(ChangeDocument.class, User.class, new StoreCommands.Children() {
            public List of(Call call, Rec user) {
                return pending(call.store, ChangeDocument.class, user);
            }
        });
        StoreCommands.children(ItemFile.class, User.class, new StoreCommands.Children() {
            public List of(Call call, Rec user) {
                List items = pending(call.store, ItemFile.class, user);
                items.retainAll(call.store.childrenOf(call.session.getCurrentProject(), ItemFile.class)); // of the current project only
                return items;
            }
        });
        // The role assignments that apply to a request or an item revision: those on its product
        // (made by Product.assignRole on the product or its design parts), and the delegations on it.
        StoreCommands.Children assignments = new StoreCommands.Children() {
            public List of(Call call, Rec parent) {
                List list = new ArrayList();
                for (Iterator it = call.store.all(RoleAssignment.class).iterator(); it.hasNext();) {
                    Rec a = (Rec) it.next();
                    if (a.scope == parent || onProduct(a, parent.str("product_name"))) {
                        list.add(a);
                    }
                }
                return list;
            }
        };
        StoreCommands.children(RoleAssignment.class, ChangeDocument.class, assignments);
        StoreCommands.children(RoleAssignment.class, ItemFile.class, assignments);
    }

    // ---------------------------------------------------------------- history and comments

    /** The class of the history records an object's actions write. */
    static Class historyClass(Rec rec) {
        return rec.cls == ChangeDocument.class ? ChangeDocumentHistory.class : DimActionHistory.class;
    }

    /** Writes the next history record of the object: who, when, from which status to which, and why. */
    public static Rec history(Call call, Rec rec, String oldStatus, String newStatus, String comment) {
        Class cls = historyClass(rec);
        int number = call.store.scoped(cls, rec).size() + 1;
        Rec h = call.store.create(cls);
        h.scope = rec;
        h.put("history_action_num", new Integer(number));
        h.put("history_date_time", StoreCommands.now());
        h.put("history_user_name", call.user().id());
        h.put("history_status", newStatus);
        h.put("action_history_old_status", oldStatus);
        h.put("action_history_new_status", newStatus);
        h.put("history_comment", comment);
        h.put("chdoc_history_cm_phase", new Integer(phase(call.store, rec, newStatus)));
        return h;
    }

    /** The phase of a state: its place (from 1) among the states of the object's lifecycle; 0 if none. */
    static int phase(Store store, Rec rec, String state) {
        Rec lifecycle = store.findById(LifeCycle.class, rec.str("lifecycle_id"));
        if (lifecycle == null || state == null) {
            return 0;
        }
        List states = new ArrayList();
        for (Iterator it = store.scoped(LifeCycleStateTransition.class, lifecycle).iterator(); it.hasNext();) {
            Rec t = (Rec) it.next();
            String[] ends = {t.str("lcstatetrans_from_state"), t.str("lcstatetrans_to_state")};
            for (int i = 0; i < ends.length; i++) {
                if (!states.contains(ends[i].toUpperCase())) {
                    states.add(ends[i].toUpperCase());
                }
            }
        }
        return states.indexOf(state.toUpperCase()) + 1;
    }

    private static void registerHistoryAndComments() {
        final Handler otherHistory = Commands.get("Auditable.GetHistory");
        Commands.register("Auditable.GetHistory", new Handler() {
            public Object run(Call call) {
                Class cls = (Class) call.arg("-CmdArguments.AdmScopeObject");
                if (cls != ChangeDocumentHistory.class && cls != DimActionHistory.class && otherHistory != null) {
                    return otherHistory.run(call);
                }
                Rec rec = call.target();
                Vector records = new Vector();
                for (Iterator it = call.store.scoped(cls, rec).iterator(); it.hasNext();) {
                    records.add(Server.toObject(call.store, (Rec) it.next(), null));
                }
                return records;
            }
        });
        Commands.register("Actionable.AddComment", new Handler() {
            public Object run(Call call) {
                Rec rec = call.target();
                String text = call.str("-CmdArguments.actionComment");
                List records = call.store.scoped(historyClass(rec), rec);
                if (records.isEmpty()) {
                    throw new DimBaseException(Specs.of(call.store, rec) + " has no action to comment on");
                }
                Rec last = (Rec) records.get(records.size() - 1);
                String old = last.str("history_comment");
                last.put("history_comment", old == null || old.length() == 0 ? text : old + "\n" + text);
                return "Added the description to action " + last.get("history_action_num") + " of " + Specs.of(call.store, rec);
            }
        });
        Commands.register("Actionable.FetchComments", new Handler() {
            public Object run(Call call) {
                Rec rec = call.target();
                List records = call.store.scoped(historyClass(rec), rec);
                StringBuffer text = new StringBuffer();
                if (call.flag("-CmdArguments.lastActionComment")) {
                    // The last action's description only.
                    if (!records.isEmpty()) {
                        String comment = ((Rec) records.get(records.size() - 1)).str("history_comment");
                        text.append(comment == null ? "" : comment);
                    }
                } else {
                    // Every committed action description, oldest first, each under its action.
                    for (Iterator it = records.iterator(); it.hasNext();) {
                        Rec h = (Rec) it.next();
                        if (h.str("history_comment") != null) {
                            text.append("Action ").append(h.get("history_action_num")).append(" (")
                                    .append(h.str("history_status")).append(") by ").append(h.str("history_user_name"))
                                    .append(":\n").append(h.str("history_comment")).append("\n");
                        }
                    }
                }
                String path = call.str("-CmdArguments.userFilename");
                if (path != null) {
                    write(path, bytes(text.toString()));
                }
                return text.toString();
            }
        });
    }

    // ---------------------------------------------------------------- deploy and stages

    private static void registerStages() {
        Commands.register("Actionable.DeployToStage", new Handler() {
            public Object run(Call call) {
                Rec rec = call.target();
                String stage = call.str("-AdmAttrNames.stage_id");
                Rec stageRec = null;
                for (Iterator it = RequestAdminCommands.stages(call.store).iterator(); it.hasNext();) {
                    Rec one = (Rec) it.next();
                    stageRec = one.id().equalsIgnoreCase(stage) ? one : stageRec;
                }
                if (stageRec == null) {
                    throw new DimNotExistsException("Stage " + stage + " does not exist");
                }
                List moved = new ArrayList();
                deploy(call, rec, stageRec.id(), call.str("-CmdArguments.comment"),
                        call.flag("-AdmAttrNames.traverse_child_requests"), moved);
                return "Deployed " + moved + " to stage " + stageRec.id();
            }
        });
    }

    /** Moves the request (and with traverse its child requests) to the stage, recording each move. */
    static void deploy(Call call, Rec rec, String stage, String comment, boolean traverse, List moved) {
        if (moved.contains(rec.id())) {
            return;
        }
        String old = rec.str("stage_id");
        rec.put("stage_id", stage);
        moved.add(rec.id());
        history(call, rec, rec.str("status"), rec.str("status"), "Deployed from stage " + (old == null ? "(none)" : old)
                + " to stage " + stage + (comment == null ? "" : ": " + comment));
        if (traverse) {
            for (Iterator it = call.store.relsOf(rec, true).iterator(); it.hasNext();) {
                Rel rel = (Rel) it.next();
                if (rel.child.cls == ChangeDocument.class) {
                    deploy(call, rel.child, stage, comment, traverse, moved);
                }
            }
        }
    }

    // ---------------------------------------------------------------- privileges

    /**
     * The privileges the server reports per object type (privilege_obj_type): the type, the
     * privilege's name and its short description.
     */
    static final String[][] PRIVILEGES = {
        {"8", "REQUEST_UPDATE", "Update request attributes"},
        {"8", "REQUEST_ACTION", "Action a request"},
        {"8", "REQUEST_RELATE", "Relate requests"},
        {"8", "REQUEST_DELETE", "Delete a request"},
        {"3", "APP_VIEW_USERS_PRIVS", "View other users' privileges"},
        {"3", "DATABASE_ADMIN", "Administer the base database"},
        {"12", "PRODUCT_CREATE_REQUEST", "Create requests in the product"},
        {"12", "PRODUCT_ADMIN", "Administer the product"},
        {"1", "PART_UPDATE", "Update a design part"},
        {"1", "PART_DELETE", "Delete a design part"},
        {"64", "PROJECT_UPDATE", "Update a project"},
        {"4", "BASELINE_UPDATE", "Update a baseline"},
        {"2", "ITEM_UPDATE", "Update an item revision"},
        {"16", "RELEASE_UPDATE", "Update a release"},
        {"32", "CUSTOMER_UPDATE", "Update a customer"},
    };

    private static void registerPrivileges() {
        Commands.register("GetPrivileges", new Handler() {
            public Object run(Call call) {
                String type = String.valueOf(call.arg("-AdmAttrNames.privilege_obj_type"));
                Rec user = call.rec("-CmdArguments.user");
                if (user == null) {
                    user = call.user();
                }
                String product = productOf(call.store, call.rec("-CmdArguments.AdmObject"),
                        call.str("-AdmAttrNames.privilege_rule_product"));
                List roles = rolesOn(call.store, user.id(), product);
                String where = product == null ? "any product" : "product " + product;
                PrivilegeRules rules = new PrivilegeRules();
                for (int i = 0; i < PRIVILEGES.length; i++) {
                    if (!PRIVILEGES[i][0].equals(type)) {
                        continue;
                    }
                    rules.privilege.add(PRIVILEGES[i][1], PRIVILEGES[i][2], PRIVILEGES[i][2]
                            + ": enabled when the user holds a role on " + where, !roles.isEmpty(), 1);
                    rules.rule.add("ROLE_ON_PRODUCT", "Holds a role on " + where,
                            !roles.isEmpty(), roles.isEmpty() ? 1 : roles.size());
                    if (roles.isEmpty()) {
                        rules.scope.add(where);
                    }
                    for (Iterator it = roles.iterator(); it.hasNext();) {
                        rules.scope.add((String) it.next());
                    }
                }
                return rules;
            }
        });
        Commands.register("CmdUtils.hasPrivilege", new Handler() {
            public Object run(Call call) {
                String name = null;
                for (Iterator it = PrivilegesCommandConstants.privilegesHashMap.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    if (e.getValue().equals(call.arg("privilegeUid"))) {
                        name = (String) e.getKey();
                    }
                }
                if (name == null) {
                    throw new DimNotExistsException("Privilege " + call.arg("privilegeUid") + " does not exist");
                }
                String user = call.str("userName");
                if (call.store.user(user) == null) {
                    throw new DimNotExistsException("User " + user + " does not exist");
                }
                String product = call.str("productId");
                return Boolean.valueOf(!rolesOn(call.store, user, product == null || product.length() == 0 ? null : product).isEmpty());
            }
        });
    }

    /** The product a privilege query is about: the one named, else the object's own. */
    static String productOf(Store store, Rec rec, String named) {
        if (named != null && named.length() > 0) {
            return named;
        }
        if (rec == null || rec == store.baseDatabase) {
            return null;
        }
        return rec.cls == Product.class ? rec.id() : rec.str("product_name");
    }

    /** True for a role assignment made on the product (any product if null) or one of its design parts. */
    static boolean onProduct(Rec assignment, String product) {
        Rec on = assignment.scope;
        return on != null && (on.cls == Product.class || on.cls == Part.class)
                && (product == null || product.equalsIgnoreCase(assignment.str("product_name")));
    }

    /**
     * "ROLE on PRODUCT" for each role the user holds on the product (on any product if null),
     * as Product.assignRole gave them; delegations on single requests do not count.
     */
    static List rolesOn(Store store, String user, String product) {
        List roles = new ArrayList();
        for (Iterator it = store.all(RoleAssignment.class).iterator(); it.hasNext();) {
            Rec a = (Rec) it.next();
            if (onProduct(a, product) && user.equalsIgnoreCase(a.str("role_assign_username"))) {
                String role = a.str("role_assign_role") + " on " + a.str("product_name");
                if (!roles.contains(role)) {
                    roles.add(role);
                }
            }
        }
        return roles;
    }

    // ---------------------------------------------------------------- files

    static void write(String path, byte[] body) {
        if (path == null) {
            throw new DimBaseException("No file name was given");
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(body);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new DimBaseException("Cannot write the file " + path + ": " + e, e);
        }
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
