/*
 * Keeps one player's debit balance in the player-data MongoDB collection, in the document whose
 * "uuid" field holds the player's UUID string. Each changing method checks the account through
 * VaultImpl, reads the document, and sends a $set whose filter is the whole document just read.
 * That update matches only while none of the read fields has changed, so a matched count of zero
 * is reported as "Balance changed meanwhile". Every outcome, success or failure, comes back as a
 * DiscexResponse, and building that response also writes one transaction log entry.
 */
package me.garleren.discex.obj;

import com.mongodb.client.MongoCollection;

import me.garleren.discex.AccountType;
import me.garleren.discex.Discex;
import me.garleren.discex.TransactionCause;
import me.garleren.discex.TransactionResponse;
import me.garleren.discex.TransactionType;
import me.garleren.discex.VaultImpl;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bukkit.OfflinePlayer;

public class DiscPlayer implements PlayerDebit {

    private OfflinePlayer player;
    private VaultImpl econ = new VaultImpl();
    /**
     * Taken from the plugin instance once, in the constructor, so Discex.getInstance must be set
     * before any DiscPlayer is created.
     */
    private MongoCollection playerDataCollection;

    public DiscPlayer(OfflinePlayer player){
        this.player = player;
        playerDataCollection = Discex.getInstance.getPlayerDataCollection();
    }

    @Override
    public boolean exists(){
        // Existence is decided by VaultImpl, not by a lookup in the collection.
        return econ.hasAccount(player);
    }

    @Override
    public double getDebitBalance(){

        // -1 marks a missing account, so a caller cannot tell it apart from a stored balance of
        // -1.
        if (!exists()) return -1;

        Document search = new Document("uuid", player.getUniqueId().toString());
        // first() yields the first matching document, or null when none matches.
        Document found = (Document) playerDataCollection.find(search).first();
        return found.getDouble("debit");
    }

    @Override
    public boolean has(double amount){
        // Delegates to VaultImpl, while getDebitBalance reads the collection directly.
        return econ.has(player, amount);
    }

    @Override
    public DiscexResponse setDebitBalance(double amount, String reason){

        DiscexResponse response;
        if (econ.hasAccount(player)){
            Document search = new Document("uuid", player.getUniqueId().toString());
            Document found = (Document) playerDataCollection.find(search).first();
            // The logged change for SET is the new value, not a difference: setting a balance of
            // 50 to 80 logs amount 80 and new balance 80.
            Bson updatedval = new Document("debit", amount);
            Bson operation = new Document("$set", updatedval);
            // Filtering on the document just read makes this a compare-and-set: the write applies
            // only if the stored fields still equal what was read.
            if (playerDataCollection.updateOne(found, operation).getMatchedCount() > 0) {
                response = new DiscexResponse(player, amount, amount, TransactionType.SET, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.SUCCESSFUL, reason);
            } else {
                // Reports no change and the balance as it was read before the failed write, which
                // may differ from the value stored now.
                response = new DiscexResponse(player, 0, found.getDouble("debit"), TransactionType.SET, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Balance changed meanwhile");
            }
        } else {
            // Without an account nothing is read or written, and the response carries zeros.
            response = new DiscexResponse(player, 0, 0, TransactionType.SET, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Player account does not exist");
        }

        return response;
    }

    @Override
    public DiscexResponse chargeDebit(double amount, String reason){

        DiscexResponse response;
        if (econ.hasAccount(player)){
            Document search = new Document("uuid", player.getUniqueId().toString());
            Document found = (Document) playerDataCollection.find(search).first();
            // The new balance is computed from this read value in the client, not in the database.
            double oldbal = found.getDouble("debit");
            // The funds check goes through VaultImpl, not through the oldbal just read.
            if (econ.has(player,  amount)){
                // For example, an old balance of 100 charged 30 is written as 70. Any write
                // between the read and this update makes the filter miss, and the branch below is
                // taken.
                Bson updatedval = new Document("debit", oldbal - amount);
                Bson operation = new Document("$set", updatedval);
                if (playerDataCollection.updateOne(found, operation).getMatchedCount() > 0) {
                    response = new DiscexResponse(player, amount, oldbal-amount, TransactionType.WITHDRAW, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.SUCCESSFUL, reason);
                } else {
                    response = new DiscexResponse(player, 0, found.getDouble("debit"), TransactionType.WITHDRAW, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Balance changed meanwhile");
                }
            } else {
                // Nothing is written, and the unchanged balance is reported.
                response = new DiscexResponse(player, 0, oldbal, TransactionType.WITHDRAW, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Missing funds");
            }
        } else {
            response = new DiscexResponse(player, 0, 0, TransactionType.WITHDRAW, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Player account does not exist");
        }

        return response;
    }

    @Override
    public DiscexResponse topUpDebit(double amount, String reason) {

        DiscexResponse response;
        if (econ.hasAccount(player)){
            Document search = new Document("uuid", player.getUniqueId().toString());
            Document found = (Document) playerDataCollection.find(search).first();
            double oldbal = found.getDouble("debit");
            // For example, an old balance of 40 topped up by 25 is written as 65, guarded by the
            // same whole-document filter.
            Bson updatedval = new Document("debit", oldbal+amount);
            Bson operation = new Document("$set", updatedval);
            if (playerDataCollection.updateOne(found, operation).getMatchedCount() > 0) {
                response = new DiscexResponse(player, amount, oldbal+amount, TransactionType.DEPOSIT, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.SUCCESSFUL, reason);
            } else {
                response = new DiscexResponse(player, 0, found.getDouble("debit"), TransactionType.DEPOSIT, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Balance changed meanwhile");
            }
        } else {
            response = new DiscexResponse(player, 0, 0, TransactionType.DEPOSIT, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Player account does not exist");
        }

        return response;
    }

    @Override
    public DiscexResponse resetDebit(String reason) {

        DiscexResponse response;

        if (econ.hasAccount(player)){
            Document search = new Document("uuid", player.getUniqueId().toString());
            Document found = (Document) playerDataCollection.find(search).first();
            // The reset target is read from the plugin config on every call rather than cached.
            double amount = Discex.getInstance.getConfig().getDouble("pref.default_balance");
            Bson updatedval = new Document("debit", amount);
            Bson operation = new Document("$set", updatedval);
            if (playerDataCollection.updateOne(found, operation).getMatchedCount() > 0) {
                // The default balance is logged as both the amount and the new balance.
                response = new DiscexResponse(player, amount, amount, TransactionType.RESET, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.SUCCESSFUL, reason);
            } else {
                response = new DiscexResponse(player, 0, found.getDouble("debit"), TransactionType.RESET, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Balance changed meanwhile");
            }
        } else {
            response = new DiscexResponse(player, 0, 0, TransactionType.RESET, TransactionCause.DISCEXAPI, AccountType.DEBIT, TransactionResponse.FAILURE, "Player account does not exist");
        }
        return response;
    }
}
