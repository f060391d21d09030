// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp): the request methods the code uses.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, DELETE;

    /** Whether the parameters travel in the body (as NoHttp does) rather than in the query. */
    public boolean allowRequestBody() {
        return this != GET;
    }
}
