// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.cmds;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;

/** The same reads as AdmCmd, in the form some callers use. */
public class AdmHelperCmd {
    public static Object getAttributeValue(AdmObject obj, String name) {
        return AdmCmd.getAttributeValue(obj, name);
    }

    public static Object getAttributeValue(AdmObject obj, String name, boolean refresh) {
        return AdmCmd.getAttributeValue(obj, name, refresh);
    }

    public static List getAttributeValues(AdmObject obj, List names) {
        return AdmCmd.getAttributeValues(obj, names);
    }

    public static List getAttributeValues(AdmObject obj, List names, boolean refresh) {
        return AdmCmd.getAttributeValues(obj, names, refresh);
    }

    public static AdmObject getObject(AdmBaseId id) {
        return AdmCmd.getObject(id);
    }

    public static AdmObject getObject(AdmBaseId id, List attrNames) {
        return AdmCmd.getObject(id, attrNames);
    }

    public static List getObjects(List ids) {
        return AdmCmd.getObjects(ids);
    }

    public static AdmBaseId newAdmBaseId(String spec, Class cls) {
        return AdmCmd.newAdmBaseId(spec, cls);
    }
}
