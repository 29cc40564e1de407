/*
 * Sends GET and POST requests through one lazily created AsyncHttpClient and turns each answer
 * into a Callback call. The URL is baseUrl and path joined as-is, and a non-null token becomes an
 * Authorization header. Only a JSON object counts as success; a JSON array, plain text or any
 * failure goes to onError with the original path.
 */
package com.cytador.base;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one piece of request code that the activity and fragment bases share: GET with the params in the
 * query, POST as a form (files as multipart) or as a given entity; "Atuh" requests carry the saved token.
 * A JSON answer goes to {@link Callback#onSuccess} with the path exactly as the caller gave it.
 */
public class HttpTikTClient {
    public static final String TOKEN_HEADER = "Authorization";
    private static AsyncHttpClient client;

    public interface Callback {
        void onSuccess(String path, JSONObject json);

        void onError(String path, Throwable e);
    }

    /**
     * This is synchronized so that concurrent first calls still create just one client; every
     * request after that reuses it.
     */
    static synchronized AsyncHttpClient client() {
        if (client == null) {
            client = new AsyncHttpClient();
            String host = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            // The proxy is set only when both system properties are present, and a port that is
            // not a number makes parseInt throw on this first call.
            if (host != null && !host.isEmpty() && port != null) {
                client.setProxy(host, Integer.parseInt(port));
            }
        }
        return client;
    }

    private static Header[] headers(String token) {
        // A non-null token is sent exactly as stored, with nothing added before it; a null token
        // gives an empty header array.
        return token == null ? new Header[0] : new Header[]{new BasicHeader(TOKEN_HEADER, token)};
    }

    public static void get(Context context, String baseUrl, String path, RequestParams params, String token, Callback callback) {
        // The parts are joined without a separator, so baseUrl or path must carry the slash
        // between them.
        client().get(context, baseUrl + path, headers(token), params, handler(path, callback));
    }

    public static void post(Context context, String baseUrl, String path, RequestParams params, String token, Callback callback) {
        // Null params are replaced with an empty RequestParams, and the null content type leaves
        // the type to the library, which is form or multipart.
        client().post(context, baseUrl + path, headers(token), params == null ? new RequestParams() : params, null, handler(path, callback));
    }

    public static void post(Context context, String baseUrl, String path, HttpEntity entity, String token, Callback callback) {
        // The content type comes from the entity's own header; it is null when the entity or that
        // header is null.
        String type = entity != null && entity.getContentType() != null ? entity.getContentType().getValue() : null;
        client().post(context, baseUrl + path, headers(token), entity, type, handler(path, callback));
    }

    private static JsonHttpResponseHandler handler(final String path, final Callback callback) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callback.onSuccess(path, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A JSON array answer is reported as an error, because Callback only accepts
                // objects.
                callback.onError(path, new IllegalStateException("Not a JSON object: " + response));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A successful answer that is not parsed as JSON is also an error, with the raw
                // text in the exception message.
                callback.onError(path, new IllegalStateException("Not JSON: " + responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onError(path, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onError(path, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onError(path, throwable);
            }
        };
    }
}
