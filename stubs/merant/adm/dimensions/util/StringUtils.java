// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.util;

/** Normalises names and descriptions the way the server stores them. */
public class StringUtils {
    /** Trimmed, upper-cased and cut to maxLength; null stays null. */
    public static String adjustValue(String value, int maxLength) {
        return adjustValue(value, maxLength, true);
    }

    /** Trimmed, upper-cased if asked, and cut to maxLength; null stays null. */
    public static String adjustValue(String value, int maxLength, boolean upperCase) {
        if (value == null) {
            return null;
        }
        String adjusted = value.trim();
        if (upperCase) {
            adjusted = adjusted.toUpperCase();
        }
        return adjusted.length() > maxLength ? adjusted.substring(0, maxLength) : adjusted;
    }
}
