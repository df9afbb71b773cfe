// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects.userattrs;

import merant.adm.dimensions.objects.core.AdmUidObject;

/** A block of user-defined attributes shown as a table (the class is looked up by name). */
public class AttributeBlock extends AdmUidObject {
}
