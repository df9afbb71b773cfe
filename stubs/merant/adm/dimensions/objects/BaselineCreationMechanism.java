// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

/** How a baseline was made (the value of its bline_creation_mechanism attribute). */
public class BaselineCreationMechanism {
    private final Object id;

    public BaselineCreationMechanism(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }
}
