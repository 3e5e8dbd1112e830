// Stand-in for the Minecraft server's Bukkit API (stubs/): what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
