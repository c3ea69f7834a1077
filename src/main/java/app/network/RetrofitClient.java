/*
 * Shares one Retrofit instance, built on an OkHttp client with 30-second timeouts and the language
 * header interceptor. getApiService compares the stored base URL with CommonParams.baseUrl and
 * drops the instance when they differ. getRetrofit then rebuilds it under the class lock.
 * Responses go through the empty-body converter before Gson.
 */
package app.network;

import app.renvovik.api.ApiService;

import app.storage.CommonParams;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 리트로핏 클라이언트 싱클톤화
 **/
public class RetrofitClient {
    public static RetrofitClient INSTANCE = new RetrofitClient();

    /**
     * Shared by all callers. Setting it to null makes getRetrofit build a new one with the current
     * base URL.
     */
    public static Retrofit retrofit = null;

    public static ApiService getApiService() {
        // baseUrl이 바뀌었으면 retrofit을 다시 생성
        if(retrofit != null) {
            // This is an exact string match against the URL as Retrofit stored it. A new server
            // address in CommonParams.baseUrl drops the instance, so the next line builds a fresh
            // one.
            if(!retrofit.baseUrl().toString().equals(CommonParams.baseUrl)) {
                retrofit = null;
            }
        }

        return INSTANCE.getRetrofit().create(ApiService.class);
    }

    public final void initRetrofit(){
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder() ;
        // Connect, read and write each wait up to 30 seconds.
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        HeaderInterceptor mHeaderInterceptor = new HeaderInterceptor(this);
        clientBuilder.addInterceptor(mHeaderInterceptor);

        OkHttpClient okHttpClient = clientBuilder.build();

        // The null-on-empty factory is added ahead of Gson, so Retrofit asks it first. It then
        // hands bodies on to the next converter, Gson, as its delegate.
        retrofit = retrofitBuilder
                .client(okHttpClient)
                .addConverterFactory(new NullOnEmptyConverterFactory()) // null, empty 처리 설정
                .addConverterFactory(GsonConverterFactory.create()) // Json 컨버터
                .baseUrl(CommonParams.baseUrl)
                .build();
    }

    public class NullOnEmptyConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter() {
                @Override
                public Object convert(Object value) throws IOException {

                    ResponseBody body = (ResponseBody) value;
                    // Example: a reply with Content-Length 0 converts to null instead of reaching
                    // Gson. An unknown length of -1 still goes to the delegate.
                    if (body.contentLength() == 0) return null;
                    return delegate.convert(body);
                }
            };
        }
    }

    /**
     * This runs when INSTANCE is created at class load, so the first Retrofit uses whatever
     * baseUrl holds at that moment.
     */
    public RetrofitClient() {
        initRetrofit();
    }

    public Retrofit getRetrofit() {
        // The class lock stops two threads from both seeing null and each building its own
        // instance.
        synchronized (RetrofitClient.class) {
            if (retrofit == null) {
                initRetrofit();
            }
        }

        return retrofit;
    }
}
