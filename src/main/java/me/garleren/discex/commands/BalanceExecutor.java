/*
 * Handles the balance command for players only. With no argument it shows the sender's own balance
 * under discex.balance, and with a name it shows that online player's balance under
 * discex.balance_other. Each reporting branch creates a VaultImpl, formats the balance, fills the
 * placeholders of a template from main.getMsg() and translates '&' color codes before sending.
 * Console senders only cause a log line, and true is returned in every case.
 */
package me.garleren.discex.commands;

import me.garleren.discex.Discex;
import me.garleren.discex.LoggingProvider;
import me.garleren.discex.VaultImpl;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BalanceExecutor implements CommandExecutor {
	private LoggingProvider log = new LoggingProvider();
	private VaultImpl econ;
	private Discex main = Discex.getInstance; 
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			if (args.length > 0) {
				// Display balance of another player
				if(sender.hasPermission("discex.balance_other")) {
					// Only the exact name of an online player matches; for anyone else the sender
					// gets no reply at all.
					if(Bukkit.getPlayerExact(args[0]) != null) {
						Player player = Bukkit.getPlayerExact(args[0]);
						econ = new VaultImpl();
						String bal = econ.format(econ.getBalance(player));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', 
								main.getMsg().getString("others_balance").replace("{displayname}", player.getDisplayName())
								.replace("{bal}", bal).replace("{name}", player.getName())));
					}
				} else { // no permission
					main.sendFromMessages((Player) sender, "not_allowed");
				}
			} else { 
				if(sender.hasPermission("discex.balance")) {
					econ = new VaultImpl();
					// The cast holds because the sender was already checked to be a Player, which
					// is an OfflinePlayer.
					String bal = econ.format(econ.getBalance((OfflinePlayer) sender));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getMsg().getString("player_balance").
							replace("{bal}", bal)));
				} else { // no permission
					main.sendFromMessages((Player) sender, "not_allowed");
				}
			}
		} else {
			log.low("This cannot be used in console");
		}
		return true;
	}
}
