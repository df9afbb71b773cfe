// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.framework;

/** Describes one attribute that an object or a command takes; the code only asks whether there is one. */
public class AttrDef {
}
