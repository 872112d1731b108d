// Stand-in for the game network's client SDK: version strings as numbers.
package com.garbevan.api.util;

public class VersionString {

    /** Parts after the third do not count; each part is taken up to 999. */
    private static final int PARTS = 3;
    private static final int PART_RANGE = 1000;

    /**
     * One int for a dotted version that orders versions as their numbers do:
     * "1.10" is above "1.9", and "1.2" equals "1.2.0".
     */
    public static int versionIntValue(String version) {
        String[] parts = version.split("\\.");
        int value = 0;
        for (int i = 0; i < PARTS; i++) {
            int part = 0;
            if (i < parts.length) {
                String digits = parts[i].replaceAll("\\D.*", "");
                part = digits.isEmpty() ? 0 : Math.min(Integer.parseInt(digits), PART_RANGE - 1);
            }
            value = value * PART_RANGE + part;
        }
        return value;
    }
}
