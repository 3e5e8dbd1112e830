// Stand-in for the Minecraft server's Bukkit API (stubs/): an item's display name, lore and
// localized name.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * A class in this stub, whereas in Bukkit ItemMeta is an interface that the server implements.
 */
public class ItemMeta implements Cloneable {

    private String displayName;
    private String localizedName;
    private List<String> lore = new ArrayList<>();

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String name) {
        localizedName = name;
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = new ArrayList<>(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        String text = "\"" + (displayName == null ? "" : ChatColor.stripColor(displayName)) + "\"";
        return lore.isEmpty() ? text : text + " " + ChatColor.stripColor(String.join(" | ", lore));
    }
}
