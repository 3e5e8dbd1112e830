/*
 * Lists the account kinds; debit is the only one defined.
 */
package me.garleren.discex;

public enum AccountType {
    DEBIT;
}
