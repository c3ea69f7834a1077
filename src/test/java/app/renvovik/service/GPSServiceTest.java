/*
 * Checks how GPSService picks between location fixes under Robolectric. The test starts the
 * service, then fix delivers GPS fixes through the location shadow, idles the looper and reads
 * back what the service published in CommonParams. The fixes vary in age and accuracy so that each
 * rule for replacing the kept fix is reached in turn. Each fix's longitude is its latitude plus
 * 100, so every read also confirms that both published values came from the same fix.
 */
package app.renvovik.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import app.renvovik.start.Host;
import app.storage.CommonParams;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: GPSService keeps the better fix per provider and publishes it to CommonParams. */
@RunWith(RobolectricTestRunner.class)
public class GPSServiceTest {
    LocationManager manager;

    /** Delivers a GPS fix through the location shadow and returns the published latitude. */
    String fix(double lat, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lat + 100);
        location.setAccuracy(accuracy);
        location.setTime(time);
        // Stamped with the current elapsed time, so only setTime differs between fixes and decides
        // which one counts as newer.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        // A second of looper time lets the service handle the simulated location before
        // CommonParams is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(Double.parseDouble(CommonParams.gpsLat) + 100), CommonParams.gpsLon);
        return CommonParams.gpsLat;
    }

    @Test
    public void keepsBetterFixAndPublishesIt() {
        Host.prepare();
        manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Robolectric.buildService(GPSService.class).create();
        // Worked in ms, the kept fix moves t, t-10000, t+10000, t+131000; the last is 121000 ms
        // newer than t+10000, just over two minutes, while the accuracy gaps are 20-50, 80-20,
        // 150-20=130 and 400-150=250 m.
        long t = 1_000_000_000L;
        assertEquals("1.0", fix(1, 50, t));
        // older but more accurate: replaces
        assertEquals("2.0", fix(2, 20, t - 10_000));
        // older and less accurate: kept out
        assertEquals("2.0", fix(3, 80, t - 20_000));
        // newer and somewhat less accurate, same provider: replaces
        assertEquals("4.0", fix(4, 150, t + 10_000));
        // newer but over 200 m less accurate: kept out
        assertEquals("4.0", fix(5, 400, t + 20_000));
        // significantly (over two minutes) newer: always replaces
        assertEquals("6.0", fix(6, 2000, t + 10_000 + 121_000));
    }
}
