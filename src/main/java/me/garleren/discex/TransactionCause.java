/*
 * Lists the sources a transaction can be recorded with.
 */
package me.garleren.discex;

public enum TransactionCause {
    VAULTAPI, DISCEXAPI, ADMIN, P2P;
}
