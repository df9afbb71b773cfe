// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.core;

/** An identity given by the object's specification string, such as "PRODUCT:ID". */
public class AdmSpec extends AdmBaseId {
    private final String spec;

    public AdmSpec(String spec, Class objType) {
        this(spec, objType, null);
    }

    public AdmSpec(String spec, Class objType, AdmBaseId scope) {
        super(objType, scope);
        this.spec = spec;
    }

    public String getSpec() {
        return spec;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AdmSpec)) {
            return false;
        }
        AdmSpec that = (AdmSpec) o;
        return sameTypeAndScope(that) && (spec == null ? that.spec == null : spec.equals(that.spec));
    }

    public int hashCode() {
        return typeHash() * 31 + (spec == null ? 0 : spec.hashCode());
    }

    public String toString() {
        return spec;
    }
}
