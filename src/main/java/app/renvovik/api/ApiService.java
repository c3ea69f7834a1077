/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Each method returns a Call that
 * has not yet run, and its response body is read into a map of untyped values keyed by String. The
 * GET methods send every map entry as a query parameter, and the two multipart POSTs send each map
 * entry as a named form part.
 */
package app.renvovik.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface ApiService
{
    /**
     * 상품 태그 정보 얻기
     */
    @GET("api/app/getInfo")
    Call<Map<String, Object>> getInfo(@QueryMap Map<String, String> queryMap);

    /**
     * 상품식별 기록 보관기능
     */
    @Multipart
    @POST("api/app/save")
    Call<Map<String, Object>> save(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part imagePart);

    /**
     * Like getInfo, this takes its query parameters as a map and returns the raw response map.
     */
    @GET("api/app/getTagInfos")
    Call<Map<String, Object>> getTagInfos(@QueryMap Map<String, String> queryMap);

    /**
     * 제품 관련 소식
     */
    @GET("api/app/getNoti")
    Call<Map<String, Object>> getNotifications(@QueryMap Map<String, String> queryMap);

    /**
     * 새 약관동의서
     */
    @GET("api/app/chkAcceptTerms")
    Call<Map<String, Object>> checkAcceptedTerms(@QueryMap Map<String, String> queryMap);

    /**
     * 새 약관동의서
     */
    @GET("api/app/getTerms")
    Call<Map<String, Object>> getTerms(@QueryMap Map<String, String> queryMap);

    /**
     * 새 약관동의서
     */
    @GET("api/app/acceptTerms")
    Call<Map<String, Object>> acceptTerms(@QueryMap Map<String, String> queryMap);

    /**
     * Unlike save, this sends only the named text parts, with no file part.
     */
    @Multipart
    @POST("api/app/tagCheckKey")
    Call<Map<String, Object>> checkTagKey(@PartMap Map<String, RequestBody> partMap);
}
