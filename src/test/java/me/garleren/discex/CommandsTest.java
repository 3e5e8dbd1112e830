/*
 * Drives /pay and /dcx through a fresh test server for each test, with two joined players who
 * start at the default 2000 each. Each test checks the chat lines that a command sends and the
 * balances that the registered economy reports afterwards. The last test runs account changes and
 * payments on many threads at once, and checks that the balances equal the starting sums plus
 * exactly the changes that reported success.
 */
package me.garleren.discex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.garleren.discex.obj.DiscPlayer;
import me.garleren.discex.obj.P2PPayment;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /pay and /dcx, through the commands as the plug-in registers them. */
class CommandsTest {

    /**
     * These are the shared replies for malformed arguments and for too few arguments, compared as
     * whole received lines.
     */
    private static final String INVALID = "(!) Invalid argument(s)";
    private static final String MISSING = "(!) Missing required argument(s)";

    @TempDir
    Path folder;
    private TestServer test;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        // URI_SET points the plug-in at the test server's MongoDB port, so the plug-in enables;
        // each test gets a new folder and database.
        test = new TestServer(folder, TestServer.URI_SET);
        alice = test.join("Alice");
        bob = test.join("Bob");
    }

    @AfterEach
    void stop() {
        test.stop();
    }

    private void assertBalances(double aliceBalance, double bobBalance) {
        assertEquals(aliceBalance, test.economy().getBalance(alice));
        assertEquals(bobBalance, test.economy().getBalance(bob));
    }

    @Test
    void payMovesMoneyAndNamesTheOtherPlayer() {
        // The sender's reply names the receiver, and the receiver's names the sender; 2000 - 30 =
        // 1970 and 2000 + 30 = 2030.
        assertEquals(List.of("(!) You sent 30.0$ to Bob"), test.run(alice, "/pay Bob 30"));
        assertEquals(List.of("(!) You received 30.0$ from Alice"), bob.getReceived());
        assertBalances(1970, 2030);

        // A non-number, zero, a negative amount, paying oneself and a player who never joined all
        // give the same invalid reply and move nothing.
        for (String bad : List.of("/pay Bob abc", "/pay Bob 0", "/pay Bob -5", "/pay Alice 10", "/pay Carol 10")) {
            assertEquals(List.of(INVALID), test.run(alice, bad), bad);
        }
        assertEquals(List.of(MISSING), test.run(alice, "/pay Bob"));
        // 1970.5 is 0.5 more than the sender holds, so the payment is refused without any reply,
        // and the balances stay at 1970 and 2030.
        assertEquals(List.of(), test.run(alice, "/pay Bob 1970.5"), "too little money");
        assertBalances(1970, 2030);
    }

    @Test
    void dcxChangesTheTargetsBalanceAndNamesTheTarget() {
        // Bob is not op, so he is refused before any argument is looked at.
        assertEquals(List.of("(!) You are not allowed to do that!"), test.run(bob, "/dcx add Bob 5 r"));
        test.server.op("Alice");

        assertEquals(List.of("You set Bob's Account balance to 100.0$"), test.run(alice, "/dcx set Bob 100 r"));
        assertBalances(2000, 100);
        // + works like add, and the hover text shows the old balance, the change and the new one:
        // 100 + 5 = 105, then 105 - 3 = 102.
        assertEquals(List.of("You added 5.0$ to Bob's Account (hover: 100.0 + 5.0 = 105.0)"), test.run(alice, "/dcx + Bob 5 r"));
        assertEquals(List.of("You deducted 3.0$ from Bob's Account (hover: 105.0 - 3.0 = 102.0)"), test.run(alice, "/dcx deduct Bob 3 r"));
        assertBalances(2000, 102);
        // Reset returns the balance to the default of 2000, not to zero.
        assertEquals(List.of("You reset Bob's Account"), test.run(alice, "/dcx reset Bob r"));
        assertBalances(2000, 2000);

        // Without a subcommand the reply is five usage lines, headed by Usage for /dcx:.
        List<String> help = test.run(alice, "/dcx");
        assertEquals("Usage for /dcx:", help.get(0));
        assertEquals(5, help.size());
        // Subcommands match by case, so SET falls back to the same usage text and changes nothing.
        assertEquals(help, test.run(alice, "/dcx SET Bob 1 r"), "subcommands are case-sensitive");
        // The trailing reason word is required for set and for reset alike.
        assertEquals(List.of(MISSING), test.run(alice, "/dcx set Bob 100"));
        assertEquals(List.of(MISSING), test.run(alice, "/dcx reset Bob"));
        assertEquals(List.of(INVALID), test.run(alice, "/dcx add Bob five r"));
        assertEquals(List.of(INVALID), test.run(alice, "/dcx deduct Carol 5 r"));
        assertBalances(2000, 2000);
        // Every reply names the target's account, never the sender's own.
        assertTrue(alice.getReceived().stream().noneMatch(line -> line.contains("Alice's Account")));
    }

    @Test
    void dcxFromTheConsoleChangesNothing() {
        // The dispatcher returns true for the console, yet neither balance changes.
        assertTrue(test.server.dispatchCommand(test.server.getConsoleSender(), "/dcx set Bob 100 r"));
        assertBalances(2000, 2000);
    }

    @Test
    void overlappingDcxChangesAndPaymentsLoseNoMoney() throws Exception {
        // Each concurrently call makes 200 attempts, and only successful ones are counted, so the
        // expected balance adds 2 per counted top-up and subtracts 1 per counted charge; a lost
        // update breaks the sum.
        int added = TestServer.concurrently(() -> new DiscPlayer(bob).topUpDebit(2, "r").wasSuccessfull());
        int deducted = TestServer.concurrently(() -> new DiscPlayer(bob).chargeDebit(1, "r").wasSuccessfull());
        assertBalances(2000, 2000 + 2 * added - deducted);
        // Each successful payment moves 1 from the sender to the receiver, so the two balances
        // change by the same count in opposite directions.
        int paid = TestServer.concurrently(() -> new P2PPayment(alice, bob, 1, "r").wasSuccessful());
        assertBalances(2000 - paid, 2000 + 2 * added - deducted + paid);
    }
}
