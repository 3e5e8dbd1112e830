package me.garleren.discex.guimanager;

import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Splits the transaction entries into pages for PlayerTransactionsGUI. Pages count from 1, and a
 * page is laid into the slots that the GUI's border leaves free: 10-16, 19-25 and 28-34.
 */
public class PageUtil {

    private static final int[] FREE_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34};

    /**
     * Whether the page holds any entry, so page 0 and any page past the last entry never does.
     */
    public static boolean isPageValid(List<ItemStack> items, int page, int spaces) {
        return page > 0 && items.size() > (page - 1) * spaces;
    }

    /**
     * Puts the page's entries, in order, one to a free slot of the inventory, and returns them.
     */
    public static List<ItemStack> getPageItems(List<ItemStack> items, int page, int spaces, Inventory gui) {
        int first = Math.min((page - 1) * spaces, items.size());
        List<ItemStack> pageItems = items.subList(first, Math.min(first + spaces, items.size()));
        for (int i = 0; i < pageItems.size(); i++) {
            gui.setItem(FREE_SLOTS[i], pageItems.get(i));
        }
        return pageItems;
    }
}
