/*
 * Lists the kinds of balance change a transaction can record.
 */
package me.garleren.discex;

public enum TransactionType {
    WITHDRAW, DEPOSIT, SET, RESET, P2P;
}
