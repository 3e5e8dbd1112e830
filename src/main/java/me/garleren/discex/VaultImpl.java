/*
 * Implements the Vault Economy interface over two MongoDB collections: one for player accounts and
 * one for banks. Player withdrawals and deposits go through DiscPlayer and Logic objects, and each
 * attempt constructs a DiscexResponse with the amount, the resulting balance and the outcome. Bank
 * operations query and update the bank collection directly, matching on the "name" field. Every
 * name-based and world-based overload resolves to the OfflinePlayer version and ignores the world,
 * so balances are global. Bank balance changes read the document, compute the new balance in Java,
 * and write it back with an update filtered on the whole document read.
 */
package me.garleren.discex;

import com.mongodb.Block;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Aggregates;
import com.mongodb.client.model.Filters;
import com.mongodb.client.result.DeleteResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.garleren.discex.obj.DiscPlayer;
import me.garleren.discex.obj.DiscexResponse;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

public class VaultImpl implements Economy {

    private Discex main;
    private FileConfiguration config;
    /**
     * Field initializers run before the constructor body, so Discex.getInstance must already be
     * set when this class is created. Both collections are fetched once here and reused by every
     * call.
     */
    private MongoCollection playerDataCollection = Discex.getInstance.getPlayerDataCollection();
    private MongoCollection bankDataCollection = Discex.getInstance.getBankDataCollection();
    private LoggingProvider log = new LoggingProvider();

    public VaultImpl() {
        main = Discex.getInstance;
        config = main.getConfig();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return "Discex";
    }

    @Override
    public boolean hasBankSupport() {
        return true;
    }

    @Override
    public int fractionalDigits() {
        // Tells Vault callers to work with two decimal places; nothing in this class rounds the
        // stored values.
        return 2;
    }

    @Override
    public String format(double amount) {
        // Only an amount of exactly 1 takes the singular name. For example, 1 formats as "1.0"
        // followed directly by the singular name, while 0 and 2.5 take the plural. The %s format
        // puts no space between the number and the name.
        if (amount != 1) {
            return (String.format("%s%s", amount, config.getString("currency.name_plural")));
        } else {
            return (String.format("%s%s", amount, config.getString("currency.name_singular")));
        }
    }

    @Override
    public String currencyNamePlural() {
        return config.getString("currency.name_plural");
    }

    @Override
    public String currencyNameSingular() {
        return config.getString("currency.name_singular");
    }

    @Override
    public boolean hasAccount(String playerName) {
        // Resolves the name through Bukkit.getOfflinePlayer and delegates; every String overload
        // below follows the same pattern.
        return hasAccount(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public boolean hasAccount(OfflinePlayer player) {
        Logic logic = new Logic();
        return logic.hasAccountLogic(player);
    }

    @Override
    public boolean hasAccount(String playerName, String worldName) {
        // The world name is ignored, because accounts are not kept per world.
        return hasAccount(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public boolean hasAccount(OfflinePlayer player, String worldName) {
        return hasAccount(player);
    }

    @Override
    public double getBalance(String playerName) {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerName);
        return getBalance(offlinePlayer);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        var pl = new DiscPlayer(player);
        // -1 marks a missing account rather than a real balance. Since has compares against this
        // value, a missing account passes has only for amounts of -1 or below.
        if (!pl.exists()) return -1D;
        return pl.getDebitBalance();
    }

    @Override
    public double getBalance(String playerName, String world) {
        return getBalance(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public double getBalance(OfflinePlayer player, String world) {
        return getBalance(player);
    }

    @Override
    public boolean has(String playerName, double amount) {
        return has(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return (getBalance(player) >= amount);
    }

    @Override
    public boolean has(String playerName, String worldName, double amount) {
        return has(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public boolean has(OfflinePlayer player, String worldName, double amount) {
        return has(player, amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        return withdrawPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        EconomyResponse response;
        var pl = new DiscPlayer(player);
        // Existence is checked through DiscPlayer here, while depositPlayer checks it through
        // hasAccount.
        if (pl.exists())
        {
            Logic logic = new Logic();
            // The old balance is read before the withdrawal so the record can carry oldbal-amount
            // as the new balance. For example, a balance of 50 and an amount of 20 records 30.
            double oldbal = logic.getOldBalance(player);
            // has reads the balance again through getBalance, separately from the Logic read
            // above.
            if (this.has(player, amount))
            {
                response = logic.withdrawLogic(player, amount);
                // The DiscexResponse is constructed but not kept. The Vault result type maps to
                // SUCCESSFUL only for SUCCESS; any other type maps to FAILURE.
                new DiscexResponse(player, amount, oldbal-amount, TransactionType.WITHDRAW, TransactionCause.VAULTAPI,
                        AccountType.DEBIT, response.type.equals(EconomyResponse.ResponseType.SUCCESS) ? TransactionResponse.SUCCESSFUL : TransactionResponse.FAILURE, "Charged thru API");
            } else {
                // Insufficient funds returns an amount of 0 with the unchanged old balance, and
                // the record logs an amount of 0.
                response = new EconomyResponse(0, oldbal, EconomyResponse.ResponseType.FAILURE, "Missing funds");
                new DiscexResponse(player,0, oldbal, TransactionType.WITHDRAW, TransactionCause.VAULTAPI,
                        AccountType.DEBIT,TransactionResponse.FAILURE, "Player Missing funds");
            }
        } else {
            // With no account, both the amount and the balance in the response are 0.
            response = new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "No Account Found");
            new DiscexResponse(player,0, 0, TransactionType.WITHDRAW, TransactionCause.VAULTAPI,
                    AccountType.DEBIT,TransactionResponse.FAILURE, "Player account does not exist");
        }
        return response;
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, String worldName, double amount) {
        return withdrawPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, String worldName, double amount) {
        return withdrawPlayer(player, amount);
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, double amount) {
        return depositPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        EconomyResponse response;
        if (hasAccount(player))
        {
            Logic logic = new Logic();
            double oldbal = logic.getOldBalance(player);
            // As in withdrawPlayer, the recorded balance is computed here as oldbal+amount. For
            // example, a balance of 10 and a deposit of 5 records 15.
            response = logic.depositLogic(player, amount);
            new DiscexResponse(player, amount, oldbal+amount, TransactionType.DEPOSIT, TransactionCause.VAULTAPI,
                    AccountType.DEBIT, response.type.equals(EconomyResponse.ResponseType.SUCCESS) ? TransactionResponse.SUCCESSFUL : TransactionResponse.FAILURE, "Topped up thru DES (Vault)");
        } else {
            response = new EconomyResponse(0,0, EconomyResponse.ResponseType.FAILURE, "No Account Found");
            new DiscexResponse(player,0, 0, TransactionType.DEPOSIT, TransactionCause.VAULTAPI,
                    AccountType.DEBIT,TransactionResponse.FAILURE, "Player account does not exist");
        }
        return response;
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, String worldName, double amount) {
        return depositPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, String worldName, double amount) {
        return depositPlayer(player, amount);
    }

    @Override
    public EconomyResponse createBank(String name, String player) {
        return createBank(name, Bukkit.getOfflinePlayer(player));
    }

    @Override
    public EconomyResponse createBank(String name, OfflinePlayer player) {
        // A bank is inserted only if bankExists finds no document with this name.
        if (!this.bankExists(name)) {
            List<UUID> members = new ArrayList<>();
            Document data = new Document("name", name);
            data.append("balance", 0.0);
            data.append("bank", true);
            // The owner is stored as a UUID string, which isBankOwner compares as a string. The
            // members list starts empty, and bank=true is what getBanks matches on.
            data.append("owner", player.getUniqueId().toString());
            data.append("members", members);
            bankDataCollection.insertOne(data);
            return new EconomyResponse(0, 0, EconomyResponse.ResponseType.SUCCESS, "");
        }
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Bank with that name already exists");
    }

    @Override
    public EconomyResponse deleteBank(String name) {
        if (this.bankExists(name)) {
            Document data = new Document();
            data.append("name", name);
            // The balance is read before deletion so the success response can report what the bank
            // held. deleteMany removes every document with this name.
            double bal = bankBalance(name).balance;
            DeleteResult result = bankDataCollection.deleteMany(data);
            EconomyResponse response;
            // A zero count means the documents were already gone by the time of the delete, so it
            // reports the same failure as a missing bank.
            if (result.getDeletedCount() > 0) {
                response = new EconomyResponse(bal, 0, EconomyResponse.ResponseType.SUCCESS, "");
            } else {
                response = new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Could not find bank with this name");
            }
            return response;
        }
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Could not find bank with this name");
    }

    @Override
    public EconomyResponse bankBalance(String name) {
        EconomyResponse response;
        if (this.bankExists(name)) {
            Document search = new Document("name", name);
            // This is a second query after bankExists. getDouble returns the stored balance, which
            // is then unboxed into the response.
            Document found = (Document) bankDataCollection.find(search).first();
            response = new EconomyResponse(0, found.getDouble("balance"), EconomyResponse.ResponseType.SUCCESS, "");
        } else {
            response = new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Could not find bank with this name");
        }
        return response;
    }

    @Override
    public EconomyResponse bankHas(String name, double amount) {
        // A missing bank yields a balance of 0 from bankBalance, so this check succeeds for any
        // amount of 0 or less.
        double balance = bankBalance(name).balance;
        if (balance >= amount) {
            // The return type cannot carry a boolean, so an amount of 1 stands for true and 0 for
            // false.
            return new EconomyResponse(1, 0, EconomyResponse.ResponseType.SUCCESS, "cant return boolean, but true (amount = 1)");
        }
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "cant return boolean, but false (amount = 0)");
    }

    @Override
    public EconomyResponse bankWithdraw(String name, double amount) {
        Document search = new Document("name", name);
        Document found = (Document) bankDataCollection.find(search).first();
        if (found == null) return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Could not find bank with this name");
        // The cast unboxes the stored value, so a balance field that is missing or not a double
        // throws here.
        double oldbal = (double) found.get("balance");
        EconomyResponse response;
        // bankHas queries the bank again by name. For example, a balance of 100 and an amount of
        // 30 passes and writes 70, while an amount of 150 returns "Missing funds" with the balance
        // of 100.
        if (bankHas(name, amount).type.equals(EconomyResponse.ResponseType.SUCCESS)) {
            Bson updatedval = new Document("balance", oldbal-amount);
            Bson operation = new Document("$set", updatedval);
            // The filter is the whole document read above, so the update matches only while every
            // stored field still equals what was read; otherwise nothing is withdrawn and it fails.
            if (bankDataCollection.updateOne(found, operation).getMatchedCount() == 0) {
                return new EconomyResponse(0, oldbal, EconomyResponse.ResponseType.FAILURE, "Balance changed meanwhile");
            }
            // Success reports the withdrawn amount and the new balance computed from the value
            // read above.
            response = new EconomyResponse(amount, oldbal-amount, EconomyResponse.ResponseType.SUCCESS, "");
        } else {
            response = new EconomyResponse(0, oldbal, EconomyResponse.ResponseType.FAILURE, "Missing funds");
        }
        return response;
    }

    @Override
    public EconomyResponse bankDeposit(String name, double amount) {
        Document search = new Document("name", name);
        Document found = (Document) bankDataCollection.find(search).first();
        if (found == null) return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Could not find bank with this name");
        // The same unboxing applies as in bankWithdraw. Any amount is added as given: a balance of
        // 40 and an amount of 10 writes 50, and a negative amount lowers the balance.
        double oldbal = (double) found.get("balance");
        // The new balance is computed here from the value read above and then written with $set,
        // filtered on the whole document read, so a change meanwhile makes it fail.
        Bson updatedval = new Document("balance", oldbal+amount);
        Bson operation = new Document("$set", updatedval);
        if (bankDataCollection.updateOne(found, operation).getMatchedCount() == 0) {
            return new EconomyResponse(0, oldbal, EconomyResponse.ResponseType.FAILURE, "Balance changed meanwhile");
        }
        return new EconomyResponse(amount, oldbal+amount, EconomyResponse.ResponseType.SUCCESS, "");
    }

    @Override
    public EconomyResponse isBankOwner(String name, String playerName) {
        return isBankOwner(name, Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public EconomyResponse isBankOwner(String name, OfflinePlayer player) {
        Document search = new Document("name", name);
        Document found = (Document) bankDataCollection.find(search).first();
        if (found == null) return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Could not find bank with this name");
        // A document with no owner field gives null here, and equals then returns false, which
        // yields FAILURE.
        String owner = found.getString("owner");
        EconomyResponse response;
        if (player.getUniqueId().toString().equals(owner)) {
            // An amount of 1 encodes true and 0 encodes false, as in bankHas.
            response = new EconomyResponse(1, 0, EconomyResponse.ResponseType.SUCCESS, "");
        } else {
            response = new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "false");
        }
        return response;
    }

    @Override
    public EconomyResponse isBankMember(String name, String playerName) {
        return isBankMember(name, Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public EconomyResponse isBankMember(String name, OfflinePlayer player) {
        Document search = new Document("name", name);
        Document found = (Document) bankDataCollection.find(search).first();
        if (found == null) return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Could not find bank with this name");
        // Membership is matched against the player's UUID string, so only list entries stored as
        // strings can match.
        List<String> value = (List<String>) found.get("members");
        EconomyResponse response;
        if (value.contains(player.getUniqueId().toString())) {
            response = new EconomyResponse(1, 0, EconomyResponse.ResponseType.SUCCESS, "");
        } else {
            response = new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "false");
        }
        return response;
    }

    @Override
    public List<String> getBanks() {
        List list = new ArrayList();
        // Each aggregation result passes through this block, which adds its _id to the list. The
        // match stage drops documents without bank set to true, and the group stage collapses
        // duplicate names into one entry.
        Block<Document> printBlock = new Block<Document>() {
            @Override
            public void apply(final Document document) {
                list.add(document.getString("_id"));
            }
        };
        // grouping by name makes each result's _id a bank name
        bankDataCollection.aggregate(
                Arrays.asList(
                        Aggregates.match(Filters.eq("bank", true)),
                        Aggregates.group("$name")
                )
        ).forEach(printBlock);
        return list;
    }

    @Override
    public boolean createPlayerAccount(String playerName) {
        return createPlayerAccount(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public boolean createPlayerAccount(OfflinePlayer player) {
        // An existing account returns false without writing anything.
        if (hasAccount(player)) {
            return false;
        } else {
            Document data = new Document();
            data.append("uuid", player.getUniqueId().toString());
            // A new account's debit balance starts at pref.default_balance from the config, and
            // the uuid is stored as a string, matching how the rest of this class compares UUIDs.
            data.append("debit", config.getDouble("pref.default_balance"));
            playerDataCollection.insertOne(data);
            System.out.println("def no");
            return true;
        }
    }

    @Override
    public boolean createPlayerAccount(String playerName, String worldName) {
        return createPlayerAccount(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public boolean createPlayerAccount(OfflinePlayer player, String worldName) {
        return createPlayerAccount(player);
    }

    /**
     * Returns true only when a document with this name is found and its name field is non-null.
     * createBank, deleteBank and bankBalance call it before they act.
     */
    public boolean bankExists(String name) {
        Document search = new Document("name", name);
        Document found = (Document) bankDataCollection.find(search).first();
        if (found != null && found.get("name") != null) return true;
        return false;
    }
}
