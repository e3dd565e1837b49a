/*
 * Runs the app for 15 s of wall time in passes 50 ms apart. Each pass runs the main-looper work
 * that is due, delivers FloatWindowActivity intents and, only when the list's adapter object has
 * changed, prints the rows. Each fetched list therefore prints once, not on every pass.
 */
package score.matchpkg.floatScore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host; the README's start command runs it, the normal
 * test run does not. It serves the sample feed, starts the launcher activity, keeps the main
 * looper turning for two refreshes, hands the intents for FloatWindowActivity to that service, and
 * prints what the list shows after each refresh, a line a row.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Serves the sample file itself rather than a temp copy; the server only reads it.
        AppHost.serveFeed(AppHost.SAMPLE_FEED);
        AppHost host = new AppHost();
        FloatScoreActivity activity = AppHost.launch();
        // Null, so that the first list shown is printed.
        ListAdapter shown = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            host.deliver();
            // Compared by reference: a new list arrives as a new adapter object.
            if (activity.getListAdapter() != shown) {
                shown = activity.getListAdapter();
                System.out.println("Live matches:");
                for (int i = 0; i < shown.getCount(); i++) {
                    TextView[] row = AppHost.row(activity, i);
                    System.out.println("  " + row[0].getText() + " | " + row[1].getText() + " | " + row[2].getText());
                }
            }
            Thread.sleep(50);
        }
    }
}
