/*
 * Handles the pay command, which moves money from the sending player to another online player.
 * After checking discex.pay, at least two arguments and that the named receiver is online, the
 * amount is parsed and validated before a P2PPayment is made. Only if the payment reports success
 * are templated messages sent to both sides. Failed validation sends invalid_args or missing_args,
 * and console is only logged.
 */
package me.garleren.discex.commands;

import me.garleren.discex.Discex;
import me.garleren.discex.LoggingProvider;
import me.garleren.discex.VaultImpl;
import me.garleren.discex.obj.P2PPayment;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PayExecutor implements CommandExecutor {
	private LoggingProvider log = new LoggingProvider();
	private Discex main = Discex.getInstance;
	// FOR DISPLAYING MESSAGES
	private VaultImpl econ = new VaultImpl();
	
	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
		if (commandSender instanceof Player) {  
			Player sender = (Player) commandSender;
			if (sender.hasPermission("discex.pay")) {
				if(args.length > 1) {
					if(Bukkit.getPlayerExact(args[0]) != null) {
						Player receiver = Bukkit.getPlayerExact(args[0]);
						Double amount;
						try {
							// A parse failure is turned into null so the one check below covers
							// every bad amount.
							amount = Double.valueOf(args[1]);
						} catch(NumberFormatException exc) {
							// amount is not a number
							amount = null;
						}
						// This check rejects a null from the parse failure, NaN, infinity, zero,
						// negative amounts and paying oneself. For example, "5" passes, while
						// "-5", "0" or "NaN" end in invalid_args.
						if(amount != null && !amount.isNaN() && !amount.isInfinite() && amount > 0 && sender != receiver) {
							P2PPayment payment = new P2PPayment(sender, receiver, amount, "Command");
							// When the payment is not successful, neither player gets a message
							// from this method.
							if(payment.wasSuccessful()) {
								// Send sender message
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getMsg().getString("money_sent")
										.replace("{name}", receiver.getName()).replace("{displayname}", receiver.getDisplayName())
										.replace("{amount}", econ.format(amount)))); 
								// Send receiver message 
								
								receiver.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getMsg().getString("money_received"))
										.replace("{name}", sender.getName()).replace("{displayname}", sender.getDisplayName())
										.replace("{amount}", econ.format(amount)));
							}
						} else {
							main.sendFromMessages(sender, "invalid_args");
						}
					} else {
						main.sendFromMessages(sender, "invalid_args");
					}
				} else { // not enough args
					main.sendFromMessages(sender, "missing_args");
				}
			} else {
				main.sendFromMessages(sender, "not_allowed");
			}
		} else { // console
			log.normal("This command cannot be used by console");
		}
		return true;
	}
}
