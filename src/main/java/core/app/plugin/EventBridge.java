/*
 * Keeps the application context from init in a public static field.
 */
package core.app.plugin;

import android.content.Context;

public class EventBridge {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
