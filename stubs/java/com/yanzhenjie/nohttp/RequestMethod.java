// Stands in for NoHttp's RequestMethod: the HTTP methods the app uses.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    /**
     * Only GET and POST here; NoHttp's RequestMethod also has PUT, DELETE, HEAD and others.
     */
    GET, POST
}
