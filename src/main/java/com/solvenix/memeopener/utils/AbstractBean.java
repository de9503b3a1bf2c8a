package com.solvenix.memeopener.utils;

/**
 * Base of the catalogue beans: code is the bean's key, the item id from the catalogue.
 */
public abstract class AbstractBean {
    public String code;
}
