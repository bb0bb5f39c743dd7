// Stands in for NoHttp's Response: the body of an answered request.
package com.yanzhenjie.nohttp.rest;

/**
 * Holds only the body; NoHttp's Response also gives the status code, headers and exception.
 */
public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    /**
     * The response body; null when the request failed before an answer came.
     */
    public T get() {
        return result;
    }
}
