// Stand-in for the Minecraft server's Bukkit API (stubs/): the chat colours that the plug-in names,
// and the translation of '&' codes into section-sign codes.
package org.bukkit;

public enum ChatColor {
    BLUE('9'), GREEN('a'), RED('c'), GRAY('7');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnor";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** Removes every colour and format code, as a console shows the text. */
    public static String stripColor(String text) {
        return text.replaceAll(COLOR_CHAR + "[0-9a-fk-or]", "");
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }
}
