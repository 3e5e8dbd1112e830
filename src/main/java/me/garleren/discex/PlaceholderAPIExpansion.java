/*
 * Serves the discex placeholders to PlaceholderAPI. playerbalance gives the debit balance with the
 * configured currency name appended. playerbalance_unformatted gives the bare number.
 */
package me.garleren.discex;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.garleren.discex.obj.DiscPlayer;

import org.bukkit.entity.Player;

@SuppressWarnings("CanBeFinal")
class PlaceholderAPIExpansion extends PlaceholderExpansion {

    private Discex main = Discex.getInstance;

    @Override
    public boolean persist() {
        // Keeps the expansion registered when PlaceholderAPI reloads its expansions.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String getAuthor() {
        return main.getDescription().getAuthors().toString();
    }

    @Override
    public String getIdentifier() {
        return "discex";
    }

    @Override
    public String getVersion() {
        return main.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String indentifier) {
        // Without an online player there is no balance to look up, so an empty string is returned.
        if (player == null) {
            return "";
        }
        if (indentifier.equals("playerbalance")) {
            DiscPlayer discPlayer = new DiscPlayer(player);
            Double amount = discPlayer.getDebitBalance();
            // Only exactly 1.0 uses the singular name; 0.0 or 2000.0 use the plural, giving
            // "2000.0$" with the default names.
            if (amount != 1.0) {
                return String.format("%s%s", amount, main.getConfig().getString("currency.name_plural"));
            }
            return String.format("%s%s", amount, main.getConfig().getString("currency.name_singular"));
        }
        if (indentifier.equals("playerbalance_unformatted")) {
            DiscPlayer discPlayer = new DiscPlayer(player);
            Double amount = discPlayer.getDebitBalance();
            return amount.toString();
        }
        // Null tells PlaceholderAPI this expansion does not know the placeholder.
        return null;
    }
}
