/*
 * Checks the history screen with its SQLite store, and the settings screen's switches, on a fresh
 * app prepared by Host for each test. History rows are written through
 * RenvovikGenuineActivity.saveResult and read back through RenvovikImageActivity's list. Settings
 * are read from and written to the preferences file named after app_name.
 */
package app.renvovik.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Vibrator;
import android.view.View;

import app.common.PermissionDialog;
import app.renvovik.R;
import app.renvovik.start.Host;
import app.storage.HistoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 (history screen and HistoryDatabase) and job 8 (settings screen). */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndSettingsTest {
    Application app;

    @Before
    public void prepare() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    RenvovikImageActivity openHistory() {
        // setup takes the activity through create, start and resume, so the list is filled before
        // this returns.
        return Robolectric.buildActivity(RenvovikImageActivity.class).setup().get();
    }

    @Test
    public void emptyHistoryShowsEmptyText() {
        RenvovikImageActivity history = openHistory();
        assertEquals(0, history.history_list.getCount());
        assertEquals(View.VISIBLE, history.tv_genuine.getVisibility());
    }

    @Test
    public void tenNewestRowsListedAndTapOpensUrl() {
        RenvovikGenuineActivity result = new RenvovikGenuineActivity();
        // Writes twelve rows, Product 10 to 21. The screen shows the newest ten, from 21 down to
        // 12, so 10 and 11 are left out.
        for (int i = 10; i <= 21; i++) {
            result.saveResult("Product " + i, "/scans/scan_" + i + ".jpg", "2024-01-01 00:00:" + i, "http://127.0.0.1/product/" + i);
        }
        RenvovikImageActivity history = openHistory();
        assertEquals(10, history.history_list.getCount());
        assertEquals(View.GONE, history.tv_genuine.getVisibility());
        assertEquals("Product 21", history.historyItems.get(0).title);
        assertEquals("Product 12", history.historyItems.get(9).title);

        // Position 1 is Product 20. The tap opens a dialog titled with that product, and
        // confirming it starts a view intent for the product's url.
        shadowOf(history.history_list).performItemClick(1);
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals("Product 20", dialog.titleView.getText().toString());
        dialog.confirmButton.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/product/20", view.getDataString());
    }

    @Test
    public void databaseAddsUrlColumnToOldTableAndDeletesRow() {
        HistoryDatabase db = new HistoryDatabase();
        db.open();
        // Replaces the table with an older schema that lacks url, holding one row.
        db.database.execSQL("DROP TABLE history");
        db.database.execSQL("CREATE TABLE history (seq INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, tp TEXT, msg TEXT, date TEXT, imgPath TEXT)");
        db.database.execSQL("INSERT INTO history (title, tp) VALUES (?, ?)", new Object[] {"old", "S"});
        db.close();

        db = new HistoryDatabase();
        // Reopening upgrades the old table in place: url is added and the old row is still there.
        db.open();
        Cursor cursor = db.database.query(db.tableName, null, null, null, null, null, null);
        assertTrue(cursor.getColumnIndex("url") >= 0);
        assertTrue(cursor.moveToFirst());
        long seq = cursor.getLong(cursor.getColumnIndex("seq"));
        cursor.close();
        db.close();
        // deleteRecord is called after close and still works. It returns the number of rows
        // removed: 1, then 0 for a seq that is already gone.
        assertEquals(1, db.deleteRecord(seq));
        assertEquals(0, db.deleteRecord(seq));
    }

    @Test
    public void settingsSwitchesRestoredAndSaved() {
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.app_name), 0);
        // commit writes synchronously, so the activity reads these values when it starts.
        prefs.edit().putBoolean("vibration", false).putBoolean("alarm", true).commit();
        RenvovikSetupActivity setup = Robolectric.buildActivity(RenvovikSetupActivity.class).setup().get();
        assertFalse(setup.sb_vibration.isChecked());
        assertTrue(setup.sb_sound.isChecked());
        assertEquals("1.0", setup.tv_version.getText().toString());

        // Turning vibration on gives a 200 ms sample vibration and stores true. Turning sound off
        // stores false.
        setup.sb_vibration.performClick();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(prefs.getBoolean("vibration", false));

        setup.sb_sound.performClick();
        assertFalse(prefs.getBoolean("alarm", true));
    }
}
