/*
 * Sends the app's HTTP calls through one shared asynchronous client. Each request method first
 * turns its relative path into a full URL with getServiceUrl, which also sets or clears the
 * Authorization header on that shared client. Most methods then check Utils.isConnected before
 * sending a body: RequestParams for form or query data, or JSON encoded as UTF-8 bytes. Methods
 * that return a RequestHandle return null when offline or when building the body throws. The void
 * methods then send nothing and never call the handler. Because every request reads the same
 * client headers, the order of calls decides which Authorization value a request carries.
 */
package com.vellalin.android.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.vellalin.android.WorkforceApp;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.File;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class deals mainly with the most of the http calls
 */
public class RestClientUtils {

    /**
     * Every relative path passed to the request methods is appended to this prefix. The system
     * property vellalin.baseUrl points it at another server, such as the stand-in on this machine.
     */
    private static final String BASE_URL = System.getProperty("vellalin.baseUrl", "https://api.fieldops.example/");

    /**
     * Created once in the static block below. Every request method, header change and the probe's
     * thread pool go through this instance.
     */
    private static AsyncHttpClient client;

    static {
        // Each request runs in its own context on top of the client's shared one. The HTTP
        // client stores the request's connection in the context; with one context for all, a
        // request could read another's connection after it was released and fail with
        // "Connection has been shut down".
        client = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                           HttpUriRequest uriRequest, String contentType,
                                                           ResponseHandlerInterface responseHandler, Context context) {
                // The new context takes the shared one as its parent, so attributes the request
                // does not set itself are still looked up in the client's context.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
        // 120 * 1000 = 120000 ms, so connecting may take up to two minutes before the request
        // fails.
        client.setConnectTimeout(120 * 1000);
        // The same two-minute limit applies here, set separately from the connect and response
        // limits.
        client.setTimeout(120 * 1000);
        client.setResponseTimeout(120 * 1000);
        // Turns on the library's own logging, in addition to the Log.i lines each method writes.
        client.setLoggingEnabled(true);
        // At most 20 requests run at once; further requests wait in the pool's queue. The probe
        // client also borrows this pool.
        client.setThreadPool(Executors
                .newFixedThreadPool(20));
    }

    /**
     * The connectivity probe's own client, on the shared client's threads: the shared client's
     * headers (Authorization) never reach the probe's host.
     */
    private static final AsyncHttpClient probeClient = new AsyncHttpClient();

    /**
     * Uses an absolute URL, so it skips BASE_URL, the Authorization header step and the
     * connectivity check. With vellalin.baseUrl set (the stand-in server) it probes that server.
     */
    public static void internetCheck(AsyncHttpResponseHandler responseHandler) {
        // When the property is unset, the probe goes to the public Google homepage.
        String url = System.getProperty("vellalin.baseUrl", "https://www.google.com");
        // Reassigned on every call, so probes share the 20 threads and wait behind queued API
        // requests.
        probeClient.setThreadPool(client.getThreadPool());
        probeClient.get(url, new RequestParams(), responseHandler);
    }

    /**
     * Returns the library's handle so the caller can cancel the request, or null when offline, in
     * which case the handler is never called.
     */
    public static RequestHandle get(Context mobilizerContext, String url,
                                    RequestParams requestParams, boolean setAuthToken,
                                    AsyncHttpResponseHandler responseHandler) {
        // Runs before the connectivity check, so the shared Authorization header changes even when
        // nothing is sent.
        url = getServiceUrl(url, setAuthToken);
        if (requestParams == null) {
            // A null argument becomes empty params, so the log line and the send below never see
            // null.
            requestParams = new RequestParams();
        }

        Log.i(RestClientUtils.class.getName(), "url:" + url + ", GET params:"
                + requestParams.toString());
        if (Utils.isConnected(mobilizerContext)) {
            // Makes the parameters UTF-8 encoded when they are added to the query string.
            requestParams.setContentEncoding("UTF-8");
            return client.get(url, requestParams, responseHandler);
        }
        return null;
    }

    /**
     * Sends the object as a raw JSON body. Returns null when offline or when encoding or posting
     * throws; the stack trace is printed and the handler is not called.
     */
    public static RequestHandle post(Context mobilizerContext, String url,
                                     JSONObject jsonObject, boolean setAuthToken,
                                     AsyncHttpResponseHandler responseHandler) {
        url = getServiceUrl(url, setAuthToken);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        Log.i(RestClientUtils.class.getName(), "url:" + url + ", POST params:"
                + jsonObject.toString());
        if (Utils.isConnected(mobilizerContext)) {
            try {
                // For example {"a":1} becomes 7 UTF-8 bytes. Non-ASCII characters take more than
                // one byte each.
                ByteArrayEntity entity = new ByteArrayEntity(jsonObject
                        .toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                return client.post(mobilizerContext, url, entity,
                        "application/json", responseHandler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same flow as the JSONObject post, but the body is an array; a null array is sent as [].
     */
    public static RequestHandle postJSONArray(Context mobilizerContext, String url,
                                     JSONArray jsonObject, boolean setAuthToken,
                                     AsyncHttpResponseHandler responseHandler) {
        url = getServiceUrl(url, setAuthToken);
        if (jsonObject == null) {
            jsonObject = new JSONArray();
        }
        Log.i(RestClientUtils.class.getName(), "url:" + url + ", POST params:"
                + jsonObject.toString());
        if (Utils.isConnected(mobilizerContext)) {
            try {
                ByteArrayEntity entity = new ByteArrayEntity(jsonObject
                        .toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                return client.post(mobilizerContext, url, entity,
                        "application/json", responseHandler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the params form-encoded. It returns no handle, so the caller cannot cancel the
     * request, and when offline the handler is never called.
     */
    public static void postWithAuth(Context mobilizerContext, String url,
                                    RequestParams requestParams, boolean setAuthToken,
                                    AsyncHttpResponseHandler responseHandler) {
        url = getServiceUrl(url, setAuthToken);
        if (requestParams == null) {
            requestParams = new RequestParams();
        }

        Log.i(RestClientUtils.class.getName(), "url:" + url + ", POST params:"
                + requestParams.toString());
        if (Utils.isConnected(mobilizerContext)) {
            try {
                client.post(mobilizerContext, url, requestParams, responseHandler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void post(Context mobilizerContext, String url,
                            RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        // Hard-coded false, so this request and any sent after it carry no Authorization header
        // until a later call sets one.
        url = getServiceUrl(url, false);
        if (requestParams == null) {
            requestParams = new RequestParams();
        }

        Log.i(RestClientUtils.class.getName(), "url:" + url + ", POST params:"
                + requestParams.toString());
        if (Utils.isConnected(mobilizerContext)) {
            try {
                client.post(mobilizerContext, url, requestParams, responseHandler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Authorizes with the caller's authKey instead of the app token. Any exception is swallowed
     * without logging, and the handler is not called.
     */
    public static void post(Context mobilizerContext, String url,
                            JSONObject jsonObject, String authKey, AsyncHttpResponseHandler responseHandler) {
        if (Utils.isConnected(mobilizerContext)) {
            try {
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                ByteArrayEntity entity = new ByteArrayEntity(jsonObject
                        .toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                // This must run before addHeader below: with false it removes Authorization, which
                // would discard authKey if it were set first.
                url = getServiceUrl(url, false);
                client.removeHeader("Authorization");
                // The key stays on the shared client after this call and is sent with later
                // requests until the next getServiceUrl call replaces or clears it.
                client.addHeader("Authorization", authKey);
                Log.i(RestClientUtils.class.getName(), "url:" + url + ", POST params:"
                        + jsonObject.toString());
                client.post(mobilizerContext, url, entity, "application/json",
                        responseHandler);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Here filePath is the URL path resolved against BASE_URL, and fileName is the local file to
     * upload. There is no connectivity check.
     */
    public static void postAttachment(String filePath, String fileName, boolean setAuthToken, String fileGuid, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // Forces a multipart body even though the only part is a file.
        requestParams.setForceMultipartEntityContentType(true);
        File file = new File(fileName);
        try {
            // Throws FileNotFoundException if the file is missing. The catch below then reports
            // failure with status 0 instead of sending.
            requestParams.put("file", file);

            String url = getServiceUrl(filePath, setAuthToken);

            // Sent only on this request, not added to the shared client.
            Header[] headers = {new BasicHeader("fileGuid", fileGuid)};

            // The null Context means the request is not grouped under any Context. A null content
            // type leaves the multipart entity's own Content-Type in place.
            client.post(null, url, headers, requestParams, null, responseHandler);
        } catch (Exception ex) {
            responseHandler.sendFailureMessage(0, null, null, ex);
        }
    }

    /**
     * The URL, and so the Authorization header, is resolved only after the body is built. If
     * encoding throws, the header is untouched and the exception is swallowed silently.
     */
    public static void put(Context mobilizerContext, String url,
                           JSONObject jsonObject, boolean setAuthToken,
                           AsyncHttpResponseHandler responseHandler) {
        if (Utils.isConnected(mobilizerContext)) {
            try {
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                ByteArrayEntity entity = new ByteArrayEntity(jsonObject
                        .toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                url = getServiceUrl(url, setAuthToken);
                Log.i(RestClientUtils.class.getName(), "url:" + url + ", PUT params:"
                        + jsonObject.toString());
                client.put(mobilizerContext, url, entity, "application/json",
                        responseHandler);
            } catch (Exception ex) {
            }
        }
    }

    public static void patch(Context mobilizerContext, String url,
                             String patchMode, boolean setAuthToken,
                             AsyncHttpResponseHandler responseHandler) {
        if (Utils.isConnected(mobilizerContext)) {
            try {
                // patchMode is sent as-is and labelled JSON. A null value throws inside the try,
                // so nothing is sent and the header is not changed.
                ByteArrayEntity entity = new ByteArrayEntity(patchMode.getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                url = getServiceUrl(url, setAuthToken);
                Log.i(RestClientUtils.class.getName(), "url:" + url + ", PATCH params:"
                        + patchMode.toString());
                client.patch(mobilizerContext, url, entity, "application/json",
                        responseHandler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike get and post, the header is touched only when connected, because getServiceUrl runs
     * inside the check.
     */
    public static void delete(Context mobilizerContext, String url, boolean setAuthToken, AsyncHttpResponseHandler responseHandler) {
        if (Utils.isConnected(mobilizerContext)) {
            url = getServiceUrl(url, setAuthToken);
            Log.i(RestClientUtils.class.getName(), "url:" + url + ", DELETE");
            client.delete(url, responseHandler);
        }
    }


    private static String getServiceUrl(String url, boolean setAuthToken) {
        url = BASE_URL + url;
        // Cleared for a request made with setAuthToken false, so it carries no Authorization
        // header. Otherwise the token replaces the value in place: requests already queued read
        // the client's headers on their own threads, and must never find it missing.
        if (setAuthToken) {
            // The token is read again on each call, so a refreshed token is used from the next
            // request on.
            client.addHeader("Authorization", WorkforceApp.getInstance().getToken());
        } else {
            client.removeHeader("Authorization");
        }
        return url;
    }
}
