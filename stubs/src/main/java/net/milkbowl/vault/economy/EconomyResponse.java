// Stand-in for Vault's EconomyResponse, its getter as a record's.
package net.milkbowl.vault.economy;

public record EconomyResponse(boolean transactionSuccess) {}
