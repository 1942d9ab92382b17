package core.download.task;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.UnifiedListenerManager;

/** Thin wrapper over an okdownload UnifiedListenerManager and OkDownload's dispatcher. */
public class DownloadDispatcher {
    private final UnifiedListenerManager listenerManager = new UnifiedListenerManager();

    /** Attaches the listener and enqueues the task unless it is already pending or running. */
    public void register(DownloadTask task, DownloadListener listener) {
        listenerManager.attachAndEnqueueIfNotRun(task, listener);
    }

    /** Detaches the listener from the task. */
    public void unregister(DownloadTask task, DownloadListener listener) {
        listenerManager.detachListener(task, listener);
    }

    /** Cancels the task with this id. */
    public boolean cancel(int id) {
        return OkDownload.with().downloadDispatcher().cancel(id);
    }
}
