/*
 * Sends JSON-oriented HTTP requests through two shared OkHttp clients and turns the replies into
 * typed callbacks or plain strings. The static block builds both clients with the same timeouts,
 * pool, gzip and logging interceptors. It then swaps their interceptor lists for mutable copies,
 * so interceptors can be added at runtime. The asynchronous get and post build a Request, call
 * onStart and enqueue it. Every received reply goes through handleResponse, which checks the HTTP
 * status, deserializes the body with the callback's own generic type and unwraps a BaseResponse
 * envelope unless told not to. The postSync variants block and return the raw body. Every method
 * first asks the static m__m director whether its index is redirected; if so, the call goes to
 * invocationDispatch and the body below is skipped.
 */
package com.landaRen.support.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

@Deprecated
public class OkhttpHelper {

    /**
     * Codes handed to Callback.onFailure. DATA_ERROR covers transport failures and unreadable
     * bodies, HTTP_ERROR non-2xx statuses. The two request codes mark a Request that could not be
     * built. HTTP_OK is not used in this class.
     */
    public static final int HTTP_OK = 0;
    public static final int DATA_ERROR = -1;
    public static final int HTTP_ERROR = -2;
    public static final int GET_REQUEST_ERROR = -3;
    public static final int POST_REQUEST_ERROR = -4;
    public static RuntimeDirector m__m;

    /**
     * Notified only when a request cannot be built; network failures and error statuses go to the
     * callback alone. It is a single static slot, so one listener serves every call.
     */
    public static IOkhttpErrorListener errorListener;
    /**
     * Shared by every request, both to serialize post params and to parse response bodies.
     */
    public static Gson gson = new Gson();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One instance is shared by both clients. addOkHttpClientInterceptor uses its position as the
     * insertion point, so it has to stay in each client's list.
     */
    public static HttpLoggingInterceptor httpLoggingInterceptor;
    public static OkHttpClient okHttpClient;
    /**
     * Built the same way as okHttpClient at start, but resetSpecialOkHttpClientTimeout can give it
     * its own read and write timeouts without touching the default client.
     */
    public static OkHttpClient specialOkHttpClient;

    static {
        // Every line the interceptor emits goes to LogUtils.d with an okhttp prefix.
        httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            public static RuntimeDirector m__m;

            @Override
            public void log(String msg) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, msg);
                    return;
                }
                LogUtils.d("okhttp message:" + msg);
            }
        });

        // At BODY level the headers and the full bodies of every request and response are logged.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // ConnectionPool(5, 20, SECONDS) keeps at most five idle connections for 20 seconds each.
        // Gzip is added first, so it sits in front of logging in the list.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
                .addInterceptor(GzipRequestInterceptor.getInstance())
                .addInterceptor(httpLoggingInterceptor)
                .build();
        specialOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
                .addInterceptor(GzipRequestInterceptor.getInstance())
                .addInterceptor(httpLoggingInterceptor)
                .build();
        // Must run after both clients exist, because the add methods below rely on the lists it
        // installs.
        changeOkHttpClientsInterceptor();
    }

    /**
     * Adds the interceptor to one client unless an equal one is already there, so repeated calls
     * do nothing. With append false, [gzip, logging] becomes [gzip, X, logging], so logging sees
     * the request after X has changed it. With append true it becomes [gzip, logging, X].
     */
    private static void addOkHttpClientInterceptor(OkHttpClient okHttpClient, Interceptor interceptor, boolean append) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(2)) {
            m__invocation$delegate.invocationDispatch(2, null, okHttpClient, interceptor, append);
            return;
        }
        if (!okHttpClient.interceptors().contains(interceptor)) {
            if (append) {
                okHttpClient.interceptors().add(interceptor);
            } else {
                // insert just before the logging interceptor
                okHttpClient.interceptors().add(okHttpClient.interceptors().indexOf(httpLoggingInterceptor), interceptor);
            }
            LogUtils.d("okHttpClient:" + okHttpClient.interceptors());
        }
    }

    /**
     * Applies to both shared clients and places the interceptor in front of logging in each.
     */
    public static void addOkHttpClientsInterceptor(Interceptor interceptor) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(5)) {
            m__invocation$delegate.invocationDispatch(5, null, interceptor); return;
        }
        addOkHttpClientInterceptor(okHttpClient, interceptor, false);
        addOkHttpClientInterceptor(specialOkHttpClient, interceptor, false);
    }

    /**
     * Like addOkHttpClientsInterceptor, but the interceptor goes after logging, so the logged
     * request is the one from before this interceptor runs.
     */
    public static void appendOkHttpClientsInterceptor(Interceptor interceptor) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(6)) {
            m__invocation$delegate.invocationDispatch(6, null, interceptor); return;
        }
        addOkHttpClientInterceptor(okHttpClient, interceptor, true);
        addOkHttpClientInterceptor(specialOkHttpClient, interceptor, true);
    }

    // replaces the client's immutable interceptor list with a mutable copy
    private static void changeOkHttpClientInterceptor(OkHttpClient okHttpClient) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(0)) {
            m__invocation$delegate.invocationDispatch(0, null, okHttpClient); return;
        }
        // Reflection on the field named interceptors is used because the public accessor only
        // returns the list. Afterwards interceptors() hands back the ArrayList, and add works on
        // it. If the field is missing or inaccessible, the error is only printed and the list
        // stays as it was.
        try {
            Field field = okHttpClient.getClass().getDeclaredField("interceptors");
            field.setAccessible(true);
            field.set(okHttpClient, new ArrayList<>(okHttpClient.interceptors()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once from the static block. resetKeepAliveConnectTime and
     * resetSpecialOkHttpClientTimeout repeat the per-client step themselves for the clients they
     * rebuild.
     */
    private static void changeOkHttpClientsInterceptor() {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(1)) {
            m__invocation$delegate.invocationDispatch(1, null, ArrayHelper.EMPTY);
            return;
        }
        changeOkHttpClientInterceptor(okHttpClient);
        changeOkHttpClientInterceptor(specialOkHttpClient);
    }

    /**
     * The client is passed in, so callers choose okHttpClient, specialOkHttpClient or one returned
     * by resetSpecialOkHttpClientTimeout. If responseIgnoreCodeJudge is true, the body is parsed
     * straight into T with no BaseResponse envelope.
     */
    public static <T> void get(final OkHttpClient okHttpClient, final String url, Map<String, String> params, Map<String, String> headers, final Callback<T> callback, final boolean responseIgnoreCodeJudge) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(9)) {
            m__invocation$delegate.invocationDispatch(9, null, okHttpClient, url, params, headers, callback, responseIgnoreCodeJudge);
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (params != null && httpUrl != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = builder.build();
        }
        Request.Builder requestBuilder = null;
        try {
            requestBuilder = new Request.Builder().url(httpUrl).get();
        } catch (Exception e) {
            e.printStackTrace();
            // On a build failure both the listener and the callback are told, but onStart and
            // onComplete are never called.
            if (errorListener != null) {
                errorListener.onRequestError(GET_REQUEST_ERROR, url, e.getMessage());
            }
            callback.onFailure(GET_REQUEST_ERROR, e.getMessage());
            return;
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
        Request request = requestBuilder.build();
        // onStart runs on the caller's thread before the call is queued. The two callbacks below
        // run later on an OkHttp worker thread.
        callback.onStart();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            public static RuntimeDirector m__m;

            @Override
            public void onFailure(Call call, IOException e) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, call, e);
                    return;
                }
                // Transport failures such as timeouts report DATA_ERROR with the exception
                // message; on this path only onFailure is called.
                callback.onFailure(DATA_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, call, response);
                    return;
                }
                // Every received response goes to handleResponse, whatever its status.
                OkhttpHelper.handleResponse(url, call, response, callback, responseIgnoreCodeJudge);
            }
        });
    }

    /**
     * Turns a received response into one onSuccess or onFailure call, followed by onComplete
     * except on the envelope-free success path. A null callback makes it return at once.
     */
    private static <T> void handleResponse(String url, Call call, Response response, Callback<T> callback, boolean responseIgnoreCodeJudge) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(16)) {
            m__invocation$delegate.invocationDispatch(16, null, url, call, response, callback, responseIgnoreCodeJudge);
            return;
        }
        if (callback == null) {
            return;
        }
        if (!response.isSuccessful()) {
            // Any non-2xx status becomes HTTP_ERROR with a message chosen by the code. 429 gets a
            // fixed busy text. Other 4xx codes get the busy text with the code appended; for
            // example, 404 gives "当前网络繁忙，请稍候再试(404)". 5xx codes get the server-busy text with the
            // code. Anything else gets a generic network text.
            callback.onFailure(HTTP_ERROR, response.code() == 429 ? "当前网络繁忙，请稍候再试" : String.valueOf(response.code()).startsWith("4") ? String.format("当前网络繁忙，请稍候再试(%s)", response.code() + "") : (String.valueOf(response.code()).startsWith("5") ? String.format("服务器繁忙，请稍候再试(%s)", response.code() + "") : "当前网络异常"));
            response.close();
            callback.onComplete();
            return;
        }
        // resolve the callback's generic type argument for deserialization
        Type type = null;
        // The callback's class has to fix T directly. A direct SimpleCallback subclass such as new
        // SimpleCallback<User>(){} yields User from its generic superclass. Any other Callback
        // yields the first argument of its first generic interface. Without those parameterized
        // types the cast throws.
        if (callback instanceof SimpleCallback) {
            type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } else {
            type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        }
        try {
            // The body can be read only once, so the string that is logged is also the one that is
            // parsed.
            String responseBodyStr = response.body().string();
            LogUtils.d("result :" + responseBodyStr);
            // Without the envelope the whole body has to deserialize as T. This return leaves
            // before the onComplete at the end.
            if (responseIgnoreCodeJudge) {
                callback.onSuccess(gson.fromJson(responseBodyStr, type));
                return;
            }

            // Gson reads the body as BaseResponse<T>, so getData is already a T. isSuccess then
            // decides between delivering the data and reporting the server's retCode and toast.
            BaseResponse baseResponse = gson.fromJson(responseBodyStr, new ResultType(type));
            if (baseResponse == null) {
                callback.onFailure(DATA_ERROR, "empty response body");
            } else if (baseResponse.isSuccess()) {
                callback.onSuccess((T) baseResponse.getData());
            } else {
                callback.onFailure(baseResponse.getRetCode(), baseResponse.getToast());
            }
        } catch (JsonSyntaxException | IOException e) {
            e.printStackTrace();
            callback.onFailure(DATA_ERROR, e.getMessage());
        }
        callback.onComplete();
    }

    /**
     * Uses the default okHttpClient; the overload below does the work.
     */
    public static <T> void post(String url, Map<String, Object> params, Map<String, String> headers, final Callback<T> callback, boolean responseIgnoreCodeJudge) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(10)) {
            m__invocation$delegate.invocationDispatch(10, null, url, params, headers, callback, responseIgnoreCodeJudge);
            return;
        }
        post(okHttpClient, url, params, headers, callback, responseIgnoreCodeJudge);
    }

    public static <T> void post(final OkHttpClient okHttpClient, final String url, Map<String, Object> params, Map<String, String> headers, final Callback<T> callback, final boolean responseIgnoreCodeJudge) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(11)) {
            m__invocation$delegate.invocationDispatch(11, null, okHttpClient, url, params, headers, callback, responseIgnoreCodeJudge);
            return;
        }
        Request.Builder requestBuilder = null;
        RequestBody body = null;
        try {
            // params is sent as one JSON object; for example, a map holding name "a" and n 1
            // becomes {"name":"a","n":1}, in the map's order. A bad url string makes the url call
            // throw and ends in POST_REQUEST_ERROR.
            String jsonData = gson.toJson(params);
            body = RequestBody.create(JSON, jsonData);
            requestBuilder = new Request.Builder().url(url)
                    .post(body);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onRequestError(POST_REQUEST_ERROR, url, e.getMessage());
            }
            callback.onFailure(POST_REQUEST_ERROR, e.getMessage());
            return;
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
        Request request = requestBuilder.build();
        // Same threading as get: onStart runs here, and results arrive on an OkHttp worker thread
        // through handleResponse.
        callback.onStart();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            public static RuntimeDirector m__m;

            @Override
            public void onFailure(Call call, IOException e) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, call, e);
                    return;
                }
                callback.onFailure(DATA_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, call, response);
                    return;
                }
                OkhttpHelper.handleResponse(url, call, response, callback, responseIgnoreCodeJudge);
            }
        });
    }

    /**
     * Blocking POST on the default client; data is sent as-is as the JSON body.
     */
    public static String postSync(String url, String data, Map<String, String> headers) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(14)) {
            return (String) m__invocation$delegate.invocationDispatch(14, null, url, data, headers);
        }
        return postSync(okHttpClient, url, data, headers);
    }

    /**
     * Blocking POST on the default client; data is serialized by Gson first.
     */
    public static String postSync(String url, Map<String, Object> data, Map<String, String> headers) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(12)) {
            return (String) m__invocation$delegate.invocationDispatch(12, null, url, data, headers);
        }
        return postSync(okHttpClient, url, data, headers);
    }

    /**
     * Blocks the calling thread until the whole reply body has been read.
     */
    public static String postSync(OkHttpClient okHttpClient, String url, String data, Map<String, String> headers) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(15)) {
            return (String) m__invocation$delegate.invocationDispatch(15, null, okHttpClient, url, data, headers);
        }
        Request.Builder requestBuilder;
        RequestBody body;
        try {
            body = RequestBody.create(JSON, data);
            requestBuilder = new Request.Builder().url(url)
                    .post(body);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onRequestError(POST_REQUEST_ERROR, url, e.getMessage());
            }
            // Build failures go to errorListener and yield an empty string.
            return "";
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        try {
            // The status code is not checked, so a 4xx or 5xx body is returned like a success. An
            // empty result looks the same for a build failure, a transport failure, a missing body
            // or an empty body.
            Response response = call.execute();
            return response.body() != null ? response.body().string() : "";
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as the String overload, except that data is first turned into JSON by Gson.
     */
    public static String postSync(OkHttpClient okHttpClient, String url, Map<String, Object> data, Map<String, String> headers) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(13)) {
            return (String) m__invocation$delegate.invocationDispatch(13, null, okHttpClient, url, data, headers);
        }
        Request.Builder requestBuilder;
        RequestBody body;
        try {
            String jsonData = gson.toJson(data);
            body = RequestBody.create(JSON, jsonData);
            requestBuilder = new Request.Builder().url(url)
                    .post(body);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onRequestError(POST_REQUEST_ERROR, url, e.getMessage());
            }
            return "";
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            return response.body() != null ? response.body().string() : "";
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces any earlier listener, since there is only one slot.
     */
    public static void registerErrorListener(IOkhttpErrorListener listener) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(3)) {
            m__invocation$delegate.invocationDispatch(3, null, listener); return;
        }
        errorListener = listener;
    }

    /**
     * Rebuilds both clients with a pool of at most five idle connections, each kept for time
     * seconds; for example, 60 keeps idle sockets for a minute instead of 20 seconds. Clients
     * obtained before this call keep the old pool.
     */
    public static void resetKeepAliveConnectTime(int time) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(8)) {
            m__invocation$delegate.invocationDispatch(8, null, time); return;
        }
        specialOkHttpClient = specialOkHttpClient.newBuilder()
                .connectionPool(new ConnectionPool(5, time, TimeUnit.SECONDS))
                .build();
        okHttpClient = okHttpClient.newBuilder()
                .connectionPool(new ConnectionPool(5, time, TimeUnit.SECONDS))
                .build();
        // Each rebuilt client needs the mutable interceptor list again for later add calls.
        changeOkHttpClientInterceptor(okHttpClient);
        changeOkHttpClientInterceptor(specialOkHttpClient);
    }

    /**
     * Changes only the special client's read and write timeouts; for example, 60 gives 60-second
     * limits, while the default client keeps 30 seconds. It returns the new instance so it can be
     * passed to the get and post overloads that take a client.
     */
    public static OkHttpClient resetSpecialOkHttpClientTimeout(long time) {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(7)) {
            return (OkHttpClient) m__invocation$delegate.invocationDispatch(7, null, time);
        }
        specialOkHttpClient = specialOkHttpClient.newBuilder()
                .readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS)
                .build();
        changeOkHttpClientInterceptor(specialOkHttpClient);
        return specialOkHttpClient;
    }

    public static void unregisterErrorListener() {
        RuntimeDirector m__invocation$delegate = OkhttpHelper.m__m;
        if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(4)) {
            m__invocation$delegate.invocationDispatch(4, null, ArrayHelper.EMPTY);
            return;
        }
        errorListener = null;
    }

    // parameterized type BaseResponse<type> for Gson
    private static class ResultType implements ParameterizedType {
        public static RuntimeDirector m__m;

        /**
         * The T resolved in handleResponse, returned as the single type argument of BaseResponse.
         */
        public final Type type;

        public ResultType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            RuntimeDirector m__invocation$delegate = ResultType.m__m;
            if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(0)) {
                return (Type[]) m__invocation$delegate.invocationDispatch(0, this, ArrayHelper.EMPTY);
            }
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            RuntimeDirector m__invocation$delegate = ResultType.m__m;
            if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(1)) {
                return (Type) m__invocation$delegate.invocationDispatch(1, this, ArrayHelper.EMPTY);
            }
            return null;
        }

        @Override
        public Type getRawType() {
            RuntimeDirector m__invocation$delegate = ResultType.m__m;
            if (m__invocation$delegate != null && m__invocation$delegate.isRedirect(2)) {
                return (Type) m__invocation$delegate.invocationDispatch(2, this, ArrayHelper.EMPTY);
            }
            return BaseResponse.class;
        }
    }
}
