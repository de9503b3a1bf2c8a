/*
 * Plain data holder pairing a name with an owned count.
 */
package com.solvenix.memeopener.inventory;

public class ItemTypeInfo {
    public String name;
    public int have;
}
