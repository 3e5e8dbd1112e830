// Stand-in for the Minecraft server's Bukkit API (stubs/): the command that an executor is handed.
package org.bukkit.command;

public class Command {
}
