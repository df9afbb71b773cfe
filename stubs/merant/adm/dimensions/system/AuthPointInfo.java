// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.system;

/** Credentials that answer an authentication point. */
public abstract class AuthPointInfo {
}
