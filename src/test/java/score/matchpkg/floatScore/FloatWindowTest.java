/*
 * Robolectric tests of the floating score window. Switching a details screen's toggle starts
 * FloatWindowActivity with an intent, which AppHost.deliver hands to the service; shown windows
 * then appear among the views recorded by ShadowWindowManagerImpl. List refreshes reach the window
 * as data sent to the service, so every step that sends or starts something must be followed by
 * deliver before anything is asserted. The service field is reassigned after each deliver that may
 * create or replace the instance.
 */
package score.matchpkg.floatScore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * JUnit makes a new test object for each test, so every test begins with a fresh AppHost and
     * no service controller.
     */
    private final AppHost host = new AppHost();
    private FloatScoreActivity list;
    private FloatWindowActivity service;

    @Before
    public void launchList() throws Exception {
        AppHost.testFeed();
        list = AppHost.launch();
        // Launching the list already sends FloatWindowActivity intents, so service is a live
        // instance here, but with no window yet.
        service = host.deliver();
    }

    /** Opens the details of the list's row at position and switches its toggle. */
    private SelectMatchActivity floatOn(int position) {
        SelectMatchActivity details = AppHost.openDetails(list, position);
        // The click only queues a service intent; the deliver below is what shows or closes the
        // window.
        details.findViewById(R.id.toggleButton).performClick();
        service = host.deliver();
        return details;
    }

    private static List<View> onScreen() {
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // Robolectric's window manager keeps the views passed to addView and drops those passed to
        // removeView, so this list is what is on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private String text(int id) {
        // Throws NullPointerException if the default window is not shown, so callers must have
        // switched it on first.
        return ((TextView) service.getWindow(StandOutWindow.DEFAULT_ID).findViewById(id)).getText().toString();
    }

    @Test
    public void toggleOnShowsTheWindowGettingDetails() {
        floatOn(0);

        Window window = service.getWindow(StandOutWindow.DEFAULT_ID);
        assertNotNull(window);
        assertTrue(onScreen().contains(window));
        assertEquals("Getting details..", text(R.id.mstatus));
    }

    @Test
    public void eachListRefreshShowsTheChosenMatchsScore() {
        floatOn(1);

        // Calling updateData with the current matches stands in for a refresh, so the test need
        // not wait ten seconds for the timed refetch.
        list.updateData(list.obj.MatchArray);
        host.deliver();

        assertEquals("EAS vs WES", text(R.id.mstatus));
        assertEquals("EAS: 120/3", text(R.id.mrun));
        assertEquals("Ovs: 15.1", text(R.id.movers));
        // The target is the other team's total, 160 for WES, while the runs line shows EAS's 120
        // for 3 wickets.
        assertEquals("Target:160", text(R.id.mtarget));
    }

    @Test
    public void toggleOffClosesAllWindows() {
        SelectMatchActivity details = floatOn(0);
        Window window = service.getWindow(StandOutWindow.DEFAULT_ID);

        // A second click on the same toggle switches it off; closeAll then calls stopSelf, so
        // deliver destroys the service and returns null.
        details.findViewById(R.id.toggleButton).performClick();

        assertNull(host.deliver());
        assertFalse(onScreen().contains(window));
    }

    @Test
    public void notificationTapClosesTheWindow() throws Exception {
        floatOn(0);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Showing a window posts a notification under the window's id, so the first notification
        // belongs to the default window.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Click to close floating window", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // contentIntent is a PendingIntent for the service carrying the close intent; sending it
        // queues a started service that deliver then hands over.
        notification.contentIntent.send();
        host.deliver();

        assertNull(service.getWindow(StandOutWindow.DEFAULT_ID));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void windowIsSizedByDensityCentredUnfocusableAndMovesWithADrag() {
        floatOn(0);
        Window window = service.getWindow(StandOutWindow.DEFAULT_ID);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // At density 1, dp equal pixels, so the asserted 125 by 110 is both the dp size and the
        // pixel size.
        assertEquals(1f, service.getResources().getDisplayMetrics().density, 0f);
        assertEquals(125, params.width);
        assertEquals(110, params.height);
        int screenWidth = service.getResources().getDisplayMetrics().widthPixels;
        // StandOutLayoutParams centres x when given Integer.MIN_VALUE; e.g. on a 320-pixel-wide
        // screen x is (320 - 125) / 2 = 97.
        assertEquals((screenWidth - 125) / 2, params.x);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        int x = params.x;
        int y = params.y;
        long now = SystemClock.uptimeMillis();
        // Raw points (150, 200) and then (170, 230) make a drag of 20 to the right and 30 down,
        // which the window must follow.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 170, 230, 0));

        params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(x + 20, params.x);
        assertEquals(y + 30, params.y);
    }

    @Test
    public void dataIsIgnoredWithoutAWindowAndUnknownRequestCodesAreOnlyLogged() {
        assertNotNull(service);
        // Before the toggle the service runs without a window, so data sent at this point would
        // have no window to update.
        assertNull(service.getWindow(StandOutWindow.DEFAULT_ID));
        floatOn(2);

        // Request code 7 is one the service does not handle; sendData goes through startService,
        // so deliver is needed to process it.
        StandOutWindow.sendData(list, FloatWindowActivity.class, StandOutWindow.DEFAULT_ID, 7, new Bundle(), FloatWindowActivity.class, 0);
        host.deliver();

        assertEquals("Unexpected data received.", ShadowLog.getLogsForTag("MultiWindow").get(0).msg);
        // The window still shows its starting text, so the unknown code changed nothing.
        assertEquals("Getting details..", text(R.id.mstatus));
    }

    @Test
    public void flagTwoShowsTheStatusWithoutAScoreAndFlagOneBlanksTheWindowAgain() {
        floatOn(2);

        list.updateData(list.obj.MatchArray);
        host.deliver();
        assertEquals("HIL vs VAL", text(R.id.mstatus));
        // For the preview match, the score line holds the status text instead of runs.
        assertEquals("Starts at 10:00 local time", text(R.id.mrun));

        floatOn(2);
        // After a second floatOn on the same row the window shows its starting text again, and
        // mrun holds a single space.
        assertEquals("Getting details..", text(R.id.mstatus));
        assertEquals(" ", text(R.id.mrun));
    }
}
