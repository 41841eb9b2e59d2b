/*
 * An OkHttp interceptor, shared as one instance. When a request has a body and its
 * Content-Encoding header is gzip, it wraps the body so that it is gzip-compressed as it is
 * written. It then sends the rebuilt request on down the chain. The header stays as the caller set
 * it.
 */
package com.landaRen.support.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses the body of a request that declares "Content-Encoding: gzip"; other requests pass
 * unchanged.
 */
public class GzipRequestInterceptor implements Interceptor {
    private static final GzipRequestInterceptor INSTANCE = new GzipRequestInterceptor();

    public static GzipRequestInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        final RequestBody body = original.body();
        // With no body, or any other encoding, the request goes on unchanged.
        if (body == null || !"gzip".equalsIgnoreCase(original.header("Content-Encoding"))) {
            return chain.proceed(original);
        }
        RequestBody gzipped = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is not known until the body is written, so the length is
                // reported as unknown.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer; without the close, the compressed
                // body would be incomplete.
                gzipSink.close();
            }
        };
        // Keeps the method, URL and headers and swaps only the body.
        return chain.proceed(original.newBuilder().method(original.method(), gzipped).build());
    }
}
