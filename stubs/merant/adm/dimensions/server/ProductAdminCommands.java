// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

/** Administration: products, roles, lifecycles, types and their settings, formats, branches, relationship names and types. */
public class ProductAdminCommands {
    static void register() {
    }
}
