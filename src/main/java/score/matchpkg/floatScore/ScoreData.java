/*
 * Holds one match as read from the feed, as strings plus an integer count and score flag, and lets
 * it move between components as a Parcelable. FloatScoreActivity's parser fills it through
 * setters, and the list adapter and detail screen read it through getters. Lists of it reach the
 * floating window inside a Bundle. writeToParcel and the Parcel constructor must keep the same
 * field order, because a Parcel is read back by position.
 */
package score.matchpkg.floatScore;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreData implements Parcelable {

    public String MatchId;
    public String MatchName;
    private String TourName;
    private String MatchState;
    private String MatchType;
    private String matchStatus;
    private String matchNum;
    private String matchGrnd;
    private String matchCity;
    private String matchCountry;
    private String tm1;
    private String tm2;
    private String tm1Run;
    private String tm2Run;
    private String tm1Wkts;
    private String tm2Wkts;
    private String tm1Ovrs;
    private String tm2Ovrs;
    private String matchDate;
    private String matchTime;
    private String matchIng;
    private int count;
    /**
     * Set to 1 when the feed's match held an mscr tag and 0 otherwise. The list screen and the
     * floating window show team scores only when it is 1.
     */
    private int scoreFlag;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: MatchId, MatchName,
     * MatchState, MatchType and TourName, then the rest, with the two ints last. Since nearly all
     * fields are strings, swapping two reads would put values into the wrong fields without any
     * error.
     */
    @SuppressWarnings("unchecked")
    public ScoreData(Parcel source)
    {
        MatchId = source.readString();
        MatchName = source.readString();
        MatchState = source.readString();
        MatchType = source.readString();
        TourName = source.readString();

        matchStatus = source.readString();
        matchNum = source.readString();
        matchGrnd = source.readString();
        matchCity = source.readString();
        matchCountry = source.readString();

        tm1 = source.readString();
        tm2 = source.readString();
        tm1Run = source.readString();
        tm2Run = source.readString();
        tm1Wkts = source.readString();

        tm2Wkts = source.readString();
        tm1Ovrs = source.readString();
        tm2Ovrs = source.readString();
        matchDate = source.readString();
        matchTime = source.readString();
        matchIng = source.readString();
        count = source.readInt();
        scoreFlag = source.readInt();

    }

    /**
     * Used by the parser; the flag stays 0 until an mscr tag sets it to 1.
     */
    public ScoreData(){
        this.setScoreFlag(0);

    }

    @Override
    public int describeContents() {

        // 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format that ScoreData(Parcel) reads. A field added here must be added
        // at the same position there. writeString and readString carry null, so attributes missing
        // from the feed stay null after the trip.
        dest.writeString(MatchId);
        dest.writeString(MatchName);
        dest.writeString(MatchState);
        dest.writeString(MatchType);
        dest.writeString(TourName);

        dest.writeString(matchStatus);
        dest.writeString(matchNum);
        dest.writeString(matchGrnd);
        dest.writeString(matchCity);
        dest.writeString(matchCountry);

        dest.writeString(tm1);
        dest.writeString(tm2);
        dest.writeString(tm1Run);
        dest.writeString(tm2Run);
        dest.writeString(tm1Wkts);

        dest.writeString(tm2Wkts);
        dest.writeString(tm1Ovrs);
        dest.writeString(tm2Ovrs);
        dest.writeString(matchDate);
        dest.writeString(matchTime);
        dest.writeString(matchIng);

        dest.writeInt(count);
        dest.writeInt(scoreFlag);
    }

    /**
     * Android finds this static field to rebuild ScoreData from a Parcel, for example in
     * getParcelableExtra in SelectMatchActivity and getParcelableArrayList in the floating window.
     */
    public static final Creator CREATOR = new Creator()
    {
        @Override
        public ScoreData createFromParcel(Parcel in)
        {
            return new ScoreData(in);
        }

        @Override
        public ScoreData[] newArray(int size)
        {
            return new ScoreData[size];
        }
    };

    public String getMatchName() {
        return MatchName;
    }

    public void setMatchName(String matchName) {
        this.MatchName= matchName;
    }

    public String getMatchId() {
        return MatchId;
    }

    public void setMatchId(String matchId) {
        this.MatchId= matchId;
    }

    /**
     * Holds the feed's mchState value. The parser drops matches whose state is "Result", and the
     * list shows "inprogress" in green.
     */
    public String getMatchState() {
        return MatchState;
    }

    public void setMatchState(String matchState) {
        this.MatchState= matchState;
    }

    public String getTourName() {
        return TourName;
    }

    public void setTourName(String tour){
        this.TourName = tour;
    }

    public String getMatchType() {
        return MatchType;
    }

    public void setMatchType(String matchType){
        this.MatchType = matchType;
    }

    public String getmatchStatus() {
        return matchStatus;
    }

    public void setmatchStatus(String matchStatus){
        this.matchStatus = matchStatus;
    }

    public String getmatchNum() {
        return matchNum;
    }

    public void setmatchNum(String matchNum){
        this.matchNum = matchNum;
    }

    public String getmatchGrnd() {
        return matchGrnd;
    }

    public void setmatchGrnd(String matchGrnd){
        this.matchGrnd = matchGrnd;
    }

    public String getmatchCity() {
        return matchCity;
    }

    public void setmatchCity(String matchCity){
        this.matchCity = matchCity;
    }

    public String getmatchCountry() {
        return matchCountry;
    }

    public void setmatchCountry(String matchCountry){
        this.matchCountry = matchCountry;
    }

    public String gettm1() {
        return tm1;
    }

    public void settm1(String tm1){
        this.tm1 = tm1;
    }

    public String gettm2() {
        return tm2;
    }

    public void settm2(String tm2){
        this.tm2 = tm2;
    }

    public String gettm1Run() {
        return tm1Run;
    }

    public void settm1Run(String tm1Run){
        this.tm1Run = tm1Run;
    }

    public String gettm2Run() {
        return tm2Run;
    }

    public void settm2Run(String tm2Run){
        this.tm2Run = tm2Run;
    }

    public String gettm1Wkts() {
        return tm1Wkts;
    }

    public void settm1Wkts(String tm1Wkts){
        this.tm1Wkts = tm1Wkts;
    }

    public String gettm2Wkts() {
        return tm2Wkts;
    }

    public void settm2Wkts(String tm2Wkts){
        this.tm2Wkts = tm2Wkts;
    }

    public String gettm1Ovrs() {
        return tm1Ovrs;
    }

    public void settm1Ovrs(String tm1Ovrs){
        this.tm1Ovrs = tm1Ovrs;
    }

    public String gettm2Ovrs() {
        return tm2Ovrs;
    }

    public void settm2Ovrs(String tm2Ovrs){
        this.tm2Ovrs = tm2Ovrs;
    }

    public String getmatchDate() {
        return matchDate;
    }

    public void setmatchDate(String matchDate){
        this.matchDate = matchDate;
    }

    public String getmatchTime() {
        return matchTime;
    }

    public void setmatchTime(String matchTime){
        this.matchTime = matchTime;
    }

    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Compared with 1 by the detail screen and the floating window to decide between team scores
     * and status text.
     */
    public int getScoreFlag() {
        return scoreFlag;
    }
    public void setScoreFlag(int flag) {
        this.scoreFlag = flag;
    }
    /**
     * Holds the feed's inngCnt value; both screens compare it with "2" to decide whether to show
     * the second side's score.
     */
    public String getmatchIng() {
        return matchIng;
    }

    public void setmatchIng(String matchIng){
        this.matchIng = matchIng;
    }

}
