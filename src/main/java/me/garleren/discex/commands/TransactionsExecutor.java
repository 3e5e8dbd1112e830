/*
 * Opens a transaction log GUI for an online player, for admins holding discex.admin.log. The
 * target name is checked first, then the permission, then the server version, and only 1.13 and
 * 1.14 servers build a PlayerTransactionsGUI. The optional second argument sets the skip flag
 * passed to it.
 */
package me.garleren.discex.commands;

import me.garleren.discex.Discex;
import me.garleren.discex.LoggingProvider;
import me.garleren.discex.guimanager.PlayerTransactionsGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TransactionsExecutor implements CommandExecutor {

	private LoggingProvider log = new LoggingProvider();
	private Discex main = Discex.getInstance;
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (args.length > 0) {
				// The target is checked before permission, so a user without permission who names
				// an offline player gets invalid_args rather than not_allowed.
				if(Bukkit.getPlayerExact(args[0]) != null) {
					if(player.hasPermission("discex.admin.log")) {
						// Any Bukkit version string not starting with "1.13" or "1.14" gets the
						// disabled notice instead of the GUI.
						if(Bukkit.getServer().getBukkitVersion().startsWith("1.13") || Bukkit.getServer().getBukkitVersion().startsWith("1.14")) {
							// skip defaults to true; only the exact words "false" or "no" turn it
							// off.
							boolean skip = true;
							if(args.length > 1) {
								if(args[1].equals("false") || args[1].equals("no")) {
									skip = false;
								}
							}
		                    new PlayerTransactionsGUI(player, 1, Bukkit.getPlayerExact(args[0]), skip);
						} else {
							player.sendMessage(ChatColor.RED + "This feature is currently disabled");
						}
					} else {
						main.sendFromMessages(player, "not_allowed");
					}
				} else {
					main.sendFromMessages(player, "invalid_args");
				}
			} else {
				main.sendFromMessages(player, "invalid_args");
			}
		} else {
			log.normal("cannot be used in console");
		}
		return true;
	}
}
