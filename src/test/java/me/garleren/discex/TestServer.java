package me.garleren.discex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * The server stand-in in a temporary folder, with its MongoDB server on a free loopback port, and
 * Discex loaded from the test classpath the way the server loads it from its jar.
 */
final class TestServer {

    static final String URI_SET = "mongodb:\n  connection_uri: mongodb://127.0.0.1:{port}\n";

    final Server server;
    final Discex plugin;

    /** @param config the config.yml to start with, {port} standing for the MongoDB port; null for none */
    TestServer(Path folder, String config) throws Exception {
        server = new Server(folder.toFile(), 0);
        if (config != null) {
            Path file = folder.resolve("plugins/Discex/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config.replace("{port}", String.valueOf(server.getMongoPort())));
        }
        plugin = (Discex) server.loadPlugin(getClass().getClassLoader());
    }

    Player join(String name) {
        return server.join(name);
    }

    Player joinAsOp(String name) {
        server.op(name);
        return server.join(name);
    }

    /** Runs the command line as the player, and returns what the player was sent meanwhile. */
    List<String> run(Player player, String commandLine) {
        int before = player.getReceived().size();
        server.dispatchCommand(player, commandLine);
        return new ArrayList<>(player.getReceived().subList(before, player.getReceived().size()));
    }

    /** The Economy that the services manager hands out, as another plug-in takes it. */
    Economy economy() {
        RegisteredServiceProvider<Economy> registration = server.getServicesManager().getRegistration(Economy.class);
        return registration == null ? null : registration.getProvider();
    }

    void stop() {
        server.stop();
    }

    /** Runs the change 25 times on each of 8 threads at once, and counts the times it succeeded. */
    static int concurrently(BooleanSupplier change) throws InterruptedException {
        AtomicInteger succeeded = new AtomicInteger();
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            threads.add(new Thread(() -> {
                for (int j = 0; j < 25; j++) {
                    if (change.getAsBoolean()) {
                        succeeded.incrementAndGet();
                    }
                }
            }));
        }
        threads.forEach(Thread::start);
        for (Thread thread : threads) {
            thread.join();
        }
        return succeeded.get();
    }
}
