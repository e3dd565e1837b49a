/*
 * Gives Robolectric tests what a device and a feed host would otherwise supply: an HTTP server on
 * the loopback address for a copy of the sample feed, a loop that turns the main looper until a
 * condition holds, and helpers that read and tap the launcher list's rows. testFeed or serveFeed
 * must run before an activity is launched, since the feed.url property they set is what points the
 * app at the server. An instance owns one service controller, so repeated deliver calls feed
 * queued FloatWindowActivity intents to the same service until it stops itself.
 */
package score.matchpkg.floatScore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import feed.FeedServer;

/**
 * Does the host's part for the app under Robolectric: serves the feed on 127.0.0.1, turns the main
 * looper, and hands each intent that the app starts for FloatWindowActivity to the one running
 * instance of that service, as Android does.
 */
class AppHost {

    /**
     * Relative path, resolved against the working directory. testFeed copies it, and tests read it
     * to build altered feeds and to restore the original.
     */
    static final Path SAMPLE_FEED = Paths.get("stubs/feed/livematches.xml");
    /**
     * Static, so every test class in one JVM shares one file and one server. A test that rewrites
     * this file must write the sample back, or later tests see its changes.
     */
    private static Path testFeed;

    /**
     * Null while no FloatWindowActivity instance runs. It is set on the first matching intent and
     * cleared once the service stops itself.
     */
    private ServiceController<FloatWindowActivity> service;
    /**
     * Counts start requests across all deliveries on this instance, starting at 1 like Android's
     * own numbering.
     */
    private int startId;

    /** Serves file as the feed on 127.0.0.1 and points the app's feed.url setting at it. */
    static void serveFeed(Path file) throws IOException {
        // Port 0 lets the OS choose a free port, and the chosen port is read back on the next
        // line.
        HttpServer server = FeedServer.start(file, 0);
        // A second call starts a new server and repoints feed.url at it; the earlier server keeps
        // serving its own file.
        System.setProperty("feed.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/livematches.xml");
    }

    /** The tests' feed: a copy of the sample, served once for the whole test JVM. */
    static synchronized Path testFeed() throws IOException {
        // The null check inside a synchronized method means the temp file and its server are made
        // only once, however many tests call this in @Before.
        if (testFeed == null) {
            testFeed = Files.createTempFile("livematches", ".xml");
            // REPLACE_EXISTING is needed because createTempFile has already made an empty file
            // there; without it the copy would throw FileAlreadyExistsException.
            Files.copy(SAMPLE_FEED, testFeed, StandardCopyOption.REPLACE_EXISTING);
            serveFeed(testFeed);
        }
        return testFeed;
    }

    /** Starts the launcher activity and waits for its first list. */
    static FloatScoreActivity launch() {
        // setup() runs create, start and resume, but the list arrives only after the feed is
        // fetched and the main looper runs the result, hence the wait.
        FloatScoreActivity activity = Robolectric.buildActivity(FloatScoreActivity.class).setup().get();
        idleUntil(() -> activity.getListAdapter() != null);
        return activity;
    }

    /** Turns the main looper until done holds, for 15 s at most. */
    static void idleUntil(BooleanSupplier done) {
        // Wall-clock deadline: the fetch goes over real HTTP off the main thread, so progress
        // depends on real time as well as on looper turns.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs only the main-looper work already posted; the 20 ms sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of letting the wait continue
                // unnoticed.
                throw new AssertionError(e);
            }
        }
    }

    /** The name, series and state views of the list's row at position, as the list shows them. */
    static TextView[] row(FloatScoreActivity activity, int position) {
        ListView list = activity.getListView();
        // A null convertView makes the adapter build a fresh row. The returned views are built
        // from the same data as the on-screen row but are not the on-screen views.
        View row = activity.getListAdapter().getView(position, null, list);
        // Index 0 is R.id.mstatus, 1 is mdesc and 2 is mtime; callers rely on this order, not on
        // the ids' names.
        return new TextView[] {row.findViewById(R.id.mstatus), row.findViewById(R.id.mdesc), row.findViewById(R.id.mtime)};
    }

    /** Taps the list's row at position and starts the details screen that the tap asks for. */
    static SelectMatchActivity openDetails(FloatScoreActivity activity, int position) {
        ListView list = activity.getListView();
        // The position doubles as the item id, so a click handler that reads either gets the same
        // value.
        list.performItemClick(activity.getListAdapter().getView(position, null, list), position, position);
        // Robolectric records started activities instead of launching them, so the tap's intent is
        // popped here and replayed into a new SelectMatchActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SelectMatchActivity.class, started).setup().get();
    }

    /** Hands each started intent for FloatWindowActivity to its running instance; returns it, or null once stopped. */
    FloatWindowActivity deliver() {
        Intent intent;
        // Drains Robolectric's queue of started-service intents. Intents for other services are
        // popped and dropped by the continue below.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!FloatWindowActivity.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // Only the first intent creates the service; later intents reach the same
                // instance, as Android keeps one instance per running service.
                service = Robolectric.buildService(FloatWindowActivity.class, intent).create();
            }
            // withIntent must come before startCommand so that onStartCommand sees this intent.
            service.withIntent(intent).startCommand(0, ++startId);
            // After a stopSelf, for example from closeAll when the toggle is switched off, the
            // instance is destroyed and forgotten, so this call returns null and the next intent
            // creates a fresh service.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        return service == null ? null : service.get();
    }
}
