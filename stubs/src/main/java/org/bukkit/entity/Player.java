// Stand-in for the Minecraft server's Bukkit API (stubs/): an online player. What it is sent, and
// the inventories it opens, are printed as "[name] text" with the colour codes removed.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender {

    private final List<String> received = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private Inventory openInventory;

    public Player(UUID id, String name) {
        super(id, name);
    }

    public String getDisplayName() {
        return getName();
    }

    /** True for an op, else what the plug-ins' plugin.yml gives as the permission's default. */
    @Override
    public boolean hasPermission(String permission) {
        Server server = Bukkit.getServer();
        return server.isOp(getName()) || "true".equals(String.valueOf(server.getPermissionDefault(permission)));
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    public Spigot spigot() {
        return spigot;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        System.out.println("[" + getName() + "] opens inventory \"" + ChatColor.stripColor(inventory.getTitle()) + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                System.out.println("[" + getName() + "]   " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Each message this player was sent, as printed. */
    public List<String> getReceived() {
        return received;
    }

    private void show(String text) {
        for (String line : ChatColor.stripColor(text).split("\n")) {
            received.add(line);
            System.out.println("[" + getName() + "] " + line);
        }
    }

    public class Spigot {

        /** Sends chat components, shown as their text with each hover text and click command. */
        public void sendMessage(BaseComponent... components) {
            StringBuilder events = new StringBuilder();
            for (BaseComponent component : components) {
                describeEvents(component, events);
            }
            show(BaseComponent.toPlainText(components) + events);
        }

        private void describeEvents(BaseComponent component, StringBuilder events) {
            if (component.getHoverEvent() != null) {
                events.append(" (hover: ").append(BaseComponent.toPlainText(component.getHoverEvent().getValue())).append(")");
            }
            if (component.getClickEvent() != null) {
                events.append(" (click: ").append(component.getClickEvent().getValue()).append(")");
            }
            if (component.getExtra() != null) {
                component.getExtra().forEach(extra -> describeEvents(extra, events));
            }
        }
    }
}
