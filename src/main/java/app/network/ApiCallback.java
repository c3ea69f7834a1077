package app.network;

import app.renvovik.utils.AppState;
import app.renvovik.utils.ApplicationUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 서버 응답 코드에 따라 성공 / 실패 콜백을 호출한다.
 */
public abstract class ApiCallback<T> implements Callback<Map<String,Object>> {

    public String lastError;

    public abstract void onSuccess(final T response);

    public void onData(final T response){

    }

    @Override
    public abstract void onFailure(Call<Map<String,Object>> call, Throwable t);


    @Override
    public void onResponse(Call<Map<String,Object>> call, Response<Map<String,Object>> response) {
        // The whole response is ignored unless the app is in the foreground.
        if (AppState.isForeground(ApplicationUtil.instance.getAppContext())) {
            int code = response.code();
            // Retrofit keeps the body of a non-2xx reply in errorBody. One that is not JSON, such as
            // a proxy's HTML error page, reads as an empty body.
            Map body = null;
            try {
                body = response.isSuccessful() ? response.body() : new Gson().fromJson(response.errorBody().charStream(), Map.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

            // On a non-200 code, onFailure runs once, with the body detail or the empty-body
            // message.
            if (code != 200) {
                if((body == null) || body.isEmpty()){
                    onFailure(call,new Throwable("Fail, Body is Empty"));
                } else {
                    lastError = body.get("resultCode") + " - " + body.get("resultMessage");
                    onFailure(call,new Throwable(lastError));
                }
            } else {
                // onSuccess runs only for a non-null body, but onData may receive null. Both casts
                // are unchecked, so T must accept a Map.
                if(body != null){
                    onSuccess((T) body);
                }
                if (AppState.isForeground(ApplicationUtil.instance.getAppContext())) {
                    onData((T) body);
                }
            }

        }
    }

}
