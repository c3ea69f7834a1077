package app.network;

import app.renvovik.api.ApiService;

import app.storage.CommonParams;

import f.c0;
import f.w;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 리트로핏 클라이언트 싱클톤화
 **/
public class RetrofitClient {
    public static RetrofitClient INSTANCE = new RetrofitClient();

    public static Retrofit retrofit = null;

    public static ApiService getApiService() {
        // baseUrl이 바뀌었으면 retrofit을 다시 생성
        if(retrofit != null) {
            // A base URL that differs from CommonParams.baseUrl drops the instance, so getRetrofit
            // rebuilds it. This reset happens outside the lock.
            if(!retrofit.baseUrl().i.equals(CommonParams.baseUrl)) {
                retrofit = null;
            }
        }

        return INSTANCE.getRetrofit().create(ApiService.class);
    }

    public final void initRetrofit(){
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        w.b_2 clientBuilder = new w.b_2() ;
        // Three 30-second timeouts are set on the client builder.
        clientBuilder.w_2 = w.b_2.a("timeout", 30L, TimeUnit.SECONDS);
        clientBuilder.x = w.b_2.a("timeout", 30L, TimeUnit.SECONDS);
        clientBuilder.y = w.b_2.a("timeout", 30L, TimeUnit.SECONDS);
        clientBuilder.v = true;
        HeaderInterceptor mHeaderInterceptor = new HeaderInterceptor(this);
        clientBuilder.e_4.add(mHeaderInterceptor);

        w okHttpClient = new w(clientBuilder);

        // Retrofit.Builder.baseUrl throws unless CommonParams.baseUrl is a valid http(s) URL whose
        // path ends in "/".
        retrofit = retrofitBuilder
                .client(okHttpClient)
                .addConverterFactory(new NullOnEmptyConverterFactory()) // null, empty 처리 설정
                .addConverterFactory(GsonConverterFactory.create()) // Json 컨버터
                .baseUrl(CommonParams.baseUrl)
                .build();
    }

    public class NullOnEmptyConverterFactory extends Converter.Factory {
        @Override
        public Converter<c0, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
            final Converter<c0, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter() {
                @Override
                public Object convert(Object value) throws IOException {

                    c0 body = (c0) value;
                    // Only a declared length of 0 yields null. An unknown length (-1) still goes
                    // to Gson.
                    if (body.contentLength() == 0) return null;
                    return delegate.convert(body);
                }
            };
        }
    }

    public RetrofitClient() {
        initRetrofit();
    }

    public Retrofit getRetrofit() {
        // The lock covers only lazy creation; the static field itself is replaced elsewhere
        // without it.
        synchronized (RetrofitClient.class) {
            if (retrofit == null) {
                initRetrofit();
            }
        }

        return retrofit;
    }
}
