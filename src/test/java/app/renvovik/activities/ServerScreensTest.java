/*
 * Runs the result, notice and terms screens against the stubs server, which Host.prepare restarts
 * for each test. scanned leaves on disk and in statics what a finished scan would, a small JPEG at
 * scanImagePath plus ocrText and detectedText, and showResult opens RenvovikGenuineActivity and
 * polls until its message appears. Assertions then read the server's own records, the history
 * table, the views and the intents the screens start. tearDown drains the main looper before
 * stopping the server.
 */
package app.renvovik.activities;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.renvovik.R;
import app.renvovik.start.Host;
import app.renvovik.utils.ApplicationUtil;
import app.storage.CommonParams;
import app.storage.HistoryDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 (result), job 7 (notices) and job 9 (terms view), against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
    public BackendServer server;
    public Application app;

    @Before
    public void setUp() {
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
        // What the splash fills in before these screens are reached.
        CommonParams.uuid = "device-1";
        // Taken from the JVM default locale, so the test does not depend on any particular
        // language setting.
        CommonParams.lan = Locale.getDefault().getLanguage();
    }

    @After
    public void tearDown() {
        // Runs ButterKnife's posted re-enable of clicks, which the looper reset between tests
        // would drop, leaving the next test's clicks ignored.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing Host.server as well keeps the next Host.prepare from stopping this
        // already-stopped server a second time.
        server.stop();
        Host.server = null;
    }

    /** Leaves what a scan that read key on the tag named resource leaves for the result screen. */
    public void scanned(String key, String resource) throws Exception {
        File image = new File(app.getFilesDir(), "scan.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 16x16 bitmap at quality 90 is enough to give the result screen a real,
            // non-empty JPEG at scanImagePath.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ApplicationUtil.scanImagePath = image.getAbsolutePath();
        RenvovikCameraActivity.ocrText = key;
        RenvovikCameraActivity.detectedText = resource;
    }

    public int historyRows() {
        HistoryDatabase history = new HistoryDatabase();
        history.open();
        // Counts every row in the history table; the cursor and the database are both closed even
        // when the query throws.
        try (Cursor rows = history.database.rawQuery("SELECT * FROM history", null)) {
            return rows.getCount();
        } finally {
            history.close();
        }
    }

    /** Opens the result screen after such a scan and waits for its result. */
    public RenvovikGenuineActivity showResult(String key, String resource) throws Exception {
        scanned(key, resource);
        RenvovikGenuineActivity result = (RenvovikGenuineActivity) Host.open(new Intent(app, RenvovikGenuineActivity.class));
        // The message text is empty until the server replies, so its first non-empty value marks
        // the end of the request.
        Host.idleUntil(() -> result.tv_result_msg.getText().length() > 0);
        // The loading dialog must have been shown at some point and be hidden again once the reply
        // has arrived.
        assertTrue(ShadowDialog.getShownDialogs().contains(ApplicationUtil.loadingDialog));
        assertFalse(ApplicationUtil.loadingDialog.isShowing());
        return result;
    }

    @Test
    public void genuineScanIsSavedAndItsButtonOpensForwardLink() throws Exception {
        RenvovikGenuineActivity result = showResult("RV-0001", "tag_a.dat");

        // The stub server counts requests per device id, and this one scan must have produced
        // exactly one.
        assertEquals(1, server.counts("device-1")[0]);
        assertEquals("정품입니다.", result.tv_result_msg.getText().toString());
        assertEquals("제품 정보 보기", result.tv_btn_msg.getText().toString());
        HistoryDatabase history = new HistoryDatabase();
        history.open();
        try (Cursor row = history.database.rawQuery("SELECT title, tp, imgPath, url FROM history", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Renvovik Serum 50ml", row.getString(0));
            assertEquals("S", row.getString(1));
            // The saved row points at the same image file that the scan left behind.
            assertEquals(ApplicationUtil.scanImagePath, row.getString(2));
            assertEquals("http://127.0.0.1/product/RV-0001", row.getString(3));
        } finally {
            history.close();
        }

        result.llScan.performClick();
        Intent view = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/product/RV-0001", view.getDataString());
        // Following the link starts a view intent and leaves the result screen open.
        assertFalse(result.isFinishing());
    }

    @Test
    public void tagWithoutLinkShowsOkThatReturnsToScanScreen() throws Exception {
        RenvovikGenuineActivity result = showResult("RV-0002", "tag_b.dat");

        assertEquals(app.getString(R.string.button_ok), result.tv_btn_msg.getText().toString());
        result.llScan.performClick();
        assertEquals(RenvovikCameraActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void failedUploadShowsErrorAndClosesLoadingSoBackWorks() throws Exception {
        scanned("RV-0001", "tag_a.dat");
        // Nothing listens there, so the upload fails.
        CommonParams.baseUrl = "http://127.0.0.1:1/";
        RenvovikGenuineActivity result = (RenvovikGenuineActivity) Host.open(new Intent(app, RenvovikGenuineActivity.class));
        // errorDialog is set only once the failed upload has been handled, which is when the
        // asserts below can run.
        Host.idleUntil(() -> result.errorDialog != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The loading dialog must already be closed, otherwise it would take the back press that
        // follows.
        assertFalse(ApplicationUtil.loadingDialog.isShowing());
        result.onBackPressed();
        assertEquals(RenvovikCameraActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void replyAfterResultScreenIsDestroyedIsStillSaved() throws Exception {
        scanned("RV-0001", "tag_a.dat");
        // The activity is destroyed right after create, before the server can reply, so the row
        // appearing afterwards shows the reply is saved without the screen.
        Robolectric.buildActivity(RenvovikGenuineActivity.class).create().destroy();
        Host.idleUntil(() -> historyRows() == 1);
        // Drains what the reply posted to the main looper, after which the loading dialog must be
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ApplicationUtil.loadingDialog.isShowing());
    }

    @Test
    public void noticeTapOpensItsTitleAndContent() throws Exception {
        RenvovikNotiActivity notices = (RenvovikNotiActivity) Host.open(new Intent(app, RenvovikNotiActivity.class));
        ListView list = notices.lv_notice_list;
        Host.idleUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // The list must show one row for every notice the stub server holds, read from the
        // server's own list.
        assertEquals(server.notices.size(), adapter.getCount());
        Map<String, String> notice = server.notices.get(1);
        TextView rowTitle = adapter.getView(1, null, list).findViewById(R.id.tv_notice_title);
        assertEquals(notice.get("title"), rowTitle.getText().toString());
        // A reply without a "data" list shows as an empty list.
        assertEquals(0, notices.new NoticeAdapter(notices, null).getCount());

        // Clicks position 1, the same notice checked above, so the opened content screen can be
        // compared with it.
        list.performItemClick(null, 1, 1);
        // The started intent is opened the way Android would, which lets the content screen's
        // fields be read.
        RenvovikNotiContentActivity content = (RenvovikNotiContentActivity) Host.open(Host.nextStarted());
        assertEquals(notice.get("title"), content.tv_notice_title.getText().toString());
        assertEquals(notice.get("content"), content.tv_notice_content.getText().toString());
    }

    @Test
    public void termsViewShowsTermsAndCloses() throws Exception {
        RenvovikTermsActivity terms = (RenvovikTermsActivity) Host.open(new Intent(app, RenvovikTermsActivity.class));
        Host.idleUntil(() -> terms.tv_terms_contents.getText().length() > 0);
        assertEquals(server.terms, terms.tv_terms_contents.getText().toString());

        terms.findViewById(R.id.btn_close).performClick();
        assertTrue(terms.isFinishing());
    }
}
