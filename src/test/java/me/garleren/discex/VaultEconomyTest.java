/*
 * Calls the Vault Economy that the plug-in registers, as another plug-in would. The tests cover
 * player accounts by name and by OfflinePlayer, refused overdrafts and unknown accounts,
 * concurrent changes to one account, and the bank operations. Each test starts a new server whose
 * default balance is 2000, and fetches the provider before the test runs.
 */
package me.garleren.discex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Through the provider that the services manager hands out, as another plug-in calls it. */
class VaultEconomyTest {

    @TempDir
    Path folder;
    private TestServer test;
    private Economy economy;

    @BeforeEach
    void start() throws Exception {
        test = new TestServer(folder, TestServer.URI_SET);
        economy = test.economy();
    }

    @AfterEach
    void stop() {
        test.stop();
    }

    @Test
    void playerAccounts() {
        // This player never joined, so the server returns an offline player whose UUID is derived
        // from the name.
        OfflinePlayer dave = Bukkit.getOfflinePlayer("Dave");
        // A second create for the same player returns false, so creating an account again does not
        // reset it.
        assertTrue(economy.createPlayerAccount(dave), "Dave never joined");
        assertFalse(economy.createPlayerAccount(dave));

        // A deposit returns the new balance, 2000 + 50 = 2050; the withdrawal by name then finds
        // the same account and leaves 2020.
        assertEquals(2050.0, economy.depositPlayer(dave, 50).balance);
        EconomyResponse withdrawn = economy.withdrawPlayer("Dave", 30);
        assertEquals(ResponseType.SUCCESS, withdrawn.type);
        assertEquals(2020.0, withdrawn.balance);
        // has accepts an amount exactly equal to the balance and refuses half a unit more.
        assertTrue(economy.has(dave, 2020));
        assertFalse(economy.has(dave, 2020.5));
        assertEquals(2020.0, economy.getBalance(dave));
        // format appends the currency sign to the plain double.
        assertEquals("2020.0$", economy.format(economy.getBalance(dave)));

        // A withdrawal beyond the balance fails, reports the unchanged 2020, and changes nothing.
        EconomyResponse tooMuch = economy.withdrawPlayer(dave, 5000);
        assertEquals(ResponseType.FAILURE, tooMuch.type);
        assertEquals(2020.0, tooMuch.balance);
        assertEquals(2020.0, economy.getBalance(dave));

        // An unknown name has no account: its balance reads -1, and a deposit or withdrawal fails
        // instead of creating an account.
        assertFalse(economy.hasAccount("Nobody"));
        assertEquals(-1.0, economy.getBalance("Nobody"));
        assertEquals(ResponseType.FAILURE, economy.depositPlayer("Nobody", 5).type);
        assertEquals(ResponseType.FAILURE, economy.withdrawPlayer("Nobody", 5).type);
    }

    @Test
    void overlappingChangesToOneAccountLoseNoMoney() throws Exception {
        OfflinePlayer dave = Bukkit.getOfflinePlayer("Dave");
        economy.createPlayerAccount(dave);
        // There are 200 attempts to deposit 2, then 200 to withdraw 1, across eight threads. The
        // final balance must equal 2000 plus 2 per counted deposit minus 1 per counted withdrawal,
        // so a lost update shows as a mismatch.
        int deposited = TestServer.concurrently(() -> economy.depositPlayer(dave, 2).type == ResponseType.SUCCESS);
        int withdrawn = TestServer.concurrently(() -> economy.withdrawPlayer(dave, 1).type == ResponseType.SUCCESS);
        assertEquals(2000.0 + 2 * deposited - withdrawn, economy.getBalance(dave));
    }

    @Test
    void banks() {
        // A bank can be created with an OfflinePlayer or with a name; reusing a bank name fails
        // whoever the owner is.
        OfflinePlayer alice = test.join("Alice");
        assertEquals(ResponseType.SUCCESS, economy.createBank("treasury", alice).type);
        assertEquals(ResponseType.FAILURE, economy.createBank("treasury", "Bob").type);
        economy.createBank("guild", "Bob");

        // A new bank starts at 0, so depositing 100 leaves 100 and then withdrawing 30 leaves 70.
        assertEquals(100.0, economy.bankDeposit("treasury", 100).balance);
        EconomyResponse withdrawn = economy.bankWithdraw("treasury", 30);
        assertEquals(ResponseType.SUCCESS, withdrawn.type);
        assertEquals(70.0, withdrawn.balance);
        assertEquals(70.0, economy.bankBalance("treasury").balance);
        // Withdrawing 80 from 70 fails and leaves 70; bankHas passes at exactly 70 and fails at
        // 71.
        assertEquals(ResponseType.FAILURE, economy.bankWithdraw("treasury", 80).type);
        assertEquals(70.0, economy.bankBalance("treasury").balance);
        assertEquals(ResponseType.SUCCESS, economy.bankHas("treasury", 70).type);
        assertEquals(ResponseType.FAILURE, economy.bankHas("treasury", 71).type);

        // Only the creator owns the bank, and another player does not count as a member.
        assertEquals(ResponseType.SUCCESS, economy.isBankOwner("treasury", alice).type);
        assertEquals(ResponseType.FAILURE, economy.isBankOwner("treasury", "Bob").type);
        assertEquals(ResponseType.FAILURE, economy.isBankMember("treasury", "Bob").type);
        List<String> banks = economy.getBanks();
        // getBanks lists each bank name once; the test does not rely on the order.
        assertEquals(2, banks.size(), banks.toString());
        assertTrue(banks.containsAll(List.of("treasury", "guild")), banks.toString());

        // Deletion reports the balance the bank held as the amount, and afterwards the name is
        // unknown.
        EconomyResponse deleted = economy.deleteBank("treasury");
        assertEquals(ResponseType.SUCCESS, deleted.type);
        assertEquals(70.0, deleted.amount);
        assertEquals(ResponseType.FAILURE, economy.bankBalance("treasury").type);
        assertEquals(List.of("guild"), economy.getBanks());

        // Every operation on the deleted bank fails rather than bringing it back.
        for (EconomyResponse missing : List.of(economy.bankWithdraw("treasury", 1), economy.bankDeposit("treasury", 1),
                economy.isBankOwner("treasury", alice), economy.isBankMember("treasury", alice))) {
            assertEquals(ResponseType.FAILURE, missing.type);
        }
    }
}
