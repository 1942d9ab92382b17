/*
 * Shows each okdownload task as a system notification keyed by the task id, so each update
 * replaces the previous one in place. start gets the manager and, on Android 8.0 and later,
 * creates the low-importance channel that notifications need there; manager() runs it lazily.
 * Every callback goes through notify, which records posted ids for release, while running, guarded
 * by the ids lock, stops late progress from reposting after taskEnd. A completed task gets a done
 * notification and its end action; any other end cancels the notification.
 */
package core.app.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.util.HashSet;
import java.util.Set;

/**
 * okdownload listener that shows the download's progress as a notification
 * (named by setFileName) and runs the setOnTaskEnd action on a completed download.
 */
public class FileTaskRunner extends DownloadListener1 {
    private static final String TAG = "FileTaskRunner";
    public static final String CHANNEL_ID = "download";

    private final Context context;
    private NotificationManager manager;
    private String fileName = "";
    private Runnable onTaskEnd;
    /**
     * Ids that have a posted notification, so release can cancel them all; also the lock that
     * guards running.
     */
    private final Set<Integer> ids = new HashSet<>();
    /** Tasks between taskStart and taskEnd: a progress callback that comes later posts nothing. */
    private final Set<Integer> running = new HashSet<>();

    public FileTaskRunner(Context context) {
        // Keeps the application context when there is one, so a long download does not hold an
        // activity; falls back to the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setFileName(String fileName) {
        // null becomes empty, which makes notify use the task's own file name as the title.
        this.fileName = fileName == null ? "" : fileName;
    }

    public void setOnTaskEnd(Runnable r) {
        this.onTaskEnd = r;
    }

    public void start() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(ch);
        }
    }

    private NotificationManager manager() {
        if (manager == null) start();
        return manager;
    }

    @SuppressWarnings("deprecation")
    private void notify(DownloadTask task, long cur, long total, String text, boolean ongoing) {
        NotificationManager nm = manager();
        if (nm == null) return;
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        b.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(fileName.isEmpty() ? task.getFilename() : fileName)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true);
        if (text != null) b.setContentText(text);
        if (ongoing) {
            if (total > 0) {
                int max = 100;
                // Percent done: for example, cur 512 of total 2048 gives 25. A total of 0 or less
                // shows an indeterminate bar instead.
                int p = (int) (cur * 100 / total);
                b.setProgress(max, p, false);
            } else {
                b.setProgress(0, 0, true);
            }
        } else {
            // Finished notification: done icon, not ongoing and no progress bar, so cur and total
            // are not used.
            b.setSmallIcon(android.R.drawable.stat_sys_download_done);
        }
        try {
            synchronized (ids) {
                // Checked under the same lock taskEnd uses. A progress callback racing taskEnd
                // therefore cannot put an ongoing notification back over the done one, or back
                // after clearTask.
                if (ongoing && !running.contains(task.getId())) return;
                nm.notify(task.getId(), b.build());
                ids.add(task.getId());
            }
        } catch (Exception e) {
            Log.w(TAG, "notify failed", e);
        }
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        synchronized (ids) {
            running.add(task.getId());
        }
        // running must be filled first, or notify would drop this very notification.
        notify(task, 0, 0, "开始下载", true);
    }

    /**
     * Retries leave the current notification as it is.
     */
    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        notify(task, currentOffset, totalLength, null, true);
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        notify(task, currentOffset, totalLength, null, true);
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause,
                        Listener1Assist.Listener1Model model) {
        synchronized (ids) {
            // Removed before the final notify, so any later progress call posts nothing.
            running.remove(task.getId());
        }
        if (cause == EndCause.COMPLETED) {
            notify(task, 1, 1, "下载完成", false);
            // MainActivity's end action uses Handlers and toasts: run it on the main thread.
            if (onTaskEnd != null) new Handler(Looper.getMainLooper()).post(onTaskEnd);
        } else {
            Log.w(TAG, "task " + task.getId() + " ended: " + cause, realCause);
            // Failed or cancelled downloads leave no notification behind.
            clearTask(task.getId());
        }
    }

    public void clearTask(int id) {
        NotificationManager nm = manager();
        if (nm != null) nm.cancel(id);
        synchronized (ids) {
            ids.remove(id);
        }
    }

    public void release() {
        // Reads the field rather than manager(), so release never creates a channel; if start
        // never ran, nothing was posted.
        NotificationManager nm = manager;
        synchronized (ids) {
            if (nm != null) {
                for (Integer id : ids) nm.cancel(id);
            }
            ids.clear();
        }
    }
}
