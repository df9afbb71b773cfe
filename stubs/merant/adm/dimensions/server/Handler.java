// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.server;

/** The server side of one command. */
public interface Handler {
    Object run(Call call);
}
