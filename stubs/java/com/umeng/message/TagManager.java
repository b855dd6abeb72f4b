// Stand-in for the Umeng Push SDK's TagManager: keeps the device's tags locally and answers with a Result.
package com.umeng.message;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TagManager {

    private final SharedPreferences prefs;

    TagManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Result add(String... tags) {
        Set<String> all = new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
        all.addAll(Arrays.asList(tags));
        prefs.edit().putStringSet("tags", all).apply();
        // Always answers "ok" with the stored set; Umeng's TagManager sends the tags to its
        // server.
        return new Result("ok", all);
    }

    public static class Result {
        public final String status;
        public final Set<String> tags;

        Result(String status, Set<String> tags) {
            this.status = status;
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "status:" + status + ",tags:" + tags;
        }
    }
}
