/*
 * Stand-in for the outside value store library (hpath): a small replacement written from its callers.
 */
package org.talend.maplang.hpath.mapstore;

import java.util.HashMap;
import java.util.Map;

import org.talend.maplang.hpath.HPathStore;
import org.talend.maplang.hpath.HPathStoreException;

/**
 * A store on a plain map, one entry a path. A stored null is a held value.
 */
public class BaseHPathStore implements HPathStore {

    private final Map<String, Object> values = new HashMap<>();

    @Override
    public Object put(String path, Object value) {
        return values.put(path, value);
    }

    @Override
    public Object get(String path) throws HPathStoreException {
        if (!values.containsKey(path)) {
            throw new HPathStoreException("No value is stored at the path " + path);
        }
        return values.get(path);
    }

    @Override
    public boolean contains(String path) {
        return values.containsKey(path);
    }

    @Override
    public Object remove(String path) {
        return values.remove(path);
    }
}
