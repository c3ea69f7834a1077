/*
 * Adds an Accept-Language header holding CommonParams.lan to each outgoing request, then passes
 * the rebuilt request down the OkHttp chain.
 */
package app.network;

import app.storage.CommonParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The value is read on every request, so a change to lan applies to later calls without
        // rebuilding the client.
        builder.addHeader("Accept-Language", CommonParams.lan);

        Request request = builder.build();

        return chain.proceed(request);
    }

    public HeaderInterceptor(RetrofitClient client) {
    }
}
