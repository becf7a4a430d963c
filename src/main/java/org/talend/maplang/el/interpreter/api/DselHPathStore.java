/*
 * Wraps the base path store so that the put, contains, get and remove overrides first unescape an
 * escaped DSL path, which keys entries by the unescaped form.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DslEscapeUtils;
import org.talend.maplang.hpath.HPathStoreException;
import org.talend.maplang.hpath.mapstore.BaseHPathStore;

public class DselHPathStore extends BaseHPathStore {

    @SuppressWarnings("PMD.ShortVariable")
    @Override
    public Object put(String path, Object v) {
        return super.put(unescapeIfNeeded(path), v);
    }

    @Override
    public boolean contains(String path) {
        return super.contains(unescapeIfNeeded(path));
    }

    @Override
    public Object get(String location) throws HPathStoreException {
        return super.get(unescapeIfNeeded(location));
    }

    @Override
    public Object remove(String location) {
        return super.remove(unescapeIfNeeded(location));
    }

    /**
     * Only paths that DslEscapeUtils reports as escaped are unescaped; any other path is passed to
     * the base store unchanged.
     */
    protected String unescapeIfNeeded(String location) {
        if (DslEscapeUtils.isEscaped(location)) {
            return DslEscapeUtils.unescape(location);
        }
        return location;
    }
}
