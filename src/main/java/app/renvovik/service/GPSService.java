/*
 * Tracks device position from both the network and GPS providers and publishes it as strings in
 * CommonParams for the rest of the app. requestLocation subscribes both listeners and seeds the
 * coordinates from the last known fix, preferring GPS. onCreate calls it, and onStartCommand calls
 * it again while either published string is empty. Each LocationTracker filters its own fixes, but
 * both write the same latitude and longitude fields, so the latest accepted fix from either
 * provider wins. Once GPS delivers a fix, network updates stop until GPS reports being out of
 * service.
 */
package app.renvovik.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.renvovik.utils.AppState;
import app.renvovik.utils.ApplicationUtil;
import app.storage.CommonParams;

public class GPSService extends Service {
    public LocationTracker gpsListener = new LocationTracker();
    public LocationTracker networkListener = new LocationTracker();
    public double latitude = 0.0;
    public double longitude = 0.0;
    public LocationManager locationManager;

    public class LocationTracker implements LocationListener {

        /**
         * The best fix this tracker has accepted; each tracker keeps its own.
         */
        public Location lastLocation;
        public boolean gpsFixed;

        @Override
        public void onLocationChanged(Location location) {
            if (lastLocation != null) {
                // 120000 ms is two minutes: a fix more than that newer is always taken, and one
                // more than that older is always rejected.
                long delta = location.getTime() - lastLocation.getTime();
                boolean isSignificantlyNewer = delta > 1000 * 120;
                boolean isSignificantlyOlder = delta < -1000 * 120;
                boolean isNewer = delta > 0;
                boolean isBetterLocation = false;
                if (isSignificantlyNewer) {
                    isBetterLocation = true;
                } else if (isSignificantlyOlder) {
                    isBetterLocation = false;
                } else {
                    // The float accuracy difference is truncated to int, so 10.7 against 10.2
                    // gives 0 and counts as neither more nor less accurate.
                    int deltaAccuracy = (int) (location.getAccuracy() - lastLocation.getAccuracy());
                    boolean moreAccurate = deltaAccuracy < 0;
                    boolean significantlyLessAccurate = deltaAccuracy > 200;
                    boolean isLessAccurate = deltaAccuracy > 0;
                    boolean fromSameProvider;
                    String newProvider = location.getProvider();
                    String lastLocProvider = lastLocation.getProvider();
                    if (newProvider == null) {
                        fromSameProvider = lastLocProvider == null;
                    } else {
                        fromSameProvider = newProvider.equals(lastLocProvider);
                    }
                    // Example: a fix 30 s newer with accuracy 50, against a last accuracy of 20,
                    // gives deltaAccuracy 30. It is less accurate but within 200, so it is
                    // accepted only when both fixes came from the same provider.
                    isBetterLocation = moreAccurate
                            || isNewer && !isLessAccurate
                            || isNewer && !significantlyLessAccurate && fromSameProvider;
                }
                if (isBetterLocation) {
                    lastLocation = location;
                }
            } else {
                lastLocation = location;
            }
            if (location != null) {
                // Runs once per GPS pinpoint, because gpsFixed keeps removeUpdates from being
                // called again until onStatusChanged resets it.
                if (!gpsFixed && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                    //gps로 핀포인트 시 네트워크 중지
                    locationManager.removeUpdates(networkListener);
                    gpsFixed = true;
                }
            }
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // Coordinates are published only while the app is in the foreground; a fix that
            // arrives in the background stops the whole service instead.
            if (AppState.isForeground(ApplicationUtil.instance.getAppContext())) {
                CommonParams.gpsLat = String.valueOf(latitude);
                CommonParams.gpsLon = String.valueOf(longitude);
            } else {
                try {
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            //provider가 서비스 불가 상태가 될 때
            if (status == LocationProvider.OUT_OF_SERVICE) {
                if (provider.equals(LocationManager.GPS_PROVIDER)) {
                    //gps로 핀포인트 된 경우 네크워크는 중지되어 있고 gps가 off된 경우 네트워크 다시 활성함
                    if (gpsFixed && ContextCompat.checkSelfPermission(GPSService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                        gpsFixed = false;
                    }
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public final void requestLocation() {
        // Without fine location permission nothing is requested and locationManager is not
        // assigned here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //먼저 network위치정보 업데이트 요청
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, networkListener);
            //gps받도록 요청
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, gpsListener);

            // Seeds the coordinates at once from cached fixes, so callers need not wait for the
            // first update.
            Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location loc2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            //provider 여러개인 경우에 값 가져올때
            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
            } else {
                if (loc2 != null) {
                    latitude = loc2.getLatitude();
                    longitude = loc2.getLongitude();
                }
            }
            // With neither cached fix available, this publishes the current fields, which are
            // "0.0" on first use.
            CommonParams.gpsLat = latitude + "";
            CommonParams.gpsLon = longitude + "";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (CommonParams.gpsLat.equals("") || CommonParams.gpsLon.equals("")) {
            requestLocation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Any failure here, such as locationManager never having been assigned, is ignored so that
        // super.onDestroy still runs.
        try {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
