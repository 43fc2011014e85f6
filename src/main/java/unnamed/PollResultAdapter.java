package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists a poll's answers with the share of votes each got.
 */
public class PollResultAdapter extends ArrayAdapter<Poll.Answer> {

    public PollResultAdapter(Context context, int layoutId, List<Poll.Answer> answers) {
        super(context, layoutId, com.pelvaro.saas.gotowebinar.R.id.poll_result_answer_text, answers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Poll.Answer answer = getItem(position);
        ((TextView) view.findViewById(com.pelvaro.saas.gotowebinar.R.id.poll_result_answer_percentage))
                .setText(answer.getPercent() + "%");
        return view;
    }
}
