/*
 * Finds, downloads and opens document files kept under the app's documents directory, and copies
 * content URIs into local files. One shared loader holds the first Context passed to getInstance
 * and one listener set through setListener. loadFile runs a background task that first looks for a
 * stored copy. Without one, it streams the HTTP response into the documents directory while
 * reporting percentages, then saves the document record before calling onComplete. openFile picks
 * a viewer by the document's type code, while DecodeUriTask copies a content URI to a generated
 * path and reports to its Context if that Context implements GetFileFromContent.
 */
package com.vellalin.android.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vellalin.android.R;
import com.vellalin.android.activities.PDFReaderActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.DocumentData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileLoader {

    private final Context context;
    /**
     * Lower-case extensions that isImage compares with endsWith after lower-casing the name, so
     * photo.JPEG matches through jpeg.
     */
    private static final String[] IMAGE_EXTENTIONS = new String[]{"jpg", "png", "gif", "jpeg"};

    private FileProgressListener listener;
    private CustomProgressDialog progressDialog;

    /**
     * Created lazily; the Context from the first getInstance call is kept for every later caller,
     * and Context arguments on later calls are ignored.
     */
    private static FileLoader instance;

    public static FileLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FileLoader(context);
        }
        return instance;
    }

    /**
     * Returns the recorded local path if that file still exists. Otherwise, for URLs starting with
     * the media host prefix (checked case-insensitively), it maps the rest of the URL under the
     * documents directory. It returns the empty string when neither file exists.
     */
    public static String getLocalPath(DocumentData document) {
        if (!document.getLocalFileUrl().isEmpty()
                && new File(document.getLocalFileUrl()).exists()) {
            return document.getLocalFileUrl();
        } else {
            String url = document.getFileUrl();
            if (url.toLowerCase().startsWith("http://media.files.example")) {
                // Removing the prefix leaves the URL's remaining path, which is appended directly
                // to the documents directory path.
                String fileLocalPath = GlobalConstant.getDocumentsDirPath() + url.replace("http://media.files.example", "");
                if (new File(fileLocalPath).exists()) {
                    return fileLocalPath;
                }
            }

            return "";
        }
    }

    /**
     * Only the end of the file name is compared, so archive.png.zip is not an image, while a name
     * such as mypng with no dot counts as one.
     */
    public static boolean isImage(String path) {
        try {
            File file = new File(path);
            for (String extention : IMAGE_EXTENTIONS) {
                if (file.getName().toLowerCase().endsWith(extention)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Maps the extension that MimeTypeMap extracts from the URL to a MIME type, and returns null
     * when the platform knows no type for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Passes the URL through getMimeType and back to the platform's extension for that MIME type,
     * so the result is the platform's spelling, not necessarily the URL's own.
     */
    public static String getMimeTypeExtension(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getExtensionFromMimeType(getMimeType(url));
        }
        return type;
    }

    private FileLoader(Context context) {
        this.context = context;
    }


    /**
     * Starts loading the document in background; progress and result go to the listener.
     *
     * @param document
     */
    public void loadFile(DocumentData document) {
        downloadFile(document);
    }

    //region Download File
    private void downloadFile(DocumentData document) {
        // Each call starts a new task, so several loads can run at once, and all of them report to
        // the same listener field.
        new DownloadTask(context).execute(document);
    }

    /**
     * Inner class, so it can reach the loader's listener and dispatch methods. It returns a
     * DocumentData on success, a String message on an HTTP error, or null on an exception or
     * cancellation.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<DocumentData, Integer, Object> {
        private Context context;

        DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(DocumentData... params) {
            int count;

            DocumentData document = params[0];

            // A stored copy skips the network request and is reported as a normal completion.
            if (verifyIfFileExists(document)) {
                return document;
            }

            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;

            try {
                // Spaces are percent-encoded because URL does not encode them itself; other
                // characters pass through unchanged.
                URL url = new URL(document.getFileUrl().replace(" ", "%20"));
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("FieldApp", "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());

                    // A 404 gets its own message, and any other non-200 status gets the generic
                    // retry message; either one reaches onFailure as the task result.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        return "Document does not exists";
                    }
                    return "Unable to download the document. Try later!";
                } else {
                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // The name is the URL's last segment including its leading separator, e.g. a
                    // URL ending in /docs/plan.pdf gives /plan.pdf, which is appended directly to
                    // the documents directory path.
                    String localFileName = document.getFileUrl().substring(document.getFileUrl().lastIndexOf(File.separator));

                    File downloadedFile = new File(GlobalConstant.getDocumentsDirPath() + localFileName);
                    // Reaching here means verifyIfFileExists rejected any file at this path, for
                    // example one whose size differs from the expected length, so that file is
                    // replaced.
                    if (downloadedFile.exists()) {
                        downloadedFile.delete();
                    }                  

                    if (!downloadedFile.getParentFile().exists()) {
                        downloadedFile.getParentFile().mkdirs();
                    }

                    // download the file
                    input = connection.getInputStream();

                    output = new FileOutputStream(downloadedFile);

                    byte data[] = new byte[4096];
                    long total = 0;

                    // Progress is a whole percentage of the bytes read so far, e.g. 8192 of 20000
                    // gives 40. It is skipped when the server reports no length (-1), and total is
                    // a long so that total * 100 cannot overflow on large files.
                    while ((count = input.read(data)) != -1) {
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) {// only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }

                    // The local path is recorded on the document only after the whole stream has
                    // been written.
                    document.setLocalFileUrl(downloadedFile.getAbsolutePath());
                    return document;
                }
            } catch (Exception e) {
                Log.e("FieldApp", e.toString());
                // A null result reaches onPostExecute, which passes it to onFailure as a null
                // message.
                return null;
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        protected void onPreExecute() {
            dispatchStart();
        }

        @Override
        protected void onPostExecute(Object document) {
            // Any result that is not a DocumentData, including null from an exception, is treated
            // as a failure and cast to the message string.
            if (document instanceof DocumentData) {
                dispatchComplete((DocumentData) document);
            } else {
                listener.onFailure((String) document);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            dispatchProgress(progress[0]);
        }
    }

    /**
     * A recorded local path is accepted whenever its file exists. Otherwise a file at the
     * URL-derived path counts only if its byte size equals the document's expected length, and
     * that path is then recorded on the document. Example: expected 20000 bytes with 12000 on disk
     * returns false, so a fresh download follows.
     */
    boolean verifyIfFileExists(DocumentData document) {
        if (!document.getLocalFileUrl().isEmpty()
                && new File(document.getLocalFileUrl()).exists()) {
            return true;
        } else {
            String localFileName = document.getFileUrl().substring(document.getFileUrl().lastIndexOf(File.separator));

            File downloadedFile = new File(GlobalConstant.getDocumentsDirPath() + localFileName);
            if (downloadedFile.exists()) {
                if (downloadedFile.length() == document.getFileLength()) {
                    document.setLocalFileUrl(downloadedFile.getAbsolutePath());
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Returns this so calls can be chained, e.g. getInstance(ctx).setListener(l).loadFile(doc).
     * The listener must be set before loadFile because every dispatch calls it directly.
     */
    public FileLoader setListener(FileProgressListener listener) {
        this.listener = listener;
        return this;
    }

    private void dispatchStart() {
        listener.onStart();
    }

    private void dispatchComplete(DocumentData document) {
        // The document, now carrying its local path, is saved before the listener is told.
        DocumentData.saveDocument(document);
        listener.onComplete(document);
    }

    private void dispatchProgress(int progress) {
        listener.onProgress(progress);
    }

    public void openFile(DocumentData document) {
        if (document == null) {
            return;
        }

        // Codes 4, 2 and 6 open in an external viewer with a fixed MIME type, 3 uses the in-app
        // PDF reader, and 5 lets any app match. Any other code does nothing.
        if (document.getDocumentType() == 4) {
            openFileInIntent(document, "application/vnd.ms-powerpoint");
        } else if (document.getDocumentType() == 2) {
            openFileInIntent(document, "application/vnd.ms-excel");
        } else if (document.getDocumentType() == 6) {
            openFileInIntent(document, "application/msword");
        } else if (document.getDocumentType() == 3) {
            PDFReaderActivity.startActivity(context, document);
        } else if (document.getDocumentType() == 5) {
            openFileInIntent(document, "*/*");
        }
    }

    public void openFileInIntent(DocumentData document, String type) {
        try {
            File myFile = new File(document.getLocalFileUrl());

            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri uri;

            // This makes possible open file through FileProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The package name is used as the FileProvider authority, so the manifest's
                // provider must declare that same authority; otherwise getUriForFile throws and
                // the method ends in the toast below.
                String authority = context.getPackageName();
                uri = FileProvider.getUriForFile(context, authority, myFile);

            } else {
                // Older versions pass a plain file URI.
                uri = Uri.fromFile(myFile);
            }

            intent.setDataAndType(uri, type);
            // setFlags replaces any existing flags; the grant flags let the receiving app read and
            // write the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Every failure, including having no app that handles the type, ends in this same
            // toast.
            Toast.makeText(context, context.getResources().getString(R.string.error_no_application_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called on the main thread through the AsyncTask callbacks: onStart before the work,
     * onProgress with values from 0 to 100, then onComplete or onFailure when the task finishes
     * without being cancelled.
     */
    public interface FileProgressListener {
        public void onStart();

        public void onComplete(DocumentData document);

        public void onFailure(String message);

        public void onProgress(int progress);
    }

    /**
     * Static and holding only a weak reference, so the task does not keep its Context alive;
     * callbacks go to the Context only when it implements GetFileFromContent.
     */
    public static class DecodeUriTask extends AsyncTask<Uri, Boolean, File> {

        private File file;
        private WeakReference<Context> contextWeakReference;

        public DecodeUriTask(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (contextWeakReference.get() instanceof GetFileFromContent) {
                ((GetFileFromContent) contextWeakReference.get()).onFileLoadingStart();
            }
        }

        @Override
        protected File doInBackground(Uri... params) {
            Uri uri = params[0];
            // The target name is a generated path plus a dot and the extension mapped from the
            // content's MIME type, e.g. image/png gives a name ending in .png.
            file = new File(getFilePath() + "." + getMimeType(uri));

            try {
                inputStreamToFile(contextWeakReference.get().getContentResolver().openInputStream(uri), file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // This error callback runs on the background thread, and the file is still
                // returned afterwards, so onFileLoadingEnd follows with a file that may not exist.
                if (contextWeakReference.get() instanceof GetFileFromContent) {
                    ((GetFileFromContent) contextWeakReference.get()).onFileLoadingError();
                }
            }

            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Runs on the main thread with the File from doInBackground, whether or not the copy
            // succeeded.
            if (contextWeakReference.get() instanceof GetFileFromContent) {
                ((GetFileFromContent) contextWeakReference.get()).onFileLoadingEnd(file);
            }
        }

        //region Input Stream to File
        private void inputStreamToFile(InputStream inputStream, File file) {
            OutputStream out = null;

            try {
                // Parent directories are created only for a new file. Copy failures are printed
                // and leave a partial file instead of throwing.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }

                out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read reports the end of the stream.
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                try {
                    if (out != null) {
                        out.close();
                    }
                    // The input stream is closed here as well, so callers hand ownership of it to
                    // this method.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        //endregion

        private String getFilePath() {
            return GlobalConstant.generateDocumentPathWithName();
        }

        /**
         * The extension for the MIME type the resolver reports, used only to build the file name.
         */
        private String getMimeType(Uri uri) {
            ContentResolver contentResolver = contextWeakReference.get().getContentResolver();
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
        }

    }

    /**
     * Implemented by the Context given to DecodeUriTask to receive start, end and error events.
     */
    public interface GetFileFromContent {
        void onFileLoadingStart();

        void onFileLoadingEnd(File file);

        void onFileLoadingError();
    }
    //endregion

}
