// Stand-in for the app's back-end: an error that the router answers as {"message": ...} with its status.
package com.vellalin.stub;

public class HttpError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public static final String DENIED = "Authorization has been denied for this request.";

    public final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }

    public static HttpError unauthorized() {
        return new HttpError(401, DENIED);
    }

    public static HttpError badRequest(String message) {
        return new HttpError(400, message);
    }

    public static HttpError notFound(String message) {
        return new HttpError(404, message);
    }
}
