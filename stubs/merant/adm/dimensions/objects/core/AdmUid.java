// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.core;

/** An identity given by the object's unique number on the server. */
public class AdmUid extends AdmBaseId {
    private long uid;

    public AdmUid() {
        super(null, null);
    }

    public AdmUid(long uid, Class objType) {
        this(uid, objType, null);
    }

    public AdmUid(long uid, Class objType, AdmBaseId scope) {
        super(objType, scope);
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AdmUid)) {
            return false;
        }
        AdmUid that = (AdmUid) o;
        return uid == that.uid && getObjType() == that.getObjType();
    }

    public int hashCode() {
        return typeHash() * 31 + (int) (uid ^ (uid >>> 32));
    }

    public String toString() {
        return String.valueOf(uid);
    }
}
