package me.garleren.discex.guimanager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GUIListener implements Listener {

    @EventHandler
    public void onClick(final InventoryClickEvent e) {
        final Player player = (Player) e.getWhoClicked();
        final ItemStack item = e.getCurrentItem();
        final Inventory inv = e.getInventory();

        // Slot 17 marks the transactions GUI; other inventories may not have it
        final ItemStack marker = inv.getSize() > 17 ? inv.getItem(17) : null;
        // Only the transactions GUI has a pane named "valid" in slot 17, so every other inventory
        // falls through untouched.
        if (marker != null && marker.hasItemMeta() && "valid".equals(marker.getItemMeta().getLocalizedName())) {
            // Slot 18 holds the current page, slot 26 the viewed player's UUID, slot 27 the skip-failures flag
            int page = Integer.parseInt(inv.getItem(18).getItemMeta().getLocalizedName()); // Check the current page the player is on
            // A red pane means there is no page that way; only green panes turn the page.
            if (e.getRawSlot() == 18) {
                if (item != null && item.getType().equals(Material.GREEN_STAINED_GLASS_PANE)) {
                    // The viewed player's UUID lives on the right pane, so both arrows read slot
                    // 26 to reopen for the same player.
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(inv.getItem(26).getItemMeta().getLocalizedName()));
                    Boolean skip = Boolean.parseBoolean(inv.getItem(27).getItemMeta().getLocalizedName());

                    // Opening the new GUI replaces this one, and the skip-failures flag carries
                    // over.
                    new PlayerTransactionsGUI(player, page - 1, offlinePlayer, skip);
                }
            } else if (e.getRawSlot() == 26) {
                if (item != null && item.getType().equals(Material.GREEN_STAINED_GLASS_PANE)) {
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(inv.getItem(26).getItemMeta().getLocalizedName()));
                    Boolean skip = Boolean.parseBoolean(inv.getItem(27).getItemMeta().getLocalizedName());

                    new PlayerTransactionsGUI(player, page + 1, offlinePlayer, skip);
                }
            }

            // Every click in this GUI is cancelled, empty slots too, so no pane or entry can be
            // taken out and nothing can be put in.
            e.setCancelled(true);
            return;
        }

    }
}
