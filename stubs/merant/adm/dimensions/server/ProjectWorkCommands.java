// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

/** Day-to-day work on projects and baselines: creation, current project, folders, upload and download. */
public class ProjectWorkCommands {
    static void register() {
    }
}
