/*
 * Adapts a list of ScoreData to rows of the main match list, each showing the match name, tour
 * name and match state. Rows are reused through convertView, with a ViewHolder kept in the view's
 * tag, so findViewById runs only when a row is first inflated.
 */
package score.matchpkg.floatScore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SingleMatchAdapter extends ArrayAdapter<ScoreData> {

    private final Context context;

    public SingleMatchAdapter(Context context, ArrayList<ScoreData> array_list) {
        super(context, R.layout.float_score, array_list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        ScoreData MatchObj = getItem(position);

        // This sets the list's own background on every row bind, not the row's background.
        parent.setBackgroundResource(R.color.app_bg_color);

        LayoutInflater mInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.float_score, null);
            holder = new ViewHolder();

            holder.txtTitle = convertView.findViewById(R.id.mstatus);
            holder.txtDesc = convertView.findViewById(R.id.mdesc);
            holder.txtState = convertView.findViewById(R.id.mtime);
            convertView.setTag(holder);

        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitle.setText(MatchObj.getMatchName());
        // An "inprogress" state shows in green and any other state in red. The colour is set on
        // every bind because a reused row keeps its previous colour.
        if(MatchObj.getMatchState().equals("inprogress"))
            holder.txtState.setTextColor(Color.GREEN);
        else
            holder.txtState.setTextColor(Color.RED);
        holder.txtState.setText(MatchObj.getMatchState());
        holder.txtDesc.setText(MatchObj.getTourName());

        return convertView;
    }


    /**
     * Caches the three text views of one row so that a reused row skips the lookups.
     */
    private class ViewHolder {

        TextView txtTitle;
        TextView txtDesc;
        TextView txtState;
    }
}
