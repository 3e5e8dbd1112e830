// Stand-in for the Minecraft server's Bukkit API (stubs/): a command that a plug-in's plugin.yml
// declares. When no executor is set or it returns false, the sender is shown the usage.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean success = executor != null && executor.onCommand(sender, this, label, args);
        if (!success) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return success;
    }
}
