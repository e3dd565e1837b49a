/*
 * Shows a list of live matches read from an XML feed and keeps it refreshed. onCreate checks for
 * an active, connected network. Without one it shows a toast and finishes; otherwise it builds a
 * HandleXML for the feed address and starts its background loop. That loop downloads and parses
 * the feed every 10 seconds into ScoreData objects, dropping matches whose state is "Result", and
 * posts each complete list to updateData on the UI thread. updateData replaces the list adapter
 * and sends the same list to the floating window. Tapping a row opens SelectMatchActivity with the
 * chosen match.
 */
package score.matchpkg.floatScore;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import wei.mark.standout.StandOutWindow;

public class FloatScoreActivity extends ListActivity{

    ProgressBar spinner;
    /**
     * Match currently being built by the parser. Because it is a single shared field, the state,
     * btTm, blgTm, Tme and mscr start tags all write into whichever match start tag was seen last.
     */
    public ScoreData MatchObj;
    /**
     * Created only when onCreate finds a network; its fetch loop then runs on its own thread.
     */
    HandleXML obj;

    /**
     * The feed.url system property overrides the feed address; the default is used when the
     * property is unset.
     */
    private String url = System.getProperty("feed.url", "http://synd.cricbuzz.com/j2me/1.0/livematches.xml");

    public void load(View v){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //To check internet connection availability
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test comes
        // first and short-circuits the later calls.
        if (networkInfo == null || !connMgr.getActiveNetworkInfo().isAvailable() || !connMgr.getActiveNetworkInfo().isConnected()) {
            Toast toast = Toast.makeText(this, "Internet connection not available..", Toast.LENGTH_LONG);
            toast.show();

            //Close application when Internet is not available
            moveTaskToBack(true);
            // On this path no HandleXML is created, so no fetch thread starts.
            finish();
        }else {
            obj = new HandleXML(url);
            obj.fetchXML();
        }
    }

    /**
     * Rows hold ScoreData items from SingleMatchAdapter. The tapped item is sent under the key
     * MatchKey, which is the key SelectMatchActivity reads.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {

        final String MESSAGE_EXTRA = "MatchKey";

        Intent intent = new Intent(getApplicationContext(), SelectMatchActivity.class);// create the intent to start the new activity
        // The cast selects the Parcelable overload of putExtra, so ScoreData travels through its
        // writeToParcel and CREATOR.
        intent.putExtra(MESSAGE_EXTRA, (ScoreData)getListAdapter().getItem(position));

        startActivity(intent);
    }
    /**
     * Called on the UI thread from the fetch loop. Each call builds a new adapter rather than
     * updating the old one, so the list is redrawn from the new array.
     */
    public void updateData(ArrayList<ScoreData> MatchArray) {

        SingleMatchAdapter adapter = new SingleMatchAdapter(this, MatchArray);
        setListAdapter(adapter);

        //Passing Arraylist to floating window class
        Bundle data = new Bundle();
        data.putInt("wFLAG", 2);
        data.putParcelableArrayList("TEMP", MatchArray);
        // Request code 0 with wFLAG 2 is the case where FloatWindowActivity searches the list
        // under TEMP for the match id it got earlier from a wFLAG 1 message sent by
        // SelectMatchActivity.
        StandOutWindow.sendData(this, FloatWindowActivity.class, StandOutWindow.DEFAULT_ID, 0, data, FloatWindowActivity.class, 0);
    }


    /**
     * Downloads and parses the match feed. Each parse fills a new MatchArray on the worker thread,
     * so a list already handed to the screen is never changed.
     */
    public class HandleXML{

        /**
         * Holds the name of the attribute read for each match's id, not an id value; getMatchId
         * returns this name.
         */
        private String matchId = "id";
        /**
         * Replaced by a new list at the start of each parse, then filled one match at a time as
         * match end tags are reached.
         */
        public ArrayList<ScoreData> MatchArray = new ArrayList<ScoreData> ();

        /**
         * Set true when a parse starts, and false only once it reaches END_DOCUMENT without an
         * exception.
         */
        public volatile boolean parsingComplete = true;

        private XmlPullParserFactory xmlFactoryObject;

        private String urlString =null;

        public HandleXML(String url){
            this.urlString = url;
        }

        public String getMatchId(){
            return matchId;
        }

        /**
         * Walks the parser once, from its current event to END_DOCUMENT. A match start tag creates
         * a new ScoreData from its attributes. Later start tags fill state, team scores, time and
         * the score flag on that same object, and the match end tag adds it to the list.
         * Exceptions are caught and printed here, so fetchXML learns of a failure only through
         * parsingComplete.
         */
        public void parseXMLAndStoreIt(XmlPullParser myParser) {
            int event;

            try {
                event = myParser.getEventType();

                MatchArray = new ArrayList<ScoreData>();
                parsingComplete = true;

                while (event != XmlPullParser.END_DOCUMENT) {
                    // getName returns null for TEXT events; the TEXT case does nothing, so name is
                    // compared only for start and end tags.
                    String name=myParser.getName();
                    switch (event){
                        case XmlPullParser.START_TAG:
                            if(name.equals("match")){
                                MatchObj = new ScoreData();
                                MatchObj.setMatchId(myParser.getAttributeValue(null, matchId));
                                MatchObj.setMatchName(myParser.getAttributeValue(null, "mchDesc"));
                                MatchObj.setTourName(myParser.getAttributeValue(null, "srs"));
                                MatchObj.setMatchType(myParser.getAttributeValue(null, "type"));

                                MatchObj.setmatchNum(myParser.getAttributeValue(null, "mnum"));
                                MatchObj.setmatchCity(myParser.getAttributeValue(null, "vcity"));
                                MatchObj.setmatchCountry(myParser.getAttributeValue(null, "vcountry"));
                                MatchObj.setmatchGrnd(myParser.getAttributeValue(null, "grnd"));
                                MatchObj.setmatchIng(myParser.getAttributeValue(null, "inngCnt"));
                            }
                            if(name.equals("state")){
                                MatchObj.setMatchState(myParser.getAttributeValue(null, "mchState"));
                                MatchObj.setmatchStatus(myParser.getAttributeValue(null, "status"));
                            }
                            if(name.equals("btTm")){
                                MatchObj.settm1(myParser.getAttributeValue(null, "sName"));
                                // The two next calls move from the btTm start tag past one event,
                                // such as whitespace text, to the following tag. r, ovrs and wkts
                                // are read from that tag's attributes, and the loop then continues
                                // from there.
                                event = myParser.next();
                                event = myParser.next();
                                MatchObj.settm1Run(myParser.getAttributeValue(null, "r"));
                                MatchObj.settm1Ovrs(myParser.getAttributeValue(null, "ovrs"));
                                MatchObj.settm1Wkts(myParser.getAttributeValue(null, "wkts"));
                            }
                            if(name.equals("blgTm")){
                                MatchObj.settm2(myParser.getAttributeValue(null, "sName"));
                                // This is the same two-step move as for btTm; the bowling side's
                                // values go into the tm2 fields.
                                event = myParser.next();
                                event = myParser.next();
                                MatchObj.settm2Run(myParser.getAttributeValue(null, "r"));
                                MatchObj.settm2Ovrs(myParser.getAttributeValue(null, "ovrs"));
                                MatchObj.settm2Wkts(myParser.getAttributeValue(null, "wkts"));
                            }
                            if(name.equals("Tme")){
                                MatchObj.setmatchDate(myParser.getAttributeValue(null, "Dt"));
                                MatchObj.setmatchTime(myParser.getAttributeValue(null, "stTme"));
                            }

                            //Score Flag is true if match score is present
                            if(name.equals("mscr")){
                                MatchObj.setScoreFlag(1);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            break;
                        case XmlPullParser.END_TAG:
                            // Matches are added only at their end tag, so every child tag's values
                            // are already set on MatchObj.
                            if(name.equals("match")){
                                //To remove matches with Results from list
                                if (!MatchObj.getMatchState().equals("Result"))
                                    MatchArray.add(MatchObj);
                            }
                            break;
                    }
                    event = myParser.next();
                }
                // Reached only when the whole document parsed. After an exception the flag stays
                // true, MatchArray holds whatever was added before the failure, and fetchXML posts
                // nothing.
                parsingComplete = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Starts a thread that runs until the activity is destroyed. It loops fetch, parse, post a
         * complete parse to the UI, then sleep 10 s. An exception in the fetch goes to the outer
         * catch, skips the sleep, and the loop starts again straight away.
         */
        public void fetchXML(){
            // The Runnable is an anonymous inner class, so it calls isDestroyed,
            // parseXMLAndStoreIt and updateData on the enclosing activity and HandleXML.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // isDestroyed is checked once per pass. After the activity is destroyed, the
                    // thread still finishes its current fetch and sleep before it stops.
                    while (!isDestroyed()) {
                        try {
                            URL url = new URL(urlString);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            // The read timeout is 10 s and the connect timeout 15 s; a timeout
                            // throws into the outer catch, which starts the next pass at once.
                            conn.setReadTimeout(10000 /* milliseconds */);
                            conn.setConnectTimeout(15000 /* milliseconds */);
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            // Starts the query
                            conn.connect();
                            InputStream stream = conn.getInputStream();
                            try {
                                xmlFactoryObject = XmlPullParserFactory.newInstance();
                                XmlPullParser myparser = xmlFactoryObject.newPullParser();

                                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                // A null encoding lets the parser take the encoding from the XML
                                // declaration.
                                myparser.setInput(stream, null);

                                parseXMLAndStoreIt(myparser);
                            } finally {
                                // The finally block closes the stream even if the factory or
                                // setInput throws; parseXMLAndStoreIt catches its own exceptions.
                                stream.close();
                            }

                            // updateData touches views, so it must run on the UI thread. A parse
                            // that failed posts nothing.
                            if (!parsingComplete)
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The field is read when this Runnable runs on the UI
                                        // thread. Each parse assigns a new list, so later parses
                                        // do not clear the list passed here.
                                        updateData(MatchArray);
                                    }
                                });

                            try
                            {
                                // An interrupted sleep only prints the trace, and the loop then
                                // fetches again at once.
                                Thread.sleep(10000);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }

}
