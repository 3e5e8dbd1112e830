/*
 * Records the outcome of one debit transaction and persists it at construction. The constructor
 * stores its arguments, maps each enum to a fixed string, formats the current local time with the
 * configured pattern and inserts one document into the transaction log collection. Building an
 * instance is therefore the act of logging, and each instance produces exactly one log entry. The
 * getters only return what the constructor received.
 */
package me.garleren.discex.obj;

import com.mongodb.client.MongoCollection;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.garleren.discex.AccountType;
import me.garleren.discex.Discex;
import me.garleren.discex.TransactionCause;
import me.garleren.discex.TransactionResponse;
import me.garleren.discex.TransactionType;

import org.bson.Document;
import org.bukkit.OfflinePlayer;

public class DiscexResponse {

    private Discex main;
    private double amount_changed;
    private double new_balance;
    private TransactionCause transactionCause;
    private AccountType accountType;
    private TransactionResponse transactionResponse;
    private TransactionType type;
    private String notes;
    private MongoCollection transactionLogCollection;
    /**
     * These start empty, so any enum value not matched below is logged as an empty string.
     */
    private String trAccSt = "";
    private String trCauseSt = "";
    private String trResSt = "";
    private String trTypeSt = "";

    public DiscexResponse(OfflinePlayer player, double amount_changed, double new_balance, TransactionType type, TransactionCause transactionCause, AccountType accountType, TransactionResponse transactionResponse, String notes ){
        this.main = Discex.getInstance;
        this.transactionLogCollection = Discex.getInstance.getTransactionLogCollection();
        this.type = type;
        this.amount_changed = amount_changed;
        this.new_balance = new_balance;
        this.transactionCause = transactionCause;
        this.accountType = accountType;
        this.transactionResponse = transactionResponse;
        this.notes = notes;

        // TransactionType.P2P is not in this chain, so a response built with it would log type "".
        if (type == TransactionType.DEPOSIT) {
            trTypeSt = "DEPOSIT";
        } else if (type == TransactionType.WITHDRAW) {
            trTypeSt = "WITHDRAW";
        } else if (type == TransactionType.SET){
            trTypeSt = "SET";
        } else if (type == TransactionType.RESET) {
            trTypeSt = "RESET";
        }
        // Only DEBIT is mapped, and any other account type logs as "".
        if (accountType == AccountType.DEBIT) {
            trAccSt = "DEBIT";
        }
        if (transactionCause == TransactionCause.VAULTAPI) {
            trCauseSt = "VAULTAPI";
        } else if (transactionCause == TransactionCause.DISCEXAPI){
            trCauseSt = "DISCEXAPI";
        } else if (transactionCause == TransactionCause.ADMIN){
            trCauseSt = "ADMIN";
        } else if (transactionCause == TransactionCause.P2P){
            trCauseSt = "P2P";
        }

        // Any value other than SUCCESSFUL, null included, logs as "FAILURE".
        if (transactionResponse == TransactionResponse.SUCCESSFUL){
            trResSt = "SUCCESSFUL";
        } else {
            trResSt = "FAILURE";
        }

        // The pattern is read from config each time. ofPattern throws on a null or invalid
        // pattern, which happens before the insert, so no entry is written and the exception
        // reaches the caller.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(main.getConfig().getString("pref.date_time_format"));
        // Uses the server's local time, and the stored text carries only what the pattern prints.
        LocalDateTime now = LocalDateTime.now();

        Document transaction = new Document();
        transaction.append("uuid", player.getUniqueId().toString());
        transaction.append("player_name", player.getName());
        transaction.put("amount", amount_changed);
        transaction.put("new_balance", new_balance);
        transaction.put("type", trTypeSt);
        transaction.put("cause", trCauseSt);
        transaction.put("response", trResSt);
        transaction.put("account_type", trAccSt);
        transaction.put("date_time", dtf.format(now));
        transaction.put("notes", notes);

        // The synchronous driver blocks here, so the thread building the response waits for the
        // log write.
        transactionLogCollection.insertOne(transaction);
    }

    public double getAmountChanged(){
        return amount_changed;
    }

    public double getNewBalance() {
        return new_balance;
    }

    public TransactionType getTransactionType(){
        return type;
    }

    public TransactionCause getTransactionCause(){
        return transactionCause;
    }

    public AccountType getAccountType(){
        return accountType;
    }

    public TransactionResponse getTransactionResponse(){
        return transactionResponse;
    }

    /**
     * Same as comparing getTransactionResponse() with SUCCESSFUL.
     */
    public boolean wasSuccessfull(){
        return transactionResponse == TransactionResponse.SUCCESSFUL;
    }

    public String getNotes(){
        return notes;
    }
}
