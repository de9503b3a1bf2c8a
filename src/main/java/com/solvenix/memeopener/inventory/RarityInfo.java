/*
 * Counts for one rarity: catalog total in all, owned total in have.
 */
package com.solvenix.memeopener.inventory;

public class RarityInfo {
    public int rarity;
    public int all;
    public int have;
}
