/*
 * Outcome of a transaction: either successful or failed.
 */
package me.garleren.discex;

public enum TransactionResponse {
    SUCCESSFUL, FAILURE;
}
