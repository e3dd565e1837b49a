/*
 * Shows the details of one match passed in as the MatchKey extra and lets the user pin it to the
 * floating window. onCreate loads a banner ad and fills status, location, time and team scores
 * from the ScoreData. toggle shows the window and sends it the match id with wFLAG 1, or sends
 * request code 1 to close every window. onClickLink opens the full scorecard page in a browser.
 */
package score.matchpkg.floatScore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import wei.mark.standout.StandOutWindow;

public class SelectMatchActivity  extends Activity{

    private ToggleButton floatBtn;
    ScoreData Mobj;
    Bundle data;
    int floatflag;
    String matchId;
    String team1, team2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_match_view);

        //Add Ad mobs banner
        AdView adView = this.findViewById(R.id.adMob);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        TextView txtMatchDesc = findViewById(R.id.mdesc);
        TextView txtMatchSt = findViewById(R.id.mstatus);
        TextView txtLoc = findViewById(R.id.mlocn);
        TextView txtMatchTime = findViewById(R.id.mtime);

        TextView txtMatchTm1 = findViewById(R.id.mteam1);
        TextView txtMatchTm2 = findViewById(R.id.mteam2);

        TextView txtFullScrLink = findViewById(R.id.fullscore_link);

        Intent i=getIntent();
        floatBtn = findViewById(R.id.toggleButton);
        // The button starts unchecked on each create, whatever state the window is in.
        floatBtn.setChecked(false);

        // getParcelableExtra rebuilds the match through ScoreData.CREATOR.
        Mobj = i.getParcelableExtra("MatchKey");
        matchId  = Mobj.getMatchId();
        this.setTitle(Mobj.getMatchName());

        final String FLOAT_BUTTON_EXP = "Add score to floating window";
        txtMatchDesc.setText(FLOAT_BUTTON_EXP);

        final String STATUS = "Status: ";
        txtMatchSt.setText(STATUS + Mobj.getmatchStatus());

        // The location line is set only when at least one part exists. For example, ground null,
        // city "C" and country "D" gives "Location: C, D".
        if (Mobj.getmatchGrnd() != null || Mobj.getmatchCity() != null || Mobj.getmatchCountry() != null){
            final String LOCATION = "Location: ";
            // A missing part is left out, with its comma.
            txtLoc.setText(LOCATION + Stream.of(Mobj.getmatchGrnd(), Mobj.getmatchCity(), Mobj.getmatchCountry())
                    .filter(Objects::nonNull).collect(Collectors.joining(", ")));
        }

        if (Mobj.getmatchDate() != null || Mobj.getmatchTime() != null){
            final String TIME = "Time: ";
            txtMatchTime.setText(TIME + Mobj.getmatchDate() + " at " + Mobj.getmatchTime());
        }


        // Scores show only when the parser saw an mscr tag. For example, tm1 A, 150 runs, 4
        // wickets and 20.3 overs gives "A: 150/4 (20.3 Ovs )". The second line needs an innings
        // count of "2".
        if (Mobj.getScoreFlag() ==1)
        {
            final String OVERS = " Ovs )";
            txtMatchTm1.setText(Mobj.gettm1() +": "+ Mobj.gettm1Run() +"/"+ Mobj.gettm1Wkts() + " (" + Mobj.gettm1Ovrs() + OVERS);

            if (Mobj.getmatchIng().equals("2") ){
                txtMatchTm2.setText(Mobj.gettm2() +": "+ Mobj.gettm2Run() +"/"+ Mobj.gettm2Wkts() + " (" + Mobj.gettm2Ovrs() + OVERS);
            }
        }

        SpannableString spanString = new SpannableString("Click here for full scorecard");
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);

        txtFullScrLink.setText(spanString);

    }
    public void onClickLink(View v) {

        Uri uriUrl = Uri.parse("http://www.cricbuzz.com/cricket-match/live-scores");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
    /**
     * When checked, this blanks the window and sets the match id; the window then waits for the
     * next list from FloatScoreActivity. When unchecked, request code 1 makes the window call
     * closeAll, and the bundle contents are not read for that code.
     */
    public void toggle(View view) {
        if (floatBtn.isChecked()) {
            // show is called before sendData because the window drops data when no window with
            // that id exists.
            StandOutWindow.show(this, FloatWindowActivity.class, StandOutWindow.DEFAULT_ID);
            data = new Bundle();
            data.putInt("wFLAG", 1);
            data.putString("changedText", matchId );
            StandOutWindow.sendData(this, FloatWindowActivity.class, StandOutWindow.DEFAULT_ID, 0, data, FloatWindowActivity.class, 0);
        } else {
            data = new Bundle();
            data.putInt("close", 2);

            StandOutWindow.sendData(this, FloatWindowActivity.class, StandOutWindow.DEFAULT_ID, 1, data, FloatWindowActivity.class, 0);
        }
    }
}
