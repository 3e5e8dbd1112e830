/*
 * Checks what enabling the plug-in sets up: default config.yml and messages.yml in its data
 * folder, the Vault economy provider, the join listener, the four commands and the placeholders.
 * Other tests show that a config without a usable connection URI, or disabling the plug-in, leaves
 * no economy provider registered. Each test builds its own server with the config it needs, and
 * the shared teardown stops it.
 */
package me.garleren.discex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscexTest {

    /**
     * JUnit gives each test a new empty folder, so no config or data carries over between tests.
     */
    @TempDir
    Path folder;
    private TestServer test;

    @AfterEach
    void stop() {
        test.stop();
    }

    @Test
    void enablingWritesDefaultsAndRegistersCommandsListenersAndEconomy() throws Exception {
        test = new TestServer(folder, TestServer.URI_SET);

        // The written config keeps the given connection_uri and fills in the missing defaults
        // around it.
        String config = Files.readString(folder.resolve("plugins/Discex/config.yml"));
        assertTrue(config.contains("connection_uri: mongodb://127.0.0.1:" + test.server.getMongoPort()), config);
        assertTrue(config.contains("default_balance: 2000") && config.contains("date_time_format: dd.MM.yyyy HH:mm"), config);
        String messages = Files.readString(folder.resolve("plugins/Discex/messages.yml"));
        assertTrue(messages.contains("player_balance: '&a&l(!)&7 Your Balance: &a&n{bal}'"), messages);

        assertTrue(test.server.getPluginManager().isPluginEnabled(test.plugin));
        // The registered Vault provider is the very object held in the impl field and returned by
        // getEcon.
        assertSame(test.plugin.impl, test.economy());
        assertSame(test.plugin.impl, test.plugin.getEcon());
        Player alice = test.join("Alice");
        assertTrue(test.economy().hasAccount(alice), "the join listener made the account");
        // dispatchCommand returns true only when an enabled plug-in owns the label, so each
        // assertion shows the command is registered.
        for (String command : List.of("/balance", "/pay", "/transaction", "/dcx")) {
            assertTrue(test.server.dispatchCommand(alice, command), command + " has its executor");
        }
    }

    @Test
    void placeholderUriDisablesThePluginAndUnhooksVault() throws Exception {
        // With no config the plug-in writes one whose URI is still URI-GOES-HERE, and then it is
        // no longer enabled.
        test = new TestServer(folder, null);

        assertTrue(Files.readString(folder.resolve("plugins/Discex/config.yml")).contains("connection_uri: URI-GOES-HERE"));
        assertFalse(test.server.getPluginManager().isPluginEnabled(test.plugin));
        assertNull(test.economy());
        Player alice = test.join("Alice");
        // Once the plug-in is disabled its commands are skipped, so the server answers as it does
        // for an unknown command.
        assertEquals(List.of("Unknown command. Type \"/help\" for help."), test.run(alice, "/balance"));
    }

    @Test
    void firstJoinCreatesAnAccountWithTheDefaultBalance() throws Exception {
        // The added pref section overrides default_balance, so a first join starts at 500.
        test = new TestServer(folder, TestServer.URI_SET + "pref:\n  default_balance: 500\n");

        Player carol = test.join("Carol");
        assertEquals(500.0, test.economy().getBalance(carol));
        test.economy().depositPlayer(carol, 10);
        // Joining again fires the join event once more, and the account must keep its 510 rather
        // than being reset to 500.
        test.join("Carol");
        assertEquals(510.0, test.economy().getBalance(carol), "a second join keeps the account");
    }

    @Test
    void balanceShowsOwnAndOthersOnlyWithPermission() throws Exception {
        test = new TestServer(folder, TestServer.URI_SET);
        Player alice = test.join("Alice");
        test.join("Bob");

        assertEquals(List.of("(!) Your Balance: 2000.0$"), test.run(alice, "/balance"));
        // Looking at another player's balance needs a permission that being op grants.
        assertEquals(List.of("(!) You are not allowed to do that!"), test.run(alice, "/balance Bob"));
        test.server.op("Alice");
        assertEquals(List.of("Bob's balance: 2000.0$"), test.run(alice, "/balance Bob"));
    }

    @Test
    void placeholdersShowTheBalance() throws Exception {
        test = new TestServer(folder, TestServer.URI_SET);
        Player bob = test.join("Bob");
        test.economy().depositPlayer(bob, 1.5);

        // Both balance placeholders resolve to 2001.5, one with the currency sign; a parameter the
        // expansion does not answer stays as written.
        assertEquals("2001.5$ and 2001.5 and %discex_other%",
                PlaceholderAPI.setPlaceholders(bob, "%discex_playerbalance% and %discex_playerbalance_unformatted% and %discex_other%"));
    }

    @Test
    void disablingUnhooksVault() throws Exception {
        test = new TestServer(folder, TestServer.URI_SET);

        // Disabling through the plug-in manager must also unregister the economy provider.
        test.server.getPluginManager().disablePlugin(test.plugin);
        assertNull(test.economy());
    }
}
