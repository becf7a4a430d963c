/*
 * Stand-in for the outside value store library (hpath): a small replacement written from its callers.
 */
package org.talend.maplang.hpath;

/**
 * Values addressed by a path string.
 */
public interface HPathStore {

    Object put(String path, Object value);

    Object get(String path) throws HPathStoreException;

    boolean contains(String path);

    Object remove(String path);
}
