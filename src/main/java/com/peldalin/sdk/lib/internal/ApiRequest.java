/*
 * Sends HTTP requests to the platform API and turns each answer into a result object or a
 * ServerError. All three request overloads end in send. The blocking one runs it on the calling
 * thread. The Callback one runs it on a new thread named after the path and calls back on that
 * thread. The RequestCallback one runs the blocking call on a new thread and posts onSuccess or
 * onFailure to the main thread through PluginBase.post. send builds the query or form body with
 * encode, reads the body, parses it and writes the "result" part to LocalCache.
 */
package com.peldalin.sdk.lib.internal;

import android.util.Log;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.config.GlobalConfig;
import com.peldalin.sdk.lib.log.FileUtils;
import com.peldalin.sdk.lib.log.LocalCache;
import com.peldalin.sdk.plugin.PluginBase;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP client of the platform API. A request goes to GlobalConfig.apiHost + path, its params in
 * the query (GET) or a form body (POST). The server answers {"result": ...} or
 * {"err_code": N, "err_msg": "..."}.
 */
public final class ApiRequest {

    private static final String TAG = "ApiRequest";
    /**
     * Used for both the connect and the read timeout, in milliseconds, so each phase can wait up
     * to 15 s.
     */
    private static final int TIMEOUT = 15000;

    public interface Callback {
        /**
         * totalTrafficSize is the UTF-8 byte length of the response body, 0 when the network
         * failed; hasParseError is true only when the body could not be parsed.
         */
        void onResultBack(Object result, long totalTrafficSize, boolean hasParseError);
    }

    /**
     * On success the raw body, or with a bean class the bean parsed from "result"; on failure a
     * ServerError. The "result" of each success is cached under the path.
     */
    public static Object request(String method, String path, Map params, int flags, Class bean) {
        // Fresh one-element arrays catch send's traffic size and parse flag, which this overload
        // drops.
        return send(method, path, params, bean, new long[1], new boolean[1]);
    }

    public static void request(final String method, final String path, final Map params, final int flags,
            final Class bean, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] traffic = new long[1];
                boolean[] parseError = new boolean[1];
                Object result = send(method, path, params, bean, traffic, parseError);
                // The callback runs on this worker thread, not on the main thread.
                callback.onResultBack(result, traffic[0], parseError[0]);
            }
        }, path).start();
    }

    public static void request(final String method, final String path, final Map params, final int flags,
            final Class bean, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Going through the blocking request gives the same cache write and error mapping
                // as synchronous callers get.
                final Object result = request(method, path, params, flags, bean);
                PluginBase.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network and parse failures are ServerError instances too (from
                        // ErrorCodes), so they also land in onFailure.
                        if (result instanceof ServerError) {
                            callback.onFailure((ServerError) result);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }, path).start();
    }

    private static Object send(String method, String path, Map params, Class bean, long[] traffic,
            boolean[] parseError) {
        String body;
        try {
            // Any method other than GET, in any letter case, is sent as POST.
            boolean get = "GET".equalsIgnoreCase(method);
            String query = encode(params);
            // The query goes into the URL only for a non-empty GET; apiHost and path are joined
            // with no separator, so together they must form the full URL.
            URL url = new URL(GlobalConfig.apiHost + path + (get && query.length() > 0 ? "?" + query : ""));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(get ? "GET" : "POST");
            // POST always writes a form body, even an empty one.
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Status 400 and above reads the error stream, so an error body such as {"err_code":
            // ...} is still parsed below.
            body = FileUtils.readStream(connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream());
            // Example: the body {"result":1} counts as 12 bytes; headers are not counted.
            traffic[0] = body.getBytes("UTF-8").length;
        } catch (IOException e) {
            Log.e(TAG, method + " " + path + " failed: " + e);
            return ErrorCodes.NETWORK_ERROR;
        }
        try {
            JSONObject json = new JSONObject(body);
            // err_code takes precedence over result and skips the cache write.
            if (json.has("err_code")) {
                return new ServerError(json.getInt("err_code"), json.optString("err_msg"));
            }
            // A body with neither err_code nor result throws here and ends as PARSE_ERROR.
            Object result = json.get("result");
            // The cache is written before the bean parse, so a result that Gson then fails to map
            // is still cached, as its text form.
            LocalCache.put(path, result);
            // With no bean the whole body is returned, not just result; a JSON null result gives a
            // null bean.
            return bean == null ? body : new Gson().fromJson(result.toString(), bean);
        } catch (Exception e) {
            Log.e(TAG, path + " answer can not be parsed: " + body);
            parseError[0] = true;
            return ErrorCodes.PARSE_ERROR;
        }
    }

    /**
     * Builds form encoding in the map's iteration order and skips null values. For example {a: "x
     * y", b: null, c: 1} gives a=x+y&c=1. A null or empty map gives an empty string.
     */
    private static String encode(Map params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return query.toString();
    }
}
