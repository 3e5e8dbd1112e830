/*
 * Runs an admin command that sets, adds to, deducts from or resets the debit balance of an online
 * player through DiscPlayer, then tells the admin what happened in one chat line built from text
 * components. onCommand rejects console and anyone without discex.admin, maps the first argument
 * and its short aliases to one of four operation names, and passes it to doLogic. Any other first
 * argument, or none, shows sendHelp. doLogic checks argument count, target and amount for that
 * operation and returns early with a message on any failure. Only when a branch succeeds does it
 * make the change and send the summary line.
 */
package me.garleren.discex.commands;

import me.garleren.discex.Discex;
import me.garleren.discex.LoggingProvider;
import me.garleren.discex.obj.DiscPlayer;
import me.garleren.discex.obj.DiscexResponse;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DxExecutor implements CommandExecutor {

	private LoggingProvider log = new LoggingProvider();
	private Discex main = Discex.getInstance;
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console is turned away before the cast to Player below.
		if (!(sender instanceof Player)) { // console
			log.normal("This command cannot be used by console");
			return true;
		}
		Player player = (Player) sender;
		if(player.hasPermission("discex.admin")) {
			if (args.length > 0) {
				// Matching is case-sensitive, so "Set" or "ADD" falls through to the help text.
				if(args[0].equals("set") || args[0].equals("s")) {
					doLogic(player, args, "set");
				} else if(args[0].equals("add") || args[0].equals("+") || args[0].equals("a")) {
					doLogic(player, args, "add");
				} else if(args[0].equals("deduct") || args[0].equals("-") || args[0].equals("d")) {
					doLogic(player, args, "deduct");
				} else if(args[0].equals("reset") || args[0].equals("r")) {
					doLogic(player, args, "reset");
				} else {
					sendHelp(player); 
				}
			} else {
				sendHelp(player); // just send help 
			}
		} else {
			main.sendFromMessages(player, "not_allowed");
		}
		return true;
	}
	
	// Private logic 
	
	private void sendHelp(Player player) {
		// Each entry uses SUGGEST_COMMAND, which puts the template into the admin's chat box
		// without running it, so the {player}, {amount} and {reason} placeholders are left for the
		// admin to type over.
		TextComponent set = new TextComponent(" - set {player} {amount} {reason}");
		set.setColor(net.md_5.bungee.api.ChatColor.DARK_PURPLE);
		set.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GRAY + "Click to autofill the command").create()));
		set.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/dcx set {player} {amount} {reason}"));
		TextComponent add = new TextComponent(" - add {player} {amount} {reason}");
		add.setColor(net.md_5.bungee.api.ChatColor.DARK_PURPLE);
		add.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GRAY + "Click to autofill the command").create()));
		add.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/dcx add {player} {amount} {reason}"));
		TextComponent deduct = new TextComponent(" - deduct {player} {amount} {reason}");
		deduct.setColor(net.md_5.bungee.api.ChatColor.DARK_PURPLE);
		deduct.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GRAY + "Click to autofill the command").create()));
		deduct.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/dcx deduct {player} {amount} {reason}"));
		TextComponent reset = new TextComponent(" - reset {player} {reason}");
		reset.setColor(net.md_5.bungee.api.ChatColor.DARK_PURPLE);
		reset.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.GRAY + "Click to autofill the command").create()));
		reset.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/dcx reset {player} {reason}"));
		// The header uses Bukkit's '&' translation, while the entries below carry bungee colors
		// set on the components.
		player.sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', "&7Usage for &5/dcx&7:"));
		player.spigot().sendMessage(set); player.spigot().sendMessage(add); player.spigot().sendMessage(deduct); player.spigot().sendMessage(reset);
	}
	
	/**
	 * The four components are made up front and the branches fill them in. Each branch replaces
	 * action. set appends the new balance to text2. add and deduct attach a hover with the
	 * arithmetic to player_t. The tail of the method then joins them into one sentence.
	 */
	private void doLogic(Player player, String[] args, String operation) {
		TextComponent text = new TextComponent("You ");
		text.setColor(net.md_5.bungee.api.ChatColor.GRAY);
		TextComponent action = new TextComponent();
		TextComponent player_t = new TextComponent();
		player_t.setColor(net.md_5.bungee.api.ChatColor.DARK_PURPLE);
		TextComponent text2 = new TextComponent("'s Account");
		text2.setColor(net.md_5.bungee.api.ChatColor.GRAY);
		if(operation.equals("set")) {
			// args[0] is the subcommand, so set needs player, amount and reason, which means more
			// than 3 elements. Only args[3] is used as the reason, so words after it are dropped.
			if(args.length > 3) {
				if(Bukkit.getPlayerExact(args[1]) != null) { // player must be online 
					DiscPlayer discPlayer = new DiscPlayer(Bukkit.getPlayerExact(args[1]));
					try {
						// A non-numeric amount such as "ten" throws NumberFormatException and ends
						// with invalid_args before any balance change.
						Double amount = Double.parseDouble(args[2]);
						discPlayer.setDebitBalance(amount, args[3]);
						action = new TextComponent("set ");
						action.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
						TextComponent t2 = new TextComponent(" balance to ");
						t2.setColor(net.md_5.bungee.api.ChatColor.GRAY);
						TextComponent t2_1 = new TextComponent(main.getEcon().format(amount));
						t2_1.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
						t2.addExtra(t2_1);
						text2.addExtra(t2);
					} catch(NumberFormatException exc) {
						// amount is not a number 
						main.sendFromMessages(player, "invalid_args");
						return;
					}
				} else {
					// player not found
					main.sendFromMessages(player, "invalid_args");
					return;
				}
			} else { // not enough args 
				main.sendFromMessages(player, "missing_args");
				return;
			}
		} else if(operation.equals("add")) {
			if(args.length > 3) {
				if(Bukkit.getPlayerExact(args[1]) != null) {
					DiscPlayer discPlayer = new DiscPlayer(Bukkit.getPlayerExact(args[1]));
					try {
						Double amount = Double.parseDouble(args[2]);
						// The old balance is read before topUpDebit so the hover can show the sum.
						// For example, 10.0 and 5.0 give "10.0 + 5.0 = 15.0", with the result
						// taken from the returned response.
						Double oldbal = discPlayer.getDebitBalance();
						DiscexResponse response = discPlayer.topUpDebit(amount, args[3]);
						action = new TextComponent("added " + main.getEcon().format(amount));
						action.setColor(net.md_5.bungee.api.ChatColor.GREEN);
						TextComponent holder = new TextComponent(" to ");
						holder.setColor(net.md_5.bungee.api.ChatColor.GRAY);
						action.addExtra(holder);
						player_t.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor
								.translateAlternateColorCodes('&', String.format("&e%s &a+ %s&7 = &e%s", oldbal.toString(), amount.toString(), response.getNewBalance()))).create()));
					} catch(NumberFormatException exc) {
						// amount is not a number
						main.sendFromMessages(player, "invalid_args");
						return;
					}
				} else {
					// player not found 
					main.sendFromMessages(player, "invalid_args");
					return;
				}
			} else {
				main.sendFromMessages(player, "missing_args");
				return;
			}
		} else if(operation.equals("deduct")) {
			if(args.length > 3) {
				if(Bukkit.getPlayerExact(args[1]) != null) {
					DiscPlayer discPlayer = new DiscPlayer(Bukkit.getPlayerExact(args[1]));
					try {
						Double amount = Double.parseDouble(args[2]);
						// Unlike add, the deduct hover computes the result locally as oldbal -
						// amount. For example, 20.0 - 5.0 shows 15.0.
						Double oldbal = discPlayer.getDebitBalance();
						discPlayer.chargeDebit(amount, args[3]);
						action = new TextComponent("deducted " + main.getEcon().format(amount));
						action.setColor(net.md_5.bungee.api.ChatColor.RED);
						TextComponent holder = new TextComponent(" from ");
						holder.setColor(net.md_5.bungee.api.ChatColor.GRAY);
						action.addExtra(holder);
						player_t.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor
								.translateAlternateColorCodes('&', String.format("&e%s &c- %s&7 = &e%s", oldbal.toString(), amount.toString(), oldbal - amount))).create()));
					} catch(NumberFormatException exc) {
						// amount is not a number
						main.sendFromMessages(player, "invalid_args");
						return;
					}
				} else {
					// player not found 
					main.sendFromMessages(player, "invalid_args");
					return;
				}
			} else {
				main.sendFromMessages(player, "missing_args");
				return;
			}
		} else if(operation.equals("reset")) {
			// reset takes only a player and a reason, so it needs more than 2 elements, with the
			// reason at args[2].
			if(args.length > 2) {
				if(Bukkit.getPlayerExact(args[1]) != null) {
					DiscPlayer discPlayer = new DiscPlayer(Bukkit.getPlayerExact(args[1]));
					discPlayer.resetDebit(args[2]);
					action = new TextComponent("reset ");
					action.setColor(net.md_5.bungee.api.ChatColor.DARK_RED);
				} else {
					// player not found 
					main.sendFromMessages(player, "invalid_args");
					return;
				}
			} else {
				main.sendFromMessages(player, "missing_args");
				return;
			}
		}
		// This is reached only after a branch succeeded; on every failure the method has already
		// returned, so args[1] names an online player.
		player_t.setText(Bukkit.getPlayerExact(args[1]).getName());
		// The order of addExtra fixes the sentence. For set it reads "You set <name>'s Account
		// balance to <formatted amount>". For add it reads "You added <formatted amount> to
		// <name>'s Account".
		text.addExtra(action); text.addExtra(player_t); text.addExtra(text2);
		player.spigot().sendMessage(text);
	}
}
