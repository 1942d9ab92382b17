package core.app.plugin;

import com.myapp.app.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps the current MainActivity (weakly) for code that has to start activities from it.
 */
public class ActivityBinder {
    private static WeakReference<MainActivity> activityRef;

    public static void init(MainActivity activity) {
        activityRef = new WeakReference<MainActivity>(activity);
    }

    public static MainActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
