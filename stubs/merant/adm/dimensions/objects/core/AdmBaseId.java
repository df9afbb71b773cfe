// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.core;

/** The identity of a server object: its class, and the object it lives in (its scope). */
public abstract class AdmBaseId implements Cloneable {
    private Class objType;
    private AdmBaseId scope;

    protected AdmBaseId(Class objType, AdmBaseId scope) {
        this.objType = objType;
        this.scope = scope;
    }

    public Class getObjType() {
        return objType;
    }

    public void setObjType(Class objType) {
        this.objType = objType;
    }

    public AdmBaseId getScope() {
        return scope;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected boolean sameTypeAndScope(AdmBaseId that) {
        return objType == that.objType && (scope == null ? that.scope == null : scope.equals(that.scope));
    }

    protected int typeHash() {
        return objType == null ? 0 : objType.getName().hashCode();
    }
}
