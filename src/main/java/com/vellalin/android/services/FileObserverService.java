package com.vellalin.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;

import com.vellalin.android.models.DocumentData;

/**
 * Watches a job's document while it is open in another app. When that app writes the file, the
 * document is queued for upload (offline queue, kind 4, once) and UploadQueuedDataServices is
 * started, which sends the changed file back in place of the stored one.
 */
public class FileObserverService extends Service {
    private static final String KEY_DOCUMENT = "document";

    private FileObserver observer;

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
        observer = new FileObserver(document.getLocalFileUrl(), FileObserver.MODIFY | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                DocumentData.cacheDocument(document, document.getJob());
                UploadQueuedDataServices.startService(FileObserverService.this);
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
