// Stand-in for the app's backend server: one stored row (a user, a post, a sport day ...), kept as ordered fields.
package standin.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** A row: field name to value (text, number, list or row), written out in insertion order. */
final class Rec extends LinkedHashMap<String, Object> {
    Rec() {
    }

    Rec(Map<String, ?> from) {
        super(from);
    }

    /** Builds a row from name/value pairs. */
    static Rec of(Object... kv) {
        Rec r = new Rec();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    Rec with(String k, Object v) {
        put(k, v);
        return this;
    }

    String s(String k) {
        Object v = get(k);
        return v == null ? "" : v instanceof Number ? Db.num(((Number) v).doubleValue()) : v.toString();
    }

    double d(String k) {
        try {
            return Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    long l(String k) {
        return (long) d(k);
    }

    /** A copy holding only the named fields (absent ones as ""). */
    Rec pick(String... keys) {
        Rec r = new Rec();
        for (String k : keys) r.put(k, containsKey(k) ? get(k) : "");
        return r;
    }
}
