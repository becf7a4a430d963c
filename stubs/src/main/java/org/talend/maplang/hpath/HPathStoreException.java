/*
 * Stand-in for the outside value store library (hpath): a small replacement written from its callers.
 */
package org.talend.maplang.hpath;

/**
 * Thrown when a path cannot be read from a store.
 */
public class HPathStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public HPathStoreException(String msg) {
        super(msg);
    }
}
