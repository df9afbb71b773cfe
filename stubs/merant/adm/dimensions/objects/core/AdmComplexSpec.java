// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.core;

/** A specification that lists several objects, such as "A,B". */
public class AdmComplexSpec extends AdmSpec {
    public AdmComplexSpec(String spec, Class objType) {
        super(spec, objType);
    }
}
