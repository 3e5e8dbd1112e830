// Stand-in for the Minecraft server's Bukkit API (stubs/): the 1.13/1.14 materials that the plug-in
// names.
package org.bukkit;

public enum Material {
    BLACK_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    GREEN_BANNER, RED_BANNER, CYAN_BANNER, YELLOW_BANNER, PURPLE_BANNER
}
