/*
 * Holds §-prefixed colour code strings: six hex colours expanded once at class load through hex,
 * plus fixed two-character codes for grey, white and reset.
 */
package dev.carbon.auctionhouse.util;

public final class Palette {

    public static final String PINK   = hex("FF00E3");
    public static final String RED    = hex("FF0000");
    public static final String ORANGE = hex("FF5300");
    public static final String YELLOW = hex("FFCF00");
    public static final String GREEN  = hex("0EFF00");
    public static final String BLUE   = hex("00B7FF");
    public static final String GREY   = "§8";
    public static final String WHITE  = "§f";
    public static final String RESET  = "§r";

    private Palette() {}

    /** Builds a "§x§R§R§G§G§B§B" colour code from a six-digit hex string. */
    public static String hex(String rgb) {
        StringBuilder sb = new StringBuilder("§x");
        // Every character gets its own § prefix with no length or digit check, so "FF0000" becomes
        // "§x§F§F§0§0§0§0".
        for (char c : rgb.toCharArray()) sb.append('§').append(c);
        return sb.toString();
    }
}
