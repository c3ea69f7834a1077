/*
 * Holds request values in static fields that other code fills in, and turns them into the two
 * parameter maps sent to the server. One is a string map for query parameters; the other is a
 * text/plain RequestBody map for multipart posts. Both builders first stamp areaDate with the
 * current time, then pass most device values through DeviceInfo.encode, while areaDate, lan and id
 * go as they are. The two maps use different keys for the same values, for example gpsLon as
 * gpsLon in one and lng in the other.
 */
package app.storage;

import app.renvovik.activities.RenvovikCameraActivity;

import app.renvovik.common.crypto.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 공통으로 사용되는 요청 파라메터 값 세팅
 */
public class CommonParams {

    public static String updateUrl = "";
    public static String baseUrl = "";

    public static String uuid = "";
    public static String gpsLat = "";
    public static String gpsLon = "";
    public static String nation = "";
    public static String areaDate = "";
    public static String osType = "";
    public static String phoneType = "";
    /**
     * HeaderInterceptor also sends this as the Accept-Language header on every request.
     */
    public static String lan = "";
    public static String id = "";

    public static List<String> items;
    public static int versionCode;

    public static int matchValue;

    /**
     * Wraps a string as a text/plain part so it can be one field of a multipart map.
     */
    public static RequestBody toRequestBody (String value) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), value);
        return requestBody;
    }

    /**
     * 공통으로 사용되는 get 파라메터 값
     */
    public static Map<String,String> getCommonParams(){
        DeviceInfo _Device = DeviceInfo.getInstance();

        // Uses the device's local time with a 24-hour clock, so 1 pm reads as 13. Each call
        // overwrites the shared field.
        CommonParams.areaDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

        Map<String,String> params = new HashMap<String, String>();

        // If encode throws, the remaining puts are skipped, and the map comes back holding only
        // the entries added before the failure.
        try {
            params.put("uuid", _Device.encode(CommonParams.uuid));
            params.put("gpsLat", _Device.encode(CommonParams.gpsLat));
            params.put("gpsLon", _Device.encode(CommonParams.gpsLon));
            params.put("nation", _Device.encode(CommonParams.nation));
            params.put("areaDate", CommonParams.areaDate);
            params.put("osType", _Device.encode(CommonParams.osType));
            params.put("phoneType",_Device.encode(CommonParams.phoneType));
            params.put("lan",CommonParams.lan);
            params.put("id",CommonParams.id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 공통으로 사용되는 post Body 값
     */
    public static Map<String, RequestBody> getBodyParams(){
        // 디바이스 정보
        DeviceInfo _Device = DeviceInfo.getInstance();

        CommonParams.areaDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

        Map<String,RequestBody> Body = new HashMap<String, RequestBody>();

        // The same rule holds here: a failure partway leaves a partial body map.
        try {
            Body.put("uuid", toRequestBody(_Device.encode(CommonParams.uuid)));
            Body.put("lat", toRequestBody(_Device.encode(CommonParams.gpsLat)));
            Body.put("lng", toRequestBody(_Device.encode(CommonParams.gpsLon)));
            Body.put("phoneNation", toRequestBody(_Device.encode(CommonParams.nation)));
            Body.put("phoneTm", toRequestBody(CommonParams.areaDate));
            Body.put("osVal", toRequestBody(_Device.encode(CommonParams.osType)));
            Body.put("phoneModel", toRequestBody(_Device.encode(CommonParams.phoneType)));
            Body.put("phoneLanguege", toRequestBody(CommonParams.lan));
            // Camera values are read from RenvovikCameraActivity statics at call time and sent
            // unencoded.
            Body.put("trillCd", toRequestBody(RenvovikCameraActivity.detectedText));
            Body.put("resultCodeId", toRequestBody(RenvovikCameraActivity.symbolResult));
            Body.put("appId", toRequestBody(CommonParams.id));
            Body.put("num", toRequestBody(RenvovikCameraActivity.ocrText));
            // The camera's int score is sent as decimal text, so 87 becomes "87".
            Body.put("match_score", toRequestBody(Integer.toString(RenvovikCameraActivity.matchValue)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Body;
    }
}
