package com.rennerel.sdk;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A GET string request whose body is always read as UTF-8: the server answers JSON with Chinese
 * text and does not always name its charset.
 */
public class YJStringRequest extends StringRequest {

    public YJStringRequest(String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
