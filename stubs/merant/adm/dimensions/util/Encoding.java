// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The spec syntax: components joined by commas, a component that holds a separator or a
 * quote written in double quotes with its quotes doubled; revisions written "branch#revision".
 */
public class Encoding {
    private static final String SPECIAL = ",:;()[]=\"# \t";

    public static String escapeSpec(String component) {
        boolean quote = false;
        for (int i = 0; i < component.length(); i++) {
            if (SPECIAL.indexOf(component.charAt(i)) >= 0) {
                quote = true;
            }
        }
        if (!quote) {
            return component;
        }
        StringBuffer buf = new StringBuffer("\"");
        for (int i = 0; i < component.length(); i++) {
            char ch = component.charAt(i);
            if (ch == '"') {
                buf.append('"');
            }
            buf.append(ch);
        }
        return buf.append('"').toString();
    }

    /** The components of a comma-separated spec, unquoted; an empty spec has one empty component. */
    public static List parseSpecList(String spec) {
        List components = new ArrayList();
        StringBuffer buf = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < spec.length(); i++) {
            char ch = spec.charAt(i);
            if (ch == '"') {
                if (quoted && i + 1 < spec.length() && spec.charAt(i + 1) == '"') {
                    buf.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (ch == ',' && !quoted) {
                components.add(buf.toString());
                buf.setLength(0);
            } else {
                buf.append(ch);
            }
        }
        components.add(buf.toString());
        return components;
    }

    /** {branch, revision} from "branch#revision"; without '#' the whole text is the revision. */
    public static String[] splitRevision(String branchAndRevision) {
        int hash = branchAndRevision.lastIndexOf('#');
        if (hash < 0) {
            return new String[] {"", branchAndRevision};
        }
        return new String[] {branchAndRevision.substring(0, hash), branchAndRevision.substring(hash + 1)};
    }
}
