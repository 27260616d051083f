// Stand-in for the app's back-end: what a route does with a request.
package com.vellalin.stub;

/** One route's work. Throw {@link HttpError} for an error answer; any other exception becomes a 500. */
@FunctionalInterface
public interface Handler {
    Response handle(Request r) throws Exception;
}
