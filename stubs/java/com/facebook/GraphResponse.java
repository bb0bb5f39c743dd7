// Stand-in for Facebook's GraphResponse: the raw answer of a Graph request (callers read the JSON object only).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
