// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import merant.adm.dimensions.objects.core.AdmUidObject;

/** A rule on when an attribute of a type may or must be updated. */
public class AttributeUpdateRule extends AdmUidObject {
}
