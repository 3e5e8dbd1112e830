/*
 * On each player join, asks VaultImpl whether the player has an account and creates one if not.
 */
package me.garleren.discex;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

@SuppressWarnings("CanBeFinal")
public class DiscexEventHandler implements Listener {

    private VaultImpl econ = new VaultImpl();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!econ.hasAccount(e.getPlayer())) {
            econ.createPlayerAccount(e.getPlayer());
        }
    }

}
