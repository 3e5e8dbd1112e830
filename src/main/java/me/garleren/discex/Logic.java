/*
 * Reads and writes player balances in the playerdata collection, where each player is a document
 * keyed by the UUID string with a double debit field. Withdraw and deposit read the document,
 * compute the new balance and write it back with a filter equal to the whole read document. If the
 * document changed in between, the write matches nothing and the change is reported as a failure
 * with the old balance.
 */
package me.garleren.discex;

import com.mongodb.client.MongoCollection;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bukkit.OfflinePlayer;

@SuppressWarnings("ALL")
class Logic {

    /**
     * Captured at construction, so a Logic must be created after onEnable has connected to
     * MongoDB.
     */
    private MongoCollection playerDataCollection = Discex.getInstance.getPlayerDataCollection();

    double getOldBalance(OfflinePlayer player){
        Document search = new Document("uuid", player.getUniqueId().toString());
        Document found = (Document) playerDataCollection.find(search).first();
        // The cast requires debit to be stored as a BSON double.
        return (double) found.get("debit");
    }

    EconomyResponse withdrawLogic(OfflinePlayer player, double amount) {
        Document search = new Document("uuid", player.getUniqueId().toString());
        Document found = (Document) playerDataCollection.find(search).first();
        double oldbal = (double) found.get("debit");
        // Example: oldbal 2000 and amount 150 set debit to 1850, and the success response reports
        // 150 and 1850.
        Bson updatedval = new Document("debit", oldbal - amount);
        Bson operation = new Document("$set", updatedval);
        // The filter is the whole document that was read, so the update matches only if that
        // document is unchanged since the read; otherwise nothing is withdrawn and it fails.
        if (playerDataCollection.updateOne(found, operation).getMatchedCount() == 0) {
            return new EconomyResponse(0, oldbal, EconomyResponse.ResponseType.FAILURE, "Balance changed meanwhile");
        }
        return new EconomyResponse(amount, oldbal - amount, EconomyResponse.ResponseType.SUCCESS, "");
    }

    boolean hasAccountLogic(OfflinePlayer player){
        Document search = new Document("uuid", player.getUniqueId().toString());
        Document found = (Document) playerDataCollection.find(search).first();
        // Null means no document has this player's UUID string.
        return found != null;

    }

    EconomyResponse depositLogic(OfflinePlayer player, double amount) {
        System.out.println(amount + " deposit for " + player);
        Document search = new Document("uuid", player.getUniqueId().toString());
        Document found = (Document) playerDataCollection.find(search).first();
        double oldbal = (double) found.get("debit");
        // Example: oldbal 2000 and amount 150 set debit to 2150.
        Bson updatedval = new Document("debit", oldbal + amount);
        Bson operation = new Document("$set", updatedval);
        if (playerDataCollection.updateOne(found, operation).getMatchedCount() == 0) {
            return new EconomyResponse(0, oldbal, EconomyResponse.ResponseType.FAILURE, "Balance changed meanwhile");
        }
        return new EconomyResponse(amount, oldbal + amount, EconomyResponse.ResponseType.SUCCESS, "");
    }

}
