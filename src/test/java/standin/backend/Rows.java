/*
 * Reads one table out of a Backend for assertions.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test access to what the backend stand-in holds: the rows of one of its tables, as maps. */
public final class Rows {
    private Rows() {
    }

    public static List<Map<String, Object>> of(Backend backend, String table) {
        // Copies the rows while holding the lock on backend.db, so later writes don't change the
        // returned list; the row maps themselves are shared, not copied.
        synchronized (backend.db) {
            return new ArrayList<Map<String, Object>>(backend.db.t(table));
        }
    }
}
