// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils.http.client;

/** Requests of HttpUtils; the app names only their methods. */
public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST here; xUtils' HttpMethod also has PUT, DELETE and others.
         */
        GET, POST
    }
}
