/*
 * Builds and opens a 45-slot inventory listing one player's logged economy transactions, one page
 * at a time. The constructor queries the transaction log collection for documents whose uuid
 * matches the viewed player. Each document becomes a colored banner through addItem, which
 * collects it in allitems, and PageUtil then fills the current page from that list. Border panes
 * carry state in their localized names: slot 17 holds "valid", slot 18 the page number, slot 26
 * the viewed player's UUID and slot 27 the skip-failures flag. The click listener reads these back
 * and builds a fresh instance for the neighboring page, so the query runs again on every page
 * change.
 */
package me.garleren.discex.guimanager;

import com.mongodb.Block;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Aggregates;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garleren.discex.Discex;
import me.garleren.discex.VaultImpl;

import net.milkbowl.vault.economy.Economy;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerTransactionsGUI {

    /**
     * Log collection taken from the plugin instance when the object is created; every document
     * read by the constructor comes from here.
     */
    private MongoCollection transactionLogCollection = Discex.getInstance.getTransactionLogCollection();

    /**
     * Scratch slot reused by addItem; each call assigns a new banner before adding it to allitems,
     * so list entries are separate stacks.
     */
    private ItemStack item;

    /**
     * Used only to format amounts and balances for the lore lines.
     */
    private Economy econ = new VaultImpl();

    /**
     * All banners built for the viewed player in query order, after the failure filter; PageUtil
     * slices this list into pages of 21.
     */
    List<ItemStack> allitems;

    /**
     * The page number is used as given, both for the title and for the page validity checks; the
     * caller decides its starting value.
     */
    public PlayerTransactionsGUI(Player player, int page, OfflinePlayer offlinePlayer, Boolean skip_fail) {
        Inventory gui = Bukkit.createInventory(null, 45, ChatColor.BLUE + offlinePlayer.getName() + "'s Transactions - " + page);

        allitems = new ArrayList<>();

        // Each field is read by name from the log document and passed straight to addItem along
        // with the skip flag, so the document layout must match these keys.
        Block<Document> printBlock = document -> addItem(document.getString("uuid"), document.getString("player_name"), document.getDouble("amount"), document.getDouble("new_balance"), document.getString("type"), document.getString("cause"), document.getString("response"), document.getString("account_type"), document.getString("date_time"), document.getString("notes"), skip_fail, document.getString("receiver_uuid"), document.getString("receiver_name")
        );

        // Single-stage aggregation that only matches on the viewed player's UUID string; forEach
        // runs printBlock synchronously, so allitems is complete before paging starts.
        transactionLogCollection.aggregate(
                Arrays.asList(
                        Aggregates.match(Filters.eq("uuid", offlinePlayer.getUniqueId().toString())))).forEach(printBlock);

        ItemStack left;
        ItemMeta leftMeta;
        // A green pane is shown only when PageUtil reports the previous page as valid for 21 items
        // per page; the listener reacts only to green panes, so a red pane makes the click do
        // nothing.
        if (PageUtil.isPageValid(allitems, page - 1, 21)) {
            left = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
            leftMeta = left.getItemMeta();
            leftMeta.setDisplayName(ChatColor.GRAY + "<- " + ChatColor.GREEN + "Next Page Left");
            left.setItemMeta(leftMeta);
        } else {
            left = new ItemStack(Material.RED_STAINED_GLASS_PANE);
            leftMeta = left.getItemMeta();
            leftMeta.setDisplayName(ChatColor.RED + "Not Available");
        }
        // Set on both branches so slot 18 always carries the page, even when the pane is red; the
        // listener parses it with Integer.parseInt.
        leftMeta.setLocalizedName(page + ""); // Current page, read back by the click listener
        left.setItemMeta(leftMeta);

        ItemStack right;
        ItemMeta rightMeta;
        // Same check as the left pane, but for the following page, with the page size kept at 21
        // to match the content area.
        if (PageUtil.isPageValid(allitems, page + 1, 21)) {
            right = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
            // The right pane's meta is taken from the left stack, and its display name and
            // localized name are then overwritten.
            rightMeta = left.getItemMeta();
            rightMeta.setDisplayName(ChatColor.GREEN + "Next Page Right " + ChatColor.GRAY + "->");
        } else {
            right = new ItemStack(Material.RED_STAINED_GLASS_PANE);
            rightMeta = left.getItemMeta();
            rightMeta.setDisplayName(ChatColor.RED + "Not Available");
        }
        // Slot 26 stores the viewed player's UUID rather than a page number; the listener passes
        // it to UUID.fromString to look that player up again.
        rightMeta.setLocalizedName(offlinePlayer.getUniqueId().toString());
        right.setItemMeta(rightMeta);

        ItemStack seperator = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta seperatorMeta = seperator.getItemMeta();
        seperatorMeta.setDisplayName(" "); // Empty space
        seperator.setItemMeta(seperatorMeta);

        ItemStack special2Seperator = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta special2Meta = special2Seperator.getItemMeta();
        special2Meta.setDisplayName(" "); // Empty space
        // Stores the skip-failures choice as "true" or "false" in slot 27 so the next page keeps
        // the same filter.
        special2Meta.setLocalizedName(skip_fail.toString());
        special2Seperator.setItemMeta(special2Meta);

        ItemStack specialSeperator = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta specialMeta = specialSeperator.getItemMeta();
        specialMeta.setDisplayName(" "); // Empty space
        // The "valid" marker is how the listener recognizes this inventory; without it, clicks
        // here would not be cancelled or handled.
        specialMeta.setLocalizedName("valid");
        specialSeperator.setItemMeta(specialMeta);

        // Lets add all the items to the GUI
        gui.setItem(18, left);
        gui.setItem(26, right);

        // The top row and bottom row are filled with plain panes; together with slots 9, 17, 18,
        // 26, 27 and 35 they frame the seven inner slots of each of the three middle rows, which
        // equals the page size of 21.
        for (int i = 0; i <= 8; i++) {
            gui.setItem(i, seperator);
        }
        for (int i = 36; i <= 44; i++) {
            gui.setItem(i, seperator);
        }
        gui.setItem(9, seperator);

        gui.setItem(27, special2Seperator);
        gui.setItem(17, specialSeperator);
        gui.setItem(35, seperator); // Seperators + other normal items


        // Called last so the border and navigation panes are already placed before PageUtil writes
        // this page's entries.
        PageUtil.getPageItems(allitems, page, 21, gui);
        player.openInventory(gui); // Open the GUI to player.
    }

    /**
     * Picks a banner color and lore layout by the exact type string, then stores the finished
     * stack in allitems unless the failure filter drops it.
     */
    private void addItem(String uuid, String playername, double amount, double new_balance, String type, String cause, String response, String account_type, String date_time, String notes, boolean skip_failure, String p2p_ruuid, String p2p_rname) {
        String name = " ";
        List<String> lore = new ArrayList<>();
        // Type matching is case-sensitive, so "deposit" would match none of the branches.
        if (type.equals("DEPOSIT")) {
            item = new ItemStack(Material.GREEN_BANNER);

            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player UUID: &e" + uuid));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player Name: &e" + playername));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Amount: &a" + econ.format(amount)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player's new Balance: &a" + econ.format(new_balance)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Type: &a" + type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Cause: &e" + cause));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Response: &e" + response));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Account Type: &e" + account_type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Date & Time: &e" + date_time));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Notes: &e" + notes));
            name = ChatColor.translateAlternateColorCodes('&', "&a&lDEPOSIT &7" + date_time); // item name, shown on hover over
        } else if (type.equals("WITHDRAW")) {
            item = new ItemStack(Material.RED_BANNER);

            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player UUID: &e" + uuid));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player Name: &e" + playername));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Amount: &c" + econ.format(amount)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player's new Balance: &c" + econ.format(new_balance)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Type: &c" + type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Cause: &e" + cause));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Response: &e" + response));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Account Type: &e" + account_type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Date & Time: &e" + date_time));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Notes: &e" + notes));
            name = ChatColor.translateAlternateColorCodes('&', "&c&lWITHDRAW &7" + date_time); // item name, shown on hover over
        } else if (type.equals("P2P")) {
            // Transfers list sender and receiver instead of a new balance line, using the receiver
            // fields that the other types ignore.
            item = new ItemStack(Material.CYAN_BANNER);

            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Sender UUID: &e" + uuid));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Sender Name: &e" + playername));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Receiver UUID: &e" + p2p_ruuid));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Receiver Name: &e" + p2p_rname));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Amount: &3" + econ.format(amount)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Type: &3" + type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Cause: &e" + cause));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Response: &e" + response));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Account Type: &e" + account_type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Date & Time: &e" + date_time));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Notes: &e" + notes));
            name = ChatColor.translateAlternateColorCodes('&', "&3&lP2P &7" + date_time); // item name, shown on hover over
        } else if (type.equals("SET")) {
            item = new ItemStack(Material.YELLOW_BANNER);

            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player UUID: &e" + uuid));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player Name: &e" + playername));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Amount: &a" + econ.format(amount)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player's new Balance: &e" + econ.format(new_balance)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Type: &e" + type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Cause: &e" + cause));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Response: &e" + response));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Account Type: &e" + account_type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Date & Time: &e" + date_time));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Notes: &e" + notes));
            name = ChatColor.translateAlternateColorCodes('&', "&e&lSET &7" + date_time); // item name, shown on hover over
        } else if (type.equals("RESET")) {
            item = new ItemStack(Material.PURPLE_BANNER);

            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player UUID: &e" + uuid));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player Name: &e" + playername));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Amount: &4" + econ.format(amount)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Player's new Balance: &4" + econ.format(new_balance)));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Type: &4" + type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Cause: &e" + cause));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Response: &e" + response));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Account Type: &e" + account_type));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Date & Time: &e" + date_time));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Transaction Notes: &e" + notes));
            name = ChatColor.translateAlternateColorCodes('&', "&4&lRESET &7" + date_time); // item name, shown on hover over
        }

        // Applies the name and lore chosen above to whichever banner the matching branch assigned.
        ItemMeta itemMeta = item.getItemMeta();

        itemMeta.setDisplayName(name);
        itemMeta.setLore(lore);

        item.setItemMeta(itemMeta);

        // With skip_failure true, entries whose response is exactly "FAILURE" are left out; for
        // example, responses SUCCESS, FAILURE, SUCCESS give two entries instead of three. With
        // skip_failure false, every entry is kept.
        if (skip_failure && !response.equals("FAILURE"))
            allitems.add(item);
        else if (skip_failure == false)
            allitems.add(item);
    }
}
