// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

/** Day-to-day work on item revisions: content, versions, project membership, history and upload rules. */
public class ItemWorkCommands {
    static void register() {
    }
}
