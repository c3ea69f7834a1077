/*
 * Drives MediaControllerCallback and ImagePagerAdapter directly, without any screen. It checks the
 * event codes the callback stub dispatches, and that the pager adds pages to its container and
 * removes them.
 */
package app.renvovik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.common.ImagePagerAdapter;
import app.media.callback.MediaControllerCallback;
import app.media.callback.PlaybackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 12: the parts that no screen calls yet, used as a library would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void callbackStubForwardsEventsWithTheirCodes() throws Exception {
        List<Object[]> events = new ArrayList<>();
        MediaControllerCallback callback = new MediaControllerCallback() {
            @Override
            public void dispatchEvent(int what, Object obj, Bundle extras) {
                // Records only the event code and the payload; extras are ignored.
                events.add(new Object[] {what, obj});
            }
        };
        MediaControllerCallback.CallbackStub stub = new MediaControllerCallback.CallbackStub(callback);
        stub.onQueueTitleChanged("Queue");
        // The arguments are volume type, audio stream, control type, max volume and current
        // volume, in the same order as the PlaybackInfo fields checked below.
        stub.onVolumeInfoChanged(new ParcelableVolumeInfo(1, 3, 2, 15, 7));

        // A queue title change dispatches code 6 with the title unchanged. A volume change
        // dispatches code 4 with a PlaybackInfo copy.
        assertEquals(6, events.get(0)[0]);
        assertEquals("Queue", events.get(0)[1]);
        assertEquals(4, events.get(1)[0]);
        PlaybackInfo info = (PlaybackInfo) events.get(1)[1];
        assertEquals(1, info.volumeType);
        assertEquals(3, info.audioStream);
        assertEquals(2, info.controlType);
        assertEquals(15, info.maxVolume);
        assertEquals(7, info.currentVolume);
    }

    @Test
    public void pagerAdapterCreatesAndRemovesPages() {
        Context context = RuntimeEnvironment.getApplication();
        Drawable red = new ColorDrawable(Color.RED);
        ImagePagerAdapter adapter = new ImagePagerAdapter(Collections.singletonList(red), context);
        FrameLayout container = new FrameLayout(context);
        // instantiateItem adds an ImageView showing the drawable to the container and returns that
        // same view as the page key.
        Object page = adapter.instantiateItem(container, 0);
        assertSame(page, container.getChildAt(0));
        assertSame(red, ((ImageView) page).getDrawable());
        assertTrue(adapter.isViewFromObject(container.getChildAt(0), page));

        // destroyItem takes the view back out, leaving the container empty.
        adapter.destroyItem(container, 0, page);
        assertEquals(0, container.getChildCount());
    }
}
