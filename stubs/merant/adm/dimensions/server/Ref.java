// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

/** How the store keeps an attribute value that is another object: by its uid. */
public class Ref {
    public final long uid;

    public Ref(long uid) {
        this.uid = uid;
    }

    public boolean equals(Object o) {
        return o instanceof Ref && ((Ref) o).uid == uid;
    }

    public int hashCode() {
        return (int) uid;
    }
}
