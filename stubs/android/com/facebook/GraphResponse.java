// Stand-in for GraphResponse: passed to GraphJSONObjectCallback beside the JSON object.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
