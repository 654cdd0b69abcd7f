// Stand-in for the okhttputils library: only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Hands the response body over as a string. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
