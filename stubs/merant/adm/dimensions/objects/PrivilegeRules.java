// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to GetPrivileges: the privileges, then all their rules in one list (each privilege
 * owning the next getRulesPerPriv of them), then all the rules' scopes in one list likewise.
 */
public class PrivilegeRules {
    public final Privileges privilege = new Privileges();
    public final Rules rule = new Rules();
    public final Scopes scope = new Scopes();

    /** The privileges, by index. */
    public static class Privileges {
        final List rows = new ArrayList();

        public void add(String name, String shortDesc, String description, boolean enabled, int rules) {
            rows.add(new Object[] {name, shortDesc, description, new Integer(enabled ? 1 : 0), new Integer(rules)});
        }

        public int getPrivTotal() {
            return rows.size();
        }

        public String getPrivName(int i) {
            return (String) ((Object[]) rows.get(i))[0];
        }

        public String getPrivShortDesc(int i) {
            return (String) ((Object[]) rows.get(i))[1];
        }

        public String getPrivDescription(int i) {
            return (String) ((Object[]) rows.get(i))[2];
        }

        public int getPrivEnabled(int i) {
            return ((Integer) ((Object[]) rows.get(i))[3]).intValue();
        }

        public int getRulesPerPriv(int i) {
            return ((Integer) ((Object[]) rows.get(i))[4]).intValue();
        }
    }

    /** The rules of all privileges, by index. */
    public static class Rules {
        final List rows = new ArrayList();

        public void add(String name, String shortDesc, boolean met, int scopes) {
            rows.add(new Object[] {name, shortDesc, new Integer(met ? 1 : 0), new Integer(scopes)});
        }

        public String getRuleName(int i) {
            return (String) ((Object[]) rows.get(i))[0];
        }

        public String getRuleShortDesc(int i) {
            return (String) ((Object[]) rows.get(i))[1];
        }

        public int getRuleMet(int i) {
            return ((Integer) ((Object[]) rows.get(i))[2]).intValue();
        }

        public int getScopePerRule(int i) {
            return ((Integer) ((Object[]) rows.get(i))[3]).intValue();
        }
    }

    /** The scopes of all rules, by index. */
    public static class Scopes {
        final List rows = new ArrayList();

        public void add(String name) {
            rows.add(name);
        }

        public String getScopeName(int i) {
            return (String) rows.get(i);
        }
    }
}
