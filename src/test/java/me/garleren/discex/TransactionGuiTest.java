/*
 * Exercises /transaction, which opens a paged inventory of a player's transaction log, and the
 * clicks that the GUI listener handles on it. Each test has an op and a non-op player on a fresh
 * server. Entries are read back only from the 21 free slots, so border panes never count as
 * entries. The last test calls PageUtil directly to pin the page size and the page numbering.
 */
package me.garleren.discex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garleren.discex.guimanager.PageUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /transaction and the paged inventory that GUIListener turns. */
class TransactionGuiTest {

    /**
     * These match the slots PageUtil fills: the inner seven columns of the second to fourth rows.
     */
    private static final int[] FREE_SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};

    @TempDir
    Path folder;
    private TestServer test;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        test = new TestServer(folder, TestServer.URI_SET);
        alice = test.joinAsOp("Alice");
        bob = test.join("Bob");
    }

    @AfterEach
    void stop() {
        test.stop();
    }

    /**
     * Returns the material of each filled free slot in slot order and skips empty slots, so a
     * short page gives a shorter list.
     */
    private static List<Material> entries(Inventory inventory) {
        List<Material> entries = new ArrayList<>();
        for (int slot : FREE_SLOTS) {
            if (inventory.getItem(slot) != null) {
                entries.add(inventory.getItem(slot).getType());
            }
        }
        return entries;
    }

    @Test
    void arrowsTurnThePagesOfTheViewedPlayersLog() {
        // 22 successful top-ups make 22 entries: 21 fill page 1 and the last one goes to page 2.
        for (int i = 0; i < 22; i++) {
            test.run(alice, "/dcx add Bob 1 t");
        }
        // Opening the log sends no chat line at all.
        assertEquals(List.of(), test.run(alice, "/transaction Bob"), "no usage line");
        Inventory page1 = alice.getOpenInventory();
        assertEquals("Bob's Transactions - 1", ChatColor.stripColor(page1.getTitle()));
        assertEquals(Collections.nCopies(21, Material.GREEN_BANNER), entries(page1));
        // Slot 18 is the back arrow and slot 26 the next arrow; red marks a direction with no
        // page, and green marks one that can be turned.
        assertEquals(Material.RED_STAINED_GLASS_PANE, page1.getItem(18).getType());
        assertEquals(Material.GREEN_STAINED_GLASS_PANE, page1.getItem(26).getType());
        // click returns true when a listener cancelled the click; the same inventory stays open
        // because there is no page 0.
        assertTrue(test.server.click(alice, 18), "a red arrow turns nothing");
        assertEquals(page1, alice.getOpenInventory());

        // The next arrow opens a new inventory for page 2, which holds only the 22nd entry.
        assertTrue(test.server.click(alice, 26));
        Inventory page2 = alice.getOpenInventory();
        assertEquals("Bob's Transactions - 2", ChatColor.stripColor(page2.getTitle()));
        assertEquals(List.of(Material.GREEN_BANNER), entries(page2));
        assertEquals(Material.GREEN_STAINED_GLASS_PANE, page2.getItem(18).getType());
        assertEquals(Material.RED_STAINED_GLASS_PANE, page2.getItem(26).getType());
        // Both clicks are cancelled, so no item moves into or out of the GUI.
        assertTrue(test.server.click(alice, 10), "an entry can't be taken out");
        assertTrue(test.server.click(alice, 11), "an empty slot takes nothing in");

        // Going back rebuilds page 1 with its full 21 entries.
        assertTrue(test.server.click(alice, 18));
        assertEquals("Bob's Transactions - 1", ChatColor.stripColor(alice.getOpenInventory().getTitle()));
        assertEquals(21, entries(alice.getOpenInventory()).size());
    }

    @Test
    void failuresAreLeftOutUnlessAskedForAndBadCallsAnswer() {
        // The top-up of 5 succeeds and shows as green; the charge of 99999 exceeds the balance and
        // is logged as a failure, shown red.
        test.run(alice, "/dcx add Bob 5 gift");
        test.run(alice, "/dcx deduct Bob 99999 fine");
        // Without a second argument only successful entries are shown.
        test.run(alice, "/transaction Bob");
        assertEquals(List.of(Material.GREEN_BANNER), entries(alice.getOpenInventory()));
        // With false as the second argument the failed entry appears as well, and no gives the
        // same result below.
        test.run(alice, "/transaction Bob false");
        assertEquals(List.of(Material.GREEN_BANNER, Material.RED_BANNER), entries(alice.getOpenInventory()));
        test.run(alice, "/transaction Bob no");
        assertEquals(List.of(Material.GREEN_BANNER, Material.RED_BANNER), entries(alice.getOpenInventory()));

        // A non-op is refused, and no inventory opens for them.
        assertEquals(List.of("(!) You are not allowed to do that!"), test.run(bob, "/transaction Alice"));
        assertNull(bob.getOpenInventory());
        // A player who never joined and a missing name both get the invalid reply.
        assertEquals(List.of("(!) Invalid argument(s)"), test.run(alice, "/transaction Carol"));
        assertEquals(List.of("(!) Invalid argument(s)"), test.run(alice, "/transaction"));
    }

    @Test
    void aPageHoldsTwentyOneEntries() {
        List<ItemStack> items = Collections.nCopies(21, new ItemStack(Material.CYAN_BANNER));
        // Page 0 is never valid; 21 items fill page 1 exactly, so page 2 would start at index 21,
        // which equals the size, and is invalid.
        assertFalse(PageUtil.isPageValid(items, 0, 21));
        assertTrue(PageUtil.isPageValid(items, 1, 21));
        assertFalse(PageUtil.isPageValid(items, 2, 21));
        // An empty log has no valid page, not even page 1.
        assertFalse(PageUtil.isPageValid(List.of(), 1, 21));

        Inventory gui = Bukkit.createInventory(null, 45, "page");
        assertEquals(21, PageUtil.getPageItems(items, 1, 21, gui).size());
        // All 21 items land in free slots, while slot 9, a border column, stays empty.
        assertEquals(21, entries(gui).size());
        assertNull(gui.getItem(9));
    }
}
