// Stand-in for the Getui push SDK (not the real service): aliases and tags are kept in memory.
package thirdparty.sdk.social;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetuiHelper {
    private static String alias;
    private static List<String> tags = new ArrayList<>();

    /** Sets the alias; true when it is non-empty. */
    public static synchronized boolean alias(String a) {
        if (a == null || a.isEmpty()) return false;
        alias = a;
        Log.i("GetuiHelper", "stand-in: alias=" + a);
        return true;
    }

    /** Clears the alias; true only when it equals the current one. */
    public static synchronized boolean unAlias(String a) {
        if (a == null || alias == null || !alias.equals(a)) return false;
        alias = null;
        Log.i("GetuiHelper", "stand-in: unAlias " + a);
        return true;
    }

    /** Stores the tags; true when there is at least one and all are non-empty. */
    public static synchronized boolean tags(String[] t) {
        if (t == null || t.length == 0) return false;
        for (String s : t) {
            if (s == null || s.isEmpty()) return false;
        }
        List<String> n = new ArrayList<>();
        Collections.addAll(n, t);
        tags = n;
        Log.i("GetuiHelper", "stand-in: tags=" + n);
        return true;
    }

    public static synchronized List<String> getTags() {
        return new ArrayList<>(tags);
    }
}
