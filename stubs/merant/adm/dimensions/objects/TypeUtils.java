// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

/** Names of object classes as the server shows them. */
public class TypeUtils {
    /** The class's simple name, as "ChangeDocument" for a request. */
    public static String getClassName(Class cls) {
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
