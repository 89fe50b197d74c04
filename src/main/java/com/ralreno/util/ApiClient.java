/*
 * Sends API calls through Volley and turns their JSON answers into NetResult objects. get, post
 * and delete all go through send, which joins R.string.api_root with the path, puts the query
 * parameters in the URL and queues an ApiRequest tagged with the result class. ApiRequest writes
 * the body (a url-encoded form, or multipart when files are attached) and sends the stored cookies
 * as a Cookie header. When the answer comes back, it stores any Set-Cookie value in cookies and
 * passes the text to parse before the callback sees it. The cookies map is shared by all requests,
 * and ApiRequest locks on the map itself.
 */
package com.ralreno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.result.NetResult;
import com.ralreno.bean.result.NetStringResult;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求：把接口路径发到 R.string.api_root 下，结果按 result 类解析。请求以结果类为标记，
 * cancelRequest(Class) 取消同类请求。登录的会话 cookie 保存在 cookies 中，随后的请求都带上它。
 */
public class ApiClient {
    private static final String TAG = "KW_ApiClient";
    private static final Gson gson = new Gson();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Session cookies by name. Volley runs getHeaders and parseNetworkResponse on its network
     * threads, so every read and write in ApiRequest is synchronized on this map.
     */
    static final Map<String, String> cookies = new HashMap<>();

    /**
     * onFailure gets Volley errors, including parse failures wrapped by parseNetworkResponse.
     * onSuccess gets the parsed result, which can still report a server-side failure through
     * requestSuccess().
     */
    public interface ResultCallback<T> {
        void onFailure(Exception e, String msg);

        void onSuccess(T result);
    }

    public static <T extends NetResult> void get(String path, Class<T> resultClass, RequestParams params, ResultCallback<T> callback) {
        send(Request.Method.GET, path, resultClass, params, callback);
    }

    public static <T extends NetResult> void post(String path, Class<T> resultClass, RequestParams params, ResultCallback<T> callback) {
        send(Request.Method.POST, path, resultClass, params, callback);
    }

    public static <T extends NetResult> void delete(String path, Class<T> resultClass, RequestParams params, ResultCallback<T> callback) {
        send(Request.Method.DELETE, path, resultClass, params, callback);
    }

    /**
     * send registers each request with VolleyHelper under its result class, so every call sharing
     * that class is cancelled together, whatever its path or method.
     */
    public static void cancelRequest(Class<?> resultClass) {
        VolleyHelper.cancelAll(resultClass);
    }

    /**
     * False when there is no active network, when it is not connected, or when it is mobile data
     * or any type other than Wi-Fi.
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) EsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Query parameters always go into the URL, whatever the method, and Uri.Builder
     * percent-encodes them; body parameters and files go through ApiRequest.getBody. Example: path
     * "/user/info" with query uid=5 gives api_root + "/user/info?uid=5".
     */
    static <T extends NetResult> void send(int method, String path, Class<T> resultClass, RequestParams params, ResultCallback<T> callback) {
        Uri.Builder url = Uri.parse(EsApplication.getInstance().getString(R.string.api_root) + path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> p : params.getQueryParams()) {
                url.appendQueryParameter(p.getKey(), p.getValue());
            }
        }
        ApiRequest<T> request = new ApiRequest<>(method, url.build().toString(), resultClass, params, callback);
        // Answers are never cached, so each call reaches the server.
        request.setShouldCache(false);
        // A 10 s timeout, zero retries and a backoff multiplier of 1: a timed-out request fails at
        // once instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        // The result class is the tag that cancelRequest uses.
        VolleyHelper.add(request, resultClass);
    }

    /**
     * Parses an answer: NetStringResult subclasses get the envelope's data object, every other
     * result class is mapped by Gson.
     */
    static <T extends NetResult> T parse(String body, Class<T> resultClass) throws Throwable {
        // For NetStringResult, the data member is taken out of the envelope before Gson runs, so
        // Gson maps only the remaining fields; the result then fills itself from the data object
        // through parseJson.
        if (NetStringResult.class.isAssignableFrom(resultClass)) {
            JSONObject envelope = new JSONObject(body);
            Object data = envelope.remove("data");
            T result = gson.fromJson(envelope.toString(), resultClass);
            // data is passed on only when the server reports success and data is a JSON object; an
            // array, a JSON null or a missing member leaves the result without it.
            if (result.requestSuccess() && data instanceof JSONObject) {
                ((NetStringResult) result).parseJson((JSONObject) data, gson);
            }
            return result;
        }
        // Other result classes are mapped whole from the body.
        return gson.fromJson(body, resultClass);
    }

    /**
     * One API call. The error listener logs the error and passes it to the callback's onFailure;
     * deliverResponse passes a parsed result to onSuccess; either is skipped when the callback is
     * null.
     */
    static class ApiRequest<T extends NetResult> extends Request<T> {
        private final Class<T> resultClass;
        private final RequestParams params;
        private final ResultCallback<T> callback;
        /**
         * A random boundary per request, so it is unlikely to occur inside a field or file;
         * getBodyContentType and getBody must use this same value.
         */
        private final String boundary = UUID.randomUUID().toString();

        ApiRequest(int method, String url, Class<T> resultClass, RequestParams params, final ResultCallback<T> callback) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.w(TAG, "请求失败：" + error);
                    if (callback != null) {
                        callback.onFailure(error, error.getMessage());
                    }
                }
            });
            this.resultClass = resultClass;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            StringBuilder cookie = new StringBuilder();
            synchronized (cookies) {
                for (Map.Entry<String, String> c : cookies.entrySet()) {
                    cookie.append(cookie.length() > 0 ? "; " : "").append(c.getKey()).append('=').append(c.getValue());
                }
            }
            if (cookie.length() > 0) {
                headers.put("Cookie", cookie.toString());
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // Multipart only when at least one file is attached; this must match the branch
            // getBody takes.
            return params != null && !params.getFileParams().isEmpty()
                    ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded; charset=UTF-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Null params means an empty body.
            if (params == null) {
                return null;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (params.getFileParams().isEmpty()) {
                    for (Map.Entry<String, String> p : params.getBodyParams()) {
                        // Form body: key=value pairs joined by '&', with both parts URL-encoded
                        // and a null value sent as empty, e.g. name "a b" and x null give
                        // "name=a+b&x=".
                        out.write(((out.size() > 0 ? "&" : "") + URLEncoder.encode(p.getKey(), "UTF-8") + '='
                                + URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8")).getBytes(UTF8));
                    }
                } else {
                    for (Map.Entry<String, String> p : params.getBodyParams()) {
                        // Each text field is its own part, named in Content-Disposition, with its
                        // value written raw in UTF-8.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                                + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes(UTF8));
                    }
                    for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
                                + f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
                        // The whole file is read into memory before sending.
                        out.write(Files.readAllBytes(f.getValue().toPath()));
                        out.write("\r\n".getBytes(UTF8));
                    }
                    // The closing delimiter is the boundary followed by "--".
                    out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
                }
                return out.toByteArray();
            } catch (IOException e) {
                // getBody only declares AuthFailureError, so an I/O failure such as an unreadable
                // file surfaces as that error.
                throw new AuthFailureError("参数无法编码", e);
            }
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Only the first name=value pair of the Set-Cookie header is kept; attributes after
            // ';' are dropped, and a cookie with the same name replaces the stored one. Example:
            // "sid=ab12; Path=/" stores sid -> ab12; a value whose '=' is first or missing is
            // ignored.
            String setCookie = response.headers == null ? null : response.headers.get("Set-Cookie");
            if (setCookie != null && setCookie.indexOf('=') > 0) {
                String pair = setCookie.split(";")[0];
                synchronized (cookies) {
                    cookies.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
                }
            }
            try {
                // The charset comes from Content-Type, with UTF-8 when none is given; the null
                // cache entry passed to Response.success keeps the answer out of Volley's cache.
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(parse(body, resultClass), null);
            } catch (UnsupportedEncodingException e) {
                return Response.error(new VolleyError(e));
            } catch (Throwable e) {
                // Any other parse failure, such as a JSON or Gson exception, becomes a VolleyError
                // and reaches onFailure through the error listener.
                return Response.error(new VolleyError("无法解析返回结果", e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    }
}
