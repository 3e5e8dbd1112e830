/*
 * Contract for one player's debit account: existence and balance queries, plus set, charge, top-up
 * and reset operations that each return a DiscexResponse.
 */
package me.garleren.discex.obj;

public interface PlayerDebit {

    public boolean exists();

    public double getDebitBalance();

    public boolean has(double amount);

    public DiscexResponse setDebitBalance(double amount, String note);

    public DiscexResponse chargeDebit(double amount, String note);

    public DiscexResponse topUpDebit(double amount, String note);

    public DiscexResponse resetDebit(String note);

}
