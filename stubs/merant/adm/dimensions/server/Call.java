// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.collections.Filter;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.session.BaseSession;
import merant.adm.framework.Cmd;

/** One command being run: its arguments, read in the store's terms, and the session. */
public class Call {
    public final Cmd cmd;
    public final BaseSession session;
    public final Store store;

    Call(Cmd cmd, BaseSession session) {
        this.cmd = cmd;
        this.session = session;
        this.store = session.getStore();
    }

    public Object arg(String name) {
        return cmd.getAttrValue(name);
    }

    public String str(String name) {
        Object value = cmd.getAttrValue(name);
        return value == null ? null : value.toString();
    }

    /** True only when the argument is Boolean.TRUE. */
    public boolean flag(String name) {
        return Boolean.TRUE.equals(cmd.getAttrValue(name));
    }

    public Filter filter() {
        return (Filter) cmd.getAttrValue("-CmdArguments.filter");
    }

    /** The filter's first criterion on the attribute, or null when it has none. */
    public FilterCriterion criterion(String name) {
        Filter filter = filter();
        for (Iterator it = filter == null ? Collections.EMPTY_LIST.iterator() : filter.criteria().iterator(); it.hasNext();) {
            FilterCriterion c = (FilterCriterion) it.next();
            if (name.equals(c.getAttrName())) {
                return c;
            }
        }
        return null;
    }

    /** The stored object that an AdmObject argument names, or null when the argument is unset. */
    public Rec rec(String name) {
        Object value = cmd.getAttrValue(name);
        return value == null ? null : need((AdmObject) value);
    }

    /** The stored object the client's copy stands for; DimNotExistsException if there is none. */
    public Rec need(AdmObject obj) {
        Rec rec = store.find(obj);
        if (rec == null) {
            throw new DimNotExistsException(obj == null ? cmd.getName() + " is given no object" : "Object " + obj.getAdmBaseId() + " of class "
                    + obj.getClass().getSimpleName() + " does not exist");
        }
        return rec;
    }

    /** The object the command was made for, or null when it was made for a class or a list. */
    public Rec target() {
        return cmd.getTarget() instanceof AdmObject ? need((AdmObject) cmd.getTarget()) : null;
    }

    /** The class the command was made for: the child class if given, else a Class target. */
    public Class targetClass() {
        if (cmd.getChildClass() != null) {
            return cmd.getChildClass();
        }
        return cmd.getTarget() instanceof Class ? (Class) cmd.getTarget() : null;
    }

    public List targetList() {
        return cmd.getTarget() instanceof List ? (List) cmd.getTarget() : null;
    }

    public Rec user() {
        return session.getUser();
    }
}
