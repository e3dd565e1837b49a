/*
 * Robolectric tests of the launcher list, its timed refetch, starts with a broken feed or no
 * network, the details screen, the parser and ScoreData's parcelling, all run against the shared
 * feed from AppHost.testFeed. The sample feed is read from these assertions: row 0 is NOR vs SOU
 * in progress, row 1 is EAS vs WES with scores, and row 2 is HIL vs VAL in preview. Tests that
 * rewrite the feed put the sample back in a finally block or a joined thread, because the file and
 * its server outlive each test.
 */
package score.matchpkg.floatScore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class FloatScoreActivityTest {

    /**
     * The served temp copy; rewriting it changes what the app's next fetch receives.
     */
    private Path feed;

    @Before
    public void serveFeed() throws Exception {
        // Runs before every test, but only the first call creates and serves the file.
        feed = AppHost.testFeed();
    }

    @Test
    public void listShowsEachMatchNotInResultWithItsStateColour() {
        FloatScoreActivity activity = AppHost.launch();

        // Three rows, matching the three parsed matches, since the sample has none in state
        // Result.
        assertEquals(3, activity.getListAdapter().getCount());
        TextView[] live = AppHost.row(activity, 0);
        assertEquals("NOR vs SOU", live[0].getText().toString());
        assertEquals("Coastal Cup 2026", live[1].getText().toString());
        assertEquals("inprogress", live[2].getText().toString());
        // The state colour is green for inprogress and red for preview.
        assertEquals(Color.GREEN, live[2].getCurrentTextColor());
        TextView[] preview = AppHost.row(activity, 2);
        assertEquals("preview", preview[2].getText().toString());
        assertEquals(Color.RED, preview[2].getCurrentTextColor());
    }

    @Test
    public void listIsFetchedAgainTenSecondsLaterWhileTheActivityLives() throws Exception {
        // A second activity is built and destroyed first, so the test can check that a destroyed
        // activity takes no later list.
        ActivityController<FloatScoreActivity> left = Robolectric.buildActivity(FloatScoreActivity.class).setup();
        AppHost.idleUntil(() -> left.get().getListAdapter() != null);
        ListAdapter leftList = left.get().getListAdapter();
        left.pause().stop().destroy();
        FloatScoreActivity activity = AppHost.launch();
        ListAdapter first = activity.getListAdapter();
        String sample = new String(Files.readAllBytes(AppHost.SAMPLE_FEED), "UTF-8");
        try {
            // Changing the preview match to Result drops it from the list, so the next fetch gives
            // two rows and a new adapter object, which is what the wait below detects.
            Files.write(feed, sample.replace("mchState=\"preview\"", "mchState=\"Result\"").getBytes("UTF-8"));
            long fetched = System.currentTimeMillis();
            // Waits by reference: a refetch installs a new adapter instead of changing the old
            // one, and idleUntil fails after 15 s.
            AppHost.idleUntil(() -> activity.getListAdapter() != first);
            // More than 9 s between the write and the new list shows that the refetch is timed,
            // not immediate. The 15 s cap of idleUntil still leaves room for a ten-second
            // interval.
            assertTrue(System.currentTimeMillis() - fetched > 9000);
            assertEquals(2, activity.getListAdapter().getCount());
            // The first adapter still holds three rows, so a refetch never mutates the adapter
            // already shown.
            assertEquals(3, first.getCount());
            assertSame(leftList, left.get().getListAdapter());
        } finally {
            Files.write(feed, sample.getBytes("UTF-8"));
        }
    }

    @Test
    public void aFeedThatFailsToParseDoesNotHoldTheScreen() throws Exception {
        String sample = new String(Files.readAllBytes(AppHost.SAMPLE_FEED), "UTF-8");
        // Removes the in-progress match's state element; going by the test name, the feed then
        // fails to parse.
        Files.write(feed, sample.replace("<state mchState=\"inprogress\" status=\"EAS need 41 runs\" />", "").getBytes("UTF-8"));
        // Brings the sample back after 3 s, so that a start which waits for a good parse fails here, not hangs.
        Thread restore = new Thread(() -> {
            try {
                Thread.sleep(3000);
                Files.write(feed, sample.getBytes("UTF-8"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        restore.start();
        long start = System.currentTimeMillis();

        Robolectric.buildActivity(FloatScoreActivity.class).setup();

        // setup must return within the 3 s before the restore thread writes a good feed back. A
        // start that blocked until a good parse would take longer.
        assertTrue(System.currentTimeMillis() - start < 3000);
        // Joining ensures the sample is back in place before the next test runs.
        restore.join();
    }

    @Test
    public void offlineShowsToastStartsNoFetchAndFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Only create() is run, because the activity is expected to finish from there.
        FloatScoreActivity activity = Robolectric.buildActivity(FloatScoreActivity.class).create().get();

        assertEquals("Internet connection not available..", ShadowToast.getTextOfLatestToast());
        // obj stays null, which shows that no parser or fetch was set up.
        assertNull(activity.obj);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowShowsThatMatchsDetails() {
        SelectMatchActivity details = AppHost.openDetails(AppHost.launch(), 1);

        assertEquals("EAS vs WES", details.getTitle().toString());
        // Each details line is its label plus the match value. A score reads team: runs/wickets
        // (overs Ovs ), e.g. EAS: 120/3 (15.1 Ovs ).
        assertEquals("Status: EAS need 41 runs", text(details, R.id.mstatus));
        assertEquals("Location: Park Stadium, Riverside, Westland", text(details, R.id.mlocn));
        assertEquals("Time: Dec 16 2026 at 14:00", text(details, R.id.mtime));
        assertEquals("EAS: 120/3 (15.1 Ovs )", text(details, R.id.mteam1));
        assertEquals("WES: 160/7 (20 Ovs )", text(details, R.id.mteam2));
        Spanned link = (Spanned) ((TextView) details.findViewById(R.id.fullscore_link)).getText();
        assertEquals("Click here for full scorecard", link.toString());
        // Exactly one UnderlineSpan shows that the link text is underlined as a whole.
        assertEquals(1, link.getSpans(0, link.length(), UnderlineSpan.class).length);
    }

    @Test
    public void fullScorecardLinkOpensTheLiveScoresPage() {
        // An empty ScoreData is enough here, which shows the link's target does not depend on
        // match data.
        SelectMatchActivity details = details(new ScoreData());

        details.findViewById(R.id.fullscore_link).performClick();

        Intent browse = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Only the path is checked; the host of the page is left unasserted.
        assertEquals("/cricket-match/live-scores", browse.getData().getPath());
    }

    @Test
    public void parserReadsScoreFlagAndBothTeamsFirstChild() throws Exception {
        // HandleXML is an inner class, so it needs an activity instance. The activity is built but
        // not created, so no lifecycle step or fetch runs.
        FloatScoreActivity.HandleXML handler = Robolectric.buildActivity(FloatScoreActivity.class).get().new HandleXML(null);
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new FileInputStream(AppHost.SAMPLE_FEED.toFile()), null);

        handler.parseXMLAndStoreIt(parser);

        // parsingComplete is still false after a direct call, so parseXMLAndStoreIt itself never
        // sets it.
        assertFalse(handler.parsingComplete);
        List<ScoreData> matches = handler.MatchArray;
        assertEquals(3, matches.size());
        ScoreData chase = matches.get(1);
        // For the match with scores, the flag is 1 and each team's name, runs, wickets and overs
        // come from that team's first child, e.g. EAS 120 3 15.1.
        assertEquals(1, chase.getScoreFlag());
        assertEquals("EAS 120 3 15.1", chase.gettm1() + " " + chase.gettm1Run() + " " + chase.gettm1Wkts() + " " + chase.gettm1Ovrs());
        assertEquals("WES 160 7 20", chase.gettm2() + " " + chase.gettm2Run() + " " + chase.gettm2Wkts() + " " + chase.gettm2Ovrs());
        // The preview match has flag 0 and no team fields at all.
        assertEquals(0, matches.get(2).getScoreFlag());
        assertNull(matches.get(2).gettm1());
    }

    @Test
    public void detailsShowLocationTimeAndScoreLinesOnlyWhenPresent() {
        ScoreData bare = new ScoreData();
        SelectMatchActivity details = details(bare);
        // Missing location, time and score give empty lines rather than labels followed by null.
        assertEquals("", text(details, R.id.mlocn));
        assertEquals("", text(details, R.id.mtime));
        assertEquals("", text(details, R.id.mteam1));

        ScoreData partial = new ScoreData();
        partial.setmatchCity("Riverside");
        partial.setmatchTime("14:00");
        // Flag 1 with innings "1" gives only the first team's line; mteam2 stays empty, as
        // asserted below.
        partial.setScoreFlag(1);
        partial.setmatchIng("1");
        details = details(partial);
        assertTrue(text(details, R.id.mlocn).startsWith("Location: "));
        assertTrue(text(details, R.id.mtime).startsWith("Time: "));
        assertFalse(text(details, R.id.mteam1).isEmpty());
        assertEquals("", text(details, R.id.mteam2));
    }

    @Test
    public void scoreDataSurvivesAParcelRoundTrip() throws Exception {
        ScoreData match = new ScoreData();
        List<Field> fields = new ArrayList<Field>();
        // Every String field is set to its own name and every int field to its name's length, e.g.
        // a field named abc holds "abc" or 3. Each field thus carries a distinct non-default
        // value, so a field left out or swapped in writeToParcel or CREATOR shows up as a
        // mismatch.
        for (Field field : ScoreData.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == String.class) {
                field.set(match, field.getName());
                fields.add(field);
            } else if (field.getType() == int.class) {
                field.setInt(match, field.getName().length());
                fields.add(field);
            }
        }
        Parcel parcel = Parcel.obtain();
        match.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before CREATOR reads it back.
        parcel.setDataPosition(0);

        ScoreData copy = (ScoreData) ScoreData.CREATOR.createFromParcel(parcel);

        assertEquals(0, match.describeContents());
        // The exact count of String and int fields makes this test fail when a field is added, so
        // the parcel code must be checked too.
        assertEquals(23, fields.size());
        for (Field field : fields) {
            assertEquals(field.getName(), field.get(match), field.get(copy));
        }
    }

    /**
     * Opens the details screen straight from a ScoreData under the MatchKey extra, without going
     * through the list.
     */
    private static SelectMatchActivity details(ScoreData match) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMatchActivity.class).putExtra("MatchKey", match);
        return Robolectric.buildActivity(SelectMatchActivity.class, intent).setup().get();
    }

    private static String text(SelectMatchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
