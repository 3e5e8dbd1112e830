/*
 * Transfers debit balance from one online player to another at construction and logs the attempt.
 * The constructor runs processPayment once, stores SUCCESSFUL or FAILURE, then inserts its own log
 * document with sender and receiver fields instead of going through DiscexResponse. An instance
 * therefore stands for one finished attempt, and the getters only report its stored values.
 */
package me.garleren.discex.obj;

import com.mongodb.client.MongoCollection;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.garleren.discex.Discex;
import me.garleren.discex.TransactionResponse;
import me.garleren.discex.TransactionType;
import me.garleren.discex.VaultImpl;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bukkit.entity.Player;

public class P2PPayment {

    /**
     * Field initializers run before the constructor body, so main, econ and both collections are
     * ready when processPayment is called from it.
     */
    private Discex main = Discex.getInstance;
    private Player sender;
    private Player receiver;
    private double amount;
    private String notes;
    private TransactionResponse response;
    private VaultImpl econ = new VaultImpl();
    private MongoCollection playerDataCollection = Discex.getInstance.getPlayerDataCollection();
    private MongoCollection transactionLogCollection = Discex.getInstance.getTransactionLogCollection();

    public P2PPayment(Player sender, Player receiver, double amount, String notes){

        this.sender = sender;
        this.receiver = receiver;
        this.amount = amount;
        this.notes = notes;

        String resp = "";

        // The payment runs inside the constructor, so each object covers exactly one attempt and
        // offers no retry.
        if (processPayment(sender, receiver, amount)){
            this.response = TransactionResponse.SUCCESSFUL;
            resp = "SUCCESSFUL";
        } else {
            this.response = TransactionResponse.FAILURE;
            resp = "FAILURE";
        }

        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(main.getConfig().getString("pref.date_time_format"));
        LocalDateTime now = LocalDateTime.now();

        Document transaction = new Document();
        transaction.put("uuid", sender.getUniqueId().toString());
        transaction.put("player_name", sender.getName());
        transaction.put("receiver_uuid", receiver.getUniqueId().toString());
        transaction.put("receiver_name", receiver.getName());
        // The requested amount is logged even when the payment failed.
        transaction.put("amount", amount);
        transaction.put("type", "P2P");
        transaction.put("account_type", "DEBIT");
        transaction.put("cause", "P2P");
        transaction.put("response", resp);
        transaction.put("date_time", dtf.format(now));
        transaction.put("notes", notes);
        // new_balance is fixed at -1, since a transfer touches two accounts and no single balance
        // describes it.
        transaction.put("new_balance", -1d);

        transactionLogCollection.insertOne(transaction);
    }

    public Player getSender(){
        return sender;
    }

    public Player getReceiver(){
        return receiver;
    }

    public double getAmount(){
        return amount;
    }

    public TransactionType getType(){
        // Not stored: every P2PPayment reports P2P.
        return TransactionType.P2P;
    }

    public String getNotes(){
        return notes;
    }

    public TransactionResponse getResponse(){
        return response;
    }

    public boolean wasSuccessful(){
        return response == TransactionResponse.SUCCESSFUL;
    }

    private boolean processPayment(Player sender, Player receiver, double amount){

        // NaN, either infinity and negative amounts fail here, while zero passes this check.
        if (Double.isNaN(amount) || Double.isInfinite(amount) || amount < 0) return false;

        Document search = new Document("uuid", sender.getUniqueId().toString());
        // The sender's document read here also serves as the filter of the debit update below.
        Document found = (Document) playerDataCollection.find(search).first();
        double oldbal = found.getDouble("debit");
        // Debits the sender first with read-then-$set, which fails if the sender's document
        // changed meanwhile, then credits the receiver with $inc, so the credit cannot be lost.
        // For example, a sender with 100 paying 30 drops to 70, and a receiver with 5 rises to 35.
        if (econ.has(sender, amount)){
            Bson updatedval = new Document("debit", oldbal-amount);
            Bson operation = new Document("$set", updatedval);
            if (playerDataCollection.updateOne(found, operation).getMatchedCount() == 0) return false;
            // The receiver is credited after the sender's update. If both are the same player,
            // the net change is zero.
            Document search1 = new Document("uuid", receiver.getUniqueId().toString());
            // $inc adds to whatever value is stored at write time, and MongoDB creates the field
            // with the amount if it is absent.
            Bson updatedval1 = new Document("debit", amount);
            Bson operation1 = new Document("$inc", updatedval1);
            // The result of this update is not read, so true is returned whenever the sender's
            // update matched.
            playerDataCollection.updateOne(search1, operation1);
            return true;
        } else {
            return false;
        }
    }

}
