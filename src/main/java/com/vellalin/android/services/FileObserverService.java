package com.vellalin.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vellalin.android.models.DocumentData;

/**
 * Watches a job's document while it is open in another app. When that app writes the file, the
 * document is queued for upload (offline queue, kind 4, once) and UploadQueuedDataServices is
 * started, which sends the changed file back in place of the stored one.
 */
public class FileObserverService extends Service {
    private static final String KEY_DOCUMENT = "document";

    private FileObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void startService(Context context, DocumentData document) {
        Intent intent = new Intent(context, FileObserverService.class);
        intent.putExtra(KEY_DOCUMENT, document);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopWatching();
        final DocumentData document = intent == null ? null
                : (DocumentData) intent.getSerializableExtra(KEY_DOCUMENT);
        if (document == null || document.getJob() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final Runnable queueChange = () -> {
            DocumentData.cacheDocument(document, document.getJob());
            UploadQueuedDataServices.startService(FileObserverService.this);
        };
        observer = new FileObserver(document.getLocalFileUrl(), FileObserver.MODIFY | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                // A write comes as many MODIFY events and ends with CLOSE_WRITE: the document is
                // queued once, when the writer closes the file or has been quiet for 2 s.
                handler.removeCallbacks(queueChange);
                handler.postDelayed(queueChange, (event & FileObserver.CLOSE_WRITE) != 0 ? 0 : 2000);
            }
        };
        observer.startWatching();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopWatching();
        super.onDestroy();
    }

    private void stopWatching() {
        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
