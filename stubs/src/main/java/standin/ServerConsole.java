// Stand-in for the Minecraft server's console (stubs/): starts the server stand-in in this folder
// with the plug-in jars given as arguments, then reads actions from standard input, one a line:
//   join <name> | op <name> | as <name> /<command> [args...] | console /<command> [args...]
//   click <name> <slot>
//   papi <name> <text> | stop
// The MongoDB server listens on 127.0.0.1 at the port of -Dmongodb.port (27017 by default).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class ServerConsole {

    private ServerConsole() {
    }

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        // Here org.bukkit.Server is a class built directly from a folder and the MongoDB port,
        // unlike Bukkit, where Server is an interface whose instance plug-ins get from the running
        // server.
        Server server = new Server(new File("."), Integer.getInteger("mongodb.port", 27017));
        System.out.println("MongoDB server on 127.0.0.1:" + server.getMongoPort());
        for (String jar : args) {
            server.loadPlugin(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, ServerConsole.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "":
                break;
            case "join":
                server.join(words[1]);
                break;
            case "op":
                server.op(words[1]);
                break;
            case "as":
                server.dispatchCommand(online(server, words[1]), words[2]);
                break;
            case "console":
                server.dispatchCommand(server.getConsoleSender(), line.substring("console".length()));
                break;
            case "click":
                boolean cancelled = server.click(online(server, words[1]), Integer.parseInt(words[2]));
                System.out.println("click " + (cancelled ? "cancelled" : "not cancelled"));
                break;
            case "papi":
                System.out.println(PlaceholderAPI.setPlaceholders(online(server, words[1]), words[2]));
                break;
            default:
                System.out.println("Unknown action: " + line);
        }
    }

    private static Player online(Server server, String name) {
        return Objects.requireNonNull(server.getPlayerExact(name), name + " is not online");
    }
}
