// Stand-in for the okhttputils library: only the members this app calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttpClient. When the system property "miportal.server" holds a base URL
 * (e.g. http://127.0.0.1:8080), every request made through the client has its scheme, host and
 * port replaced by that URL's; path and query are kept. The property is read per request.
 */
public class OkHttpUtils {
    public static final String SERVER_PROPERTY = "miportal.server";
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;

    private OkHttpUtils() {
        // Every request goes through this interceptor, which swaps in the scheme, host and port of
        // miportal.server when it is set; the okhttputils library builds its client without such a
        // rewrite.
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY);
                HttpUrl base = server == null || server.trim().isEmpty() ? null : HttpUrl.parse(server.trim());
                if (base != null) {
                    HttpUrl url = request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        }).build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils();
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Runs r on the main thread: directly when already there, otherwise posted. */
    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class PostStringBuilder {
        private String url;
        private String content = "";

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content == null ? "" : content;
            return this;
        }

        public RequestCall build() {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(TEXT_PLAIN, content)).build();
            return new RequestCall(request);
        }
    }

    public static class RequestCall {
        /**
         * Every callback gets id 0 here, with no way to set it, while the library's builders
         * accept an id (0 by default).
         */
        private static final int ID = 0;
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, ID);
                }
            });
            getInstance().client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final okhttp3.Call call, final IOException e) {
                    deliverError(call, e, callback);
                }

                @Override
                public void onResponse(final okhttp3.Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            deliverError(call, new IOException("request failed, response code: " + response.code()), callback);
                            return;
                        }
                        final T result = callback.parseNetworkResponse(response, ID);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.onResponse(result, ID);
                                } finally {
                                    callback.onAfter(ID);
                                }
                            }
                        });
                    } catch (Exception e) {
                        deliverError(call, e, callback);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static <T> void deliverError(final okhttp3.Call call, final Exception e, final Callback<T> callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onError(call, e, ID);
                    } finally {
                        callback.onAfter(ID);
                    }
                }
            });
        }
    }
}
