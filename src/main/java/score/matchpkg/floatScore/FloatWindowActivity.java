/*
 * Drives the small floating window that shows one chosen match's score, built on the StandOut
 * library's StandOutWindow. SelectMatchActivity first sends a wFLAG 1 message with the match id,
 * which blanks the text. Each later wFLAG 2 message from FloatScoreActivity carries the whole
 * match list, and the entry with that id fills the four text views. Request code 1 closes all
 * windows.
 */
package score.matchpkg.floatScore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class FloatWindowActivity extends StandOutWindow {

    /**
     * Set in createAndAttachView and filled by onReceiveData.
     */
    TextView mName,mRun,mTarget,mOvers;
    int width,height;

    static int windowFlag = 0;
    int flag;
    /**
     * Id from the last wFLAG 1 message; each wFLAG 2 list is searched for it.
     */
    String matchId;

    @Override
    public String getAppName() {
        return "Float Score";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        // create a new layout from floating_widow.xml
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added to the frame and the frame is returned, so
        // the findViewById calls search the inflated layout inside it.
        View v = inflater.inflate(R.layout.floating_widow, frame, true);

        mName = v.findViewById(R.id.mstatus);
        mRun = v.findViewById(R.id.mrun);
        mOvers = v.findViewById(R.id.movers);
        mTarget = v.findViewById(R.id.mtarget);
        flag = 0;
    }

    // window size follows the screen density; the window will be centered
    @Override
    public StandOutLayoutParams getParams(int id, Window window) {

        // Density is cast to int, so 1.5 gives 1 and 2.625 gives 2. A result of 1 gives 125x110, 3
        // gives 245x230, and any other value, such as 0 for 0.75 or 2, gives 180x165.
        switch ((int) (getResources().getDisplayMetrics().density)) {
            case 1:{
                width = 125;
                height = 110;
                break;
            }
            case 3:{
                width = 245;
                height = 230;
                break;
            }
            default: {
                width = 180;
                height = 165;
                break;
            }
        }

        return new StandOutLayoutParams(id, width, height, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    // Move the window.
    @Override
    public int getFlags(int id) {
        // The window is dragged by its body, and with focus disabled it does not take key input
        // from whatever is underneath.
        return super.getFlags(id)
                | StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
                ;

    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "Click to close floating window";
    }

    // close the window when the notification is tapped.
    @Override

    public Intent getPersistentNotificationIntent(int id) {
        return StandOutWindow.getCloseIntent(this, FloatWindowActivity.class, id);
    }

    // receive data from the activities.
    @Override

    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {

        // Request code 0 updates the text and 1 closes everything. SelectMatchActivity's toggle
        // sends 0 when checked and 1 when unchecked; FloatScoreActivity sends 0.
        switch (requestCode) {
            // receive a message to change text.
            case 0: {
                // getWindow returns null when no window with this id is shown; data that arrives
                // then is dropped.
                Window window = getWindow(id);
                if (window != null) {
                    int wFlag = data.getInt("wFLAG");
                    if(wFlag == 1) {
                        matchId = data.getString("changedText");
                        mName.setText("Getting details..");
                        mRun.setText(" ");
                        mOvers.setText(" ");
                        mTarget.setText(" ");
                    }
                    if(wFlag == 2){
                        ArrayList<ScoreData> matchList = data.getParcelableArrayList("TEMP");
                        // Every entry with the chosen id is applied in list order. If none
                        // matches, the views keep their earlier text, such as "Getting details.."
                        // after a wFLAG 1 message.
                        for(int i=0; i<matchList.size(); i++){
                            if (matchId.equals(matchList.get(i).getMatchId())) {
                                mName.setText(matchList.get(i).getMatchName());

                                // Flag 1 means the parser saw an mscr tag; the runs line then
                                // reads, for example, "A: 120/3" for tm1 A, r 120, wkts 3. Without
                                // the flag, the match status goes in the runs line instead.
                                if(matchList.get(i).getScoreFlag() == 1)
                                {
                                    mRun.setText(matchList.get(i).gettm1() + ": " + matchList.get(i).gettm1Run() + "/" + matchList.get(i).gettm1Wkts() );
                                    mOvers.setText("Ovs: " + matchList.get(i).gettm1Ovrs());

                                    // The target line is set only when the innings count is "2";
                                    // otherwise mTarget keeps its earlier text.
                                    if(matchList.get(i).getmatchIng().equals("2")){
                                        mTarget.setText("Target:" + matchList.get(i).gettm2Run());
                                    }
                                }
                                else
                                    mRun.setText(matchList.get(i).getmatchStatus());
                            }
                        }
                    }
                }
                break;
            }
            // close all windows.
            case 1: {
                closeAll();
                break;
            }
            default: {
                Log.d("MultiWindow", "Unexpected data received.");
                break;
            }
        }
    }
}
